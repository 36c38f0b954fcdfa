/*
 * Shows the videos for one tag in a vertical RecyclerView, first from JSON cached by the host
 * activity and then from the network. A load with an empty lastVideoId fetches the live stream
 * first and then the first page of tag videos. That first page replaces the list, builds a new
 * adapter and is saved back to the activity. A load with a set lastVideoId fetches only the next
 * page and appends it. The scroll listener starts these next-page loads, with loading and
 * requestState keeping one request at a time, while refreshSortOrder and resetVideos rewind the
 * paging state and start again from the first page.
 */
package app.video.study;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.LorriZa.main.app.Common.BaseABNavActivity;
import com.LorriZa.main.app.Model.Tags;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.Model.Videotable;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.chat.VideoSliderAdapter;
import common.ApiUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.ui.BaseFragment;
import app.viewpager.VideoPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity must be a BaseABNavActivity, because the view setup, the scroll handling and
 * the tag-list callback cast activity to it to toggle postFab and mainContentLL, read the cached
 * JSON and save offline videos.
 */
public class TagVideoFragment extends BaseFragment {

    /**
     * Set in onCreate from the "tag_video" argument; its id keys the cached JSON, the tag-list
     * request and the offline save.
     */
    public Tags tag;
    public List<Video> cachedVideos = new ArrayList<>();
    /**
     * An empty lastVideoId marks the next load as a first page: loadVideos goes through the live
     * stream, loadTagVideos replaces the list and updateAdapter builds a new adapter. Otherwise it
     * holds the id of the last loaded row, which is sent as the paging cursor.
     */
    public String lastVideoId = "", cachedVideoTable = "";
    /**
     * Holds 0 or 1. It becomes 1 when a cached "Slider" placeholder or a featured or new video is
     * seen, and it is passed to each new adapter; the shown code never sets it back to 0.
     */
    public int hasSlider = 0;
    /**
     * Built from a live-stream response with a true status and passed to each new adapter; a false
     * status leaves the previous value in place.
     */
    public Video liveVideo = null;

    /**
     * These flags are static, so every instance of this fragment shares them whatever its tag.
     */
    public static boolean isLiveStreamLoaded = false, isSliderShown = false, isFirstPageLoaded = false;
    public static boolean isLikeChanged = false, isViewCountChanged = false;
    public ArrayList<Video> videos = new ArrayList<>();

    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public VideoPagerAdapter pagerAdapter;
    public VideoSliderAdapter videoAdapter;
    public TextView noVideoText;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Despite the names, onScrolled fills firstVisibleItem with the child count, lastVisibleItem
     * with the adapter item count and pastVisibleItems with the first visible position.
     */
    public int pastVisibleItems, firstVisibleItem, lastVisibleItem;
    /**
     * Holds 1 while a scroll-triggered page request is in flight and 0 otherwise.
     */
    public int requestState = 0;
    public boolean loading = true;
    /**
     * previousLastVisibleItem is the item count at which loading was last cleared.
     * visibleThreshold is recomputed as 20% of total_item_count, which is the size of the first
     * server page and stays 0 when the list came from cache.
     */
    public int previousLastVisibleItem, visibleThreshold = 3, pagecount = 1, total_item_count = 0;
    public String sort_by = "";

    public TagVideoFragment() {
        // Required empty public constructor
    }

    /**
     * The tag travels in the arguments so it survives fragment recreation; onCreate reads it back
     * under the same "tag_video" key.
     */
    public static TagVideoFragment newInstance(Tags tag) {
        TagVideoFragment fragment = new TagVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable("tag_video", tag);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only set when the fragment was created through newInstance.
        tag = (Tags) getArguments().getSerializable("tag_video");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.video_fragment_view_pager, container, false);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows so that changes made to the list while the fragment was paused, such as
        // through updateVideo, appear on return.
        if (videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Pull to refresh stays disabled, so the refresh indicator only acts as a progress spinner for
     * loadVideos.
     */
    private void initViews(View mView) {
        recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        noVideoText = (TextView) mView.findViewById(R.id.no_video);
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.colorAccent,
                R.color.colorPrimaryDark);
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Reads this tag's cached JSON from the host; a table whose message is "No Record Found"
        // means nothing is cached.
        cachedVideoTable = ((BaseABNavActivity) activity).getVideoTagJson(tag.getId());
        Videotable table = new Gson().fromJson(cachedVideoTable.toString(), Videotable.class);
        ((BaseABNavActivity) activity).postFab.setVisibility(View.VISIBLE);
        ((BaseABNavActivity) activity).mainContentLL.setVisibility(View.VISIBLE);

        // With nothing cached, lastVideoId is still empty, so loadVideos goes through the live
        // stream and a first page. The list is only made visible when the network is up; without
        // it, loadLiveStream just shows a toast.
        if (table.message.equals("No Record Found")) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                lastVideoId = "";
                recyclerView.setVisibility(View.VISIBLE);
                noVideoText.setVisibility(View.GONE);
            }
            loadVideos(true);
        } else {
            if (table.videos.size() == 0) {
                noVideoText.setText("No Videos Found");
                recyclerView.setVisibility(View.GONE);
                noVideoText.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                noVideoText.setVisibility(View.GONE);
                lastVideoId = "";
                videos = new ArrayList<>();
                for (int i = 0; i < table.videos.size(); i++) {
                    Video video = table.videos.get(i);
                    // Matches the id-less placeholder that loadTagVideos inserts at index 0 and
                    // saves offline with the list, so a cached list restores the slider flag.
                    if (TextUtils.isEmpty(video.getId()) && video.getVideo_desc().equalsIgnoreCase("Slider")) {
                        hasSlider = 1;
                    }
                    videos.add(video);
                }
                updateAdapter();
            }
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With a cached list total_item_count is 0, so the check below always passes and
                // visibleThreshold becomes 0.
                firstVisibleItem = layoutManager.getChildCount();
                lastVisibleItem = layoutManager.getItemCount();
                pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                layoutManager.findLastVisibleItemPosition();
                if (dy > 0) {
                    ((BaseABNavActivity) activity).postFab.setVisibility(View.GONE);
                    ((BaseABNavActivity) activity).mainContentLL.setVisibility(View.GONE);
                } else if (dy < 0) {
                    ((BaseABNavActivity) activity).postFab.setVisibility(View.VISIBLE);
                    ((BaseABNavActivity) activity).mainContentLL.setVisibility(View.VISIBLE);
                }

                // This block only runs once the adapter holds at least as many items as the first
                // page had; the threshold is 20% of that page, rounded down by integer division.
                if (lastVisibleItem >= total_item_count) {
                    visibleThreshold = total_item_count * 20 / 100;
                    // Allow loading more once the list has scrolled past the last recorded position.
                    if (loading) {
                        // loading is cleared only when the item count has grown past the recorded
                        // value, so a page that added nothing does not trigger another request
                        // from the same spot.
                        if (lastVisibleItem > previousLastVisibleItem) {
                            loading = false;
                            previousLastVisibleItem = lastVisibleItem;
                        }
                    }
                    // Worked example: a first page of 10 gives a threshold of 2. With 11 items
                    // (slider included), 4 children on screen and first visible position 5, the
                    // check is 11 - 4 = 7 <= 5 + 2, so the next page is requested.
                    if (!loading && (lastVisibleItem - firstVisibleItem) <= (pastVisibleItems + visibleThreshold)) {
                        // Near the end of the list: request the next page
                        if (videos.size() > 0 && videos.size() > (lastVisibleItem - 1)) {
                            lastVideoId = (videos.get(lastVisibleItem - 1)).getId();
                        }
                        // Only the views and likes sorts advance the page number; for any other
                        // sort the number sent stays the same and only lastVideoId moves.
                        if (getSortBy(TagVideoFragment.this).equals("views") || getSortBy(TagVideoFragment.this).equals("likes")) {
                            pagecount++;
                        }
                        // requestState keeps a single page request in flight. It is set back to 0
                        // when the tag-list request completes or cannot be sent; a failure also
                        // clears loading, so the next scroll asks again.
                        loading = true;
                        if (requestState == 0) {
                            requestState = 1;
                            loadVideos(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Rewinds paging to page 0 with an empty cursor, so loadVideos reloads the first page under
     * the new sort; total_item_count and loading keep their values.
     */
    public void refreshSortOrder(String sort_name) {
        pagecount = 0;
        lastVideoId = "";
        sort_by = sort_name;
        previousLastVisibleItem = 0;
        pastVisibleItems = firstVisibleItem = 0;

        loadVideos(true);
    }


    /**
     * Replaces the first entry whose id equals the given video's id. When nothing matches the list
     * stays as it was, but a non-null video still notifies the adapter.
     */
    public void updateVideo(Video video) {
        if (video != null) {
            for (int i = 0; i < videos.size(); i++) {
                if (TextUtils.equals(videos.get(i).getId(), video.getId())) {
                    videos.set(i, video);
                    break;
                }
            }
            if (videoAdapter != null) {
                videoAdapter.notifyDataSetChanged();
            }
        }
    }

    public void loadVideos(boolean showSwipeRefresh) {
        if (swipeRefreshLayout != null) {
            // An indicator that is already spinning is left untouched, so a background page load
            // never stops a visible refresh.
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(showSwipeRefresh);
            }
        }
        // A first page goes through the live stream, which then calls loadTagVideos itself; later
        // pages skip that step.
        if(TextUtils.isEmpty(lastVideoId)){
            loadLiveStream();
        }
        else {
            loadTagVideos();
        }
    }

    /**
     * A missing body, a parsed response of either status and a request failure all continue into
     * loadTagVideos. A JSON parse error or having no network stops here.
     */
    private void loadLiveStream(){
        if (AppUtils.isNetworkAvailable(activity)) {
        WebInterface networkService =CareerPoint.createService(WebInterface.class);
        Call<JsonObject> call = networkService.API_GET_LIVE_STREAM(
                AppPreferences.getInstance().getUser().getId());

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
            {
                    if(ApiUtils.getBody(response) ==null)  {reloadTagVideos(TagVideoFragment.this); return; }
                JsonElement apiBaseResponse = response.body();

                try {
                    JSONObject responseJson = new JSONObject(apiBaseResponse.toString());
                    responseJson.toString();
                    if(!responseJson.optBoolean("status")) { } else {
                        AppUtils.showErrorState("https://api.example/index.php/data_model/user/registration/get_all_category_db", activity, 0, 0);
                    }
                    // Each live-stream load clears cachedVideos.
                    cachedVideos = new ArrayList<>();
                    String status = responseJson.optString("status");
                    if(status.equals("true")) {
                        JSONObject data = responseJson.optJSONObject("data");
                        liveVideo = new Video();
                        liveVideo.setURL(data.optString("hls"));
                        liveVideo.setVideo_type("live");
                        liveVideo.setId("00");
                        liveVideo.setIs_new("0");
                        liveVideo.setFeatured("0");
                        liveVideo.setViews("0");
                        liveVideo.setCreation_time("0");
                        liveVideo.setId(data.optString("id"));
                        liveVideo.setVideo_title(data.optString("name"));
                        liveVideo.setThumbnail_url(data.optString("profile_picture"));
                    } else {
                        AuthErrorHandler.handleAuthError(activity, responseJson.optString("auth_code"));
                    }
                    // Runs whatever the status, so the tag list still loads when no live stream is
                    // returned.
                    reloadTagVideos(TagVideoFragment.this);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t)
            {
                ApiUtils.handleError(t, activity, 0);
                reloadTagVideos(TagVideoFragment.this);
            }
        });
    } else {
        Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }
    }


    /**
     * Static bridge that lets the anonymous callbacks call the private loader on the given
     * instance.
     */
    public static void reloadTagVideos(TagVideoFragment reference) {
        reference.loadTagVideos();
    }

    /**
     * Sends the user id, tag id, lastVideoId cursor, sort and page number; an empty cursor asks
     * for the first page.
     */
    private void loadTagVideos(){
        if (AppUtils.isNetworkAvailable(activity)) {
            WebInterface networkService =
                    CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = networkService.API_GET_SINGLE_CAT_VIDEO_DATA1(
                    ApiUtils.getUserId(),
                    tag.getId(),lastVideoId,sort_by,String.valueOf(pagecount));

            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Clears both flags so the scroll listener can try again.
                    if(ApiUtils.getBody(response) ==null) {requestState = 0; loading = false; return; }
                    JsonElement apiBaseResponse = response.body();
                    try {
                        JSONObject responseJson = new JSONObject(apiBaseResponse.toString());
                        if(responseJson.optBoolean("status")) {
                            AppUtils.showErrorState("https://api.example/index.php/data_model/video/Video_channel/get_videos_for_tag_list", activity, 0, 0);
                        }
                        // Cleared before getBoolean, so a response without a "status" key still
                        // frees the gate even though the JSONException skips the rest of this
                        // handler.
                        requestState = 0;
                        if(responseJson.getBoolean("status")) {
                            JSONArray array = responseJson.getJSONArray("data");
                            // On a first page, a new list replaces the old one and its size
                            // becomes total_item_count, which drives the scroll threshold.
                            if(TextUtils.isEmpty(lastVideoId)) {
                                videos = new ArrayList<>();
                                setTotalItemCount(TagVideoFragment.this,array.length());
                            }
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject data = array.getJSONObject(i);
                                Video video = new Gson().fromJson(data.toString(), Video.class);
                                if (video.getFeatured().equals("1") || video.getIs_new().equals("1")) {
                                    hasSlider = 1;
                                }
                                videos.add(video);
                            }
                            // The id-less "Slider" entry is placed at index 0 only on a first
                            // page, which shifts every real video down by one.
                            if (hasSlider == 1 && TextUtils.isEmpty(lastVideoId)) {
                                Video video = new Video();
                                video.setVideo_desc("Slider");
                                videos.add(0, video);
                            }
                            updateAdapter();
                        } else {
                            AuthErrorHandler.handleAuthError(activity, responseJson.optString("auth_code"));
                            if(isAdded()) {
                                handleError(responseJson.optString("message"), "https://api.example/index.php/data_model/video/Video_channel/get_videos_for_tag_list");
                            }
                        }
                        ((BaseABNavActivity) activity).saveOfflineVideos(videos, tag.getId());
                        // Stops the spinner started by loadVideos(true); the line above saves the
                        // list offline whatever the status.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A failure clears loading as well as requestState, so the next scroll can
                    // retry.
                    requestState = 0;
                    loading = false;
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            requestState = 0;
            loading = false;
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A first page needs a new adapter because videos now points to a new list and hasSlider or
     * liveVideo may have changed. Later pages only notify the existing adapter, so one must
     * already have been built.
     */
    public void updateAdapter() {
        if(TextUtils.isEmpty(lastVideoId)) {
            videoAdapter = new VideoSliderAdapter(videos, activity, hasSlider, liveVideo);
            recyclerView.setAdapter(videoAdapter);
        } else {
            videoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Full reset, including the sort, followed by a reload from the first page with the spinner
     * shown.
     */
    public void resetVideos() {
        videos = new ArrayList<>();
        cachedVideos = new ArrayList<>();
        sort_by = "";
        lastVideoId = "";
        previousLastVisibleItem = 0;
        pagecount = 0;
        pastVisibleItems = firstVisibleItem = 0;
        loadVideos(true);
    }

    /**
     * Called for a false status from the tag list. The switch handles only the tag-list source, so
     * any other source only gets the spinner stopped and the message checks below.
     */
    public void handleError(String error, String source) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        switch (source) {
            case "https://api.example/index.php/data_model/video/Video_channel/get_videos_for_tag_list":
                // An error on the first page shows the empty text; on a later page the list
                // already on screen is kept.
                if (TextUtils.isEmpty(lastVideoId)) {
                    noVideoText.setText("No Videos Found");
                    recyclerView.setVisibility(View.GONE);
                    noVideoText.setVisibility(View.VISIBLE);
                } else {
                    updateAdapter();
                }
        }

        // Only these two known messages raise an error state; any other text is ignored here.
        if (error.equalsIgnoreCase(getResources().getString(R.string.internet_error_message))) {
            AppUtils.showErrorState(source, activity, 1, 1);
        }
        if (error.equals("Something went wrong")) {
            AppUtils.showErrorState(source, activity, 1, 2);
        }
    }
    public static String getSortBy(TagVideoFragment reference) {
        return reference.sort_by;
    }

    /**
     * Sets the flag and returns the same value, so callers can use it inside an expression.
     */
    public static boolean setLoading(TagVideoFragment reference, boolean value) {
        reference.loading = value;
        return  value;
    }

    /**
     * Post-increment: with pagecount at 2 it returns 2 and leaves the field at 3.
     */
    public static int nextPageCount(TagVideoFragment reference) {
        return  reference.pagecount++;
    }
    public static boolean getLoading(TagVideoFragment reference) {
        return reference.loading;
    }

    public static int setVisibleThreshold(TagVideoFragment reference, int value) {
        reference.visibleThreshold = value;
        return value;
    }
    /**
     * Called by the tag-list callback with the first page's size.
     */
    public static int setTotalItemCount(TagVideoFragment reference, int value) {
        reference.total_item_count = value;
        return value;
    }
    public static int getTotalItemCount(TagVideoFragment reference) {
        return reference.total_item_count;
    }

    public static int getVisibleThreshold(TagVideoFragment reference) {
        return reference.visibleThreshold;
    }
}
