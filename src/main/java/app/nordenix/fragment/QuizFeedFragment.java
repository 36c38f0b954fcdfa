/*
 * Shows quiz posts grouped under a formatted day label, with a subject filter in the host
 * activity's title bar and more posts loaded when the list is dragged to its end. onViewCreated
 * reads the arguments, starts the subject request and the first feed request, and wires the title
 * popup and scroll listener onto the hosting NordeNix. fetchQuizFeeds, used at start and after a
 * subject pick, and requestFeeds, used on scroll loads and on resume, send the same request and
 * parse the reply the same way into postsByDate. The DayWiseQuizAdapter is bound to that single
 * map. last_post_id carries the last received item's id into the next request, and isFirstPage
 * decides whether a reply replaces or extends the groups.
 */
package app.nordenix.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.widget.PopupMenu;

import app.nordenix.adapter.DayWiseQuizAdapter;
import app.ui.AppConstants;
import app.ui.BaseFragment;
import app.notes.retrofit.AuthErrorHandler;

import com.LorriZa.main.app.NordeNix.Activity.NordeNix;
import com.LorriZa.main.app.NordeNix.Model.Course_Subject;
import com.LorriZa.main.app.NordeNix.Model.Course_Subject_Data;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.NimbusRetrofitApi;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.animation.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import common.ApiUtils;

public class QuizFeedFragment extends BaseFragment implements PopupMenu.OnMenuItemClickListener {

    public NimbusRetrofitApi nimbusApi;

    /**
     * mainCat and childType come from the arguments. doseId chooses between the two request forms
     * in fetchQuizFeeds and requestFeeds.
     */
    public String mainCat, childType, doseId;
    public RecyclerView quizRecyclerView;

    /**
     * Created by the first successful non-empty reply and kept. Later replies only notify it, and
     * initViews reattaches it when the view is recreated.
     */
    public DayWiseQuizAdapter quizAdapter;
    /**
     * Cursor sent with each feed request. It is set to the id of the last item in each reply, quiz
     * or not, and a subject pick resets it to empty.
     */
    public String last_post_id;
    /**
     * Maps each day label to that day's posts, in first-seen order. The adapter holds this very
     * map, so it must be cleared and refilled in place, never reassigned.
     */
    public LinkedHashMap<String, ArrayList<PostResponse>> postsByDate = new LinkedHashMap<>();
    public TextView errorText;
    /**
     * Selects how the next successful response is merged. onMenuItemClick sets it false, which
     * clears postsByDate. reloadFeeds and a resume refresh set it true, which appends. It also decides whether a
     * status-false reply hides the list behind showMessage.
     */
    public boolean isFirstPage = true;
    /**
     * Kept as a field because the scroll listener reads its counts and positions.
     */
    public LinearLayoutManager layoutManager;
    /**
     * Set true when a drag starts and reset when a load fires, so one drag triggers at most one
     * load.
     */
    public boolean isScrolling = false;
    public ArrayList<PostResponse> quizList = new ArrayList<>();
    /**
     * Empty means no subject filter; a subject pick sets it to that subject's id.
     */
    public String subjectid = "";
    /**
     * Created fresh in onViewCreated before fetchSubjects. It supplies the popup entries and the
     * title-to-id lookup in onMenuItemClick.
     */
    public ArrayList<Course_Subject_Data> subjectList;
    public String tag_id;
    public String searchText;
    public String urlKeyword = "?post_searching=user_post_type_quiz";
    /**
     * In-list spinner toggled by the feed callbacks, separate from the showProgress dialog.
     */
    public ProgressBar progressBar2;
    public String nextUrl;

    public Course_Subject courseSubject;
    public static QuizFeedFragment newInstance() {
        Bundle args = new Bundle();
        QuizFeedFragment fragment = new QuizFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onViewCreated reads these keys back. An empty doseId sends the request in the form without
     * dose and category.
     */
    public static QuizFeedFragment newInstanceWithArgs(String main_cat, String child_type, String doseId) {
        Bundle args = new Bundle();
        QuizFeedFragment fragment = new QuizFeedFragment();
        args.putString("main_cat", main_cat);
        args.putString("child_type", child_type);
        args.putString("dose_id", doseId);
        fragment.setArguments(args);
        return fragment;
    }

    //Variables for pagination
    public int page_number = 1;
    /**
     * Each non-empty reply sets visibleThreshold to its item count minus ten; for example, 25
     * items give 15.
     */
    public int totalItemCount, mPreviousTotal = 0, visibleThreshold, view_threshold = 10, visibleItemCount, pastVisibleItems;
    public int firstVisiblePosition, childCount, itemTotal;
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Creates the layout manager here, before the scroll listener in onViewCreated reads it.
     */
    private void initViews(View view) {
        layoutManager = new LinearLayoutManager(activity);
        quizRecyclerView = view.findViewById(R.id.study_quizRV);
        errorText = view.findViewById(R.id.errorTV);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        quizRecyclerView.setLayoutManager(layoutManager);
        // An adapter kept from an earlier view is reattached, so the grouped posts show without
        // waiting for a reply.
        if (quizAdapter != null) {
            quizRecyclerView.setAdapter(quizAdapter);
        }
        progressBar2 = view.findViewById(R.id.progressR);
    }

    /**
     * Loads the subjects for mainCat into subjectList from the reply's data array. The popup reads
     * the list at click time, so until this reply arrives it offers only the All entry.
     */
    private void fetchSubjects() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            WebInterface servicee = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = servicee.API_COURSE_SUBJECT_DATA(mainCat);
            call.enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson gson = new Gson();
                    if (response.body() != null) {
                        JsonElement baseResponse = response.body();
                        JSONObject jsonPostResponse = null;
                        try {
                            jsonPostResponse = new JSONObject(baseResponse.toString());
                            boolean status = jsonPostResponse.optBoolean("status");
                            if (status) {
                                JSONArray data = jsonPostResponse.getJSONArray("data");
                                if (subjectList.size() > 0) {
                                    subjectList.clear();
                                } else {
                                    for (int i = 0; i < data.length(); i++) {
                                        // data.opt(i) is turned back into text so Gson can map it
                                        // onto Course_Subject_Data.
                                        Course_Subject_Data subjectData = gson.fromJson(data.opt(i).toString(), Course_Subject_Data.class);
                                        subjectList.add(subjectData);
                                    }
                                }
                            } else {
                                String authCode = jsonPostResponse.optString("auth_code");
                                AuthErrorHandler.handleAuthError(activity, authCode);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    // On failure the error goes to ApiUtils.handleError and subjectList keeps its
                    // contents.
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hides the list and puts msg in errorText, swapping the server text "No Feeds found." for the
     * localized no-quiz string. The feed callbacks undo this when they bind data, showing the list
     * again and hiding errorText.
     */
    public void showMessage(String msg, String url) {
        errorText.setVisibility(View.VISIBLE);
        if (msg.equals("No Feeds found.")) {
            errorText.setText(activity.getResources().getString(R.string.no_quiz_found));
        } else {
            errorText.setText(msg);
        }
        quizRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Feed request with the progress dialog: it sends the current cursor, subject and filters,
     * then merges the reply into postsByDate. When offline only a toast is shown.
     */
    private void fetchQuizFeeds(boolean cleartoken) {
        Call<JsonObject> call;
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            WebInterface servicee = CareerPoint.createService(WebInterface.class);
            // A non-empty doseId selects the form that also sends doseId and mainCat.
            if (!doseId.equalsIgnoreCase("")) {
                call = servicee.API_GET_FEEDS_FOR_USER_POSTSEARCHING_POSTQUIZ(doseId, mainCat, ApiUtils.getUserId(), last_post_id, tag_id, subjectid, searchText);
            } else
                call = servicee.API_GET_FEEDS_FOR_USER_POSTSEARCHING_POSTQUIZ(ApiUtils.getUserId(), last_post_id, tag_id, subjectid, searchText);

            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson gson = new Gson();
                    if (response.body() != null) {
                        JsonElement baseResponse = response.body();

                        JSONObject jsonPostResponse = null;
                        try {
                            jsonPostResponse = new JSONObject(baseResponse.toString());

                            boolean status = jsonPostResponse.optBoolean("status");
                            if (status) {
                                JSONArray data = jsonPostResponse.getJSONArray("data");

                                // An empty page adds no posts. After a subject pick the old groups
                                // are cleared first. Otherwise the list and map keep their
                                // contents.
                                if (data.length() <= 0) {
                                    // Here isFirstPage false means a subject was just picked. The
                                    // notify makes the adapter show the emptied map rather than
                                    // the old subject's posts.
                                    if (!isFirstPage) {
                                        postsByDate.clear();
                                        if (quizAdapter != null) {
                                            quizAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    progressBar2.setVisibility(View.GONE);
                                    return;
                                }
                                // Example: after a subject pick the map is emptied before the new
                                // posts go in. On a scroll load the new posts join the existing
                                // day groups, and a post from a day already present is appended to
                                // that day's list.
                                if (!isFirstPage) {
                                    postsByDate.clear();
                                }
                                visibleThreshold = data.length() - 10;

                                for (int i = 0; i < data.length(); i++) {
                                    if (data.get(i) == null)
                                        continue;
                                    JSONObject item = data.getJSONObject(i);
                                    PostResponse rowItem = new Gson().fromJson(item.toString(), PostResponse.class);
                                    // Only quiz posts are grouped. Other types are skipped here
                                    // but still move last_post_id.
                                    if (rowItem.getPost_type().equalsIgnoreCase("user_post_type_quiz")) {
                                        // creation_time must hold epoch milliseconds as digits,
                                        // because Long.parseLong reads it and formatDateTime takes
                                        // millis. Posts with equal formatted dates share one key,
                                        // so two posts from the same day give one group of two.
                                        String dayName = DateUtils.formatDateTime(activity, Long.parseLong(rowItem.getCreation_time()), DateUtils.FORMAT_SHOW_DATE);
                                        if (postsByDate.containsKey(dayName)) {
                                            ArrayList<PostResponse> postResponses = postsByDate.get(dayName);
                                            postResponses.add(rowItem);
                                        } else {
                                            ArrayList<PostResponse> postResponses = new ArrayList<>();
                                            postResponses.add(rowItem);
                                            postsByDate.put(dayName, postResponses);
                                        }
                                    }
                                    // The last item's id, whatever its type, becomes the cursor
                                    // for the next request.
                                    last_post_id = rowItem.post_data.getPost_id();
                                }
                                // The first bind creates the adapter over postsByDate, and later
                                // binds only notify it. Both paths bring the list back if
                                // showMessage had hidden it.
                                if (null == quizAdapter) {
                                    quizAdapter = new DayWiseQuizAdapter(activity, postsByDate, QuizFeedFragment.this);
                                    if (quizRecyclerView.getVisibility() == View.GONE) {
                                        quizRecyclerView.setVisibility(View.VISIBLE);
                                        errorText.setVisibility(View.GONE);
                                    }
                                    quizRecyclerView.setAdapter(quizAdapter);
                                    progressBar2.setVisibility(View.GONE);
                                } else {
                                    if (quizRecyclerView.getVisibility() == View.GONE) {
                                        quizRecyclerView.setVisibility(View.VISIBLE);
                                        errorText.setVisibility(View.GONE);
                                    }
                                    quizAdapter.notifyDataSetChanged();
                                    progressBar2.setVisibility(View.GONE);
                                }
                            } else {
                                // Auth handling runs for every status-false reply before the
                                // message case is decided.
                                String authCode = jsonPostResponse.optString("auth_code");
                                AuthErrorHandler.handleAuthError(activity, authCode);
                                // With isFirstPage true the current posts stay visible and the
                                // reply's message is not shown.
                                if (!isFirstPage) {
                                    showMessage(jsonPostResponse.optString("message"), "https://learning.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user");
                                } else {
                                    progressBar2.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    // Clears both the dialog and the in-list spinner so neither stays visible
                    // after a failed request.
                    progressBar2.setVisibility(View.GONE);
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ibt_fragment_quiz, null);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // AppConstants.currentToken is shared static state, reset to empty each time this view is
        // created.
        AppConstants.currentToken = "";
        if (getArguments() != null) {
            mainCat = getArguments().getString("main_cat");
            childType = getArguments().getString("child_type");
            // Without a dose id (the plain newInstance) the feed is asked for without one.
            doseId = getArguments().getString("dose_id", "");
        }
        // A new list each time the view is created, so the first subject reply always finds it
        // empty and fills it.
        subjectList = new ArrayList<>();
        initSubjects();

        // The feed request is enqueued right after the subject request, and neither waits for the
        // other. The lines below cast the host to NordeNix, so any other host fails here.
        fetchQuizFeeds(true);

        ((NordeNix) activity).downArrow.setVisibility(View.VISIBLE);
        ((NordeNix) activity).subtitleView.setVisibility(View.VISIBLE);
        ((NordeNix) activity).subtitleView.setText(getResources().getString(R.string.all));

        ((NordeNix) activity).titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built on every title click from subjectList as it stands, with All first, so
                // subjects that arrive after start appear on the next click.
                PopupMenu popupMenu = new PopupMenu(activity, ((NordeNix) activity).subtitleView, 3);
                popupMenu.getMenu().add(getResources().getString(R.string.all));
                for (int i = 0; i < subjectList.size(); i++) {
                    popupMenu.getMenu().add(subjectList.get(i).getName());
                }
                popupMenu.setOnMenuItemClickListener(QuizFeedFragment.this);
                popupMenu.show();
            }
        });
        // Loads the next page when a drag scrolls down to the end of the list.
        quizRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This AbsListView constant has the value 1, which is also RecyclerView's dragging
                // state, so the check marks the start of a user drag.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls, with positive dy, are checked.
                if (dy > 0) {
                    // A load fires when attached children plus the first visible position reach
                    // itemTotal, so the last item is on screen. For example, 6 children, first
                    // visible 14 and 20 items give 20 == 20.
                    firstVisiblePosition = layoutManager.getChildCount();
                    itemTotal = layoutManager.getItemCount();
                    childCount = layoutManager.findFirstVisibleItemPosition();

                    // isScrolling is cleared before the load so later scroll events of the same
                    // drag do not request again.
                    if (isScrolling && (firstVisiblePosition + childCount == itemTotal)) {
                        isScrolling = false;
                        page_number++;
                        reloadFeeds();
                    }

                }
            }
        });

    }

    /**
     * Shows the in-list spinner, then asks requestFeeds for the posts after last_post_id.
     */
    private void reloadFeeds() {
        progressBar2.setVisibility(View.VISIBLE);
        if (!isFirstPage) {
            isFirstPage = true;
        }
        requestFeeds();
    }

    private void initSubjects() {
        fetchSubjects();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (isFirstPage)
            isFirstPage = false;
        // Cleared so the request starts from the top of the newly filtered feed, not after the old
        // cursor.
        last_post_id = "";
        if (subjectList != null) {
            for (int i = 0; i < subjectList.size(); i++) {
                // Matches the clicked title against subject names, and the All entry clears the
                // filter. The first iteration that matches either case ends the loop. With an
                // empty subjectList no iteration runs and subjectid keeps its value.
                if (item.getTitle().equals(subjectList.get(i).getName())) {
                    ((NordeNix) activity).subtitleView.setText(String.format("%s", item.getTitle()));
                    subjectid = subjectList.get(i).getId();
                    String subjectName = subjectList.get(i).getName() + ": " + subjectid;
                    break;
                } else if (item.getTitle().equals(getString(R.string.all))) {
                    ((NordeNix) activity).subtitleView.setText(String.format("%s", item.getTitle()));
                    subjectid = "";
                    break;
                }
            }
            // The request goes out whatever was picked, using the subjectid just set.
            fetchQuizFeeds(true);

        }
        // Returns false, which reports the click to the popup as not consumed.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // sessionId works as a one-shot flag. When it holds "true", the first resume sets it back
        // to "false" and refreshes the feed once.
        if (AppConstants.sessionId.equals("true")) {
            AppConstants.sessionId = "false";
            isFirstPage = true;
            requestFeeds();
        }
    }

    /**
     * Sends the same request and parsing as fetchQuizFeeds but without the progress dialog,
     * managing only progressBar2. Unlike fetchQuizFeeds, an empty page here never clears
     * postsByDate, whatever isFirstPage holds.
     */
    private void requestFeeds() {
        if (AppUtils.isNetworkAvailable(activity)) {
            Call<JsonObject> call;
            WebInterface servicee = CareerPoint.createService(WebInterface.class);
            if (!doseId.equalsIgnoreCase("")) {
                call = servicee.API_GET_FEEDS_FOR_USER_POSTSEARCHING_POSTQUIZ(doseId, mainCat, ApiUtils.getUserId(), last_post_id, tag_id, subjectid, searchText);
            } else
                call = servicee.API_GET_FEEDS_FOR_USER_POSTSEARCHING_POSTQUIZ(ApiUtils.getUserId(), last_post_id, tag_id, subjectid, searchText);

            call.enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // The null check goes through ApiUtils.getBody, while the parsing below reads
                    // response.body() directly.
                    if (ApiUtils.getBody(response) != null) {
                        JsonElement baseResponse = response.body();

                        JSONObject jsonPostResponse = null;
                        try {
                            jsonPostResponse = new JSONObject(baseResponse.toString());
                            jsonPostResponse.toString();
                            boolean status = jsonPostResponse.optBoolean("status");
                            if (status) {
                                JSONArray data = jsonPostResponse.getJSONArray("data");

                                if (data.length() <= 0) {
                                    progressBar2.setVisibility(View.GONE);
                                    return;
                                }
                                if (!isFirstPage) {
                                    postsByDate.clear();
                                }
                                visibleThreshold = data.length() - 10;

                                for (int i = 0; i < data.length(); i++) {
                                    if (data.get(i) == null)
                                        continue;
                                    JSONObject item = data.getJSONObject(i);
                                    PostResponse rowItem = new Gson().fromJson(item.toString(), PostResponse.class);
                                    if (rowItem.getPost_type().equalsIgnoreCase("user_post_type_quiz")) {
                                        String dayName = DateUtils.formatDateTime(activity, Long.parseLong(rowItem.getCreation_time()), DateUtils.FORMAT_SHOW_DATE);
                                        if (postsByDate.containsKey(dayName)) {
                                            ArrayList<PostResponse> postResponses = postsByDate.get(dayName);
                                            postResponses.add(rowItem);
                                        } else {
                                            ArrayList<PostResponse> postResponses = new ArrayList<>();
                                            postResponses.add(rowItem);
                                            postsByDate.put(dayName, postResponses);
                                        }
                                    }
                                    last_post_id = rowItem.post_data.getPost_id();
                                }
                                if (null == quizAdapter) {
                                    quizAdapter = new DayWiseQuizAdapter(activity, postsByDate, QuizFeedFragment.this);
                                    if (quizRecyclerView.getVisibility() == View.GONE) {
                                        quizRecyclerView.setVisibility(View.VISIBLE);
                                        errorText.setVisibility(View.GONE);
                                    }
                                    quizRecyclerView.setAdapter(quizAdapter);
                                    progressBar2.setVisibility(View.GONE);
                                } else {
                                    if (quizRecyclerView.getVisibility() == View.GONE) {
                                        quizRecyclerView.setVisibility(View.VISIBLE);
                                        errorText.setVisibility(View.GONE);
                                    }
                                    quizAdapter.notifyDataSetChanged();
                                    progressBar2.setVisibility(View.GONE);
                                }
                            } else {
                                String authCode = jsonPostResponse.optString("auth_code");
                                AuthErrorHandler.handleAuthError(activity, authCode);
                                if (!isFirstPage) {
                                    showMessage(jsonPostResponse.optString("message"), "https://learning.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user");
                                } else {
                                    progressBar2.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressBar2.setVisibility(View.GONE);
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            // When offline this hides the spinner that reloadFeeds showed before calling here.
            progressBar2.setVisibility(View.GONE);
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

}
