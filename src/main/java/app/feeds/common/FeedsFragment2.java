/*
 * Loads a paged feed of posts from a remote API into a RecyclerView, with pull-to-refresh and
 * load-on-scroll. onViewCreated sets up the list and its scroll listener, then calls loadFeeds,
 * which sets the shared refresh spinner and calls fetchFeeds; fetchFeeds sends the user id, the
 * current bookmark and the saved search query, and on success appends Gson-parsed PostResponse
 * items to posts before calling updateFeedView. An empty bookmark marks a first page: posts is
 * reset, a new adapter is built and the list is cached in preferences, while a non-empty bookmark
 * only notifies the existing adapter. onRefresh clears the bookmark and scroll counters to start
 * again from the first page. The SwipeRefreshLayout belongs to the host BaseABNavActivity, so the
 * fragment must be hosted by one.
 */
package app.feeds.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.LorriZa.main.app.Common.BaseABNavActivity;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.nordenix.adapter.FeedsAdapter;
import app.notes.retrofit.AuthErrorHandler;
import app.ui.BaseFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import common.ApiUtils;

public class FeedsFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Host activity captured in onCreate; used as the context for toasts, preferences, error state
     * and the adapter.
     */
    public Activity activity13;

    /**
     * Id of the last post already loaded, sent as the page cursor; an empty string means the next
     * response is a first page.
     */
    public String bookmark = "";
    public ArrayList<PostResponse> posts;
    public LinearLayoutManager layoutManager;
    public int visibleItemCount;
    public int totalItemCount;
    public int firstVisibleItem;
    /**
     * Blocks a further page request until the item count grows past previousTotal, that is, until
     * the last requested page has arrived.
     */
    public boolean loading = true;
    public int previousTotal;
    /**
     * How many items from the end of the list the user may scroll to before the next page is
     * requested.
     */
    public int visibleThreshold = 2;
    public String errorMessage;
    public boolean refreshing;

    public RecyclerView feedList;
    public SwipeRefreshLayout swipeRefresh;
    public TextView errorText;
    public FeedsAdapter feedAdapter;

    public FeedsFragment2() {
    }

    public static FeedsFragment2 newInstance() {
        FeedsFragment2 fragment = new FeedsFragment2();
        return fragment;
    }

    /**
     * Sends one page request asynchronously; with no network it shows a toast, stops the spinner
     * and calls updateFeedView, which for an empty first page falls back to the cached posts.
     */
    private void fetchFeeds() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            PostMCQ.getInstance();
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);
            String search_query = AppPreferences.getInstance().getString("searched_query");
            // Captured so the callback can compare the bookmark this request was sent with against
            // the field, which a later scroll or refresh may have changed meanwhile.
            final String requestBookmark = bookmark;
            Call<JsonObject> call = webInterface.API_GET_FEEDS_FOR_USER("https://app.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user?bookmark_request=yes", ApiUtils.getUserId(), bookmark, search_query);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // A later page whose bookmark no longer matches is dropped; a first page wins.
                    if (!requestBookmark.equals("") && !requestBookmark.equals(bookmark)) return;
                    // For a first-page response this clears any bookmark set by scrolling since
                    // the request, so the code below resets posts and updateFeedView rebuilds the
                    // adapter.
                    bookmark = requestBookmark;
                    if (response.body() != null) {
                        JsonElement parsedResponse = response.body();
                        JSONObject jsonResponse = null;
                        try {
                            // The Gson tree is re-read as org.json; if "data" or "message" is
                            // missing, the JSONException is only logged, leaving the list and
                            // spinner unchanged.
                            jsonResponse = new JSONObject(parsedResponse.toString());
                            Gson parser = new Gson();
                            boolean status = jsonResponse.optBoolean("status");
                            if (status) {
                                // Called with 0, 0 on success, while showError uses 1, 1 or 1, 2
                                // for its two message cases.
                                AppUtils.showErrorState("https://app.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user", activity13, 0, 0);
                                JSONArray postArray = jsonResponse.getJSONArray("data");
                                // Later pages append to the same list the adapter already holds,
                                // so notifyDataSetChanged in updateFeedView is enough to show
                                // them.
                                if (bookmark.equals("")) {
                                    posts = new ArrayList<>();
                                }
                                if (postArray.length() > 0) {
                                    for (int i = 0; i < postArray.length(); i++) {
                                        // Each array element is turned back into JSON text and
                                        // parsed by Gson into one PostResponse.
                                        PostResponse response1 = parser.fromJson(postArray.getJSONObject(i).toString(), PostResponse.class);
                                        posts.add(response1);
                                    }
                                }
                                updateFeedView();
                                if (swipeRefresh.isRefreshing()) {
                                    swipeRefresh.setRefreshing(false);
                                    refreshing = false;
                                }
                            } else {
                                // On status false the auth_code goes to AuthErrorHandler; the
                                // error is shown only for a first page, so a failed later page
                                // keeps the posts already on screen.
                                AuthErrorHandler.handleAuthError(activity13, jsonResponse.optString("auth_code"));
                                if (bookmark.equals("")) {
                                    showError(jsonResponse.getString("message"), "https://app.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                        refreshing = false;
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A transport failure shows the throwable's message; posts and the bookmark
                    // are kept, so the next scroll or refresh can retry.
                    Toast.makeText(activity13, t.getMessage(), Toast.LENGTH_SHORT).show();
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                        refreshing = false;
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
            swipeRefresh.setRefreshing(false);
            refreshing = false;
            updateFeedView();
        }

    }

    @Override
    public void onRefresh() {
        // With no network the refresh only stops the spinner and sends nothing.
        if (AppUtils.isNetworkAvailable(activity13)) {
            swipeRefresh.setRefreshing(true);
            refreshing = true;
            // Clearing the bookmark makes the next response replace posts, and previousTotal = 0
            // lets the scroll listener count the new first page as grown.
            bookmark = "";
            firstVisibleItem = 0;
            previousTotal = 0;
            visibleItemCount = 0;
            loadFeeds(refreshing);
        } else {
            refreshing = false;
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * For the feed API with an empty bookmark, empties posts and stores the message before
     * updateFeedView, which then shows cached posts when offline or the empty-state text; the
     * message is then matched against the internet error string and the literal "Something went
     * wrong" to pick the showErrorState codes.
     */
    public void showError(String message, String api) {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
            refreshing = false;
        }
        switch (api) {
            case "https://app.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user":
                if (bookmark.equals("")) {
                    posts = new ArrayList<>();
                    this.errorMessage = message;
                    updateFeedView();
                }
                break;
        }
        if (message.equalsIgnoreCase(activity13.getResources().getString(R.string.internet_error_message)))
            AppUtils.showErrorState(api, activity13, 1, 1);
        if (message.equals("Something went wrong")) {
            AppUtils.showErrorState(api, activity13, 1, 2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onViewCreated, so activity13 and swipeRefresh are ready before the
        // first loadFeeds; the cast fails unless the host is a BaseABNavActivity.
        activity13 = getActivity();
        swipeRefresh = ((BaseABNavActivity) activity13).swipeRefreshLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_feeds, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view starts from a first page, so a recreated view rebuilds its adapter instead
        // of notifying an old one.
        posts = new ArrayList<>();
        bookmark = "";
        errorText = view.findViewById(R.id.errorTV);
        feedList = view.findViewById(R.id.feedRV);
        layoutManager = new LinearLayoutManager(activity13, RecyclerView.VERTICAL, false);
        feedList.setLayoutManager(layoutManager);
        feedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Paging starts only once at least 10 items are loaded, so a shorter first page
                // never triggers a further request.
                if (totalItemCount >= 10) {
                    if (loading) {
                        // A grown count means the previously requested page has arrived, which
                        // re-enables requests and records the new total.
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    // Example: 20 items, 5 visible, first visible at 13 and threshold 2 give 20 -
                    // 5 = 15 <= 13 + 2, so the next page is requested.
                    if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        // The next page starts after the last item whose id is not "00"
                        for (int i = 0; i < totalItemCount; i++) {
                            // Scans posts backward from the adapter's item count; setting i to
                            // totalItemCount ends the loop, so posts must hold at least as many
                            // items as the adapter reports.
                            if (!posts.get(totalItemCount - 1 - i).getId().equals("00")) {
                                bookmark = posts.get(totalItemCount - 1 - i).getId();
                                i = totalItemCount;
                            }
                        }
                        // Passes false so a page load shows no spinner; setting loading afterwards
                        // stops further requests until the count grows again.
                        loadFeeds(false);
                        loading = true;
                    }
                }
            }
        });

        loadFeeds(true);
    }

    /**
     * The spinner and refreshing are set only when not already spinning, so a refresh already in
     * progress keeps its state; swipeRefresh is re-read from the host if onCreate has not set it.
     */
    public void loadFeeds(boolean refreshing) {
        if (swipeRefresh == null)
            swipeRefresh = ((BaseABNavActivity) getActivity()).swipeRefreshLayout;
        if (!swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(refreshing);
            this.refreshing = refreshing;
        }
        fetchFeeds();
    }

    public void updateFeedView() {
        // A non-empty first page is cached under "offline_savednotes" and gets a new adapter; an
        // empty one shows the cache only when it exists and there is no network, else shows the
        // empty text and returns without setting an adapter.
        if (bookmark.equals("")) {
            if (posts.size() > 0) {
                errorText.setVisibility(View.GONE);
                feedList.setVisibility(View.VISIBLE);
                AppUtils.getPreferences(activity13).put("offline_savednotes", posts);
                feedAdapter = new FeedsAdapter(getContext(), posts, activity13);
            } else {
                if (AppUtils.getPreferences(activity13).get("offline_savednotes") != null && !AppUtils.isNetworkAvailable(activity13)) {
                    errorText.setVisibility(View.GONE);
                    feedList.setVisibility(View.VISIBLE);
                    posts = (ArrayList<PostResponse>) AppUtils.getPreferences(activity13).get("offline_savednotes");
                    feedAdapter = new FeedsAdapter(activity13, posts, activity13);
                } else {
                    errorText.setVisibility(View.VISIBLE);
                    feedList.setVisibility(View.GONE);
                    errorText.setText("You have not saved anything.");
                    return;
                }
            }
            feedList.setAdapter(feedAdapter);
        } else feedAdapter.notifyDataSetChanged();
    }
}
