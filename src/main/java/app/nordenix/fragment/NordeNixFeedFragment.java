/*
 * Fetches a feed of posts from a remote endpoint with Retrofit and shows them grouped by creation
 * date in a DayWiseAdapter. The url_key argument sets the search filter: if the keyword contains
 * the vocab post type, only vocab posts are kept, otherwise only article posts. Each response is
 * parsed with org.json and Gson into PostResponse objects and added to postsByDate, and the id of
 * the last parsed post is sent with the next request. Scrolling to the end after a user drag asks
 * for the next batch, which is appended to the existing groups. Fields hold all the state shared
 * by onViewCreated, the network callback and the scroll listener.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.nordenix.adapter.DayWiseAdapter;
import app.nordenix.adapter.DayWiseQuizAdapter;
import app.nordenix.adapter.VocabDoseBookmarkAdapter;
import app.ui.AppConstants;
import app.ui.BaseFragment;

import com.LorriZa.main.app.NordeNix.Activity.NordeNix;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import common.ApiUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NordeNixFeedFragment extends BaseFragment {

    public static final int PAGE_START = 0;
    public int postCount = 0;
    /**
     * Keys are formatted dates. LinkedHashMap keeps the order in which each date was first seen,
     * so groups appear in server order. DayWiseAdapter receives this same map, so changes to it
     * show after notifyDataSetChanged.
     */
    public LinkedHashMap<String, ArrayList<PostResponse>> postsByDate = new LinkedHashMap<>();
    public ArrayList<PostResponse> vocabDoseDataArrayList = new ArrayList<>();
    public DayWiseQuizAdapter dataHelper;
    public Context context;
    public int visibleThreshold = 5;
    public LinearLayoutManager activity_layoutManager;
    /**
     * Default value until readUrlKeyword replaces it in onCreateView with the prefix plus the
     * url_key argument.
     */
    public String urlKeyword = "?post_searching=";
    public boolean isLoading = false;
    public boolean isLastPage = false;
    public int TOTAL_PAGES = 3;
    public int currentPage = PAGE_START;
    public SwipeRefreshLayout swipeRefreshLayout;
    public NordeNix activity8;
    public String searchedQuery;
    public String tag_id;
    /**
     * Null before the first response. Afterwards it holds the id of the last post parsed,
     * including posts the type filter dropped, and it is passed with the next request.
     */
    public String last_post_id;
    public RecyclerView recyclerView;
    public int childCount, itemCount, pastVisibleItems, firstVisibleItem, totalItemCount, visibleItemCount, previousTotalItemCount;
    public boolean loading = true;
    public boolean userScrolled = false;
    public int page_number = 1;
    public VocabDoseBookmarkAdapter adapter;
    public DayWiseAdapter newVocabDoseAdapter;
    public String searchUrl;
    // when set, already loaded posts are kept and new ones are appended
    public boolean refreshRequested = false;

    /**
     * The key is stored as "url_key" and readUrlKeyword sets urlKeyword from it, so every
     * fragment needs to be built through this factory.
     */
    public static NordeNixFeedFragment newInstance(String urlKey) {
        Bundle args = ApiUtils.createBundle("url_key", urlKey);
        NordeNixFeedFragment fragment = new NordeNixFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * context is set in onAttach, which runs before onCreateView, so the layout manager gets a
     * non-null context.
     */
    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.ibt_daily_dose_RV);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        activity_layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(activity_layoutManager);
    }

    /**
     * Without a network connection it only shows a toast. Otherwise it shows progress, builds the
     * query and enqueues the call; Retrofit on Android delivers both callbacks on the main thread.
     */
    private void fetchFeed(boolean isRefresh) {
        if (AppUtils.isNetworkAvailable(activity8)) {
            showProgress();
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);
            // While AppConstants.currentToken is non-empty, the query also carries the MAIN_CAT
            // preference as exam_type and the token as dose_id, for example
            // "?post_searching=x&exam_type=…&dose_id=…". A response with a true status clears the
            // token, so later requests drop these two parameters until it is set again.
            if (!AppConstants.currentToken.equalsIgnoreCase(""))
                searchUrl = urlKeyword + "&exam_type=" + AppPreferences.getInstance().getString("MAIN_CAT")
                        + "&dose_id=" + AppConstants.currentToken;
            else
                searchUrl = urlKeyword;

            // The search query is appended to the fixed endpoint path, and the full URL goes to
            // the Retrofit method along with the user id, last post id, tag id and search text.
            String API_URL = new StringBuilder("https://api.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user").append(searchUrl).toString();
            Call<JsonObject> call = webInterface.API_GET_FEEDS_FOR_USER_POSTSEARCHING_POSTVOCAB(API_URL,
                    ApiUtils.getUserId(), last_post_id,
                    tag_id, searchedQuery);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson parser = new Gson();
                    // A null body skips the rest with no message; progress is already dismissed
                    // above.
                    if (response.body() != null) {
                        JsonElement baseResponse = response.body();
                        try {
                            JSONObject json_obj = new JSONObject(baseResponse.toString());
                            if (json_obj.optBoolean("status")) {
                                vocabDoseDataArrayList.clear();
                                JSONArray json_post = json_obj.getJSONArray("data");
                                AppConstants.currentToken="";
                                // An empty data array leaves the groups and the adapter as they
                                // were.
                                if (json_post.length() > 0) {
                                    postCount = 0;
                                    // Loads made before refreshFeed sets the flag rebuild the
                                    // groups from scratch. Nothing here resets the flag, so every
                                    // load after the first page request appends.
                                    if(!refreshRequested){
                                        postsByDate.clear();
                                    }
                                    // For example, 25 posts set it to 15, and fewer than 10 posts
                                    // give a negative value.
                                    visibleThreshold = json_post.length() - 10;
                                    for (int i = 0; i < json_post.length(); i++) {
                                        if (json_post.get(i) != null) {
                                            PostResponse postResponse = parser.fromJson(json_post.getJSONObject(i).toString(), PostResponse.class);

                                            // With a vocab keyword, only posts of type
                                            // user_post_type_vocab are grouped. Otherwise only
                                            // user_post_type_article posts are grouped, and all
                                            // other types are skipped.
                                            if (urlKeyword.contains("user_post_type_vocab")) {
                                                if (postResponse.getPost_type().equalsIgnoreCase("user_post_type_vocab")) {
                                                    // creation_time is read as epoch milliseconds and
                                                    // formatted as a date with no time, so posts from
                                                    // the same day share a key. A non-numeric value
                                                    // throws NumberFormatException, which the
                                                    // JSONException handler below does not catch.
                                                    String key = DateUtils.formatDateTime(activity8, Long.parseLong(postResponse.getCreation_time()), DateUtils.FORMAT_SHOW_DATE);
                                                    // The first post of a date creates that date's list,
                                                    // and later posts are appended, so order inside a
                                                    // group follows the response.
                                                    if (!postsByDate.containsKey(key)) {
                                                        ArrayList<PostResponse> postsForDate = new ArrayList<>();
                                                        postsForDate.add(postResponse);
                                                        postsByDate.put(key, postsForDate);

                                                    } else {
                                                        ArrayList<PostResponse> postsForDate = postsByDate.get(key);
                                                        postsForDate.add(postResponse);
                                                    }
                                                }
                                            } else if (postResponse.getPost_type().equalsIgnoreCase("user_post_type_article")) {
                                                String key = DateUtils.formatDateTime(activity8, Long.parseLong(postResponse.getCreation_time()), DateUtils.FORMAT_SHOW_DATE);
                                                if (!postsByDate.containsKey(key)) {
                                                    ArrayList<PostResponse> postsForDate = new ArrayList<>();
                                                    postsForDate.add(postResponse);
                                                    postsByDate.put(key, postsForDate);

                                                } else {
                                                    ArrayList<PostResponse> postsForDate = postsByDate.get(key);
                                                    postsForDate.add(postResponse);
                                                }
                                            }
                                            // Updated for every parsed post, whether or not it was
                                            // grouped, so the next request carries the id of this
                                            // batch's final item.
                                            last_post_id = postResponse.post_data.getPost_id();

                                        }
                                    }

                                    // The adapter is created and attached on the first non-empty
                                    // response. Later responses only notify it, because it already
                                    // holds this same map.
                                    if (newVocabDoseAdapter == null) {
                                        newVocabDoseAdapter = new DayWiseAdapter(activity8, postsByDate, activity8.fragType);
                                        recyclerView.setAdapter(newVocabDoseAdapter);

                                    } else {
                                        newVocabDoseAdapter.notifyDataSetChanged();
                                    }

                                }

                            } else {
                                // A false status passes the auth_code to AuthErrorHandler and then
                                // shows the server's message as a toast.
                                AuthErrorHandler.handleAuthError(activity8, json_obj.optString("auth_code"));
                                String API_URL = "https://api.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user";

                                showError(json_obj.optString("message"), API_URL);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    Toast.makeText(activity8, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else
            Toast.makeText(activity8, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows only the message, as a short toast.
     */
    public void showError(String msg, String apiEndPoint) {
        Toast.makeText(activity8, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for initViews, which builds the layout manager from it.
        this.context = context;
        // The host must be a NordeNix activity, otherwise this cast throws ClassCastException.
        activity8 = (NordeNix) context;

    }

    private void readUrlKeyword() {
        Bundle bundle = getArguments();
        // For example, url_key "user_post_type_vocab" gives
        // "?post_searching=user_post_type_vocab", which turns on the vocab filter in fetchFeed.
        // Without arguments, bundle is null and this line throws.
        urlKeyword = "?post_searching=" + bundle.getString("url_key");

    }

    private void loadFeed(boolean isRefresh) {
        fetchFeed(true);
    }

    /**
     * Switches to append mode before loading, so the next batch is added to the groups already
     * shown.
     */
    private void refreshFeed() {
        refreshRequested = true;
        loadFeed(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ibt_fragment_daily_dose_current_affair, null);
        // Runs before onViewCreated starts the first fetch, so urlKeyword is set by then.
        readUrlKeyword();

        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If the view is rebuilt while this fragment instance lives on, the map still holds posts.
        // A new adapter is then attached to the new RecyclerView instead of fetching again.
        if (postsByDate.size() > 0) {
            newVocabDoseAdapter = new DayWiseAdapter(activity8, postsByDate, activity8.fragType);
            recyclerView.setAdapter(newVocabDoseAdapter);

        } else loadFeed(true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // AbsListView's touch-scroll constant has the same value as
                // RecyclerView.SCROLL_STATE_DRAGGING, so this only marks scrolls started by the
                // user's finger.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    userScrolled = true;

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) //check for scroll down
                {

                    // For example, 6 attached children, a first visible position of 14 and 20
                    // items give 6 + 14 = 20, so the end of the list is showing.
                    childCount = activity_layoutManager.getChildCount();
                    itemCount = activity_layoutManager.getItemCount();
                    pastVisibleItems = activity_layoutManager.findFirstVisibleItemPosition();

                    // the last item is visible after a user scroll: load the next page
                    if (userScrolled && (childCount + pastVisibleItems == itemCount)) {

                        // Clearing userScrolled means another request needs a new drag, even if
                        // more scroll events arrive before the response.
                        page_number++;
                        userScrolled = false;
                        refreshFeed();
                    }


                }

            }
        });


    }
}
