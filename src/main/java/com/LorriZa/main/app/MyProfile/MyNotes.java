/*
 * Lists the current user's posts from a server feed endpoint, page by page, and lets the user
 * filter them by post type. onCreate sets up the views and starts the first load through
 * loadPosts, which calls fetchFeeds. fetchFeeds sends an asynchronous request whose callback
 * parses the JSON into PostResponse objects and hands them to updateAdapter. A scroll listener
 * requests later pages, using lastPostId as the cursor. Swipe-to-refresh and the type popup clear
 * that cursor and reload from the start. A separate storage-permission flow ends in
 * FeedPostView.triggerPendingClick once both permissions are granted.
 */
package com.LorriZa.main.app.MyProfile;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.Response.PostResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import app.util.LocaleContextWrapper;
import app.nordenix.adapter.FeedsAdapter;
import app.feeds.common.FeedsFragment2;
import app.course.item.FeedPostView;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.animation.PermissionUtils;
import app.notes.retrofit.AuthErrorHandler;
import common.ApiUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own listener for swipe refresh, for the down-arrow click and for choosing an item
 * in the type popup, so all three routes end in this class's methods.
 */
public class MyNotes extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, PopupMenu.OnMenuItemClickListener {


    /**
     * Holds the permissions passed to PermissionUtils. requestStoragePermission rebuilds it with
     * the same two entries, and onRequestPermissionsResult reuses it when asking again after a
     * denial.
     */
    public ArrayList<PermissionUtils.PermissionType> myPermissionConstantsArrayList = new ArrayList<>(Arrays.asList(
            PermissionUtils.PermissionType.PERMISSION_READ_EXTERNAL_STORAGE, PermissionUtils.PermissionType.PERMISSION_WRITE_EXTERNAL_STORAGE));
    /**
     * Matched in onRequestPermissionsResult; results with any other code go to the superclass.
     */
    public final int REQUEST_CODE_PERMISSION_MULTIPLE = 123;
    /**
     * Paging cursor. Empty means the next response is the first page and replaces the list;
     * non-empty means it is appended. fetchFeeds, updateAdapter and showErrorMessage all branch on
     * it.
     */
    public String lastPostId = "";
    public Activity activity;
    public RecyclerView feedRecycler;
    public LinearLayoutManager layoutManager;
    public ArrayList<PostResponse> posts;
    public FeedsAdapter adapter;
    public String filterType = "";
    /**
     * Item count recorded when the last page arrived; the scroll listener compares the current
     * count against it to tell that a requested page has landed.
     */
    public int previousTotal;
    public int visibleItemCount ;
    public int totalItemCount ;
    public int firstVisibleItem ;
    /**
     * True while a page request is outstanding; it blocks further requests until the item count
     * grows past previousTotal.
     */
    private boolean loading = true;//for scrollListener
    /**
     * How close to the end of the list, in items, a scroll must get before the next page is
     * requested.
     */
    private int visibleThreshold = 2;//for scrolllistener
    public int types;
    /**
     * Counts permission rounds that ended with a denial; at 2 the user is sent to app settings
     * instead of being asked again.
     */
    public int multiplePermissionCounter = 0;
    public ImageView downArrow;
    public TextView errorText, titleText, subtitleText;
    public String errorMessage;
    public RelativeLayout titleLayout;
    public Toolbar toolbar;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Mirrors whether the refresh spinner is showing; it is set and cleared alongside
     * swipeRefresh.setRefreshing.
     */
    public boolean refreshing;

    // Factory for the feeds fragment
    public static FeedsFragment2 createFeedsFragment() {
        return new FeedsFragment2();
    }

    @Override
    public void attachBaseContext(Context base) {
        // Picks the UI language from the stored preference: a value of 2 gives "bn", and any other
        // value gives "en". The localized wrapper is applied only on API levels above 25; older
        // devices get the base context unchanged.
        String lang = "en";
        if (AppPreferences.getInstance().getInt("language") == 2) {
            lang = "bn";
        }
        super.attachBaseContext(Build.VERSION.SDK_INT > 25 ? LocaleContextWrapper.createLocalizedContext(base, lang) : base);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.LorriZa.main.app.R.layout.activity_saved_notes);
        // FLAG_SECURE keeps the window's content out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        activity = this;
        // Must run after setContentView, because initViews looks up views in that layout.
        initViews();
    }


    private void initViews() {
        posts=new ArrayList<>();
        lastPostId="";
        errorText=findViewById(com.LorriZa.main.app.R.id.errorTV);
        subtitleText=findViewById(com.LorriZa.main.app.R.id.toolbarsubtitleTV);
        titleText=findViewById(com.LorriZa.main.app.R.id.toolbartitleTV);
        downArrow=findViewById(com.LorriZa.main.app.R.id.downarrowIV);
        feedRecycler=findViewById(com.LorriZa.main.app.R.id.feedRV);
        swipeRefresh=findViewById(com.LorriZa.main.app.R.id.myNotes_SRL);
        toolbar=findViewById(com.LorriZa.main.app.R.id.myNotes_toolbar);
        titleLayout=findViewById(com.LorriZa.main.app.R.id.titleRL);

        setSupportActionBar(toolbar);
        // The toolbar shows its own title views and a back icon, so the action bar's title and
        // home items are turned off.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationIcon(com.LorriZa.main.app.R.drawable.back);
        subtitleText.setText(getString(com.LorriZa.main.app.R.string.allpost));

        layoutManager=new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        feedRecycler.setLayoutManager(layoutManager);

        feedRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dI, int dy) {

                // Pagination check. Example: with 12 items, 5 on screen and the first visible at
                // position 6, 12 - 5 = 7 is at most 6 + 2 = 8, so the next page is requested.
                // Below 10 items, no page is ever requested.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                if ((totalItemCount >= 10 )) {
                    if (loading) {
                        // The count passing previousTotal shows the previous page arrived, so
                        // requests are allowed again.
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }

                    if (!loading && (totalItemCount - visibleItemCount)
                            <= (firstVisibleItem + visibleThreshold)) {

                        // The cursor is the id of the last loaded post that has one.
                        for (int i = 0; i < totalItemCount; i++) {
                            // Scans from the end of the list back toward the start and takes the
                            // first non-null id it meets.
                            if (posts.get(totalItemCount - 1 - i).getId() == null) {
                                continue;
                            }
                            lastPostId = posts.get(totalItemCount - 1 - i).getId();
                            break;
                        }

                        //load More data here
                        loadPosts(false);
                        // Re-arms the block so that further scrolling sends nothing until this
                        // page arrives and raises the count.
                        loading = true;
                    }
                }
            }

        });

        // The first load shows the spinner; lastPostId is empty, so the response replaces the
        // list.
        loadPosts(true);

        swipeRefresh.setOnRefreshListener(this);
        // Back button on toolbar
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

       downArrow.setOnClickListener(this);
      titleLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              // Entries come from postTypeArray, but onMenuItemClick matches them by their title
              // text, so each entry must equal one of the strings compared there.
              PopupMenu popupMenu = new PopupMenu(activity, subtitleText, 3);
              Resources res = getResources();
              for (String entry : res.getStringArray(com.LorriZa.main.app.R.array.postTypeArray)) {
                  popupMenu.getMenu().add(entry);
              }
              popupMenu.setOnMenuItemClickListener(MyNotes.this);
              popupMenu.show();
          }
      });
    }//.........end of method.initVies



    @Override
    public void onRefresh() {
        // When offline, the spinner is only stopped. When online, the cursor and scroll counters
        // are reset so the response replaces the list from the first page.
        if (AppUtils.isNetworkAvailable(activity)) {
            swipeRefresh.setRefreshing(true);
            refreshing = true;
            lastPostId = "";
            firstVisibleItem = 0;
            previousTotal = 0;
            visibleItemCount = 0;

            loadPosts(refreshing);

        } else {
            refreshing = false;
            swipeRefresh.setRefreshing(false);
        }
    }


    public void loadPosts(boolean refresh) {
        // Changes the spinner only if it is not already showing, so a call from onRefresh keeps it
        // running until the response arrives.
        if (!swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(refresh);
            refreshing = refresh;
        }
        fetchFeeds();
    }


    private void fetchFeeds() {

        if (AppUtils.isNetworkAvailable(MyNotes.this)) {
            PostMCQ.getInstance();
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);
            String url = "https://app.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user?bookmark_request=yes&filter_type=" + filterType;
            // Sends the user id, the paging cursor and the stored "searched_query" value; the
            // filter type travels as a query parameter in the URL.
            Call<JsonObject> listCall = webInterface.API_GET_FEEDS_FOR_USER(url,
                    ApiUtils.getUserId(),
                    lastPostId,
                    AppPreferences.getInstance().getString("searched_query")
            );
            listCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // A missing body goes to showErrorMessage with the HTTP status message.
                    if (response.body() != null) {
                        JsonObject responseWrapper = response.body();
                        try {
                            JSONObject mainObject = new JSONObject((responseWrapper).toString());
                            Gson parser=new Gson();
                            mainObject.toString();
                            // A true status means "data" holds the page. Each element is converted
                            // to a PostResponse through Gson by way of its JSON string.
                            if (mainObject.optBoolean("status")) {
                                JSONArray postlist = mainObject.getJSONArray("data");
                                // The first page replaces the list; later pages are appended.
                                if (TextUtils.isEmpty(lastPostId)) {
                                    posts = new ArrayList<>();
                                }
                                mainObject.toString();
                                if (postlist.length() > 0) {
                                    for (int i = 0; i < postlist.length(); i++) {

                                        JSONObject postObject = postlist.getJSONObject(i);
                                        PostResponse postResponse;
                                        postResponse=parser.fromJson(postObject.toString(),PostResponse.class);
                                        posts.add(postResponse);
                                    }
                                }

                               // updateAdapter runs before the spinner stops, so a first page
                               // replaces the adapter and a later page only notifies it.
                               updateAdapter();
                                if (swipeRefresh.isRefreshing()) {
                                    swipeRefresh.setRefreshing(false);
                                    refreshing = false;
                                }
                            } else {
                                // A false status is passed to the auth handler with its auth_code.
                                // An error message is shown only for a first-page request, so a
                                // failed later page leaves the loaded list as it is.
                                String auth_code = mainObject.optString("auth_code");
                                AuthErrorHandler.handleAuthError(activity, auth_code);
                                if (lastPostId.equals("")) {
                                    String err_mesg = mainObject.getString("message");
                                    showErrorMessage(err_mesg, "https://app.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user");
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error is only printed to the log; the list and the spinner
                            // are left unchanged.
                            e.printStackTrace();

                        }
                    } else {
                        showErrorMessage(String.valueOf(response.message()), "https://app.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user");
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A network failure shows the throwable's message and stops the spinner; the
                    // list is kept.
                    Toast.makeText(MyNotes.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    swipeRefresh.setRefreshing(false);
                    refreshing = false;
                }
            });
        } else {
            Toast.makeText(MyNotes.this, com.LorriZa.main.app.R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }


    public void requestStoragePermission(int type) {

        // Stores the requested type in a field before any permission prompt.
        types = type;

        // Before API 23, permissions are granted at install, so the pending click runs at once. On
        // later versions, if checkAndRequestPermissions reports that a request was needed, this
        // method returns and onRequestPermissionsResult finishes the flow.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            myPermissionConstantsArrayList = new ArrayList<PermissionUtils.PermissionType>();

            myPermissionConstantsArrayList.add(PermissionUtils.PermissionType.PERMISSION_READ_EXTERNAL_STORAGE);
            myPermissionConstantsArrayList.add(PermissionUtils.PermissionType.PERMISSION_WRITE_EXTERNAL_STORAGE);

            if (!PermissionUtils.checkAndRequestPermissions(activity, myPermissionConstantsArrayList, REQUEST_CODE_PERMISSION_MULTIPLE)) {
                return;
            }
        }

        FeedPostView.triggerPendingClick();
    }


    /**
     * A non-empty result is cached under "offline_savednotes" and shown. An empty result falls
     * back to that cache. With no cache, the "nothing saved" text replaces the list. A later page
     * (non-empty lastPostId) only refreshes the existing adapter.
     */
    public void updateAdapter() {

        // A new adapter is built when a first page arrives or when no adapter exists yet.
        // Otherwise the adapter already holds the posts list that fetchFeeds appended to, so
        // notifying it is enough.
        if (TextUtils.isEmpty(lastPostId) || adapter == null) {
            if (posts.size() > 0) {
                errorText.setVisibility(View.GONE);
                feedRecycler.setVisibility(View.VISIBLE);
                // The full first page is saved under this key; it is the source of the offline
                // list below.
                AppUtils.getPreferences((Context) this.activity).put("offline_savednotes", posts);
                adapter = new FeedsAdapter(activity, posts,activity);
            } else {
                // The cached notes stand in only while offline.
                if (AppUtils.getPreferences((Context) this.activity).get("offline_savednotes") != null && !AppUtils.isNetworkAvailable(activity)) {
                    errorText.setVisibility(View.GONE);
                    feedRecycler.setVisibility(View.VISIBLE);
                    // The cached value is cast back to the list type and becomes the live posts
                    // list for the new adapter.
                    posts = (ArrayList<PostResponse>) AppUtils.getPreferences((Context) this.activity).get("offline_savednotes");
                    adapter = new FeedsAdapter(activity, posts, activity);
                } else {
                    errorText.setVisibility(View.VISIBLE);
                    feedRecycler.setVisibility(View.GONE);
                    errorText.setText(com.LorriZa.main.app.R.string.you_have_not_saved_anything);
                    return;
                }
            }
            feedRecycler.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View view) {
        // The down arrow forwards its click to the title layout, so both open the same type popup.
        if (view.getId() == com.LorriZa.main.app.R.id.downarrowIV) {
            titleLayout.performClick();
        }
    }

    public void showErrorMessage(String errorMessage, String API_type) {
        // Stops the spinner first, because every error path reaches the end of a load here.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
            refreshing = false;
        }

        switch (API_type) {
            case "https://app.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user":
                // Only a first-page failure clears the list. updateAdapter then shows either the
                // cached notes while offline or the "nothing saved" text.
                if (lastPostId.equals("")) {
                    posts= new ArrayList<>();
                    this.errorMessage = errorMessage;
                    updateAdapter();
                }
                break;

        }
        if (errorMessage.equalsIgnoreCase(getResources().getString(com.LorriZa.main.app.R.string.internet_error_message))) {
            errorMessage.equals("Something went wrong");
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Titles are compared case-insensitively with the localized strings. Example: choosing the
        // quiz entry sets filterType to "2". An unmatched title returns false and leaves the
        // filter and the list as they were.
        if (menuItem.getTitle().toString().equalsIgnoreCase(getString(com.LorriZa.main.app.R.string.allpost))) {
            filterType = "";
            subtitleText.setText(getString(com.LorriZa.main.app.R.string.allpost));
        } else if (menuItem.getTitle().toString().equalsIgnoreCase(getString(com.LorriZa.main.app.R.string.mcq))) {
            filterType = "1";
            subtitleText.setText(getString(com.LorriZa.main.app.R.string.mcq));
        } else if (menuItem.getTitle().toString().equalsIgnoreCase(getString(com.LorriZa.main.app.R.string.quiz))) {
            filterType = "2";
            subtitleText.setText(getString(com.LorriZa.main.app.R.string.quiz));
        } else if (menuItem.getTitle().toString().equalsIgnoreCase(getString(com.LorriZa.main.app.R.string.videos))) {
            filterType = "3";
            subtitleText.setText(getString(com.LorriZa.main.app.R.string.videos));
        } else if (menuItem.getTitle().toString().equalsIgnoreCase(getString(com.LorriZa.main.app.R.string.articles))) {
            filterType = "4";
            subtitleText.setText(getString(com.LorriZa.main.app.R.string.articles));
        } else if (menuItem.getTitle().toString().equalsIgnoreCase(getString(com.LorriZa.main.app.R.string.concepts))) {
            filterType = "5";
            subtitleText.setText(getString(com.LorriZa.main.app.R.string.concepts));
        } else if (menuItem.getTitle().toString().equalsIgnoreCase(getString(com.LorriZa.main.app.R.string.questions))) {
            filterType = "7";
            subtitleText.setText(getString(com.LorriZa.main.app.R.string.questions));
        } else {
            return false;
        }
        // Reloads from the first page with the spinner shown, using the new filter.
        lastPostId = "";
        // Resetting previousTotal lets the next arrival of items re-enable paging in the scroll
        // listener.
        previousTotal = 0;
        loadPosts(true);
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //...check permissions after request


        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_MULTIPLE:

                // An empty result array, seen when the request is interrupted, is ignored and not
                // counted as a denial.
                if (grantResults.length == 0) {
                    break;
                }
                boolean _isPermission = true;

                // Stops at the first denied permission and counts the whole round once, however
                // many were denied.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        multiplePermissionCounter++;
                        _isPermission = false;
                        break;
                    } else {
                        _isPermission = true;
                    }
                }


                if (!_isPermission) {


                    // Example: the first denied round asks again with the same list; the second
                    // denied round opens app settings instead.
                    if (multiplePermissionCounter >= 2) {
                        AppUtils.openAppSettings(activity);
                    } else {
                        PermissionUtils.checkAndRequestPermissions(activity, myPermissionConstantsArrayList, REQUEST_CODE_PERMISSION_MULTIPLE);
                    }
                } else {
                    // All permissions granted: the same call that requestStoragePermission makes
                    // when no prompt is needed.
                    FeedPostView.triggerPendingClick();
                }
                break;

            default:
                // Other request codes go to the superclass, which handles permission requests made
                // by fragments.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
