/*
 * Shows a paged list of videos for one category or sub-category and, when opened from a see-all
 * entry, hands the loaded list back on close. onCreate reads the launch extras, which set
 * category, sub-category, sort and favourite filter, then starts the first load with a progress
 * display. The activity is ApiCaller's callback: createCall builds the request for an endpoint
 * URL, and onSuccess and onError take the answer. Category "3" selects the favourites endpoint and
 * any other value the tag list endpoint. The scroll listener, pull-to-refresh and the response
 * handlers share last_video_id, loading and previousTotalItemCount, which decide whether a request
 * asks for a first page or for the rows after a known video.
 */
package com.LorriZa.main.app.video.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.api.endpoints.ApiCaller;
import app.chat.VideoAdapter;
import app.video.listener.FavouriteListener;
import com.google.gson.Gson;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IBTVideooActivity extends AppCompatActivity implements ApiCaller.ApiCallback, FavouriteListener {

    /**
     * The one list the adapter shows. It is cleared on refresh or when a first page arrives, grows
     * by each later page, and is the list returned on back.
     */
    public ArrayList<Video> videos;

    public ImageView backIcon;
    public RelativeLayout toolbar;

    public TextView titleTV;
    public TextView errorTV;

    public SwipeRefreshLayout swipeRefresh;

    public RecyclerView videoRecycler;
    public VideoAdapter videoAdapter;
    public LinearLayoutManager layoutManager;
    public ApiCaller videoPresenter;

    /**
     * Starts false. Set true when a next page is asked for, and set false once the row count
     * passes previousTotalItemCount or after a network or generic error.
     */
    public boolean loading;
    public int visibleItemCount;
    public int totalItemCount;
    public int firstVisibleItem;
    /**
     * Row count when the last page was asked for. The list must grow past it before paging runs
     * again; refresh resets it to 0.
     */
    public int previousTotalItemCount;
    /**
     * Rows from the end at which the next page is fetched. With 20 rows, 6 visible and the first
     * visible at 9, 20 - 6 = 14 <= 9 + 5 = 14, so a request goes out.
     */
    public int visibleThreshold = 5;

    public String category;
    /**
     * Sent as sort_by as it stands unless the launch extras carry a sort_by value.
     */
    public String sortBy = " ";

    /**
     * Sent only with the favourites request; replaced by a favourite extra when one is given.
     */
    public String favourite = " ";
    /**
     * Paging cursor: null or empty means a first page, otherwise the id of the last row held, so
     * the server returns rows after it.
     */
    public String last_video_id;
    /**
     * "0" when a numeric video_category is given, otherwise the sub_cat extra.
     */
    public String subCategory;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump take part in view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ibtvideoo);
        AppUtils.setupWindow(this);

        // Created before any request so onSuccess and the scroll listener always have a list to
        // add to.
        videos = new ArrayList<>();
        initViews();

        // This activity is both the context and the callback that receives the answers.
        videoPresenter = new ApiCaller(this, this);

        // Without extras nothing loads, and the list stays empty until a pull to refresh.
        if (getIntent().getExtras() != null)
            handleArguments(getIntent().getExtras());
    }

    private void initViews() {

        videoRecycler = (RecyclerView) findViewById(R.id.ibt_frag_video_all_RV);

        toolbar = (RelativeLayout) findViewById(R.id.ibt_frag_vd_all_toolbar);

        backIcon = (ImageView) toolbar.findViewById(R.id.ibt_toolbar_back);
        titleTV = (TextView) toolbar.findViewById(R.id.title);
        errorTV = (TextView) findViewById(R.id.errorTV);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.ibt_frag_vd_all_swipe);

        layoutManager = new LinearLayoutManager(this);

        videoRecycler.setLayoutManager(layoutManager);

        videoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Counts are read from the layout manager on every scroll so the paging test below
                // uses the current layout.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Paging only runs once more than 10 rows are loaded. From then on a scroll near
                // the end asks for the rows after the last one, without the progress display.
                if (getTotalItemCount(IBTVideooActivity.this) > 10) {
                    if (loading) {
                        if (getTotalItemCount(IBTVideooActivity.this) > getPreviousTotalItemCount(IBTVideooActivity.this)) {
                            loading = false;
                            previousTotalItemCount = getTotalItemCount(IBTVideooActivity.this);
                        }
                    }
                    // The last test keeps the index total - 1 inside the list, so the row read
                    // next always exists.
                    if (!loading && (getTotalItemCount(IBTVideooActivity.this) - getVisibleItemCount(IBTVideooActivity.this))
                            <= (getFirstVisibleItem(IBTVideooActivity.this) + getVisibleThreshold(IBTVideooActivity.this))
                            && videos.size() > 0 && (videos.size() > getTotalItemCount(IBTVideooActivity.this) - 1)) {

                        last_video_id = videos.get(getTotalItemCount(IBTVideooActivity.this) - 1).getId();
                        // One request per page: loading stays set until the next page has grown
                        // the list past its size now.
                        loading = true;
                        previousTotalItemCount = getTotalItemCount(IBTVideooActivity.this);
                        // Same endpoint choice as loadVideos; the constant-first equals also copes
                        // with a null category.
                        if ("3".equals(category)) {
                            videoPresenter.callApi("https://videoapp.example/index.php/data_model/video/Video_channel/get_favourite_video_list", false);
                        } else {
                            videoPresenter.callApi("https://videoapp.example/index.php/data_model/video/Video_channel/get_videos_for_tag_list", false);
                        }
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The adapter is notified at once so it never draws rows that were removed.
                videos.clear();
                if (videoAdapter != null)
                    videoAdapter.notifyDataSetChanged();
                // Clearing the cursor makes onSuccess treat the answer as a first page.
                last_video_id = null;
                previousTotalItemCount = 0;
                // No progress display, since the swipe spinner already shows one.
                loadVideos(false);
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * These static accessors read or write the fields of the given instance; each setter returns
     * the value it stored.
     */
    public static int getVisibleItemCount(IBTVideooActivity fragment) {
        return fragment.visibleItemCount;
    }

    public static int setVisibleItemCount(IBTVideooActivity fragment, int visibleItemCount) {
        fragment.visibleItemCount = visibleItemCount;
        return visibleItemCount;
    }

    public static int getTotalItemCount(IBTVideooActivity fragment) {
        return fragment.totalItemCount;
    }

    public static int setTotalItemCount(IBTVideooActivity fragment, int totalItemCount) {
        fragment.totalItemCount = totalItemCount;
        return totalItemCount;
    }

    public static boolean isLoading(IBTVideooActivity fragment) {
        return fragment.loading;
    }

    public static String setLastVideoId(IBTVideooActivity fragment, String last_video_id) {
        fragment.last_video_id = last_video_id;
        return last_video_id;
    }

    public static boolean setLoading(IBTVideooActivity fragment, boolean loading) {
        fragment.loading = loading;
        return loading;
    }

    public static int getFirstVisibleItem(IBTVideooActivity fragment) {
        return fragment.firstVisibleItem;
    }

    public static int setFirstVisibleItem(IBTVideooActivity fragment, int firstVisibleItem) {
        fragment.firstVisibleItem = firstVisibleItem;
        return firstVisibleItem;
    }

    public static int getVisibleThreshold(IBTVideooActivity fragment) {
        return fragment.visibleThreshold;
    }

    public static int getPreviousTotalItemCount(IBTVideooActivity fragment) {
        return fragment.previousTotalItemCount;
    }

    public static int setPreviousTotalItemCount(IBTVideooActivity fragment, int previousTotalItemCount) {
        fragment.previousTotalItemCount = previousTotalItemCount;
        return previousTotalItemCount;
    }


    /**
     * Both endpoints are handled the same way. On a true status the list is rebuilt from "data"
     * and the adapter is attached once, then notified. Otherwise the server message goes to onError.
     */
    @Override
    public void onSuccess(JSONObject response, String url) throws JSONException {
        // The spinner stops for every answer, whether or not it holds data.
        swipeRefresh.setRefreshing(false);

        // The url must match an endpoint string exactly; any other value is ignored.
        switch (url) {
            case "https://videoapp.example/index.php/data_model/video/Video_channel/get_videos_for_tag_list":
                if (response.optBoolean("status")) {
                    errorTV.setVisibility(View.GONE);
                    // A first page replaces the list; a later page is added after the rows held.
                    if (TextUtils.isEmpty(last_video_id))
                        videos.clear();
                    // getJSONArray throws JSONException when "data" is absent, and that passes out
                    // to the caller.
                    JSONArray videoArray = response.getJSONArray("data");

                    for (int i = 0; i < videoArray.length(); i++) {
                        JSONObject videoObject = videoArray.getJSONObject(i);
                        // Gson maps each element onto Video by its field names.
                        Video video = new Gson().fromJson(videoObject.toString(), Video.class);
                        videos.add(video);
                    }
                    // The adapter wraps the shared list, so it is made once and later pages only
                    // need a notify.
                    if (videoAdapter == null) {
                        videoAdapter = new VideoAdapter(IBTVideooActivity.this, videos, 1, this);
                        videoRecycler.setAdapter(videoAdapter);
                    } else {
                        videoAdapter.notifyDataSetChanged();
                    }

                } else {
                    onError(response.optString("message"), url);
                }
                break;

            // Handled like the tag list case, except that "data" is read before the list is
            // cleared.
            case "https://videoapp.example/index.php/data_model/video/Video_channel/get_favourite_video_list":
                if (response.optBoolean("status")) {
                    errorTV.setVisibility(View.GONE);
                    JSONArray videoArray = response.getJSONArray("data");
                    if (TextUtils.isEmpty(last_video_id))
                        videos.clear();
                    for (int i = 0; i < videoArray.length(); i++) {
                        JSONObject videoObject = videoArray.getJSONObject(i);
                        Video videoo = new Gson().fromJson(videoObject.toString(), Video.class);
                        videos.add(videoo);
                    }
                    if (videoAdapter == null) {
                        videoAdapter = new VideoAdapter(IBTVideooActivity.this, videos, 1, this);
                        videoRecycler.setAdapter(videoAdapter);
                    } else {
                        videoAdapter.notifyDataSetChanged();
                    }
                } else {
                    onError(response.optString("message"), url);
                }
                break;
        }
    }

    @Override
    public void onError(String errorMsg, String endPoint) {
        swipeRefresh.setRefreshing(false);
        // A request that failed or could not be sent may be asked again; a server answer such as
        // the end of the list keeps paging stopped.
        if (errorMsg.equals(getString(R.string.something_went_wrong)) || errorMsg.equals(getString(R.string.internet_error_message)))
            loading = false;
        // The message is shown for every error, even while rows from earlier pages stay listed.
        errorTV.setVisibility(View.VISIBLE);
        errorTV.setText(errorMsg);
    }

    @Override
    public Builders.Any.B createCall(String endPoint) {
        // Stays null for an endpoint that neither case names.
        Builders.Any.B call = null;
        switch (endPoint) {
            case "https://videoapp.example/index.php/data_model/video/Video_channel/get_videos_for_tag_list":
                // Form body with a 15-second timeout; a null cursor is sent as an empty string.
                call = (Builders.Any.B) Ion.with(this).load("https://videoapp.example/index.php/data_model/video/Video_channel/get_videos_for_tag_list").setTimeout(15 * 1000)
                        .setBodyParameter("user_id", AppPreferences.getInstance().getUser().getId())
                        .setBodyParameter("sub_cat", subCategory)
                        .setBodyParameter("main_cat_id", AppPreferences.getInstance().getString("main_cat_id"))
                        .setBodyParameter("last_video_id", last_video_id == null ? "" : last_video_id)
                        .setBodyParameter("sort_by", sortBy)
                        .setBodyParameter("page_segment", "")
                        .setBodyParameter("search_content", "");

                break;

            case "https://videoapp.example/index.php/data_model/video/Video_channel/get_favourite_video_list":
                // The favourites request always sends sub_cat "0" and adds the favourite filter.
                call = (Builders.Any.B) Ion.with(this).load("https://videoapp.example/index.php/data_model/video/Video_channel/get_favourite_video_list").setTimeout(15 * 1000)
                        .setBodyParameter("user_id", AppPreferences.getInstance().getUser().getId())
                        .setBodyParameter("sub_cat", "0")
                        .setBodyParameter("main_cat_id", AppPreferences.getInstance().getString("main_cat_id"))
                        .setBodyParameter("last_video_id", last_video_id == null ? "" : last_video_id)
                        .setBodyParameter("sort_by", sortBy)
                        .setBodyParameter("favourite", favourite)
                        .setBodyParameter("page_segment", "")
                        .setBodyParameter("search_content", "");

                break;
        }
        return call;
    }

    @Override
    public void onFavouriteChanged(int position, String value) {
        // position is the adapter row index and must lie within videos; the flag is stored on the
        // model so the redraw shows it.
        videos.get(position).setIs_favourite(value);
        videoAdapter.notifyDataSetChanged();
    }

    public void loadVideos(boolean showProgress) {
        // A null or empty category falls through to the tag list endpoint.
        if (!TextUtils.isEmpty(category) && category.equals("3")) {
            videoPresenter.callApi("https://videoapp.example/index.php/data_model/video/Video_channel/get_favourite_video_list", showProgress);
        } else {
            videoPresenter.callApi("https://videoapp.example/index.php/data_model/video/Video_channel/get_videos_for_tag_list", showProgress);
        }
    }

    private void handleArguments(Bundle bundle) {
        // Nothing loads unless frag_type is present.
        if (bundle.containsKey("frag_type")) {
            if (bundle.containsKey("video_category")) {
                // An int extra becomes the category string, so 3 becomes "3", which selects
                // favourites and the "Favourite Videos" title.
                category = String.valueOf(bundle.getInt("video_category"));
                titleTV.setVisibility(View.VISIBLE);
                subCategory = "0";
                setCategoryTitle(category);
            } else {
                // Without a category the sub-category and its display name come straight from the
                // extras.
                subCategory = bundle.getString("sub_cat");
                titleTV.setVisibility(View.VISIBLE);
                titleTV.setText(bundle.getString("video_category_name"));
            }

            if (bundle.containsKey("sort_by")) {
                sortBy = bundle.getString("sort_by");
            }
            if (bundle.containsKey("favourite")) {
                favourite = bundle.getString("favourite");
            }
            loadVideos(true);
        }
    }

    private void setCategoryTitle(String categoryString) {
        // Any value other than "1", "2" or "3" leaves the title text unchanged.
        if (categoryString.equals("1")) {
            titleTV.setText("Latest Videos");
        } else if (categoryString.equals("2")) {
            titleTV.setText("Trending Videos");
        } else if (categoryString.equals("3")) {
            titleTV.setText("Favourite Videos");
        }
    }


    /**
     * Opened from a see-all button, the list read here goes back to the caller as "see_all_videos".
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getExtras() != null && "see_all_videos".equals(getIntent().getExtras().getString("frag_type"))) {
            Intent result = new Intent();
            // ArrayList is Serializable, so the whole list travels in the result intent.
            result.putExtra("see_all_videos", videos);
            setResult(RESULT_OK, result);
        }
        // For other launches no result is set before closing.
        super.onBackPressed();
    }
}
