/*
 * Shows a paged feed of posts in a RecyclerView and decides which request fills it. refreshFeeds
 * picks one path: a reload of the active user when the stored version code is older than the
 * app's, a master hit when no paging cursor exists, or the next feed page. On success the user
 * reload re-enters refreshFeeds and the master hit calls fetchFeedsPage, while a failed master hit
 * falls back to loadLiveStream, which also ends in fetchFeedsPage. Each feed response is appended
 * to feedPosts, placeholder items with id "00" are inserted at the indices held in itemPositions,
 * and updateAdapter either installs a new adapter for a first page (caching it as offline_feeds)
 * or notifies the existing one for later pages. The scroll listener sets lastPostId to the last
 * real post and asks for more, guarded by loading and loadState, and menu or dialog selections
 * reset these fields and the slot indices before reloading.
 */
package app.feeds.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.animation.PermissionUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.ui.AppConstants;
import app.ui.BaseFragment;

import com.LorriZa.main.app.Common.BaseABNavActivity;
import com.LorriZa.main.app.Common.BaseABNoNavActivity;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.Login.Activity.ChooseCoursesActivity;
import com.LorriZa.main.app.Model.OwnerInfo;
import com.LorriZa.main.app.Model.Tags;
import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.MasterFeedsHitResponse;
import com.LorriZa.main.app.Response.MasterRegistrationResponse;
import com.LorriZa.main.app.Response.PostResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import app.nordenix.adapter.FeedsAdapter;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import common.ApiUtils;

/**
 * The host activity is cast to BaseABNavActivity in the view setup, the scroll listener, the menu
 * handler, onResume, onStop and the notification badge, so those paths need that host. The
 * activity field is filled in onCreate, and every request callback uses it to reach resources,
 * preferences and the host's views.
 */
public class FeedsFragment extends BaseFragment implements PopupMenu.OnMenuItemClickListener, SubjectFilterDialog.SubjectSelectionListener,
        ChapterFilterFragment.ChapterFilterListener {
    public static final String TAG = "FeedsFragment";
    public Activity activity;
    public TextView errorTextView;
    public RecyclerView feedRecyclerView;
    public FeedsAdapter feedAdapter;
    /**
     * Holds the real posts and the inserted items together, in display order. On a first page
     * index 0 is the profile header from addProfileHeader, and with a live stream the stream post
     * sits at index 1. Every item created locally has id "00", which the scroll listener uses to
     * tell it apart from server posts.
     */
    public ArrayList<PostResponse> feedPosts;

    public Activity cachedActivity;
    public BottomSheetDialog dialog;
    public Tags tags;

    public MasterRegistrationResponse masterRegistration;

    public MasterFeedsHitResponse masterFeedsHit;
    public SwipeRefreshLayout swipeRefreshLayout;
    public DialogFragment feedTypeDialog;
    public FragmentTransaction fragmentTransaction;
    /**
     * Mirrors whether the swipe indicator was turned on by this fragment; it is set with the
     * indicator in refreshFeeds and cleared with it after a response or error.
     */
    public boolean refreshing;
    /**
     * Refreshed on every scroll from the layout manager and read only by the paging test in the
     * scroll listener; the reset paths set them back to 0.
     */
    public int visibleItemCount, totalItemCount, firstVisibleItem;
    public LinearLayoutManager layoutManager;
    /**
     * Paging cursor sent with each feed request. An empty value means the next response is a first
     * page: loadMasterHit and loadLiveStream may replace feedPosts, updateAdapter installs a new
     * adapter, and showError reports errors on screen. A non-empty value means the response is
     * appended to the existing list.
     */
    public String lastPostId;
    /**
     * Insertion index for each placeholder slot, read in step with postTypes: slot i inserts
     * postTypes.get(i) at itemPositions.get(i). Each time a slot is used its index grows by
     * pageSize, so it lands one page further down on the next response; the reset paths take each
     * index modulo pageSize to return it to its first-page value.
     */
    public ArrayList<Integer> itemPositions;
    public ArrayList<PermissionUtils.PermissionType> myPermissionConstantsArrayList;
    /**
     * Request code passed to PermissionUtils and matched again in onRequestPermissionsResult.
     */
    public final int REQUEST_CODE_PERMISSION_MULTIPLE = 123;
    /**
     * userFilter is sent with the master hit and every feed request and starts as an empty string.
     */
    public String userFilter = "", chapterFilterText;
    /**
     * 1 while a page request started by the scroll listener is in flight, 0 otherwise. The scroll
     * listener only starts a request from 0, and every response and error path in fetchFeedsPage
     * and showError puts it back to 0.
     */
    public int loadState = 0;
    /**
     * Set to 1, 2 or 3 when the expert, mentor or following feed is requested; showError uses a
     * value from 1 to 3 to pick the filter-specific "no feeds" text.
     */
    public int feedFilterType = 0;
    /**
     * Placeholder type for each slot, in the same order as itemPositions; both lists are filled in
     * setupViews with 11 entries.
     */
    public ArrayList<String> postTypes;

    public String myPost;
    public String feedType = "All";

    /**
     * Starts at 20 but setupViews sets it to 30 before any request, and that value is the step by
     * which used slots advance and the modulus used when they are reset.
     */
    public int pageSize = 20;
    public String cursor = "";
    /**
     * True while the scroll listener waits for the item count to grow after a request. It starts
     * true, so no page is requested until the first load has raised the item count above
     * previousTotal.
     */
    public boolean loading = true;
    /**
     * previousTotal is the item count seen when loading was last cleared. visibleThreshold is how
     * many items before the end a new page is requested; each non-empty response sets it to the
     * number of posts received minus 10.
     */
    public int previousTotal, visibleThreshold = 5;
    /**
     * True by default. When the host passes false through loadOfflineFeeds(boolean), setupViews
     * scrolls to the saved position instead of starting a load.
     */
    public boolean isNewInstance = true;
    /**
     * Counts permission results that contained at least one denial; two of them send the user to
     * the app settings instead of asking again.
     */
    public int multiplePermissionCounter = 0;
    /**
     * The URL last given to showError; updateAdapter passes it on when it reports an empty first
     * page.
     */
    public String lastUrl;
    public String query = "";
    /**
     * Message of the last failed first-page request; updateAdapter checks it for the "Something
     * went wrong" and "No Feeds found." texts before choosing the error state.
     */
    public String lastError;
    public String selectedStream;

    /**
     * Read from the "searched_query" preference at each request. While it is non-empty the feed
     * URL falls back to the all-feed form, no placeholders are inserted, and an empty or failed
     * first page goes straight to the error state.
     */
    public String searchQuery;

    /**
     * No arguments are stored; everything the fragment needs is read from AppPreferences and the
     * host activity once the view exists.
     */
    public static FeedsFragment newInstance() {
        return new FeedsFragment();
    }

    /**
     * Keeps the text names of the sub-streams whose parent id equals parentId, in input order; an
     * empty input or no match gives an empty list.
     */
    private ArrayList<String> filterSubStreamTexts(ArrayList<SubStreamResponse> subStreamResponses, String parentId) {
        ArrayList<String> filteredTexts = new ArrayList<>();
        for (SubStreamResponse subStreamResponse : subStreamResponses) {
            if (subStreamResponse.getParent_id().equals(parentId)) {
                filteredTexts.add(subStreamResponse.getText_name());
            }
        }
        return filteredTexts;
    }

    /**
     * Fetches the master registration data and stores it in AppPreferences. A progress indicator
     * is shown before the call and dismissed in both callbacks; without a network only a toast is
     * shown and no request is made.
     */
    private void loadMasterRegistration() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            CareerPoint.createService(WebInterface.class).API_GET_MASTER_REGISTRATION_HIT().enqueue(new Callback < JsonObject > () {
                @Override
                public void onFailure(Call < JsonObject > call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, activity, 0);
                }

                @Override
                public void onResponse(Call < JsonObject > call, Response < JsonObject > response) {
                    dismissProgress();

                    Gson parser = new Gson();
                    // A missing body ends the callback after the progress is dismissed; nothing is
                    // stored.
                    if (response.body() == null) return;

                    JsonElement apiResponse = response.body();
                    try {
                        JSONObject jsonObject = new JSONObject(apiResponse.toString());
                        if (jsonObject.optBoolean("status")) {
                            AppUtils.showErrorState("https://api.example/index.php/data_model/user/registration/get_all_category_db", activity, 0, 0);
                        }
                        // getJSONObject throws JSONException when "data" is absent or not an
                        // object; the catch below then skips storing, so the previous preference
                        // value stays.
                        masterRegistration = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), MasterRegistrationResponse.class);
                        if (masterRegistration != null) {
                            AppPreferences.getInstance().setMasterRegistrationResponse(masterRegistration);
                        } else {
                            // Reached when Gson returns null for the data, and the server message
                            // goes to showError with the registration URL, which falls into
                            // showError's default branch.
                            showError(jsonObject.getString("message"), "https://api.example/index.php/data_model/user/registration/get_all_category_db");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            dismissProgress();
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Callbacks call this as fetchFeeds(FeedsFragment.this, false); it forwards the flag to
     * fetchFeedsPage on the given fragment.
     */
    public static void fetchFeeds(FeedsFragment feedsFragment, boolean isLoadMorePages) {
    	feedsFragment.fetchFeedsPage(isLoadMorePages);
    }

    /**
     * Static accessors for the paging fields, so the scroll listener and other code can read them
     * through the fragment instance they hold.
     */
    public static int getVisibleThreshold(FeedsFragment feedsFragment) {
        return feedsFragment.visibleThreshold;
    }

    /**
     * Returns the value it was given, so a call can be used inside an expression; the same holds
     * for setLoading.
     */
    public static int setVisibleThreshold(FeedsFragment feedsFragment, int visibleThreshold) {
        feedsFragment.visibleThreshold = visibleThreshold;
        return visibleThreshold;
    }

    public static boolean isLoading(FeedsFragment feedsFragment) {
        return feedsFragment.loading;
    }

    public static boolean setLoading(FeedsFragment feedsFragment, boolean loading) {
        feedsFragment.loading = loading;
        return loading;
    }

    /**
     * Loads the master feed data for the current user and userFilter, then starts the first feed
     * page. A failed status is routed through showError with the master URL, whose branch stops
     * the refresh indicator and falls back to loadLiveStream, so the feed still loads without
     * master data.
     */
    private void loadMasterHit() {
        if (AppUtils.isNetworkAvailable(activity)) {
            CareerPoint.createService(WebInterface.class).API_GET_MASTER_HIT(ApiUtils.getUserId(), userFilter).enqueue(new Callback < JsonObject > () {
                @Override
                public void onFailure(Call < JsonObject > call, Throwable t) {
                    ApiUtils.handleError(t, activity, 0);
                }

                @Override
                public void onResponse(Call < JsonObject > call, Response < JsonObject > response) {
                    Gson parser = new Gson();

                    if (response.body() == null) return;

                    JsonElement registrationResponse = response.body();
                    try {
                        JSONObject jsonObject = new JSONObject(registrationResponse.toString());
                        jsonObject.toString();
                        if (jsonObject.optBoolean("status")) {
                            AppUtils.showErrorState("https://api.example/index.php/data_model/user/registration/get_all_category_db", activity, 0, 0);
                        }
                        // optString renders a JSON boolean true as "true", so both a boolean and a
                        // string status pass this test.
                        if (jsonObject.optString("status").equals("true")) {
                            JSONObject users = jsonObject.optJSONObject("data");
                            // The parsed master data is kept both in the field, which
                            // updateAdapter requires to be non-null before showing posts, and in
                            // AppPreferences, which setupViews reads back on the next view
                            // creation.
                            masterFeedsHit = parser.fromJson(users.toString(), MasterFeedsHitResponse.class);
                            AppPreferences.getInstance().setMasterFeedsHitResponse(masterFeedsHit);
                            // The first slot goes back to index 1, right after the profile header;
                            // loadLiveStream sets it to 2 when a stream post also sits at the top.
                            itemPositions.set(0, 1);
                            // Only a first page starts from a new list; with a cursor set, the new
                            // page is appended to what is already shown.
                            if (TextUtils.isEmpty(lastPostId)) {
                                feedPosts = new ArrayList<>();
                            }
                            // Adds the header only when the list holds at most one item, so on a
                            // fresh list it becomes index 0.
                            addProfileHeader();
                            fetchFeeds(FeedsFragment.this, false);
                        } else {
                            // showError with this URL ends in loadLiveStream; AuthErrorHandler is
                            // then given the response's auth code.
                            showError(jsonObject.optString("message"), "https://api.example/index.php/data_model/fanwall/master_hit/content");
                            AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the unread notification count, stores it under "notification_count" and shows it on
     * the host's badge when it is above 0.
     */
    private void loadNotificationCount() {
        if (AppUtils.isNetworkAvailable(activity)) {
            CareerPoint.createService(WebInterface.class).API_GET_NOTIFICATION_COUNT(AppPreferences.getInstance().getUser().getId()).enqueue(new Callback < JsonObject > () {
                @Override
                public void onFailure(Call < JsonObject > call, Throwable t) {
                    ApiUtils.handleError(t, activity, 0);
                }

                @Override
                public void onResponse(Call < JsonObject > call, Response < JsonObject > response) {
                    if (ApiUtils.getBody(response) == null) return;

                    JsonElement apiResponse = response.body();
                    try {
                        JSONObject jsonObject = new JSONObject(apiResponse.toString());
                        if (jsonObject.optBoolean("status")) {
                            AppUtils.showErrorState("https://api.example/index.php/data_model/user/registration/get_all_category_db", activity, 0, 0);
                        }
                        if (jsonObject.optString("status").equals("true")) {
                            JSONObject counterData = jsonObject.optJSONObject("data");
                            // The counter arrives as a string and is parsed twice, once to store
                            // it and once for the badge test; for "3" the preference becomes 3 and
                            // the badge shows "3", while for "0" the preference is 0 and the badge
                            // is left as it was.
                            AppPreferences.getInstance().setInt("notification_count", Integer.parseInt(counterData.optString("counter")));
                            if (Integer.parseInt(counterData.optString("counter")) > 0) {
                                ((BaseABNavActivity) activity).notificationCountTV.setVisibility(View.VISIBLE);
                                ((BaseABNavActivity) activity).notificationCountTV.setText(counterData.optString("counter"));
                            }
                        } else {
                            AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps a URL passed back by the error state to the request that produced it: the live stream,
     * a feed page, the active user or the master hit. Any other URL does nothing.
     */
    public void retryRequest(String url) {
        switch (url) {
           	case "https://api.example/index.php/data_model/fanwall/live_stream/top_video_stream":
				loadLiveStream();
				break;
			case "https://api.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user":
				fetchFeedsPage(true);
				break;
            case "https://api.example/index.php/data_model/user/Registration/get_active_user/":
                loadActiveUser();
                break;
            case "https://api.example/index.php/data_model/fanwall/master_hit/content":
               	loadMasterHit();
                break;
		}
    }

    /**
     * Called by the host, before this fragment is attached, when cached feeds exist. With false,
     * setupViews shows the cached "offline_feeds" through updateAdapter and scrolls to the saved
     * pageCount instead of loading the first page.
     */
    public void loadOfflineFeeds(boolean isNewInstance) {
        setNewInstance(isNewInstance);
    }

    /**
     * The host's refresh button: a user reload, as reloadFeeds.
     */
    public void fetchFeeds() {
        reloadFeeds();
    }

	/**
	 * Replaces feedPosts with the list cached under "offline_feeds" and installs a new adapter on
	 * it. Later pages then append to this cached list, since feedPosts now refers to it.
	 */
	private void loadOfflineFeeds() {
        feedPosts = (ArrayList<PostResponse>) AppUtils.getPreferences(activity).get("offline_feeds");
        feedAdapter = new FeedsAdapter(activity, feedPosts, activity);
        feedRecyclerView.setAdapter(feedAdapter);
    }

    /**
     * Reloads the current user by id and stores it. On success it also stores the running app's
     * version code and calls refreshFeeds(true); because the stored version now equals the app's,
     * that call goes to the master hit or a feed page instead of coming back here.
     */
    private void loadActiveUser() {
        if (AppUtils.isNetworkAvailable(activity)) {
            CareerPoint.createService(WebInterface.class).API_GET_USER("https://api.example/index.php/data_model/user/Registration/get_active_user/" + AppPreferences.getInstance().getUser().getId()).enqueue(new Callback < JsonObject > () {
                @Override
                public void onFailure(Call < JsonObject > call, Throwable t) {
                    ApiUtils.handleError(t, activity, 0);
                }

                @Override
                public void onResponse(Call < JsonObject > call, Response < JsonObject > response) {
                    Gson parser = new Gson();

                    if (response.body() == null) return;

                    JsonElement registrationResponse = response.body();
                    try {
                        JSONObject jsonObject = new JSONObject(registrationResponse.toString());
                        if (jsonObject.optBoolean("status")) {
                            AppUtils.showErrorState("https://api.example/index.php/data_model/user/registration/get_all_category_db", activity, 0, 0);
                        }
                        if (jsonObject.optString("status").equals("true")) {
                            JSONObject users = jsonObject.getJSONObject("data");
                            User user = parser.fromJson(users.toString(), User.class);
                            AppPreferences.getInstance().setUser(user);
                            // Example: stored 5 and app 6 makes refreshFeeds call this method;
                            // after this line the stored value is 6, so 6 < 6 fails and the next
                            // refreshFeeds moves on.
                            AppPreferences.getInstance().setInt("version_code", AppUtils.getAppVersionCode(activity));
                            refreshFeeds(true);
                        } else {
                            // A failed status reports the error under the active-user URL, which
                            // showError treats like a feed error, and then hands the auth code to
                            // AuthErrorHandler.
                            showError(jsonObject.optString("message"), "https://api.example/index.php/data_model/user/Registration/get_active_user/");
                            AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the top live stream and, when one is returned, makes it the first item of a new list.
     * In every parsed response, with or without a stream, it ends by requesting the first feed
     * page.
     */
    private void loadLiveStream() {
        if (AppUtils.isNetworkAvailable(activity)) {
            CareerPoint.createService(WebInterface.class).API_GET_LIVE_STREAM(AppPreferences.getInstance().getUser().getId()).enqueue(new Callback < JsonObject > () {
                @Override
                public void onFailure(Call < JsonObject > call, Throwable t) {
                    ApiUtils.handleError(t, activity, 0);
                }

                @Override
                public void onResponse(Call < JsonObject > call, Response < JsonObject > liveStreamResponse) {
                    if (ApiUtils.getBody(liveStreamResponse) == null) return;

                    JsonElement apiResponse = liveStreamResponse.body();
                    try {
                        JSONObject jsonObject = new JSONObject(apiResponse.toString());
                        if (jsonObject.optBoolean("status")) {
                            AppUtils.showErrorState("https://api.example/index.php/data_model/user/registration/get_all_category_db", activity, 0, 0);
                        }
                        if (jsonObject.optBoolean("status")) {
                            // With a stream, the list is always rebuilt, even when a cursor is
                            // set, so the stream and header come before any posts.
                            feedPosts = new ArrayList<>();
                            JSONObject liveStream = jsonObject.optJSONObject("data");
                            PostResponse response = new PostResponse();
                            OwnerInfo owner = new OwnerInfo();
                            response.setPost_type("user_post_type_livestream");
                            response.setHlslink(liveStream.optString("hls"));
                            // The "00" id keeps the scroll listener from using this item as the
                            // paging cursor.
                            response.setId("00");
                            owner.setId(liveStream.optString("id"));
                            owner.setName(liveStream.optString("name"));
                            owner.setProfile_picture(liveStream.optString("profile_picture"));
                            response.setPost_owner_info(owner);
                            feedPosts.add(response);
                            // The header is about to go to index 0 and push the stream to index 1,
                            // so the first placeholder slot moves to 2 to land after both.
                            itemPositions.set(0, 2);
                            // feedPosts holds one item here, so the size test passes and the
                            // header is inserted in front of the stream.
                            addProfileHeader();
                        } else {
                            AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                            itemPositions.set(0, 1);
                            if (TextUtils.isEmpty(lastPostId)) {
                                feedPosts = new ArrayList<>();
                            }
                            addProfileHeader();
                        }
                        // Runs after either branch; with no stream the list was reset only when no
                        // cursor is set, as in loadMasterHit.
                        fetchFeeds(FeedsFragment.this, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the feed state and views for a newly created view: an empty list, the placeholder
     * slots, the host's toolbar and swipe layout, the RecyclerView with its paging listener, and
     * then one of three starts. A saved "postId" opens that post in PostActivity without loading
     * the feed here, a non-new instance scrolls to the host's saved pageCount, and otherwise
     * refreshFeeds(true) starts the load.
     */
    private void setupViews(View view) {
        feedPosts = new ArrayList<PostResponse>();

        // Set before any response is handled, since placeholder slots advance by this step and the
        // reset paths take indices modulo it.
        pageSize = 30;
        // First-page insertion indices, ascending. Each insertion shifts later items by one, so an
        // index counts the placeholders already inserted before it; index 1 is just after the
        // header.
        itemPositions = new ArrayList<>();
        itemPositions.add(1);
        itemPositions.add(4);
        itemPositions.add(8);
        itemPositions.add(12);
        itemPositions.add(16);
        itemPositions.add(17);
        itemPositions.add(20);
        itemPositions.add(22);
        itemPositions.add(24);
        itemPositions.add(27);
        itemPositions.add(28);
        updateFeedTypeTitle();


        // Parallel to itemPositions: slot 0 (index 1) is expert people, slot 5 (index 17) people,
        // slot 7 (index 22) suggested videos, slot 9 (index 27) suggested courses, and the rest
        // are banners.
        postTypes = new ArrayList<>();
        postTypes.add("user_post_type_expert_people");
        postTypes.add("user_post_type_banner");
        postTypes.add("user_post_type_banner");
        postTypes.add("user_post_type_banner");
        postTypes.add("user_post_type_banner");
        postTypes.add("user_post_type_people");
        postTypes.add("user_post_type_banner");
        postTypes.add("user_post_type_suggested_videos");
        postTypes.add("user_post_type_banner");
        postTypes.add("user_post_type_suggested_courses");
        postTypes.add("user_post_type_banner");


        // May be null when no master data was stored yet; updateAdapter then does not show posts
        // until a master hit has succeeded.
        masterFeedsHit = AppPreferences.getInstance().getMasterFeedsHitResponse();

        // Toolbar title click opens the feed type popup
        ((BaseABNavActivity) activity).downArrowIV.setVisibility(View.VISIBLE);
        ((BaseABNavActivity) activity).titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(activity, ((BaseABNavActivity) activity).toolbarSubtitle, Gravity.LEFT);

                for (String entry : getResources().getStringArray(R.array.feedTypeArray)) {
                    popup.getMenu().add(entry);
                }
                popup.setOnMenuItemClickListener(FeedsFragment.this);

                popup.show();
            }
        });

		// Must be empty before updateAdapter runs below, so that call takes the first-page branch
		// and installs an adapter.
		lastPostId = "";
		if (activity instanceof BaseABNavActivity) {
			swipeRefreshLayout = ((BaseABNavActivity) activity).swipeRefreshLayout;
		} else if (activity instanceof BaseABNoNavActivity) {
			swipeRefreshLayout = ((BaseABNoNavActivity) activity).swipeRefresh;
		}
		errorTextView = view.findViewById(R.id.errorTV);
		feedRecyclerView = view.findViewById(R.id.feedRV);

		/*===Initializing RecyclerView===*/
		layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
		feedRecyclerView.setLayoutManager(layoutManager);
		// The list is still empty here, so the adapter is built from the offline cache when it and
		// master data exist; otherwise an empty adapter or the error state is set up.
		updateAdapter();

		feedRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					((BaseABNavActivity) activity).postFab.setVisibility(View.GONE);
					((BaseABNavActivity) activity).postFabImage.setVisibility(View.GONE);
				}
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					((BaseABNavActivity) activity).postFab.setVisibility(View.VISIBLE);
					((BaseABNavActivity) activity).postFabImage.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// These three values feed the paging test below.
				firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
				totalItemCount = layoutManager.getItemCount();
				visibleItemCount = layoutManager.getChildCount();

				if (dy < 0) {
					((BaseABNavActivity) activity).postFab.setVisibility(View.VISIBLE);
					((BaseABNavActivity) activity).postFabImage.setVisibility(View.VISIBLE);
					((BaseABNavActivity) activity).mainContentLL.setVisibility(View.VISIBLE);
				}
				// No paging is attempted until more than 10 items are in the adapter.
				if (totalItemCount > 10) {
					// Once a load has raised the item count above the last recorded total, the
					// previous request counts as finished and the new total is recorded.
					if (loading) {
						if (totalItemCount > previousTotal) {
							loading = false;
							previousTotal = totalItemCount;
						}
					}
					// Example: 60 items, first visible 40, 5 visible and a threshold of 20 gives
					// 60 - 40 = 20 <= 25, so the next page is requested.
					if (!loading && totalItemCount - firstVisibleItem <= visibleItemCount + getVisibleThreshold(FeedsFragment.this)) {
						// Use the id of the last real post (placeholders have id "00") as paging cursor
						for (int i = 0; i < totalItemCount; i++) {
							if (feedPosts.size() > 0) {
								// Scans from the last adapter position backwards; the size test
								// skips positions beyond feedPosts, and if every item has id "00"
								// lastPostId keeps its previous value.
								if (feedPosts.size() > totalItemCount - 1 - i) {
									if (feedPosts.get(totalItemCount - 1 - i).getId().equals("00")) {
										continue;
									} else {
										lastPostId = feedPosts.get(totalItemCount - 1 - i).getId();
										break;
									}
								}
							}
						}
						// Only an idle state starts a request; it is set to 1 until the response
						// or an error handler puts it back to 0.
						if (loadState == 0) {
							loadState = 1;
							// With lastPostId now set, refreshFeeds(false) goes to fetchFeedsPage
							// (unless the stored version code is older than the app's) and does
							// not turn on the indicator.
							refreshFeeds(false);
						}
						// Set even when no request was started, so the listener waits for the item
						// count to grow again.
						loading = true;
					}
				}
			}
		});
		// A stored "postId" opens that post's comments instead; in this branch no feed load is
		// started here.
		if (!TextUtils.isEmpty(AppPreferences.getInstance().getString("postId"))) {
			Intent intent = new Intent(activity, PostActivity.class);
			intent.putExtra("frag_type", "comment");
			intent.putExtra("post_id", AppPreferences.getInstance().getString("postId"));
			activity.startActivity(intent);
		} else if (!isNewInstance) {
			// pageCount is written by onStop from the first visible position, so the list returns
			// to where it was left.
			feedRecyclerView.scrollToPosition(((BaseABNavActivity) activity).pageCount);
		} else {
			refreshFeeds(true);
		}
	}

    /**
     * Requests one page of posts for the saved feed type, appends them to feedPosts, inserts
     * placeholder items when not searching, and updates the adapter. Every failure path clears
     * loadState and loading so that the scroll listener can try again. The flag passed in does not
     * change the request.
     */
    private void fetchFeedsPage(boolean isLoadMorePages) {
        if (AppUtils.isNetworkAvailable(activity)) {
            searchQuery = AppPreferences.getInstance().getString("searched_query");
            // An empty "feedpreference" means the all-feed text from resources.
            feedType = ApiUtils.isPreferenceEmpty("feedpreference") ? activity.getResources().getString(R.string.all_feed) : AppPreferences.getInstance().getString("feedpreference");
            selectedStream = AppPreferences.getInstance().getString("moderator_selected_stream");
            String getUrl;
            // A non-empty search query always uses the all-feed URL with the selected stream,
            // whatever feed type is saved. Types other than expert, mentor and following leave
            // feedFilterType at its previous value.
            if (feedType.equalsIgnoreCase(activity.getResources().getString(R.string.all_feed)) || !TextUtils.isEmpty(searchQuery)) {
                getUrl = "https://api.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user?get_only_feed=" + selectedStream;
            } else if (feedType.equalsIgnoreCase(activity.getResources().getString(R.string.expert_post))) {
                feedFilterType = 1;
                getUrl = "https://api.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user?get_expert_post=1";
            } else if (feedType.equalsIgnoreCase(activity.getResources().getString(R.string.mentor_post))) {
                feedFilterType = 2;
                getUrl = "https://api.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user?get_mentor_post=1";
            } else if (feedType.equalsIgnoreCase(activity.getResources().getString(R.string.my_following))) {
                feedFilterType = 3;
                getUrl = "https://api.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user?get_follower_post=1";
            } else {
                getUrl = "https://api.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user";
            }
            // lastPostId is the paging cursor, so an empty value asks for the first page.
            CareerPoint.createService(WebInterface.class).API_GET_FEEDS_FOR_USER(getUrl, ApiUtils.getUserId(), lastPostId, userFilter, searchQuery).enqueue(new Callback < JsonObject > () {
                @Override
                public void onFailure(Call < JsonObject > call, Throwable t) {
                    loadState = 0;
                    loading = false;
                    ApiUtils.handleError(t, activity, 0);
                }

                @Override
                public void onResponse(Call < JsonObject > call, Response < JsonObject > response) {
                    Gson parser = new Gson();

                    // A missing body is treated as a finished request so that paging can resume.
                    if (response.body() == null) { loadState = 0; loading = false; return; }

                    JsonElement apiResponse = response.body();
                    apiResponse.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(apiResponse.toString());
                        if (jsonObject.optBoolean("status")) {
                            AppUtils.showErrorState(null, activity, 0, 0);
                        }
                        // Cleared before the status test, so both success and failure leave the
                        // state idle; showError also clears it.
                        loadState = 0;
                        if (jsonObject.optBoolean("status")) {
                            JSONArray posts = jsonObject.optJSONArray("data");
                            if (posts != null && posts.length() > 0) {
                                // Example: 30 posts set the threshold to 20, so the next page is
                                // asked for 20 items before the end; with 5 posts it becomes -5,
                                // and the listener then waits until the visible items reach past
                                // the end minus 5.
                                visibleThreshold = posts.length() - 10;
                                for (int i = 0; i < posts.length(); i++) {
                                    feedPosts.add(parser.fromJson(posts.optJSONObject(i).toString(), PostResponse.class));
                                }
                            }
                            // Placeholders are only inserted into unsearched feeds; search results
                            // are shown as they arrive.
                            if (TextUtils.isEmpty(searchQuery)) {
                                // Here the list is shorter than pageSize, so temp = size /
                                // pageSize is 0 and the outer loop runs once, making this branch
                                // do the same single pass as the else branch. A slot is used only
                                // when its index is inside the current list.
                                if (pageSize > feedPosts.size()) {
                                    int temp = feedPosts.size() / pageSize;
                                    for (int j = temp; j >= 0; j--) {
                                        for (int i = 0; i < itemPositions.size(); i++) {
                                            // Example for a first page of the header and 30 posts:
                                            // 31 items, slot 0 inserts at 1 (size 32), slot 1 at 4
                                            // (size 33), and so on up to slot 10 at 28. With the
                                            // header and 5 posts: 6 items, index 1 fits (size 7),
                                            // index 4 fits (size 8), and index 8 is not below 8,
                                            // so only two placeholders are added.
                                            if (itemPositions.get(i) < feedPosts.size() && postTypes.size() > i) {
                                                if (!postTypes.get(i).isEmpty()) {
                                                    switch (postTypes.get(i)) {
                                                        case "user_post_type_people":
                                                            feedPosts.add(itemPositions.get(i), createPeoplePost());
                                                            break;
                                                        case "user_post_type_banner":
                                                            feedPosts.add(itemPositions.get(i), createBannerPost());
                                                            break;
                                                        case "user_post_type_suggested_courses":
                                                            feedPosts.add(itemPositions.get(i), createSuggestedCoursesPost());
                                                            break;
                                                        case "user_post_type_expert_people":
                                                            feedPosts.add(itemPositions.get(i), createExpertPeoplePost());
                                                            break;
                                                        case "user_post_type_suggested_videos":
                                                            feedPosts.add(itemPositions.get(i), createSuggestedVideosPost());
                                                            break;
                                                    }
                                                    // Moves the used slot one page down, e.g. 1 to 31
                                                    // and 28 to 58, so the next page inserts its
                                                    // placeholders at the same offsets within the
                                                    // appended page; unused slots keep their index.
                                                    itemPositions.set(i, (itemPositions.get(i)) + pageSize);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < itemPositions.size(); i++) {
                                        if (itemPositions.get(i) < feedPosts.size() && postTypes.size() > i) {
                                            if (!postTypes.get(i).isEmpty()) {
                                                switch (postTypes.get(i)) {
                                                    case "user_post_type_people":
                                                        feedPosts.add(itemPositions.get(i), createPeoplePost());
                                                        break;
                                                    case "user_post_type_banner":
                                                        feedPosts.add(itemPositions.get(i), createBannerPost());
                                                        break;
                                                    case "user_post_type_suggested_courses":
                                                        feedPosts.add(itemPositions.get(i), createSuggestedCoursesPost());
                                                        break;
                                                    case "user_post_type_expert_people":
                                                        feedPosts.add(itemPositions.get(i), createExpertPeoplePost());
                                                        break;
                                                    case "user_post_type_suggested_videos":
                                                        feedPosts.add(itemPositions.get(i), createSuggestedVideosPost());
                                                        break;
                                                }
                                                itemPositions.set(i, (itemPositions.get(i)) + pageSize);
                                            }
                                        }
                                    }
                                }
                            }
                            // Also used for later pages, where a set cursor makes updateAdapter
                            // only notify the existing adapter.
                            updateAdapter();
                        } else {
                            AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                            showError(jsonObject.optString("message"), "https://api.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user");
                        }
                        // loadState was just set to 0, so a showing indicator is always turned off
                        // after a parsed response.
                        if (swipeRefreshLayout.isRefreshing() && loadState == 0) {
                            swipeRefreshLayout.setRefreshing(false);
                            refreshing = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            loadState = 0;
            loading = false;
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With no cursor, builds the adapter for a first page: live posts when more than the header
     * exists and master data is present, else the offline cache, else an error state when the last
     * error or a search calls for one, else an empty adapter. With a cursor it only notifies the
     * adapter made earlier, so an adapter must already exist before a later page arrives.
     */
    public void updateAdapter() {
        if (TextUtils.isEmpty(lastPostId)) {
            // More than one item is needed because the header alone has size 1.
            if (feedPosts.size() > 1 && masterFeedsHit != null) {
                errorTextView.setVisibility(View.GONE);
                feedRecyclerView.setVisibility(View.VISIBLE);
                // The shown first page, placeholders included, is cached so a later empty first
                // page can fall back to it.
                AppUtils.getPreferences(activity).put("offline_feeds", feedPosts);
                feedAdapter = new FeedsAdapter(activity, feedPosts, activity);
            } else if (AppUtils.getPreferences(activity).get("offline_feeds") != null && masterFeedsHit != null) {
                errorTextView.setVisibility(View.GONE);
                feedRecyclerView.setVisibility(View.VISIBLE);
                loadOfflineFeeds();
                return;
            } else if (!TextUtils.isEmpty(lastError) && (lastError.contains("Something went wrong") || lastError.contains("No Feeds found.")) || !TextUtils.isEmpty(searchQuery)) {
                AppUtils.showErrorState(lastUrl, activity, 1, 2);
                return;
            } else {
                feedAdapter = new FeedsAdapter(activity, feedPosts, activity);
            }
            feedRecyclerView.setAdapter(feedAdapter);
        } else {
            // Later pages were appended to the same list the adapter holds, so a full refresh
            // shows them.
            feedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts a user reload. On success the user reload calls refreshFeeds(true), which loads the
     * feed page.
     */
    public void reloadFeeds() {
        loadActiveUser();
    }

    /**
     * Inserts a "lets talk" item at index 0 built from the stored user's id, name and picture. It
     * only runs when the list has at most one item, so calling it again on a longer list adds
     * nothing.
     */
    public void addProfileHeader() {
        if (feedPosts.size() <= 1) { // No feed item in the list and only header is loaded
            PostResponse tempPost = new PostResponse();
            OwnerInfo ownerInfo = new OwnerInfo();

            ownerInfo.setId(AppPreferences.getInstance().getUser().getId());
            ownerInfo.setName(AppPreferences.getInstance().getUser().getName());
            ownerInfo.setProfile_picture(AppPreferences.getInstance().getUser().getProfile_picture());
            String profilePictureText = "Profile_picture: " + AppPreferences.getInstance().getUser().getProfile_picture();
            tempPost.setPost_owner_info(ownerInfo);
            tempPost.setPost_type("user_post_type_lets_talk");
            tempPost.setId("00");
            // Index 0 pushes any single existing item, such as the live stream post, to index 1.
            feedPosts.add(0, tempPost);
        }
    }

    /**
     * Each create...Post method returns an item with id "00" and only a post type set; the adapter
     * receives these mixed with server posts, and the "00" id keeps them out of the cursor scan.
     */
    public PostResponse createPeoplePost() {
        PostResponse postResponse = new PostResponse();
        postResponse.setId("00");
        postResponse.setPost_type("user_post_type_people");
        return postResponse;
    }

    public PostResponse createExpertPeoplePost() {
        PostResponse expertPeoplePost = new PostResponse();
        expertPeoplePost.setId("00");
        expertPeoplePost.setPost_type("user_post_type_expert_people");
        return expertPeoplePost;
    }

    public PostResponse createBannerPost() {
        PostResponse bannerPost = new PostResponse();
        bannerPost.setId("00");
        bannerPost.setPost_type("user_post_type_banner");
        return bannerPost;
    }

    public PostResponse createSuggestedVideosPost() {
        PostResponse suggestedVideosPost = new PostResponse();
        suggestedVideosPost.setId("00");
        suggestedVideosPost.setPost_type("user_post_type_suggested_videos");
        return suggestedVideosPost;
    }

    public PostResponse createSuggestedCoursesPost() {
        PostResponse suggestedCoursesPost = new PostResponse();
        suggestedCoursesPost.setId("00");
        suggestedCoursesPost.setPost_type("user_post_type_suggested_courses");
        return suggestedCoursesPost;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later call uses activity, so it is taken from BaseFragment's activity before
        // any view exists.
        activity = super.activity;
        // cachedActivity refers to the same host as activity.
        cachedActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is not attached here; the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_feeds, container, false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The preferences entry opens course selection without changing the feed; every other
        // title is looked up in feedTypeArray.
        if (item.getTitle().equals(getResources().getString(R.string.my_preferences))) {
            Intent intent = new Intent(activity, ChooseCoursesActivity.class);
            startActivity(intent);
        } else
            for (int i = 0; i < getResources().getStringArray(R.array.feedTypeArray).length; i++) {
                if (item.getTitle().equals(getResources().getStringArray(R.array.feedTypeArray)[i])) {

                    ((BaseABNavActivity) activity).toolbarSubtitle.setVisibility(View.VISIBLE);
                    ((BaseABNavActivity) activity).toolbarSubtitle.setText(String.format("%s", item.getTitle()));
                    String feedName = item.getTitle() + String.valueOf(i);
                    feedType = item.getTitle().toString();
                    // Saved so fetchFeedsPage and updateFeedTypeTitle read the new type from
                    // preferences.
                    AppPreferences.getInstance().setString("feedpreference", feedType);
                    refreshing = true;
                    // A new feed type restarts from the first page: with no cursor, refreshFeeds
                    // goes to the master hit, which replaces feedPosts.
                    lastPostId = "";
                    // Placeholder slots go back to their first-page indices.
                    for (int p = 0; p < itemPositions.size(); p++) {
                        // Example with pageSize 30: a slot at 61 returns to 1, 34 to 4 and 58 to
                        // 28; this works because every first-page index is below 30 and slots only
                        // grow by whole pages.
                        itemPositions.set(p, itemPositions.get(p) % pageSize);
                    }
                    visibleItemCount = 0;
                    // Zeroing previousTotal lets the scroll listener clear loading as soon as the
                    // new list has more than 10 items.
                    previousTotal = 0;
                    firstVisibleItem = 0;
                    // true turns on the swipe indicator unless it is already showing.
                    refreshFeeds(true);
                }
            }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The toolbar subtitle shows the saved feed type, or the first entry of feedTypeArray when
     * none is saved.
     */
    private void updateFeedTypeTitle() {
        if (AppPreferences.getInstance().getString("feedpreference").isEmpty()) {
            ((BaseABNavActivity) activity).toolbarSubtitle.setText(getResources().getStringArray(R.array.feedTypeArray)[0].toString());
        } else {
            ((BaseABNavActivity) activity).toolbarSubtitle.setText(AppPreferences.getInstance().getString("feedpreference"));
        }
    }

    /**
     * On Android 6.0 and later asks for external storage read and write together under one request
     * code; earlier versions grant them at install time.
     */
    public void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            myPermissionConstantsArrayList = new ArrayList<PermissionUtils.PermissionType>();
            myPermissionConstantsArrayList.add(PermissionUtils.PermissionType.PERMISSION_READ_EXTERNAL_STORAGE);
            myPermissionConstantsArrayList.add(PermissionUtils.PermissionType.PERMISSION_WRITE_EXTERNAL_STORAGE);
            PermissionUtils.checkAndRequestPermissions(activity, myPermissionConstantsArrayList, REQUEST_CODE_PERMISSION_MULTIPLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_MULTIPLE:
                boolean isPermissionDenied = false;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isPermissionDenied = true;
                        // The break counts a result once, however many of its permissions were
                        // denied.
                        multiplePermissionCounter++;
                        break;
                    }
                }
                if (isPermissionDenied) {
                    // Example: first denial gives 1 and asks again; a second denial gives 2 and
                    // opens settings.
                    if (multiplePermissionCounter >= 2) {
                        AppUtils.openAppSettings(activity);
                    } else {
                        PermissionUtils.checkAndRequestPermissions(activity, myPermissionConstantsArrayList, REQUEST_CODE_PERMISSION_MULTIPLE);
                    }
                }
                return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseABNavActivity) activity).hideDrawerIndicator();
        ((BaseABNavActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseABNavActivity) activity).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((BaseABNavActivity) activity).toolbar.setNavigationIcon(null);
        ((BaseABNavActivity) activity).toolbar.setTitle("Study");
        ((BaseABNavActivity) activity).toolbar.setVisibility(View.VISIBLE);
        ((BaseABNavActivity) activity).filterCircleImage.setVisibility(View.GONE);
        // The shared flag is consumed here, so one request to refresh leads to one
        // refreshFeeds(false) on resume, without turning on the indicator.
        if (AppConstants.sessionId.equals("true")) {
            AppConstants.sessionId = "false";
            refreshFeeds(false);
        }
    }

    /**
     * Saves the first visible position into the host's pageCount. setupViews reuses it when the
     * fragment is not a new instance.
     */
    @Override
    public void onStop() {
        ((BaseABNavActivity) activity).pageCount = layoutManager.findFirstVisibleItemPosition();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BaseABNavActivity) activity).filterCircleImage.setVisibility(View.GONE);
        // getView returns the view passed in, so setupViews finds the feed views in this
        // fragment's layout.
        setupViews(getView());
        ((BaseABNavActivity) activity).isShowcaseEnabled = false;
    }

    /** 
	 * Refresh feeds
	 * Loads the active user when the app version changed, otherwise
	 * the master hit or the next page of feeds
	 *
	 * @param overwrite boolean - refresh indicator state to set when not already refreshing
	 */
	public void refreshFeeds(boolean overwrite) {
		// An indicator already showing is left on; otherwise it is set to the requested state and
		// refreshing follows it.
		if (!swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(overwrite);
			refreshing = overwrite;
		}
		int versionCode = AppPreferences.getInstance().getInt("version_code");
		// A stored 0 skips the user reload; e.g. stored 5 with app 6 reloads the user, which then
		// re-enters here with equal versions.
		if (versionCode > 0 && versionCode < AppUtils.getAppVersionCode(activity)) {
			loadActiveUser();
		} else if (TextUtils.isEmpty(lastPostId)) {
			loadMasterHit();
		} else {
			fetchFeedsPage(false);
		}
	}

	/**
	 * Must be called before the view is created to affect the start chosen in setupViews.
	 */
	public void setNewInstance(boolean newInstance) {
        isNewInstance = newInstance;
    }

    /**
     * Shows SubjectFilterDialog under the tag "dialog" with the "notAlertDialog" argument. This
     * fragment implements SubjectSelectionListener, whose onSubjectsSelected restarts the feed.
     */
    public void showFeedTypeDialog() {
        feedTypeDialog = new SubjectFilterDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("notAlertDialog", true);
        feedTypeDialog.setArguments(bundle);
        fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // A dialog already shown under the same tag is removed in the same transaction, so at most
        // one stays open.
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        // On the back stack, pressing back dismisses the dialog.
        fragmentTransaction.addToBackStack((String) null);
        // Create and show the dialog.
        feedTypeDialog.show(fragmentTransaction, "dialog");
        feedTypeDialog.setTargetFragment(this, 0);
    }

    @Override
    public void onSubjectsSelected(String query) {
        // The selected query is stored in the query field, which fetchFeedsPage does not send.
        this.query = query;
        // As for a new feed type, paging restarts from the first page on a fresh list.
        refreshing = true;
        lastPostId = "";
        for (int p = 0; p < itemPositions.size(); p++) {
            // Same reset as a new feed type: pageSize 30 maps 31 back to 1 and 58 back to 28.
            itemPositions.set(p, itemPositions.get(p) % pageSize);
        }
        visibleItemCount = 0;
        previousTotal = 0;
        firstVisibleItem = 0;
        refreshFeeds(true);
    }

    @Override
    public void onFilterSelected(String userFilter) {

    }

    /**
     * Requests a feed page like fetchFeedsPage, with three differences: a search query does not
     * force the all-feed URL, failures and a missing body leave loadState and loading as they
     * were, and the swipe indicator is not cleared after the response.
     */
    private void loadFeeds() {
        if (AppUtils.isNetworkAvailable(activity)) {
            searchQuery = AppPreferences.getInstance().getString("searched_query");
            feedType = ApiUtils.isPreferenceEmpty("feedpreference") ? activity.getResources().getString(R.string.all_feed) : AppPreferences.getInstance().getString("feedpreference");
            selectedStream = AppPreferences.getInstance().getString("moderator_selected_stream");
            String getUrl;
            if (feedType.equalsIgnoreCase(activity.getResources().getString(R.string.all_feed))) {
                getUrl = "https://api.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user?get_only_feed=" + selectedStream;
            } else if (feedType.equalsIgnoreCase(activity.getResources().getString(R.string.expert_post))) {
                feedFilterType = 1;
                getUrl = "https://api.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user?get_expert_post=1";
            } else if (feedType.equalsIgnoreCase(activity.getResources().getString(R.string.mentor_post))) {
                feedFilterType = 2;
                getUrl = "https://api.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user?get_mentor_post=1";
            } else if (feedType.equalsIgnoreCase(activity.getResources().getString(R.string.my_following))) {
                feedFilterType = 3;
                getUrl = "https://api.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user?get_follower_post=1";
            } else {
                getUrl = "https://api.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user";
            }
            CareerPoint.createService(WebInterface.class).API_GET_FEEDS_FOR_USER(getUrl, ApiUtils.getUserId(), lastPostId, userFilter, searchQuery).enqueue(new Callback < JsonObject > () {
                @Override
                public void onFailure(Call < JsonObject > call, Throwable t) {
                    ApiUtils.handleError(t, activity, 0);
                }

                @Override
                public void onResponse(Call < JsonObject > call, Response < JsonObject > response) {
                    Gson parser = new Gson();

                    if (response.body() == null) return;

                    JsonElement apiResponse = response.body();
                    try {
                        JSONObject jsonObject = new JSONObject(apiResponse.toString());
                        if (jsonObject.optBoolean("status")) {
                            AppUtils.showErrorState(null, activity, 0, 0);
                        }
                        loadState = 0;
                        if (jsonObject.optBoolean("status")) {
                            JSONArray posts = jsonObject.optJSONArray("data");
                            if (posts != null && posts.length() > 0) {
                                // Same threshold rule as fetchFeedsPage: number of posts received
                                // minus 10.
                                visibleThreshold = posts.length() - 10;
                                for (int i = 0; i < posts.length(); i++) {
                                    feedPosts.add(parser.fromJson(posts.optJSONObject(i).toString(), PostResponse.class));
                                }
                            }
                            if (TextUtils.isEmpty(searchQuery)) {
                                if (pageSize > feedPosts.size()) {
                                    int temp = feedPosts.size() / pageSize;
                                    for (int j = temp; j >= 0; j--) {
                                        for (int i = 0; i < itemPositions.size(); i++) {
                                            if (itemPositions.get(i) < feedPosts.size() && postTypes.size() > i) {
                                                if (!postTypes.get(i).isEmpty()) {
                                                    switch (postTypes.get(i)) {
                                                        case "user_post_type_people":
                                                            feedPosts.add(itemPositions.get(i), createPeoplePost());
                                                            break;
                                                        case "user_post_type_banner":
                                                            feedPosts.add(itemPositions.get(i), createBannerPost());
                                                            break;
                                                        case "user_post_type_suggested_courses":
                                                            feedPosts.add(itemPositions.get(i), createSuggestedCoursesPost());
                                                            break;
                                                        case "user_post_type_expert_people":
                                                            feedPosts.add(itemPositions.get(i), createExpertPeoplePost());
                                                            break;
                                                        case "user_post_type_suggested_videos":
                                                            feedPosts.add(itemPositions.get(i), createSuggestedVideosPost());
                                                            break;
                                                    }
                                                    itemPositions.set(i, (itemPositions.get(i)) + pageSize);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < itemPositions.size(); i++) {
                                        if (itemPositions.get(i) < feedPosts.size() && postTypes.size() > i) {
                                            if (!postTypes.get(i).isEmpty()) {
                                                switch (postTypes.get(i)) {
                                                    case "user_post_type_people":
                                                        feedPosts.add(itemPositions.get(i), createPeoplePost());
                                                        break;
                                                    case "user_post_type_banner":
                                                        feedPosts.add(itemPositions.get(i), createBannerPost());
                                                        break;
                                                    case "user_post_type_suggested_courses":
                                                        feedPosts.add(itemPositions.get(i), createSuggestedCoursesPost());
                                                        break;
                                                    case "user_post_type_expert_people":
                                                        feedPosts.add(itemPositions.get(i), createExpertPeoplePost());
                                                        break;
                                                    case "user_post_type_suggested_videos":
                                                        feedPosts.add(itemPositions.get(i), createSuggestedVideosPost());
                                                        break;
                                                }
                                                itemPositions.set(i, (itemPositions.get(i)) + pageSize);
                                            }
                                        }
                                    }
                                }
                            }
                            updateAdapter();
                        } else {
                            AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                            showError(jsonObject.optString("message"), "https://api.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Records the URL, then handles the error by request. Feed, live stream and active-user errors
     * set lastError and show an error state or re-run updateAdapter on a first page, and always
     * clear the paging state. A master-hit error stops the indicator and falls back to the live
     * stream. Any other URL shows an error state only for the internet and "something went wrong"
     * messages.
     */
    public void showError(String errorMessage, String url) {
        lastUrl = url;
        switch (url) {
            case "https://api.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user":
            case "https://api.example/index.php/data_model/fanwall/live_stream/top_video_stream":
			case "https://api.example/index.php/data_model/user/Registration/get_active_user/":
				// Errors while paging are handled here too, but only a first page, with no cursor,
				// changes lastError or the screen.
				if (TextUtils.isEmpty(searchQuery) || !TextUtils.isEmpty(lastPostId)) {
					if (errorMessage.equals("No Feeds found.") && TextUtils.isEmpty(lastPostId)) {
						// If feeds are not found then we need to show which type of post not found
						if (feedFilterType == 1 || feedFilterType == 2 || feedFilterType == 3) {
							lastError = getString(R.string.expertFollowingerror);
						} else {
							lastError = errorMessage;
						}
						AppUtils.showErrorState(url, activity, 1, 2);
					} else if (TextUtils.isEmpty(lastPostId)) {
						lastError = errorMessage;
						updateAdapter();
					}
				}
				else {
					// Reached for a failed first page while a search query is set, which goes
					// straight to the error state.
					AppUtils.showErrorState(url, activity, 1, 2);
				}
				// Resetting loadState and loading lets the scroll listener request again after a
				// failed page.
				loadState = 0;
				loading = false;
				break;
            case "https://api.example/index.php/data_model/fanwall/master_hit/content":
				swipeRefreshLayout.setRefreshing(false);
				refreshing = false;
				// loadLiveStream ends by requesting the first feed page, so a failed master hit
				// still fills the feed.
				loadLiveStream();
				break;
            default:
                // The internet message uses the state variant with 1, 1; a "something went wrong"
                // message uses 1, 2, as for feed errors.
                if (errorMessage.equalsIgnoreCase(getResources().getString(R.string.internet_error_message))) {
                    AppUtils.showErrorState(url, activity, 1, 1);
                } else if (errorMessage.contains(getResources().getString(R.string.something_went_wrong))) {
                    AppUtils.showErrorState(url, activity, 1, 2);
                }
                break;
        }
        // loadState is 0 for these URLs after the branch above, so a showing indicator is turned
        // off for them.
        if (url.equals("https://api.example/index.php/data_model/fanwall/live_stream/top_video_stream") || url.equals("https://api.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user")) {
            if (swipeRefreshLayout.isRefreshing() && loadState == 0) {
                swipeRefreshLayout.setRefreshing(false);
                refreshing = false;
            }
        }
    }
}
