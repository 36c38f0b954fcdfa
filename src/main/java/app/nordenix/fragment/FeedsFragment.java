/*
 * Shows a paged feed in a RecyclerView, filled by a chain of asynchronous Retrofit calls whose
 * callbacks hand off to one another. On a first page, refreshData may first reload the user when
 * the stored version code is older than the app. loadMasterHit then stores a master response,
 * fetchLiveStream rebuilds posts with an optional live-stream row and a header, and loadFeeds
 * appends the server's posts and splices in filler rows before updateAdapter builds a new adapter.
 * Later pages start from the scroll listener, which stores the id of the last real post in
 * lastPostId and calls refreshData again, so loadFeeds appends and updateAdapter only notifies the
 * existing adapter. Every synthetic row carries id "00", which the listener skips, and the shared
 * fields requestState, loading, lastPosition and lastPostId gate paging.
 */
package app.nordenix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.nordenix.adapter.FeedsAdapter;
import app.ui.BaseFragment;

import com.LorriZa.main.app.Common.BaseABNavActivity;
import com.LorriZa.main.app.Common.BaseABNoNavActivity;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.Model.OwnerInfo;
import com.LorriZa.main.app.Model.Tags;
import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.MasterFeedsHitResponse;
import com.LorriZa.main.app.Response.PostResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import common.ApiUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class FeedsFragment extends BaseFragment {

    public Activity hostActivity;

    public Activity activity;

    public FeedsAdapter adapter;

    public TextView errorTextView;

    public RecyclerView recyclerView;

    public ArrayList<PostResponse> posts;

    public BottomSheetDialog dialog;

    /**
     * Master response from loadMasterHit, seeded from preferences in onViewCreated; updateAdapter
     * shows first-page rows only while this is non-null.
     */
    public MasterFeedsHitResponse masterHitResponse;
    /**
     * 0 when no page request is outstanding; the scroll listener sets it to 1 after starting a
     * load with network available, and callbacks reset it to 0 once a body is parsed, so only one
     * scroll-triggered load runs at a time.
     */
    public int requestState = 0;
    /**
     * Borrowed from the host activity in onViewCreated; refreshData turns the spinner on and the
     * callbacks turn it off together with isRefreshing.
     */
    public SwipeRefreshLayout swipeRefreshLayout;

    public String selectedStream;
    /**
     * Distance each insertion slot moves after a filler row is placed in it; onViewCreated
     * replaces this initial 20 with 30.
     */
    public int pageSize = 20;

    /**
     * Empty means the next load is a first page (master hit, live stream, fresh list, new
     * adapter); otherwise it holds the id of the last real post the scroll listener saw and is
     * sent to the feed call as the paging cursor.
     */
    public String lastPostId;


    /**
     * Indices in posts where filler rows go, paired with postTypes by index; each slot advances by
     * pageSize once used, and fetchLiveStream rewrites slot 0 to 1 or 2 depending on whether a
     * live-stream row precedes the feed.
     */
    public ArrayList<Integer> insertPositions;

    /**
     * Filler type for the slot with the same index in insertPositions; an empty entry or a missing
     * index disables that slot.
     */
    public ArrayList<String> postTypes;
    public boolean isRefreshing;
    /**
     * Last address passed to handleError; updateAdapter hands it to the error-state screen.
     */
    public String apiUrl;
    /**
     * Recorded by handleError when a first page fails; updateAdapter shows the error state instead
     * of a list when it contains "Something went wrong".
     */
    public String lastErrorMessage;

    public Tags currentTags = null;
    public String searchQuery;
    public String feedCategory;

    /**
     * Id of the Tags object stored under "subtitle", set in onViewCreated and sent with both the
     * master-hit and feed calls; stays empty when nothing is stored.
     */
    public String tagId = "";

    /**
     * Overwritten in loadFeeds by the stored "feedpreference" value, or by the all_feed string
     * resource when that value is empty.
     */
    public String feedPreference = "All Posts";

    public String searchSuffix = "?post_searching=user_post_type_review";

    /**
     * The scroll listener fills these from the layout manager: firstVisibleItem holds the attached
     * child count, lastVisibleItem the adapter item count and totalItemCount the first visible
     * position, while lastPosition remembers the item count at which paging was last re-armed.
     */
    public int lastVisibleItem, totalItemCount, firstVisibleItem, lastPosition;

    /**
     * True while waiting for the item count to grow past lastPosition; the listener clears it once
     * new items arrive and sets it again after starting a load, so one page is asked for per
     * growth of the list.
     */
    public boolean loading = true;
    /**
     * Rows of lead before the end at which a page load starts; loadFeeds resets it from the length
     * of each non-empty page.
     */
    public int visibleThreshold = 5;
    public LinearLayoutManager layoutManager;

    /**
     * Second step of a first-page load: rebuilds posts with the live-stream row and the header,
     * then hands off to loadFeeds through reloadFeeds. On a false status the list is cleared only
     * while lastPostId is empty, and a missing body just stops the spinner without loading feeds.
     */
    private void fetchLiveStream() {
        if (AppUtils.isNetworkAvailable(activity)) {
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);
            String userId = AppPreferences.getInstance().getUser().getId();
            Call<JsonObject> call = webInterface.API_GET_LIVE_STREAM(userId);

            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (ApiUtils.getBody(response) != null) {
                        JsonObject res = response.body();
                        try {
                            JSONObject responseJson = new JSONObject(res.toString());
                            requestState = 0;
                            if (responseJson.optBoolean("status")) {
                                // A fresh list discards rows from any earlier load, so a first
                                // page never repeats previous content.
                                posts = new ArrayList<>();
                                JSONObject object = responseJson.optJSONObject("data");
                                PostResponse postResponse = new PostResponse();
                                OwnerInfo ownerResponse = new OwnerInfo();
                                postResponse.setPost_type("user_post_type_livestream");
                                postResponse.setHlslink(object.optString("hls"));
                                // Id "00" marks a synthetic row; the scroll listener skips such
                                // rows when choosing the paging cursor.
                                postResponse.setId("00");
                                ownerResponse.setId(object.optString("id"));
                                ownerResponse.setName(object.optString("name"));
                                ownerResponse.setProfile_picture(object.optString("profile_picture"));
                                postResponse.setPost_owner_info(ownerResponse);
                                posts.add(postResponse);
                                // The header (index 0) and this live row (index 1) come first, so
                                // the first filler row moves to index 2.
                                insertPositions.set(0, 2);
                                // posts holds one row here, so the header is inserted before it,
                                // giving [lets talk, live stream].
                                addLetsTalkHeader();
                            } else {
                                AuthErrorHandler.handleAuthError(activity, responseJson.optString("auth_code"));
                                // Without a live row only the header precedes the feed, so the
                                // first filler goes at index 1.
                                insertPositions.set(0, 1);
                                if (TextUtils.isEmpty(lastPostId)) {
                                    posts = new ArrayList<>();
                                }
                                addLetsTalkHeader();
                            }
                            // Runs on both branches, so feeds load whether or not a live stream
                            // exists.
                            reloadFeeds();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                        isRefreshing = false;
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                        isRefreshing = false;
                    }
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Factory that attaches an empty argument bundle.
     */
    public static FeedsFragment newInstance() {
        Bundle args = new Bundle();
        FeedsFragment fragment = new FeedsFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Collects, in input order, the text names of entries whose parent id equals parentId; returns
     * an empty list when none match.
     */
    private ArrayList<String> getTextNamesByParent(ArrayList<SubStreamResponse> responses, String parentId) {
        ArrayList<String> textNames = new ArrayList<>();
        for (SubStreamResponse response : responses) {
            if (response.getParent_id().equals(parentId)) {
                textNames.add(response.getText_name());
            }
        }
        return textNames;
    }

    private void reloadFeeds() {
        loadFeeds();
    }

    private void retryLiveStream() {
        fetchLiveStream();
    }

    /**
     * Fetches one page for the current cursor, tag and search query, appends it to posts and,
     * outside search, splices filler rows in at the tracked slots before refreshing the adapter.
     * The search query, feed preference and selected stream are reread from preferences on every
     * call.
     */
    private void loadFeeds() {
        searchQuery = AppPreferences.getInstance().getString("searched_query");
        feedPreference = TextUtils.isEmpty(AppPreferences.getInstance().getString("feedpreference")) ?
                activity.getResources().getString(R.string.all_feed) :
                AppPreferences.getInstance().getString("feedpreference");
        selectedStream = AppPreferences.getInstance().getString("moderator_selected_stream");

        if (AppUtils.isNetworkAvailable(activity)) {
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);
            String apiKey = ApiUtils.getUserId();

            // An empty lastPostId asks for the first page; otherwise the server is asked to
            // continue after that id.
            Call<JsonObject> call = webInterface.API_GET_FEEDS_FOR_USER_IS_EXPERT(apiKey, lastPostId, tagId, searchQuery);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                    final Gson parser = new Gson();
                    if (response.body() != null) {
                        JsonObject res = response.body();

                        try {
                            JSONObject responseJson = new JSONObject(res.toString());
                            // Clearing the gate here lets the scroll listener start the next page
                            // once this one is parsed.
                            requestState = 0;
                            boolean success = responseJson.optBoolean("status");

                            if (success) {
                                JSONArray dataArray = responseJson.getJSONArray("data");

                                if (dataArray.length() > 0) {
                                    // A page of 20 posts gives a threshold of 10; a page shorter
                                    // than 10 makes it negative, so the listener waits until
                                    // nearer the end; an empty page leaves it unchanged.
                                    visibleThreshold = dataArray.length() - 10;
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        // Each entry is mapped onto PostResponse by Gson and
                                        // appended after the rows already present, including the
                                        // header and any live row.
                                        posts.add(parser.fromJson(dataArray.getJSONObject(i).toString(), PostResponse.class));
                                    }
                                }

                                // Filler rows are spliced only into the normal feed, never into
                                // search results.
                                if (TextUtils.isEmpty(searchQuery)) {

                                    // With pageSize 30 this branch covers a list still shorter
                                    // than one page, as on the first load.
                                    if (pageSize > posts.size()) {
                                        // Integer division: any size below pageSize gives 0, so
                                        // the outer loop makes exactly one pass; e.g. 26 rows
                                        // gives 26/30 = 0.
                                        int calculateSize = posts.size() / pageSize;

                                        for (int i1 = calculateSize; i1 >= 0; i1--) {
                                            for (int i = 0; i < insertPositions.size(); i++) {

                                                // A slot is used only if its index lies inside the
                                                // list and it has a non-empty type; a slot beyond
                                                // the end waits for a later page. Example: header
                                                // plus 25 posts is 26 rows; slot 0 at 1 takes expert
                                                // people (27 rows), then people at 9 (28), banner at
                                                // 17 (29), videos at 22 (30) and courses at 27 (31).
                                                if (insertPositions.get(i) < posts.size() && postTypes.size() > i && !postTypes.get(i).isEmpty()) {
                                                    String type = postTypes.get(i);

                                                    switch (type) {
                                                        case "user_post_type_people":
                                                            posts.add(insertPositions.get(i), createPeoplePost());
                                                            break;
                                                        case "user_post_type_banner":
                                                            posts.add(insertPositions.get(i), createBannerPost());
                                                            break;
                                                        case "user_post_type_suggested_videos":
                                                            posts.add(insertPositions.get(i), createVideosPost());
                                                            break;
                                                        case "user_post_type_expert_people":
                                                            posts.add(insertPositions.get(i), createExpertPeoplePost());
                                                            break;
                                                        case "user_post_type_suggested_courses":
                                                            posts.add(insertPositions.get(i), createCoursesPost());
                                                            break;
                                                    }

                                                    // The slot moves one pageSize further down so the
                                                    // same filler recurs later: 1 becomes 31, 9 becomes
                                                    // 39.
                                                    insertPositions.set(i, insertPositions.get(i) + pageSize);
                                                }
                                            }
                                        }
                                    } else {
                                        // List already at least a page long, as after paging: each
                                        // slot whose index now falls inside the list is filled
                                        // once. Continuing the example, a second page of 20 takes
                                        // 31 rows to 51, so slots at 31, 39, 47 and 52 are filled
                                        // in turn while the slot at 57 waits.
                                        for (int i = 0; i < insertPositions.size(); i++) {

                                            if (insertPositions.get(i) < posts.size() && postTypes.size() > i && !postTypes.get(i).isEmpty()) {
                                                String type = postTypes.get(i);

                                                switch (type) {
                                                    case "user_post_type_people":
                                                        posts.add(insertPositions.get(i), createPeoplePost());
                                                        break;
                                                    case "user_post_type_banner":
                                                        posts.add(insertPositions.get(i), createBannerPost());
                                                        break;
                                                    case "user_post_type_suggested_videos":
                                                        posts.add(insertPositions.get(i), createVideosPost());
                                                        break;
                                                    case "user_post_type_expert_people":
                                                        posts.add(insertPositions.get(i), createExpertPeoplePost());
                                                        break;
                                                    case "user_post_type_suggested_courses":
                                                        posts.add(insertPositions.get(i), createCoursesPost());
                                                        break;
                                                }

                                                insertPositions.set(i, insertPositions.get(i) + pageSize);
                                            }
                                        }
                                    }

                                }

                                // Builds a new adapter on a first page, or only notifies the
                                // existing one on later pages.
                                updateAdapter();
                            } else {
                                String message = responseJson.optString("message");
                                String status = responseJson.optString("auth_code");

                                // handleError records the message for the first-page error state
                                // and may end the spinner.
                                handleError(message, "https://portal.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user");
                                AuthErrorHandler.handleAuthError(activity,status);
                            }



                            // requestState is 0 after any parsed response, so the spinner stops
                            // here on both success and a false status.
                            if (swipeRefreshLayout.isRefreshing() && requestState == 0) {
                                swipeRefreshLayout.setRefreshing(false);
                                isRefreshing = false;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Reopens the paging gate so a later scroll can request the page again.
                    requestState = 0;
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                        isRefreshing = false;
                    }
                    ApiUtils.handleError(t, activity, 0);
                }
            });

        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each create method returns a bare row holding only id "00" and one filler type, so it is
     * never chosen as the paging cursor.
     */
    public PostResponse createBannerPost() {
        PostResponse bannerPost = new PostResponse();
        bannerPost.setId("00");
        bannerPost.setPost_type("user_post_type_banner");
        return bannerPost;
    }

    public PostResponse createExpertPeoplePost() {
        PostResponse expertPeopleResponse = new PostResponse();
        expertPeopleResponse.setId("00");
        expertPeopleResponse.setPost_type("user_post_type_expert_people");
        return expertPeopleResponse;
    }

    public PostResponse createPeoplePost() {
        PostResponse peoplePost = new PostResponse();
        peoplePost.setId("00");
        peoplePost.setPost_type("user_post_type_people");
        return peoplePost;
    }

    public PostResponse createCoursesPost() {
        PostResponse coursesPost = new PostResponse();
        coursesPost.setId("00");
        coursesPost.setPost_type("user_post_type_suggested_courses");
        return coursesPost;
    }

    public PostResponse createVideosPost() {
        PostResponse videosPost = new PostResponse();
        videosPost.setId("00");
        videosPost.setPost_type("user_post_type_suggested_videos");
        return videosPost;
    }



    /**
     * Shows the message as a toast, then routes by the address the caller passed: the feed,
     * live-stream and active-user addresses record a first-page error and refresh the adapter, the
     * master-hit address goes on to fetchLiveStream so the feed still loads, and any other address
     * shows the error state only for the internet error message.
     */
    public void handleError(String error, String url)
    {
        apiUrl = url;
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();

        // Define a mapping from URL strings to integer constants
        int urlCode;
        switch (url) {
            case "https://portal.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user":
                urlCode = 0;
                break;
            case "https://portal.example/index.php/data_model/fanwall/live_stream/top_video_stream":
                urlCode = 1;
                break;
            case "https://portal.example/index.php/data_model/user/Registration/get_active_user/":
                urlCode = 2;
                break;
            case "https://portal.example/index.php/data_model/fanwall/master_hit/content":
                urlCode = 3;
                break;
            default:
                urlCode = -1;
                break;
        }

        switch (urlCode) {
            case 2:
            case 0:
            case 1:
                // Only a first page records the message, so updateAdapter can show the error
                // state; a failed later page keeps the rows already shown.
                if (TextUtils.isEmpty(lastPostId)) {
                    lastErrorMessage = error;
                    updateAdapter();
                }
                requestState = 0;
                break;
            case 3:
                // A failed master call still continues the chain, using masterHitResponse as
                // loaded from preferences.
                fetchLiveStream();
                break;
            default:
                // The notification-counter address used by loadNotificationCount lands in this
                // branch.
                if (error.equalsIgnoreCase(getResources().getString(R.string.internet_error_message))) {
                    AppUtils.showErrorState(url, activity, 1, 1);
                }
                break;
        }

        // Only the feed and live-stream addresses end the spinner here; the others leave it to
        // their own callbacks.
        if (url.equals("https://portal.example/index.php/data_model/fanwall/live_stream/top_video_stream") || url.equals("https://portal.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user")) {
            if (swipeRefreshLayout.isRefreshing() && requestState == 0) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseFragment's activity is the host used by every call below.
        activity = super.activity;

        hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feeds, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a navigation host has its toolbar reset: drawer indicator and home button hidden,
        // icon cleared, title set and toolbar shown; other hosts are left untouched.
        if (activity instanceof BaseABNavActivity) {
            ((BaseABNavActivity) activity).hideDrawerIndicator();
            ((BaseABNavActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            ((BaseABNavActivity) activity).getSupportActionBar().setDisplayShowHomeEnabled(false);

            ((BaseABNavActivity) activity).toolbar.setNavigationIcon(null);
            ((BaseABNavActivity) activity).toolbar.setTitle("Study");
            ((BaseABNavActivity) activity).toolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets all paging state, wires the list and scroll listener, then either opens a stored post
     * or starts the first load; everything set here must be ready before refreshData, whose
     * callbacks read these fields.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        posts = new ArrayList<>();
        // Replaces the field's initial 20, so filler slots repeat every 30 rows.
        pageSize = 30;

        insertPositions = new ArrayList<>();
        // Default slot indices, paired one to one with the five types below: expert people at 1,
        // people at 9, banner at 17, suggested videos at 22, suggested courses at 27.
        insertPositions.add(1);
        insertPositions.add(9);
        insertPositions.add(17);
        insertPositions.add(22);
        insertPositions.add(27);

        postTypes = new ArrayList<>();
        postTypes.add("user_post_type_expert_people");
        postTypes.add("user_post_type_people");
        postTypes.add("user_post_type_banner");
        postTypes.add("user_post_type_suggested_videos");
        postTypes.add("user_post_type_suggested_courses");

        // Seeded from the stored copy so updateAdapter can show a list before, or without, a new
        // master response.
        masterHitResponse = AppPreferences.getInstance().getMasterFeedsHitResponse();

        // An empty cursor makes the first refreshData a first-page load.
        lastPostId = "";

        // The spinner belongs to the host activity; for a host of neither type it is not assigned
        // here.
        if (activity instanceof BaseABNavActivity) {
            BaseABNavActivity navActivity = (BaseABNavActivity) this.activity;
            swipeRefreshLayout = navActivity.swipeRefreshLayout;
        } else if (activity instanceof BaseABNoNavActivity) {
            BaseABNoNavActivity noNavActivity = (BaseABNoNavActivity) activity;
            swipeRefreshLayout = noNavActivity.swipeRefresh;
        }



        String subTitleData = AppPreferences.getInstance().getString("subtitle");
        // An empty stored value skips parsing and leaves tagId as it was; malformed JSON is logged
        // and also leaves it unchanged.
        if(!subTitleData.equals("")) {
            try {
                JSONObject responseJson = new JSONObject(AppPreferences.getInstance().getString("subtitle"));
                tagId = new Gson().fromJson(responseJson.toString(), Tags.class).getId();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        errorTextView = (TextView) view.findViewById(R.id.errorTV);
        recyclerView = (RecyclerView) view.findViewById(R.id.feedRV);

        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // With posts still empty this shows cached offline feeds when offline, or otherwise an
        // adapter over the empty list, unless a stored error message triggers the error state.
        updateAdapter();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // With these values the test further down reads as itemCount - childCount <=
                // firstVisiblePosition + visibleThreshold.
                firstVisibleItem = layoutManager.getChildCount();
                lastVisibleItem = layoutManager.getItemCount();
                totalItemCount = layoutManager.findFirstVisibleItemPosition();
                if (activity instanceof BaseABNavActivity) {
                    // Scrolling down hides the post button and the main content strip; scrolling
                    // up brings back the strip but not the button.
                    if (dy > 0) {
                        ((BaseABNavActivity) activity).postFab.setVisibility(View.GONE);
                        ((BaseABNavActivity) activity).mainContentLL.setVisibility(View.GONE);
                    } else if (dy < 0) {
                        ((BaseABNavActivity) activity).mainContentLL.setVisibility(View.VISIBLE);
                    }
                }

                // No paging is considered until the adapter holds more than 10 items.
                if (lastVisibleItem > 10) {
                    if (loading) {
                        // Growth beyond lastPosition means the previous page arrived, which
                        // re-arms paging; e.g. going from 31 to 55 items clears loading and
                        // records 55.
                        if (lastVisibleItem > lastPosition) {
                            loading = false;
                            lastPosition = lastVisibleItem;
                        }
                    }

                    // Example: 51 items, 6 attached children, first visible position 36 and
                    // threshold 10 give 45 <= 46, so a page is requested.
                    if (!loading && ((lastVisibleItem - firstVisibleItem ) <= (totalItemCount + visibleThreshold))) {
                        // Walk back from the last item to find the newest real post id for paging
                        int i = 0;
                        while (i < lastVisibleItem) {
                            if (posts.size() > 0 && posts.size() > lastVisibleItem - 1 - i) {
                                // Header, live and filler rows all have id "00" and are skipped.
                                if (posts.get(lastVisibleItem - 1 - i).getId().equals("00")) {
                                    i++;
                                    continue;
                                }
                                lastPostId = posts.get(lastVisibleItem - 1 - i).getId();
                                // Setting i to the item count ends the loop at the first real id;
                                // if none is found, lastPostId keeps its previous value.
                                i = lastVisibleItem;
                            } else {
                                // a row the list does not hold: look one further back
                                i++;
                            }
                        }
                        // The gate closes only when a network exists, because without one the load
                        // only shows a toast and no callback would reopen it.
                        if (requestState == 0) {
                            refreshData(false);
                            requestState = AppUtils.isNetworkAvailable(activity) ? 1 : 0;
                        }
                        // Stays set until the item count grows past lastPosition.
                        loading = true;
                    }
                }
            }
        });

        // A stored post id opens that post's comments instead, and no feed load starts here.
        if (!TextUtils.isEmpty(AppPreferences.getInstance().getString("postId"))) {
            Intent intent = new Intent(activity, PostActivity.class);
            intent.putExtra("frag_type", "comment");
            intent.putExtra("post_id", AppPreferences.getInstance().getString("postId"));
            activity.startActivity(intent);
        } else {
            refreshData(true);
        }
    }

    /**
     * Entry point for every load: shows the spinner when asked, reloads the user first after an
     * app upgrade, then chooses the first-page chain or the next page from lastPostId.
     */
    public void refreshData(boolean isLoading) {

        // A spinner already showing is left alone, so a scroll-triggered call with false does not
        // stop it.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(isLoading);
            isRefreshing = isLoading;
        }
        int version = AppPreferences.getInstance().getInt("version_code");
        // A stored version of 0 skips this; e.g. stored 5 with app 6 reloads the user, whose
        // callback saves 6 and calls refreshData(true) again, which then passes.
        if (version > 0 && version < AppUtils.getAppVersionCode(activity)) {
            loadActiveUser();
            return;
        }

        if (TextUtils.isEmpty(lastPostId)) {
            loadMasterHit();
        } else {
            loadFeeds();
        }

    }

    /**
     * First step of a first-page load: fetches the master response for the current tag, keeps it
     * in memory and preferences, then continues to fetchLiveStream.
     */
    private void loadMasterHit() {
        if (AppUtils.isNetworkAvailable(activity)) {

            WebInterface webInterface = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> masterHitCall;
            String authToken = ApiUtils.getUserId();

            masterHitCall = webInterface.API_GET_MASTER_HIT_IS_EXPERT(authToken, tagId);

            masterHitCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    final Gson parser = new Gson();
                    if (response.body() != null) {
                        JsonObject res = response.body();
                        try {
                            JSONObject responseJson = new JSONObject(res.toString());
                            requestState = 0;

                            // optString turns a JSON boolean true into "true", so a boolean or
                            // string status both pass; a missing data object counts as failure.
                            if (responseJson.optString("status").equals("true") && responseJson.optJSONObject("data") != null) {

                                masterHitResponse = parser.fromJson(responseJson.optJSONObject("data").toString(),
                                        MasterFeedsHitResponse.class);
                                AppPreferences.getInstance()
                                        .setMasterFeedsHitResponse(masterHitResponse);

                                retryLiveStream();

                            } else {
                                String message = responseJson.optString("message");
                                String status = responseJson.optString("auth_code");

                                // handleError maps this address to fetchLiveStream, so the chain
                                // goes on after a false status too.
                                handleError(message, "https://portal.example/index.php/data_model/fanwall/master_hit/content");
                                AuthErrorHandler.handleAuthError(activity,status);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A transport failure ends the chain here: no live-stream or feed load
                    // follows.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                        isRefreshing = false;
                    }
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Fetches the unread notification counter, stores it as an int under "notification_count" and
     * shows it on the host's badge when above zero; a zero count leaves the badge as it was.
     */
    private void loadNotificationCount() {
        if (AppUtils.isNetworkAvailable(activity)) {
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call;
            call = webInterface.API_GET_NOTIFICATION_COUNT(
                    AppPreferences.getInstance().getUser().getId());

            call.enqueue(new Callback<JsonObject>() {

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (ApiUtils.getBody(response) != null) {
                        JsonObject res = response.body();
                        try {
                            JSONObject responseJson = new JSONObject(res.toString());
                            if (responseJson.optString("status").equals("true")) {
                                JSONObject dataObject = responseJson.optJSONObject("data");
                                AppPreferences.getInstance()
                                        .setInt("notification_count", Integer.parseInt(dataObject.optString("counter")));
                                if (Integer.parseInt(dataObject.optString("counter")) > 0) {
                                    ((BaseABNavActivity) activity).notificationCountTV.setVisibility(View.VISIBLE);
                                    ((BaseABNavActivity) activity).notificationCountTV.setText(dataObject.optString("counter"));

                                }
                            } else {
                                String message = responseJson.optString("message");
                                String status = responseJson.optString("auth_code");

                                // handleError has no mapping for this address, so only the toast
                                // and the internet-error check apply.
                                handleError(message, "https://portal.example/index.php/data_model/notification_genrator/activity_logger/all_notification_counter");
                                AuthErrorHandler.handleAuthError(activity,status);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Reloads the current user by appending their id to the active-user address, stores the result
     * with the current app version code, then calls refreshData again so the version check passes
     * this time.
     */
    private void loadActiveUser() {
        if (AppUtils.isNetworkAvailable(activity)) {

            WebInterface webInterface = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> activeUserCall;

            StringBuilder builder = new StringBuilder("https://portal.example/index.php/data_model/user/Registration/get_active_user/");
            builder.append(AppPreferences.getInstance().getUser().getId());
            activeUserCall = webInterface.API_GET_USER(builder.toString());

            activeUserCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    final Gson parser = new Gson();
                    if (response.body() != null) {
                        JsonObject res = response.body();
                        try {
                            JSONObject responseJson = new JSONObject(res.toString());
                            requestState = 0;
                            if (responseJson.optString("status").equals("true")) {

                                JSONObject userJson = responseJson.getJSONObject("data");
                                User registrationResponse =
                                        parser.fromJson(userJson.toString(), User.class);
                                AppPreferences.getInstance().setUser(registrationResponse);
                                AppPreferences.getInstance().setInt("version_code", AppUtils.getAppVersionCode(activity));
                                refreshData(true);
                            } else {
                                String message = responseJson.optString("message");
                                String status = responseJson.optString("auth_code");

                                handleError(message, "https://portal.example/index.php/data_model/user/Registration/get_active_user/");
                                AuthErrorHandler.handleAuthError(activity,status);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Puts a header row for the signed-in user at index 0, but only when posts holds at most one
     * row, so it lands before an optional live-stream row and is not added to a filled list.
     */
    public void addLetsTalkHeader() {
        if (posts.size() <= 1) {
            PostResponse postResponse = new PostResponse();
            OwnerInfo ownerResponse = new OwnerInfo();
            ownerResponse.setId(AppPreferences.getInstance().getUser().getId());
            ownerResponse.setName(AppPreferences.getInstance().getUser().getName());
            ownerResponse.setProfile_picture(AppPreferences.getInstance().getUser().getProfile_picture());
            postResponse.setPost_owner_info(ownerResponse);
            postResponse.setPost_type("user_post_type_lets_talk");
            postResponse.setId("00");
            posts.add(0, postResponse);
        }

    }

    /**
     * On a first page (empty lastPostId) builds a new adapter from live rows, cached offline rows
     * or an empty list, or shows the error state; on later pages it only notifies the adapter
     * built earlier.
     */
    public void updateAdapter() {
        if (TextUtils.isEmpty(lastPostId)) {
            // More rows than the header alone means content arrived; the list is then cached as
            // "offline_feeds" for later offline starts.
            if (posts.size() > 1 && masterHitResponse != null) {
                errorTextView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                AppUtils.getPreferences(activity).put("offline_feeds", posts);
                adapter = new FeedsAdapter( activity,posts, activity);
            } else if (AppUtils.getPreferences(activity).get("offline_feeds") != null && masterHitResponse != null && !AppUtils.isNetworkAvailable(activity)) {
                errorTextView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Offline with a cache, posts is replaced by the cached list, so later pages
                // append to it.
                posts = (ArrayList<PostResponse>) AppUtils.getPreferences(activity).get("offline_feeds");
                adapter = new FeedsAdapter(activity, posts, activity);
            } else {
                // This substring decides between the error screen and an empty list; the method
                // then returns without setting an adapter.
                if (!TextUtils.isEmpty(lastErrorMessage) && lastErrorMessage.contains("Something went wrong")) {
                    AppUtils.showErrorState(apiUrl, activity, 1, 2);
                    return;
                }
                adapter = new FeedsAdapter( activity,posts, activity);
            }
            recyclerView.setAdapter(adapter);
        } else {
            // Later pages depend on the adapter built for the first page reflecting the rows
            // loadFeeds appended to posts.
            adapter.notifyDataSetChanged();
        }
    }
}
