/*
 * Lists feed posts grouped under their calendar day and loads more as the user scrolls.
 * onCreateView reads the feed key from the arguments into urlKeyword and sets up the list.
 * onViewCreated reuses groups kept in postsByDate, which lives as long as the fragment instance,
 * or fetches the first page. fetchPosts picks one of two Retrofit feed calls by key and parses the
 * data array into PostResponse objects. It appends them to postsByDate by formatted date and shows
 * them through a DayWiseAdapter. last_post_id is the paging cursor, and a user drag that reaches
 * the last row requests the next page.
 */
package app.nordenix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.LorriZa.main.app.NordeNix.Activity.NordeNix;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.nordenix.adapter.DayWiseAdapter;
import app.nordenix.adapter.PostAdapter;
import app.ui.BaseFragment;
import common.ApiUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostListFragment extends BaseFragment {

    public int visibleThreshold;

    public RecyclerView recyclerView;
    public NordeNix activity6;
    public SwipeRefreshLayout swipeRefresh;

    public LinearLayoutManager layoutManager;
    public PostAdapter vocabAdapter;


    public DayWiseAdapter groupedAdapter;
    public String tag_id, searchedQuery;
    /**
     * Set only by a touch-started scroll and cleared when a page is requested, so a single drag
     * asks for at most one page.
     */
    public boolean userScrolled = false;
    public int firstVisibleItem;
    public int visibleItemCount;
    public int totalItemCount;
    /**
     * Null until the first page loads; afterwards it holds the id of the last post received and is
     * sent as the cursor for the next page.
     */
    public String last_post_id;
    public ArrayList<PostResponse> posts = new ArrayList<>();
    /**
     * Insertion order is kept, so days appear in the order their first post arrived and each day's
     * posts stay in arrival order.
     */
    public LinkedHashMap<String,ArrayList<PostResponse>> postsByDate=new LinkedHashMap<>();


    public String urlKeyword = "?post_searching=";
    public int page_number=1;

    /**
     * Stores the keyword under "url_key", which readArguments requires.
     */
    public static PostListFragment newInstance(String keyword){
        Bundle args=ApiUtils.createBundle("url_key",keyword);
        PostListFragment fragment =new PostListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be NordeNix; its fragType is passed to every DayWiseAdapter built here.
        activity6 =(NordeNix) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ibt_fragment_daily_dose_current_affair, null);
        readArguments();
        initViews(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When the view is recreated, for example on return from the back stack, cached groups are
        // shown again without a network request.
        if (postsByDate.size() > 0) {
            groupedAdapter = new DayWiseAdapter(activity6,postsByDate,activity6.fragType);
            recyclerView.setAdapter(groupedAdapter);
        }
        else {

            fetchPosts();
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // AbsListView's SCROLL_STATE_TOUCH_SCROLL has the same value, 1, as RecyclerView's
                // SCROLL_STATE_DRAGGING, so this detects a finger drag.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    userScrolled = true;
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) { //check for scroll down
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    // Loads when the last item is laid out: with 10 items, the first visible at 6
                    // and 4 children, 6 + 4 == 10 triggers a fetch.
                    if (userScrolled && (visibleItemCount + firstVisibleItem) == totalItemCount) {
                        page_number++;
                        userScrolled = false;
                        fetchPosts();
                    }
                }
            }
        });

    }


    private void initViews(View v) {
        layoutManager = new LinearLayoutManager(activity6);
        recyclerView = v.findViewById(R.id.ibt_daily_dose_RV);
        swipeRefresh =  v.findViewById(R.id.swipeRefreshLayout);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void fetchPosts() {

        // Without a network no request is made and only a retry toast is shown.
        if (AppUtils.isNetworkAvailable(activity6)) {
            showProgress();
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> callPosts = null;
            // urlKeyword is "?post_searching=" followed by the key.
            switch (urlKeyword.replace("?post_searching=", "")) {
                // Only these two keys create a call; urlKeyword must end in one of them, or
                // callPosts stays null when enqueue is reached.
                case "user_post_type_current_affair":
                    callPosts = webInterface.API_GET_FEEDS_FOR_USER_POSTAFFAIR(ApiUtils.getUserId(), last_post_id, tag_id, searchedQuery);
                    break;
                case "user_post_type_review":
                    callPosts = webInterface.API_GET_FEEDS_FOR_USER_POSTREVIEW(ApiUtils.getUserId(), last_post_id, tag_id, searchedQuery);
                    break;

            }
            callPosts.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    // The progress indicator is dismissed for every response, including one with
                    // no body.
                    dismissProgress();
                    Gson parser = new Gson();

                    // Retrofit gives a null body for unsuccessful HTTP responses, and then nothing
                    // changes on screen.
                    if (response.body() != null) {

                        JsonObject apiResponse = response.body();
                        JSONObject responseJson = null;
                        try {
                            // The Gson tree is reparsed as org.json so the status and data fields
                            // can be read with JSONObject.
                            responseJson = new JSONObject(apiResponse.toString());
                            // optBoolean accepts JSON true or the string "true"; a missing status
                            // counts as false and takes the error path.
                            if (responseJson.optBoolean("status")) {
                                posts.clear();
                                JSONArray jsonArray = responseJson.getJSONArray("data");
                                // An empty page changes nothing and leaves last_post_id as it was,
                                // so the next scroll asks for the same cursor again.
                                if (jsonArray.length() > 0) {
                                    // The first page starts the groups afresh. A later page,
                                    // asked for after last_post_id, is added to them, a post of a
                                    // day already shown joining that day's list.
                                    if (last_post_id == null) {
                                        postsByDate.clear();
                                    }
                                    visibleThreshold=(jsonArray.length()-10);
                                    // group the posts by their creation date
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // An element that is not an object makes getJSONObject
                                        // throw; the catch below then drops the rest of the page
                                        // and skips the adapter update.
                                        if (jsonArray.get(i) != null) {

                                            PostResponse post = parser.fromJson(jsonArray.getJSONObject(i).toString(), PostResponse.class);
                                            // The next page starts after the last post of this one.
                                            last_post_id = post.getId();
                                            if(post.getPost_type()!=null&&post.getPost_type().equalsIgnoreCase("user_post_type_current_affair")) {
                                                ArrayList<PostResponse> groupOfPost = null;
                                                // The key is the creation date in the device's
                                                // locale and time zone, so posts from the same local
                                                // day, on this page or an earlier one, share one
                                                // list.
                                                String keyDate = DateUtils.formatDateTime(activity6, Long.parseLong(post.getCreation_time()), DateUtils.FORMAT_SHOW_DATE);
                                                if (postsByDate.containsKey(keyDate)) {
                                                    groupOfPost = postsByDate.get(keyDate);
                                                    groupOfPost.add(post);

                                                } else {
                                                    groupOfPost = new ArrayList<>();
                                                    groupOfPost.add(post);
                                                    postsByDate.put(keyDate, groupOfPost);
                                                }
                                            }
                                            else {
                                                ArrayList<PostResponse> groupOfPost = null;
                                                String keyDate = DateUtils.formatDateTime(activity6, Long.parseLong(post.getCreation_time()), DateUtils.FORMAT_SHOW_DATE);
                                                if (postsByDate.containsKey(keyDate)) {
                                                    groupOfPost = postsByDate.get(keyDate);
                                                    groupOfPost.add(post);

                                                } else {
                                                    groupOfPost = new ArrayList<>();
                                                    groupOfPost.add(post);
                                                    postsByDate.put(keyDate, groupOfPost);
                                                }

                                            }

                                        }
                                    }
                                        // Set once after grouping so the list shows every group
                                        // together. A later page only refreshes the adapter, so
                                        // the list stays where the user is.
                                        if (recyclerView.getAdapter() == null) {
                                            groupedAdapter =new DayWiseAdapter(activity6,postsByDate,activity6.fragType);
                                            recyclerView.setAdapter(groupedAdapter);
                                        } else {
                                            groupedAdapter.notifyDataSetChanged();
                                        }

                                }


                            } else {
                                // AuthErrorHandler gets the auth_code, or "" if it is absent; the
                                // message is then shown, and getString throws into the catch below
                                // when message is missing.
                                AuthErrorHandler.handleAuthError(activity6, responseJson.optString("auth_code"));
                                showMessage(responseJson.getString("message"), "https://api.example/index.php/data_model/user/user_reward/get_user_rewards");
                            }


                        } catch (JSONException e) {
                            // A JSON error leaves the list as it was, though any groups filled
                            // before the error stay in postsByDate.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    // A failed call shows the throwable's message as a toast, and the list keeps
                    // what it already showed.
                    Toast.makeText(activity6,t.getMessage(),Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            dismissProgress();
            Toast.makeText(activity6, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    private void readArguments() {

        Bundle args = getArguments();
        // Needs arguments set by newInstance. Key "x" gives "?post_searching=x".
        urlKeyword = "?post_searching=" + args.getString("url_key");

    }
    /**
     * Shows cached groups without a request, or fetches when none are cached; if last_post_id is
     * still set, that fetch continues from the cursor instead of reloading the first page.
     */
    private void refreshCachedOrFetch() {
        if (postsByDate.size() > 0) {
            groupedAdapter = new DayWiseAdapter(activity6, postsByDate, activity6.fragType);
            recyclerView.setAdapter(groupedAdapter);
        }
        else
            fetchPosts();
    }

    /**
     * Shows the message as a short toast on the host activity.
     */
    public void showMessage(String message, String url) {
        Toast.makeText(activity6, message, Toast.LENGTH_SHORT).show();

    }
}
