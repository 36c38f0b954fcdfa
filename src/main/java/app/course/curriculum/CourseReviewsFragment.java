/*
 * Shows a paged list of reviews for either a course or its instructor, chosen by the fragment-type
 * argument, and lets the user post a new course review. onViewCreated binds the views and asks for
 * the first page, and a scroll listener asks for later pages through fetchReviews, which calls
 * loadInstructorReviews or loadCourseReviews according to fragType. Each loader enqueues a network
 * call whose callback appends parsed rows to the shared reviews list and redraws through
 * displayReviews. The loading, loadTriggered and previousTotal fields keep at most one page
 * request pending at a time. setRating stores a rating and starts addReview, which resets both
 * cursors and reloads the first page, while showError and retryRequest tie failures to their
 * endpoint strings.
 */
package app.course.curriculum;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.Courses.Reviews;
import com.LorriZa.main.app.Model.Courses.SingleCourseData;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import app.animation.AppUtils;
import app.course.item.ReviewDialog;
import app.course.topic.ReviewAdapter;
import app.notes.retrofit.AuthErrorHandler;
import app.ui.BaseFragment;
import common.ApiUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseReviewsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle keys written by newInstance and read back in onCreate; the two must stay identical.
     */
    private static final String ARG_DESCRIPTION = "course_des";
    private static final String ARG_PARAM_FRAG = "frag_type";
    public RecyclerView reviewsList;
    public LinearLayout addReviewLayout;
    public ImageButton postButton;
    public EditText reviewInput;
    public TextView errorTV;

    public SingleCourseData course;
    public LinearLayoutManager linearLayoutManager;
    /**
     * fetchReviews and the scroll listener compare this with " Instr_Reviews" and " Reviews",
     * leading space included; any other value sends no request and moves no cursor.
     */
    public String fragType = "";
    public Activity activity;
    /**
     * Shared by both loaders, displayReviews and the scroll listener, which reads it by adapter
     * position to pick the next cursor.
     */
    public ArrayList<Reviews> reviews;
    /**
     * Each cursor holds the id of the last loaded row and is sent with the next request; "0" or
     * empty asks for the first page and makes the loader start a fresh list.
     */
    public String instructorReviewCursor = "0";
    public String courseReviewCursor = "0";
    /**
     * 0 lets the scroll listener start a request and 1 blocks it; the listener sets 1 before
     * asking, a response sets 1 after a short page or 0 after a full one, and failures set 0.
     */
    public int loadTriggered = 0;
    public ReviewAdapter adapter;
    /**
     * Sent as String.valueOf(rating), so it is set through setRating before addReview runs.
     */
    public Float rating;
    public int visibleItemCount;
    public int totalItemCount;
    public int firstVisibleItem;
    public String errorMessage;
    public String errorUrl;
    /**
     * Starts true so that the first growth of the item count past previousTotal arms paging; the
     * listener sets it back to true each time it triggers a load.
     */
    public boolean loading = true;
    public int previousTotal;
    /**
     * How many rows before the end a scroll may come before the next page is asked for.
     */
    public int visibleThreshold = 5;

    public CourseReviewsFragment() {

    }

    /**
     * The course goes in as a Serializable and onCreate casts it back to SingleCourseData.
     */
    public static CourseReviewsFragment newInstance(String fragType, SingleCourseData des) {
        Bundle args = new Bundle();
        CourseReviewsFragment fragment = new CourseReviewsFragment();
        args.putSerializable(ARG_DESCRIPTION, des);
        args.putString(ARG_PARAM_FRAG, fragType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the arguments are read so the list exists even when no response has
        // arrived yet.
        reviews = new ArrayList<>();
        if (getArguments() != null) {
            fragType = getArguments().getString(ARG_PARAM_FRAG);
            course = (SingleCourseData) getArguments().getSerializable(ARG_DESCRIPTION);
        }
        // Kept as the Context for network checks, toasts and the adapter.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_reviews, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the layout manager is set, because reviewsList is only assigned inside
        // bindViews.
        bindViews(view);
        linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        reviewsList.setLayoutManager(linearLayoutManager);

        // loads the next page once the end of the list comes near
        reviewsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Worked example: 10 rows, 5 on screen, first visible at 1; loading is true and 10
                // > previousTotal 0, so loading turns false and previousTotal becomes 10, and 10 -
                // 5 = 5 <= 1 + 5 = 6 triggers a load.
                visibleItemCount = getLayoutManager(CourseReviewsFragment.this).getChildCount();
                totalItemCount = getLayoutManager(CourseReviewsFragment.this).getItemCount();
                firstVisibleItem = getLayoutManager(CourseReviewsFragment.this).findFirstVisibleItemPosition();
                // A first page with fewer than 10 rows never turns on paging.
                if (totalItemCount >= 10) {
                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    if (!loading && (totalItemCount - visibleItemCount) <=
                            (firstVisibleItem + getVisibleThreshold(CourseReviewsFragment.this))) {
                        // This runs at most once. It takes the id of the last row as the next
                        // cursor of the shown list, which assumes the adapter's item count equals
                        // reviews.size().
                        while (totalItemCount > 0) {
                            if (fragType.equals(" Instr_Reviews"))
                                instructorReviewCursor = reviews.get(totalItemCount - 1).getId();
                            else if (fragType.equals(" Reviews"))
                                courseReviewCursor = reviews.get(totalItemCount - 1).getId();

                            break;
                        }
                        // loadTriggered holds further requests until the page asked for arrives, fails
                        // or cannot start; a full page (10 rows) lets the next one be asked for, a short one ends it.
                        loading = true;
                        if (loadTriggered == 0) {
                            loadTriggered = 1;
                            fetchReviews(false);
                        }
                    }
                }
            }
        });
        // Both cursors are still "0" here, so the chosen loader builds a new list.
        fetchReviews(true);
    }

    private void bindViews(View view) {
        reviewsList = (RecyclerView) view.findViewById(R.id.reviewsListRV);
        addReviewLayout = (LinearLayout) view.findViewById(R.id.addReviewLL);
        reviewInput = (EditText) view.findViewById(R.id.writereviewET);
        postButton = (ImageButton) view.findViewById(R.id.postreviewIBtn);
        // The fragment itself handles the click; onClick tells the button apart by its id.
        postButton.setOnClickListener(this);
        errorTV = (TextView) view.findViewById(R.id.errorTV);
    }

    /**
     * scrollTop is passed through from callers; the choice of loader depends on fragType alone.
     */
    private void fetchReviews(boolean scrollTop) {
            if (fragType.equals(" Instr_Reviews")) {
                loadInstructorReviews();
        }
        else if (fragType.equals(" Reviews")) {
            loadCourseReviews();
        }
    }

    /**
     * These static helpers give the anonymous listener and callbacks access to instance members
     * through an explicit fragment reference.
     */
    public static int getVisibleThreshold(CourseReviewsFragment courseReviewsFragment) {
        return courseReviewsFragment.visibleThreshold;
    }

    public static LinearLayoutManager getLayoutManager(CourseReviewsFragment courseReviewsFragment) {
        return courseReviewsFragment.linearLayoutManager;
    }

    public static void reloadInstructorReviews(CourseReviewsFragment courseReviewsFragment) {
        courseReviewsFragment.loadInstructorReviews();
    }

    public static void fetchReviewsPage(CourseReviewsFragment courseReviewsFragment, boolean scrollTop) {
        courseReviewsFragment.fetchReviews(scrollTop);
    }

    public static boolean isLoading(CourseReviewsFragment courseReviewsFragment) {
        return courseReviewsFragment.loading;
    }

    public static boolean setLoading(CourseReviewsFragment courseReviewsFragment, boolean loading) {
        return courseReviewsFragment.loading = loading;
    }

    public static void redisplayReviews(CourseReviewsFragment courseReviewsFragment) {
        courseReviewsFragment.displayReviews();
    }

    /**
     * Needs course and its instructor data set, since the instructor id is read from them when the
     * call is built.
     */
    private void loadInstructorReviews() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            WebInterface request = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = request.API_GET_INSTRUCTOR_REVIEW_LIST(ApiUtils.getUserId(), course.getInstructor_data().getId(),
                    instructorReviewCursor);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson parser = new Gson();
                    // A null body, such as an error status, dismisses the progress indicator and
                    // releases paging. The list is not redrawn.
                    if (response.body() != null) {
                        JsonObject commonResponse = response.body();
                        try {
                            JSONObject object = new JSONObject(commonResponse.toString());
                            // optString returns an empty string when "status" is absent, so a
                            // missing status takes the error branch.
                            if (object.optString("status").equals("true")) {
                                JSONArray array = object.getJSONArray("data");
                                // New rows are appended to the existing list. The list restarts
                                // when the cursor is empty or at its "0" default.
                                if (TextUtils.isEmpty(instructorReviewCursor) || "0".equals(instructorReviewCursor))
                                    reviews = new ArrayList<>();

                                for (int i = 0; i < array.length(); i++) {
                                    Reviews review = parser.fromJson(array.get(i).toString(),
                                            Reviews.class);
                                    reviews.add(review);
                                }
                                // For example, 10 rows give 0 and let the next scroll ask again,
                                // while 7 rows give 1 and stop paging.
                                loadTriggered = array.length() < 10 ? 1 : 0;
                            } else {
                                AuthErrorHandler.handleAuthError(activity, object.optString("auth_code"));
                                showError(object.optString("message"), "https://learning.example/index.php/data_model/courses/course_instructor_reviews/get_list_of_reviews");
                            }
                            // Runs after both branches, so the list is redrawn even after
                            // showError has already drawn the error state.
                            redisplayReviews(CourseReviewsFragment.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        loadTriggered = 0;
                        loading = false;
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Clearing both flags lets the next scroll near the end try the same cursor
                    // again.
                    dismissProgress();
                    loadTriggered = 0;
                    loading = false;
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            dismissProgress();
            loadTriggered = 0;
            loading = false;
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A new adapter is built for every redraw; the layout manager's scroll state is saved before
     * setAdapter and restored after it so appended rows do not jump the list back to the top.
     */
    private void displayReviews() {
        if (reviews.size() > 0) {
            Parcelable scrollState = linearLayoutManager.onSaveInstanceState();
            adapter = new ReviewAdapter(activity, reviews, CourseReviewsFragment.this);
            reviewsList.setAdapter(adapter);
            linearLayoutManager.onRestoreInstanceState(scrollState);
            errorTV.setVisibility(View.GONE);
            reviewsList.setVisibility(View.VISIBLE);
        } else {//error message display
            // errorMessage may still be null when no error was recorded, which leaves the text
            // view empty.
            errorTV.setText(errorMessage);
            errorTV.setVisibility(View.VISIBLE);
            reviewsList.setVisibility(View.GONE);
            // errorUrl is passed on so the error state can name the endpoint that failed.
            if (errorMessage != null && errorMessage.contains("Something went wrong"))
                AppUtils.showErrorState(errorUrl, activity, 1, 1);
        }
    }

    /**
     * Posts the stored rating and the current input text for the course, not the instructor.
     */
    private void addReview() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            WebInterface request = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = request.API_ADD_REVIEW_COURSE(ApiUtils.getUserId(),
                    course.getId(), String.valueOf(rating), reviewInput.getText().toString());

            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson parser = new Gson();
                    if (response.body() != null) {
                        JsonObject commonResponse = response.body();
                        try {
                            JSONObject object = new JSONObject(commonResponse.toString());
                            // The input is cleared for any parsable response, before the status is
                            // checked.
                            clearReviewInput();
                            if (object.optString("status").equals("true")) {
                                Toast.makeText(activity, object.optString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                AuthErrorHandler.handleAuthError(activity, object.optString("auth_code"));
                                showError(object.optString("message"), "https://learning.example/index.php/data_model/courses/Course_rating_reviews/add_review_to_course");
                            }
                            // After posting, the shown list is reloaded from its first page,
                            // on success and on failure.
                            instructorReviewCursor = "0";
                            courseReviewCursor = "0";
                            previousTotal = 0;
                            // With both cursors back at "0" and previousTotal at 0, the loader
                            // replaces the list and paging can rearm on the new item count.
                            fetchReviewsPage(CourseReviewsFragment.this, true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A failed post leaves the input text, the cursors and the list as they were.
                    dismissProgress();
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            dismissProgress();
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This uses the course id and courseReviewCursor.
     */
    private void loadCourseReviews() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            WebInterface request = CareerPoint.createService(WebInterface.class);
            // Same response handling as loadInstructorReviews, but keyed on the course id,
            // courseReviewCursor and the course list endpoint.
            Call<JsonObject> call = request.API_GET_COURSE_REVIEW_LIST(ApiUtils.getUserId(),
                    course.getId(), courseReviewCursor);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();

                    Gson parser = new Gson();
                    if (response.body() != null) {
                        JsonObject commonResponse = response.body();
                        try {
                            JSONObject object = new JSONObject(commonResponse.toString());
                            if (object.optString("status").equals("true")) {
                                JSONArray array = object.getJSONArray("data");
                                if (TextUtils.isEmpty(courseReviewCursor) || "0".equals(courseReviewCursor))
                                    reviews = new ArrayList<>();

                                for (int i = 0; i < array.length(); i++) {
                                    Reviews review = parser.fromJson(array.get(i).toString(),
                                            Reviews.class);
                                    reviews.add(review);
                                }
                                loadTriggered = array.length() < 10 ? 1 : 0;
                            } else {
                                AuthErrorHandler.handleAuthError(activity, object.optString("auth_code"));
                                showError(object.optString("message"), "https://learning.example/index.php/data_model/courses/Course_rating_reviews/get_list_of_reviews");
                            }
                            redisplayReviews(CourseReviewsFragment.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        loadTriggered = 0;
                        loading = false;
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    loadTriggered = 0;
                    loading = false;
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            dismissProgress();
            loadTriggered = 0;
            loading = false;

            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Matches the endpoint strings that showError receives; any other string does nothing.
     * Retrying the post reuses the stored rating and whatever text is in the input now.
     */
    public void retryRequest(String endPoint) {
        switch (endPoint) {
            case "https://learning.example/index.php/data_model/courses/course_instructor_reviews/get_list_of_reviews":
                loadInstructorReviews();
                break;
            case "https://learning.example/index.php/data_model/courses/Course_rating_reviews/get_list_of_reviews":
                loadCourseReviews();
                break;
            case "https://learning.example/index.php/data_model/courses/Course_rating_reviews/add_review_to_course":
                addReview();
                break;
        }
    }

    public void clearReviewInput() {
        reviewInput.setText("");
    }

    /**
     * Only fills the input; the rating is asked for again when the text is posted.
     */
    public void editReview(Reviews review) {
        reviewInput.setText(review.getText());
    }

    /**
     * Every call sends a new post request right away.
     */
    public void setRating(Float rating) {
        this.rating = rating;
        addReview();
    }

    /**
     * Only the two list endpoints redraw the list. The error is recorded only while
     * no reviews are loaded, otherwise the earlier message stays.
     */
    public void showError(String message, String endPoint) {
        switch (endPoint) {
            case "https://learning.example/index.php/data_model/courses/course_instructor_reviews/get_list_of_reviews":
            case "https://learning.example/index.php/data_model/courses/Course_rating_reviews/get_list_of_reviews":
                if (reviews.isEmpty()) {
                    errorMessage = message;
                    errorUrl = endPoint;
                }
                displayReviews();
                break;
        }
        // Compared without case against the internet error string; this applies to all three
        // endpoints, including the post.
        if (message.equalsIgnoreCase(getResources().getString(R.string.internet_error_message)))
            AppUtils.showErrorState(endPoint, activity, 1, 1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.postreviewIBtn) {
            // isEmpty checks length only, so input of spaces alone still opens the rating dialog.
            if (!TextUtils.isEmpty(reviewInput.getText().toString())) {
                new ReviewDialog(activity, this).show();
            } else {
                Toast.makeText(activity, "Please enter text to post review", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
