/*
 * Shows one of three paged lists for a profile: its followers, the accounts it follows, or its
 * posts, picked by the "AdapterType" intent extra. onCreate sets up the views and a scroll
 * listener and then calls loadData, which either re-renders what is already held or calls one of
 * the load methods. Each load method sends a cursor-based request, parses the JSON into the
 * matching list, and hands off to its refresh method, which binds a new adapter on the first page
 * or refreshes the existing one on later pages. The three last-id fields act as page cursors and,
 * when empty, mark a first-page load.
 */
package com.LorriZa.main.app.Feeds.Activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.FollowResponse;
import com.LorriZa.main.app.Response.PostResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import app.course.item.LoadingDialog;
import app.nordenix.adapter.FeedsAdapter;
import app.feeds.adapter.PeopleFollowAdapter;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.util.LocaleContextWrapper;
import app.notes.retrofit.AuthErrorHandler;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IBTFollowers extends AppCompatActivity {

    public User user;
    public RecyclerView recyclerView;
    public TextView toolbarTitle, errorText;
    public RelativeLayout toolbar;
    public LinearLayoutManager LM;
    public ImageView backButton;

    /**
     * 1 = followers, 2 = following, 3 = posts, as the toolbar titles below show; 3 is used when
     * the intent has no extras.
     */
    public int adapterType = 3;
    public int type;

    public ArrayList<PostResponse> feedArrayList;
    public ArrayList<FollowResponse> followersArrayList;
    public ArrayList<FollowResponse> followingArrayList;

    public FeedsAdapter feedAdapter;
    public PeopleFollowAdapter peopleFollowRVAdapter;

    /**
     * Id of the last item already loaded for each list, sent as the paging cursor; an empty value
     * means the next response is the first page.
     */
    public String feedLastId = "";
    public String followersLastId = "";
    public String followingLastId = "";
    public String errorMessage;
    public String userId, lastUserId;

    public LoadingDialog progressDialog;
    /**
     * Starts true so that no page request fires until the first page has raised the item count
     * above previousTotal (0).
     */
    public boolean loading = true;
    public int previousTotal;
    /**
     * How many items may remain below the visible window before the next page is requested.
     */
    public int visibleThreshold = 5;
    public int firstVisibleItem, visibleItemCount, totalItemCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ibtfollowers);
        AppUtils.setupWindow(IBTFollowers.this);
        progressDialog = new LoadingDialog(this);
        user = AppPreferences.getInstance().getUser();

        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            // Bundle.getInt returns 0 for a missing key, and 0 matches none of the title or
            // loadData branches.
            adapterType = extras.getInt("AdapterType");
            type = extras.getInt("type");
            userId = extras.getString("user_id");
        }

        recyclerView = findViewById(R.id.ibt_followers_RV);
        errorText = findViewById(R.id.errorTV);
        toolbar = findViewById(R.id.ibt_followers_toolbar);
        toolbarTitle = toolbar.findViewById(R.id.title);

        if (adapterType == 1) {
            toolbarTitle.setText(getResources().getString(R.string.followers));
        } else if (adapterType == 2) {
            toolbarTitle.setText(getResources().getString(R.string.following));
        } else if (adapterType == 3) {
            toolbarTitle.setText(getResources().getString(R.string.my_activity));
        }

        backButton = toolbar.findViewById(R.id.ibt_toolbar_back);


        feedArrayList = new ArrayList<>();
        followingArrayList = new ArrayList<>();
        followersArrayList = new ArrayList<>();

        LM = new LinearLayoutManager(IBTFollowers.this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(LM);

        //This code is used for pagination
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Read fresh on every scroll event; these drive both the loading latch and the
                // near-end test below.
                visibleItemCount = LM.getChildCount();
                totalItemCount = LM.getItemCount();
                firstVisibleItem = LM.findFirstVisibleItemPosition();

                if (loading) {
                    // Clears the latch only once the adapter holds more items than at the last
                    // request, meaning the previous page has arrived and been bound.
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }

                // Fires when the items below the visible window are within the threshold, e.g.
                // total 20, visible 8, first visible 7: 20 - 8 = 12 <= 5 + 7 = 12, so the next
                // page is requested.
                if (!loading && ((totalItemCount - visibleItemCount) <= (visibleThreshold + firstVisibleItem))) {
                    if (adapterType == 3) {
                        // The cursor is the id of the item at the adapter's last position, so the
                        // list must hold as many entries as the adapter reports.
                        feedLastId = feedArrayList.get(totalItemCount - 1).getId();
                    } else if (adapterType == 2) {
                        followingLastId = followingArrayList.get(totalItemCount - 1).getId();
                    } else if (adapterType == 1) {
                        followersLastId = followersArrayList.get(totalItemCount - 1).getId();
                    }
                    // Request type 1 sends loadData straight to a network load for the followers
                    // and posts lists, skipping the re-render shortcut.
                    loadData(false, 1);
                    // Set again so further scroll events cannot request the same page before the
                    // item count grows.
                    loading = true;
                }
            }
        });

        // Passing adapterType as the request type means followers always load from the server
        // here, while posts may take the shortcut in loadData.
        loadData(true, adapterType);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IBTFollowers.this.onBackPressed();
            }
        });

    }

    @Override
    public void attachBaseContext(Context newBase) {
        // A stored language of 2 selects "bn"; every other value keeps "en".
        String localeToSwitchTo = "en";
        if (AppPreferences.getInstance().getInt("language") == 2) {
            localeToSwitchTo = "bn";
        }
        // The localized context is applied only above API 25; older versions get the base context
        // unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            newBase = LocaleContextWrapper.createLocalizedContext(newBase, localeToSwitchTo);
        }
        super.attachBaseContext(newBase);
    }

    public void checkUserId() {
        TextUtils.isEmpty(lastUserId);
    }

    // The list is chosen by the activity's adapterType; a request type of 1 always asks the server.
    public void loadData(boolean withLoading, int adapterType) {
        if (this.adapterType == 1) {
            // For followers, a request type other than 1 re-renders without a request when the
            // profile's follower count is "0" or a list is already held.
            if (adapterType != 1 && (user.getFollowers_count().equals("0") || followersArrayList.size() != 0)) {
                refreshFollowers();
            } else {
                loadFollowers();
            }
        } else if (this.adapterType == 2) {
            // The following list has no shortcut and always asks the server.
            loadFollowing();

        } else if (this.adapterType == 3) {
            if (adapterType != 1) {
                // Same shortcut for posts: a missing user, a post count of "0" (when the posts are
                // the signed-in user's own) or a filled list shows the current list without a request.
                if (user == null || (user.getId().equals(userId) && user.getPost_count().equals("0")) || feedArrayList.size() != 0) {
                    refreshFeeds();
                    return;
                }
            }
            loadFeeds();
        }
    }

    /**
     * Shows the posts list: on the first page it binds a new FeedsAdapter or the empty message,
     * and on later pages it refreshes the existing adapter.
     */
    public void refreshFeeds() {
        // On later pages the adapter created for the first page must already exist, since only
        // refresh() is called on it.
        if (TextUtils.isEmpty(feedLastId)) {
            recyclerView.invalidate();
            if (feedArrayList.size() > 0) {
                errorText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                feedAdapter = new FeedsAdapter(this, feedArrayList, this);
                recyclerView.setAdapter(feedAdapter);
            } else {
                errorText.setText(R.string.no_feeds_found);
                errorText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

        } else {
            // New posts were appended to feedArrayList in place rather than replacing it, so
            // refreshing the existing adapter is enough.
            recyclerView.setVisibility(View.VISIBLE);
            feedAdapter.refresh();
        }
    }

    /**
     * Renders the followers list the same way as refreshFeeds, with an extra filter step before
     * binding.
     */
    public void refreshFollowers() {
        if (TextUtils.isEmpty(followersLastId)) {
            recyclerView.invalidate();

            if (followersArrayList.size() > 0) {
                errorText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // When the signed-in user's Dams_tokken is empty, the first entry whose user id is
                // "72" is dropped before binding.
                if (TextUtils.isEmpty(AppPreferences.getInstance().getUser().getDams_tokken())) {
                    for (int i = 0; i < followersArrayList.size(); i++) {
                        if (followersArrayList.get(i).getUser_id().equals("72")) {
                            followersArrayList.remove(i);
                            // Setting i to the list size ends the loop right after the first
                            // removal, so at most one entry is removed.
                            i = followersArrayList.size();
                        }
                    }
                }
                peopleFollowRVAdapter = new PeopleFollowAdapter(followersArrayList, this);
                recyclerView.setAdapter(peopleFollowRVAdapter);

            } else {
                errorText.setText(R.string.no_followers_found);
                errorText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            peopleFollowRVAdapter.refresh();
        }
    }

    /**
     * Same first-page or later-page split as refreshFollowers, applied to the following list and
     * its own cursor.
     */
    public void refreshFollowing() {
        if (TextUtils.isEmpty(followingLastId)) {
            recyclerView.invalidate();
            if (followingArrayList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);
                if (TextUtils.isEmpty(AppPreferences.getInstance().getUser().getDams_tokken())) {
                    for (int i = 0; i < followingArrayList.size(); i++) {
                        if (followingArrayList.get(i).getUser_id().equals("72")) {
                            followingArrayList.remove(i);
                            i = followingArrayList.size();
                        }
                    }
                }
                peopleFollowRVAdapter = new PeopleFollowAdapter(followingArrayList, this);
                recyclerView.setAdapter(peopleFollowRVAdapter);
            } else {
                errorText.setText(R.string.no_following_found);
                errorText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            peopleFollowRVAdapter.refresh();
        }
    }

    /**
     * Requests one page of followers: the signed-in user's id goes in the is_watcher query, with
     * the profile's userId and followersLastId as the cursor.
     */
    private void loadFollowers() {
        if (AppUtils.isNetworkAvailable(IBTFollowers.this)) {
            // The dialog is shown before the call and dismissed in both the failure and response
            // callbacks.
            progressDialog.show();
            WebInterface apiService = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = apiService.API_FOLLOWERS_LIST(new StringBuilder("https://portal.example/index.php/data_model/user/user_follow/followers_list?is_watcher=")
                    .append(AppPreferences.getInstance().getUser().getId()).toString(), userId, followersLastId);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(IBTFollowers.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    Gson parser = new Gson();
                    JsonObject baseResponse;
                    if (response.body() != null) {
                        baseResponse = response.body();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(baseResponse.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // optString turns a boolean true into "true", so this matches either a
                        // string or a boolean status field.
                        if (jsonObject.optString("status").equals("true")) {
                            FollowResponse followObject;
                            JSONArray data = jsonObject.optJSONArray("data");
                            // An empty cursor means a first page, so the list is replaced instead
                            // of appended to; later pages keep accumulating.
                            if (TextUtils.isEmpty(followersLastId)) {
                                followersArrayList = new ArrayList<FollowResponse>();
                            }
                            if (data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    // Entries whose "viewable_user" is null or missing are
                                    // skipped, so the list can hold fewer items than the response.
                                    if (!data.optJSONObject(i).isNull("viewable_user")) {
                                        followObject = parser.fromJson(data.optJSONObject(i).toString(), FollowResponse.class);
                                        followersArrayList.add(followObject);
                                    }
                                }
                            }
                            // Re-renders with the new data; with a non-empty cursor this only
                            // refreshes the existing adapter.
                            refreshFollowers();
                        } else {
                            // On a non-true status the auth_code is passed to the shared auth
                            // handler before any on-screen error handling.
                            AuthErrorHandler.handleAuthError(IBTFollowers.this, jsonObject.optString("auth_code"));
                            // Error display happens only for a first page; a failed later page
                            // leaves the current list as it is.
                            if (TextUtils.isEmpty(followersLastId)) {
                                recyclerView.setVisibility(View.GONE);
                                handleError(jsonObject.optString("message"),
                                        "https://portal.example/index.php/data_model/user/user_follow/followers_list");
                            }
                        }
                    }
                }
            });
        } else {
            Toast.makeText(IBTFollowers.this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same request and parse flow as loadFollowers for the following list, using followingLastId
     * as the cursor.
     */
    private void loadFollowing() {
        if (AppUtils.isNetworkAvailable(IBTFollowers.this)) {
            progressDialog.show();
            WebInterface apiService = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = apiService.API_FOLLOWING_LIST(new StringBuilder("https://portal.example/index.php/data_model/user/user_follow/following_list?is_watcher=")
                    .append(AppPreferences.getInstance().getUser().getId()).toString(), userId, followingLastId);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(IBTFollowers.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    Gson parser = new Gson();
                    JsonObject baseResponse;
                    if (response.body() != null) {
                        baseResponse = response.body();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(baseResponse.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jsonObject.optString("status").equals("true")) {
                            FollowResponse followObject;
                            JSONArray data = jsonObject.optJSONArray("data");
                            if (TextUtils.isEmpty(followingLastId)) {
                                followingArrayList = new ArrayList<FollowResponse>();
                            }
                            if (data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    // Unlike the followers list, every entry is added with no
                                    // "viewable_user" check.
                                    followObject = parser.fromJson(data.optJSONObject(i).toString(), FollowResponse.class);
                                    followingArrayList.add(followObject);
                                }
                            }
                            refreshFollowing();
                        } else {
                            AuthErrorHandler.handleAuthError(IBTFollowers.this, jsonObject.optString("auth_code"));
                            if (TextUtils.isEmpty(followingLastId)) {
                                recyclerView.setVisibility(View.GONE);
                                handleError(jsonObject.optString("message"),
                                        "https://portal.example/index.php/data_model/user/user_follow/following_list");
                            }
                        }
                    }
                }
            });
        } else {
            Toast.makeText(IBTFollowers.this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow for the profile's posts, parsing each entry into PostResponse and paging by
     * feedLastId.
     */
    private void loadFeeds() {
        if (AppUtils.isNetworkAvailable(IBTFollowers.this)) {
            progressDialog.show();
            WebInterface apiService = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = apiService.API_GET_FEEDS_FOR_USER_IS_WATCHER(new StringBuilder("https://portal.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user?is_watcher=")
                    .append(AppPreferences.getInstance().getUser().getId()).toString(), userId, feedLastId);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(IBTFollowers.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    Gson parser = new Gson();
                    JsonObject baseResponse;
                    if (response.body() != null) {
                        baseResponse = response.body();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(baseResponse.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jsonObject.optString("status").equals("true")) {
                            PostResponse postObject;
                            JSONArray data = jsonObject.optJSONArray("data");
                            if (TextUtils.isEmpty(feedLastId)) {
                                feedArrayList = new ArrayList<PostResponse>();
                            }
                            if (data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    postObject = parser.fromJson(data.optJSONObject(i).toString(), PostResponse.class);
                                    feedArrayList.add(postObject);
                                }
                            }
                            refreshFeeds();
                        } else {
                            AuthErrorHandler.handleAuthError(IBTFollowers.this, jsonObject.optString("auth_code"));
                            if (TextUtils.isEmpty(feedLastId)) {
                                recyclerView.setVisibility(View.GONE);
                                handleError(jsonObject.optString("message"),
                                        "https://portal.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user");
                            }
                        }
                    }
                }
            });
        } else {
            Toast.makeText(IBTFollowers.this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    private void loadUser() {
        if (AppUtils.isNetworkAvailable(IBTFollowers.this)) {
            progressDialog.show();
            WebInterface apiService = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = apiService.API_GET_USER(new StringBuilder("https://portal.example/index.php/data_model/user/Registration/get_active_user/").append(userId)
                    .append("?is_watcher=").append(AppPreferences.getInstance().getUser().getId()).toString());
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(IBTFollowers.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                }
            });
        } else {
            Toast.makeText(IBTFollowers.this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Stores the server message and re-renders the list that matches the endpoint string each
     * loader passes in; any other string leaves the screen unchanged.
     */
    public void handleError(String errorMessage, String api) {
        String logMessage = "Error " + errorMessage;
        this.errorMessage = errorMessage;
        switch (api) {
            case "https://portal.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user":
                refreshFeeds();
                break;
            case "https://portal.example/index.php/data_model/user/user_follow/followers_list":
                refreshFollowers();
                break;
            case "https://portal.example/index.php/data_model/user/user_follow/following_list":
                refreshFollowing();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // finish() follows the default back handling so this activity is closed.
        super.onBackPressed();
        finish();
    }

}
