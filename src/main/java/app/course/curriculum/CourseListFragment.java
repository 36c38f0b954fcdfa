/*
 * Shows one of several server-backed lists in a single RecyclerView, chosen by the type string
 * given at creation: a course landing page, a category's courses, the user's courses, FAQs, the
 * user's taken test series, or course search results. Each list takes the same path: loadData
 * picks a fetch method, which sends a Retrofit request, parses the JSON reply into a list field,
 * and calls a static refresh helper that runs the matching show method to set an adapter or the
 * error text. Server errors pass through showError, which stores the message and request URL for
 * the show methods and for retryRequest. Search results can be paged: a scroll listener sends the
 * last shown course id as a cursor, and the reply is appended to the same list.
 */
package app.course.curriculum;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.SearchBookList;
import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.Model.Courses.CourseCategory;
import com.LorriZa.main.app.Model.Courses.CoursesData;
import com.LorriZa.main.app.Model.Courses.FAQ;
import com.LorriZa.main.app.Model.Courses.quiz.ResultTestSeries;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.course.adapter2.TestSeriesAdapter2;
import app.course.topic.CourseAdapter;
import app.course.topic.CourseCategoryAdapter;
import app.course.topic.TestSeriesAdapter;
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

/**
 * All state is in public fields shared by the request callbacks, the show methods and the scroll
 * listener. Each reply overwrites the list field that its show method reads, so the reply that
 * arrives last decides what is drawn.
 */
public class CourseListFragment extends BaseFragment {


    public RecyclerView commonListRV;
    /**
     * Selects the data source in loadData and is read again by the show methods. It stays empty
     * when the fragment has no arguments, and then loadData matches no type and fetches nothing.
     */
    public String fragType = "";
    /**
     * Taken once in onCreate and used as the Context for every network check, toast, adapter and
     * resource lookup.
     */
    public Activity activity2;
    public TestSeriesAdapter testSeriesAdapter;
    public CourseCategoryAdapter categoryAdapter;
    /**
     * Set only by the category overloads of newInstance and null otherwise; fetchAllCategories
     * reads its id.
     */
    public CourseCategory category;
    /**
     * Set only by the course overload of newInstance and null otherwise; fetchFaqs reads its id.
     */
    public Course course;
    public TextView errorTV;
    public ArrayList<Course> allCourses;
    public ArrayList<ResultTestSeries> testSeries;
    public CourseAdapter searchAdapter;
    /**
     * While false, loadData dispatches on fragType. While true, every load is a search page using
     * the stored query, and the scroll listener may request further pages.
     */
    public boolean paginated = false;
    public ArrayList<SearchBookList>  courseLists;
    public LinearLayoutManager layoutManager;
    /**
     * lastCourseId is the search cursor: null or empty asks for a fresh search, any other value
     * asks for the results after that course. filter decides in showTestSeries whether a new
     * adapter is built or the existing one is refreshed.
     */
    public String lastCourseId, title, filter;
    public TestSeriesAdapter2 courseListAdapter;
    public int loadState = 0;
    public String searchContent;
    public ArrayList<Course> searchCourses;
    public ArrayList<CoursesData> landingData;
    /**
     * Written only by showError and never cleared, so a later empty result shows the last recorded
     * message, or null if none was ever recorded.
     */
    public String errorMessage,requestUrl;
    /**
     * Starts true, so the scroll listener first records the item count before it allows any page
     * request.
     */
    public boolean loading = true;
    /**
     * Item count at the moment a page last became allowed; no new page is allowed until the count
     * grows past it.
     */
    public int previousLastVisible;
    public ArrayList<FAQ>  faqs;
    /**
     * Slack, in items, added to the first visible position when the scroll listener tests whether
     * the end of the list is near.
     */
    public int visibleThreshold = 5;
    /**
     * As assigned in onScrolled, firstVisibleItem holds the number of attached child views,
     * lastVisibleItem the adapter's item count, and totalItemCount the position of the first
     * visible item.
     */
    public int firstVisibleItem, lastVisibleItem, totalItemCount;

    /**
     * Used for types that need a course, such as "faq", whose fetch reads course.getId().
     */
    public static CourseListFragment newInstance(String type, Course courses) {
        CourseListFragment fragment = new CourseListFragment();
        Bundle args = new Bundle();
        args.putSerializable("Courses", courses);
        args.putString("frag_type",type);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Used for types that need a category, such as "seeall_course_list", whose fetch reads
     * category.getId().
     */
    public static CourseListFragment newInstance(String type, CourseCategory category) {
        CourseListFragment fragment = new CourseListFragment();
        Bundle args = new Bundle();
        args.putSerializable("category", category);
        args.putString("frag_type",type);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The extra string becomes searchContent, the query that the "Practice" search sends.
     */
    public static CourseListFragment newInstance(String type, CourseCategory category,String search) {
        CourseListFragment fragment = new CourseListFragment();
        Bundle args = new Bundle();
        args.putSerializable("category", category);
        args.putString("frag_type",type);
        args.putString("search_content",search);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every list exists before any request, so the show methods can read sizes even when a
        // reply never fills a list.
        faqs = new ArrayList<FAQ>();
        allCourses = new ArrayList<Course>();
        courseLists = new ArrayList<>();
        searchCourses = new ArrayList<Course>();
        landingData = new ArrayList<CoursesData>();
        testSeries = new ArrayList<ResultTestSeries>();
        if (getArguments() != null) {
            fragType = getArguments().getString("frag_type");
            category = ((CourseCategory)getArguments().getSerializable("category"));
            course = ((Course)getArguments().getSerializable("Courses"));

            // Only the three-argument newInstance puts this key; otherwise searchContent stays
            // null until a paged load reads the stored query.
            if(getArguments().containsKey("search_content"))
                searchContent = getArguments().getString("search_content");
        }
        activity2 = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course, container, false);

        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // The scroll listener reads counts and positions from this same manager, so it must be the
        // one attached to the list.
        layoutManager = new LinearLayoutManager(activity2, RecyclerView.VERTICAL, false);
        commonListRV.setLayoutManager(layoutManager);
        // The first load runs as soon as the views are bound; its reply draws the list through a
        // show method.
        loadData(true);
        commonListRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: with 20 items, 8 attached views and the first visible item at position
                // 8, the fields below become 8, 20 and 8.
                firstVisibleItem = layoutManager.getChildCount();
                lastVisibleItem = layoutManager.getItemCount();
                totalItemCount = layoutManager.findFirstVisibleItemPosition();

                // Only lists holding at least 10 items take part in paging.
                if (lastVisibleItem >= 10) {
                    // The gate opens only when the item count has grown past previousLastVisible.
                    // With 10 items and previousLastVisible at 0 it opens and records 10; after a
                    // request closes it again, scrolling over the same 10 items cannot reopen it
                    // until a page raises the count to, say, 20.
                    if (loading) {
                        if (lastVisibleItem > previousLastVisible) {
                            loading = false;
                            previousLastVisible = lastVisibleItem;
                        }
                    }
                    if (!loading) {
                        // Items left beyond the attached views are compared with the first visible
                        // position plus the threshold. With 20 items, 8 attached views and the
                        // first visible item at 8, the test is 12 <= 13 and passes; with the first
                        // visible item at 6 it is 12 <= 11 and fails.
                        if ((lastVisibleItem - firstVisibleItem) <= (totalItemCount + visibleThreshold)) {
                            // runs at most once: takes the id of the course at the last position
                            for (int i = 0; i < lastVisibleItem; i = lastVisibleItem) {
                                if(paginated) {
                                    // The index comes from the adapter's item count, so it assumes
                                    // the attached adapter lists searchCourses one for one. The id
                                    // becomes the cursor that searchCourses sends.
                                    lastCourseId = searchCourses.get((lastVisibleItem-1)-i).getId();
                                }
                            }
                            // loadState 1 marks a page request in flight, and every search
                            // response resets it to 0, so at most one page request runs at a time.
                            // It is set before the call, so a search that fails or cannot start
                            // can reset it.
                            if(loadState == 0 && paginated) {
                                loadState = 1;
                                loadData(false);
                            }
                            // Set back to true even when no request was sent, so the next trigger
                            // waits until the item count grows past previousLastVisible.
                            loading = true;
                        }
                    }
                }
            }
        });
    }
    /**
     * Both views come from the fragment_course layout inflated in onCreateView.
     */
    private void bindViews(View view) {
        commonListRV = view.findViewById(R.id.courseListRV);
        errorTV = view.findViewById(R.id.errorTV);
    }
    /**
     * The unpaged mapping is: "All Courses" to the landing page, "seeall_course_list" to the
     * category's courses, "My Courses" to the user's courses, "faq" to FAQs, "My Scorecard" to
     * taken test series, and "Practice" to a search. Any other type sends no request.
     */
    public void loadData(boolean showloading) {
        if(!paginated) {
            if (fragType.equals("All Courses"))
                fetchLandingPage();
            else if (fragType.equals("seeall_course_list"))
                fetchAllCategories();
            else if (fragType.equals("My Courses"))
                fetchMyCourses();
            else if (fragType.equals("faq"))
                fetchFaqs();
            else if(fragType.equals("My Scorecard"))
                fetchUserTestSeries();
            else if(fragType.equals("Practice")) {
                // Sends searchContent from the arguments and the current lastCourseId, which is
                // null on the first load, so the reply starts a fresh list.
                searchCourses();
            }
        }else{
            // the query the activity's search box submitted
            searchContent = AppPreferences.getInstance().getString("course_searched_query");
            // lastCourseId was set by the scroll listener just before this call, so the request
            // asks for the page after that course.
            searchCourses();
        }
    }

    /**
     * Loads the courses of the category passed at creation into allCourses and draws them with
     * showCourseList.
     */
    private void fetchAllCategories() {
        // When offline, only a toast is shown; no request is sent and the views keep their current
        // state.
        if (AppUtils.isNetworkAvailable(activity2)) {
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);

            webInterface.API_GET_ALL_CATEGORY_DATA(
                    ApiUtils.getUserId(),
                    category.getId()
            ).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                    Gson parser = new Gson();

                    // A reply with no body draws nothing, so the list and error text keep their
                    // earlier state.
                    if (response.body() != null) {
                        JsonObject result = response.body();
                        result.toString();
                        try {

                            // The Gson tree is turned into text and parsed again as org.json, so
                            // the opt and get readers below can be used.
                            JSONObject jsonObject = new JSONObject(result.toString());
                            loadState = 0;

                            // optString gives "true" both for a JSON boolean true and for the
                            // string "true"; any other value, or a missing status, takes the error
                            // branch.
                            if (jsonObject.optString("status").equals("true")) {
                                JSONObject JsonData = jsonObject.getJSONObject("data");
                                // getJSONArray throws when data or course_list is missing, and the
                                // catch below then leaves the view as it was.
                                JSONArray jsonArray = JsonData.getJSONArray("course_list");

                                // The list is replaced only on a true status. After an error
                                // status it keeps what it held before, which is empty on the first
                                // load.
                                allCourses = new ArrayList<Course>();
                                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                    Course course = parser.fromJson(jsonArray.get(i).toString(), Course.class);
                                    allCourses.add(course);
                                }
                            } else {
                                AuthErrorHandler.handleAuthError(activity2, jsonObject.optString("auth_code"));
                                // showError stores the message and URL and draws the list once;
                                // refreshCourseList below draws it again from the same fields.
                                showError(jsonObject.optString("message"), "https://app.example/index.php/data_model/courses/course/get_all_category_data");
                            }
                            // Runs after both branches, so a true status with an empty course_list
                            // still reaches the empty-list message.
                            refreshCourseList(CourseListFragment.this);

                        } catch (JSONException e) {
                            // A malformed reply is only logged; nothing is drawn.
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Transport failures go to ApiUtils.handleError; no view in this fragment is
                    // changed here.
                    ApiUtils.handleError(t, activity2, 0);
                }

            });
        } else {
            Toast.makeText(activity2, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Loads the signed-in user's courses into courseLists as SearchBookList items; the id comes
     * from the stored user rather than from ApiUtils.
     */
    private void fetchMyCourses() {
        if (AppUtils.isNetworkAvailable(activity2)) {
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);

            webInterface.API_GET_MY_COURSE_DATA(
                    AppPreferences.getInstance().getUser().getId()
            ).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                    Gson parser = new Gson();

                    if (response.body() != null) {
                        JsonObject result = response.body();

                        try {

                            JSONObject jsonObject = new JSONObject(result.toString());
                            jsonObject.toString();

                            loadState = 0;
                            if (jsonObject.optString("status").equals("true")) {
                                JSONObject JsonData = jsonObject.getJSONObject("data");

                                JSONArray jsonArray = JsonData.getJSONArray("course_list");
                                // Replaced only on a true status; after an error status the old
                                // list is drawn again by refreshCourseList.
                                courseLists =  new ArrayList<>();

                                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                    SearchBookList courselist = parser.fromJson(jsonArray.get(i).toString(), SearchBookList.class);
                                    courseLists.add(courselist);
                                }
                            } else {
                                showError(jsonObject.optString("message"), "https://app.example/index.php/data_model/courses/my_courses/get_list_of_my_courses");
                                AuthErrorHandler.handleAuthError(activity2, jsonObject.optString("auth_code"));
                            }

                            refreshCourseList(CourseListFragment.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    ApiUtils.handleError(t, activity2, 0);
                }

            });
        } else {
            Toast.makeText(activity2, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Loads the test series the user has taken. Here data is the array itself, not an object
     * holding one.
     */
    private void fetchUserTestSeries() {
        if (AppUtils.isNetworkAvailable(activity2)) {
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);
            webInterface.API_GET_USER_GIVEN_TESTSERIES(
                    AppPreferences.getInstance().getUser().getId()
            ).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                    Gson parser = new Gson();

                    if (response.body() != null) {
                        JsonObject result = response.body();

                        try {

                            JSONObject jsonObject = new JSONObject(result.toString());
                            loadState = 0;

                            if (jsonObject.optString("status").equals("true")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                testSeries = new ArrayList<ResultTestSeries>();
                                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                    ResultTestSeries course = parser.fromJson(jsonArray.getJSONObject(i).toString(), ResultTestSeries.class);
                                    testSeries.add(course);
                                }
                            } else {
                                showError(jsonObject.optString("message"), "https://app.example/index.php/data_model/courses/Test_series/get_user_given_test_series");
                                AuthErrorHandler.handleAuthError(activity2, jsonObject.optString("auth_code"));
                            }

                            // Draws through showTestSeries, which builds a new adapter only while
                            // filter is empty.
                            refreshTestSeries(CourseListFragment.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    ApiUtils.handleError(t,activity2, 0);
                }

            });

        } else {
            Toast.makeText(activity2, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Loads the grouped landing-page data into landingData and draws it with showLandingData.
     */
    private void fetchLandingPage() {
        if (AppUtils.isNetworkAvailable(activity2)) {
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);

            webInterface.API_GET_LANDING_PAGE_DATA(
                    AppPreferences.getInstance().getUser().getId()
            ).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                    Gson parser = new Gson();

                    if (response.body() != null) {
                        JsonObject result = response.body();
                        response.toString();
                        try {

                            JSONObject jsonObject = new JSONObject(result.toString());

                            if (jsonObject.optString("status").equals("true")) {
                                // data must be an array at the top level; otherwise getJSONArray
                                // throws and the catch leaves the view unchanged.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                landingData = new ArrayList<CoursesData>();
                                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                    CoursesData courseslandingpage = parser.fromJson(jsonArray.get(i).toString(), CoursesData.class);
                                    landingData.add(courseslandingpage);
                                }
                            } else {
                                showError(jsonObject.optString("message"),"https://app.example/index.php/data_model/courses/course/get_landing_page_data");
                                AuthErrorHandler.handleAuthError(activity2, jsonObject.optString("auth_code"));
                            }

                            refreshLandingData(CourseListFragment.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    ApiUtils.handleError(t, activity2, 0);
                }

            });

        } else {
            Toast.makeText(activity2, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Loads the FAQs of the course passed at creation, so it needs the course overload of
     * newInstance.
     */
    private void fetchFaqs() {
        if (AppUtils.isNetworkAvailable(activity2)) {
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);

            webInterface.API_GET_FAQ_DATA(
                    ApiUtils.getUserId(),course.getId()
            ).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                    Gson parser = new Gson();

                    if (response.body() != null) {
                        JsonObject result = response.body();
                        try {

                            JSONObject jsonObject = new JSONObject(result.toString());

                            if (jsonObject.optString("status").equals("true")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                faqs = new ArrayList<FAQ>();
                                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                    FAQ faq = parser.fromJson(jsonArray.get(i).toString(), FAQ.class);
                                    faqs.add(faq);
                                }
                            } else {
                                AuthErrorHandler.handleAuthError(activity2, jsonObject.optString("auth_code"));
                                showError(jsonObject.optString("message"), "https://app.example/index.php/data_model/courses/Course/get_faq");
                            }
                            refreshFaqs(CourseListFragment.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    ApiUtils.handleError(t, activity2, 0);
                }
            });

        } else {
            Toast.makeText(activity2, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * A non-empty list gets a TestSeriesAdapter built with fragType and the FAQs. An empty one
     * shows errorMessage in errorTV, and a message containing "Something went wrong" also triggers
     * AppUtils.showErrorState with the stored request URL.
     */
    private void showFaqs() {
        if (faqs.size() > 0) {
            testSeriesAdapter = new TestSeriesAdapter(activity2,fragType,faqs);
            commonListRV.setAdapter(testSeriesAdapter);

            errorTV.setVisibility(View.GONE);
            commonListRV.setVisibility(View.VISIBLE);
        } else {
            errorTV.setText(errorMessage);
            errorTV.setVisibility(View.VISIBLE);
            commonListRV.setVisibility(View.GONE);
            if(errorMessage != null && errorMessage.contains("Something went wrong")){
                if (fragType.equals("All Courses"))
                    AppUtils.showErrorState(requestUrl, activity2,1,2);
                else
                    AppUtils.showErrorState(requestUrl, activity2,1,2);
            }
        }
    }
    /**
     * Follows the same empty and non-empty rules as showFaqs; the adapter also receives this
     * fragment.
     */
    private void showLandingData() {
        if (landingData.size() > 0) {
            categoryAdapter = new CourseCategoryAdapter(activity2,landingData,CourseListFragment.this);
            commonListRV.setAdapter(categoryAdapter);

            errorTV.setVisibility(View.GONE);
            commonListRV.setVisibility(View.VISIBLE);
        } else {
            errorTV.setText(errorMessage);
            errorTV.setVisibility(View.VISIBLE);
            commonListRV.setVisibility(View.GONE);
            if(errorMessage != null && errorMessage.contains("Something went wrong")){
                if (fragType.equals("All Courses"))
                    AppUtils.showErrorState(requestUrl, activity2,1,2);
                else
                    AppUtils.showErrorState(requestUrl, activity2,1,2);
            }
        }
    }

    /**
     * Serves both the category list and the user's courses, which differ in element type and
     * adapter constructor.
     */
    private void showCourseList() {

        // The see-all list shows the category's courses; My Courses shows the user's.
        boolean seeAll = fragType.equals("seeall_course_list");
        if ((seeAll ? allCourses.size() : courseLists.size()) > 0) {
            courseListAdapter = seeAll ? new TestSeriesAdapter2(activity2, allCourses) : new TestSeriesAdapter2(activity2,courseLists,true);
            commonListRV.setAdapter(courseListAdapter);
            errorTV.setVisibility(View.GONE);
            commonListRV.setVisibility(View.VISIBLE);
        } else {
            // Null means no server message was ever recorded, for example after a true status with
            // an empty course_list; that case shows the localized course_not_found text.
            if(errorMessage == null || errorMessage.contains("Course not found.")){
                errorTV.setText(activity2.getResources().getString(R.string.course_not_found));
            }else if(errorMessage.contains("Something went wrong")){
                // Only a toast appears here; errorTV keeps its earlier text and is still made
                // visible below.
                Toast.makeText(activity2,errorMessage, Toast.LENGTH_SHORT).show();
            }else{
                errorTV.setText(errorMessage);

            }
            errorTV.setVisibility(View.VISIBLE);
            commonListRV.setVisibility(View.GONE);
        }
    }


    /**
     * Searches courses for searchContent starting after lastCourseId and draws the results through
     * showSearchResults.
     */
    private void searchCourses() {
        if (AppUtils.isNetworkAvailable(activity2)) {
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);

            webInterface.API_SEARCH_COURSE(
                    ApiUtils.getUserId(),
                    searchContent,
                    lastCourseId
            ).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                    Gson parser = new Gson();
                    // Reset before the body is checked, so a bodyless reply also frees the paging
                    // gate.
                    loadState = 0;

                    if (response.body() != null) {
                        JsonObject result = response.body();
                        try {

                            JSONObject jsonObject = new JSONObject(result.toString());
                            loadState = 0;

                            // An empty cursor means a fresh search, so old results are dropped,
                            // whether it found any or not. With a cursor, the page is appended to
                            // the existing list.
                            if(TextUtils.isEmpty(lastCourseId)){
                                searchCourses = new ArrayList<Course>();
                            }
                            if (jsonObject.optString("status").equals("true")) {
                                // optJSONArray returns null when data is missing, and the loop
                                // guard then adds nothing, unlike the other fetches, where
                                // getJSONArray throws.
                                JSONArray jsonArray = jsonObject.optJSONArray("data");

                                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                    Course course = parser.fromJson(jsonArray.get(i).toString(), Course.class);
                                    searchCourses.add(course);
                                }
                            } else {
                                AuthErrorHandler.handleAuthError(activity2, jsonObject.optString("auth_code"));
                                // The search URL is not in showError's switch, so only the
                                // message, the URL and the internet-message check apply there; the
                                // list is drawn by updateSearchResults below.
                                showError(jsonObject.optString("message"), "https://app.example/index.php/data_model/courses/Course/search_course");
                            }

                            updateSearchResults(CourseListFragment.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    loadState = 0;
                    ApiUtils.handleError(t, activity2, 0);
                }

            });
        } else {
            loadState = 0;
            Toast.makeText(activity2, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }
    private void showSearchResults() {
        // The same cursor rule as in searchCourses applies. A fresh search builds a new adapter,
        // and a later page, appended to the same list, only redraws it.
        if(TextUtils.isEmpty(lastCourseId)) {
            if (searchCourses.size() > 0) {
                courseListAdapter = new TestSeriesAdapter2(activity2, searchCourses);
                commonListRV.setAdapter(courseListAdapter);

                errorTV.setVisibility(View.GONE);
                commonListRV.setVisibility(View.VISIBLE);
            } else {
                errorTV.setText(errorMessage);
                errorTV.setVisibility(View.VISIBLE);
                commonListRV.setVisibility(View.GONE);
                if (errorMessage != null && errorMessage.contains("Something went wrong")) {
                    if (fragType.equals("All Courses"))
                        AppUtils.showErrorState(requestUrl, activity2, 1, 2);
                    else
                        AppUtils.showErrorState(requestUrl, activity2, 1, 2);
                }
            }
        }else{
            // Works only when an earlier fresh search built courseListAdapter over this same
            // searchCourses list, since a later page appends to that list and does not replace it.
            courseListAdapter.notifyDataSetChanged();
        }
    }
    private void showTestSeries() {
        if(TextUtils.isEmpty(filter)) {
            if (testSeries.size() > 0) {
                testSeriesAdapter = new TestSeriesAdapter(activity2,testSeries);
                commonListRV.setAdapter(testSeriesAdapter);
                errorTV.setVisibility(View.GONE);
                commonListRV.setVisibility(View.VISIBLE);
            } else {
                errorTV.setText(errorMessage);
                errorTV.setVisibility(View.VISIBLE);
                commonListRV.setVisibility(View.GONE);
                if (errorMessage != null && errorMessage.contains("Something went wrong")) {
                    if (fragType.equals("All Courses"))
                        AppUtils.showErrorState(requestUrl, activity2, 1, 2);
                    else
                        AppUtils.showErrorState(requestUrl, activity2, 1, 2);
                }
            }
        }else{
            // Needs testSeriesAdapter to exist already, that is, an earlier call with an empty
            // filter and a non-empty list.
            testSeriesAdapter.refresh();
        }
    }
    /**
     * Maps a stored request URL back to the fetch that made it. Both the registration URL and the
     * test-series URL reload test series, and an unknown URL does nothing. A retried search reuses
     * the current searchContent and lastCourseId.
     */
    public void retryRequest(String url) {

        switch (url){
            case "https://app.example/index.php/data_model/courses/course/get_landing_page_data":             fetchLandingPage();    break;
            case "https://app.example/index.php/data_model/courses/course/get_all_category_data":             fetchAllCategories(); break;
            case "https://app.example/index.php/data_model/courses/my_courses/get_list_of_my_courses":        fetchMyCourses(); break;
            case "https://app.example/index.php/data_model/courses/Course/search_course":                     searchCourses(); break;
            case "https://app.example/index.php/data_model/courses/Course/get_faq":                           fetchFaqs(); break;
            case "https://app.example/index.php/data_model/user/registration/update_dams_id_user":            fetchUserTestSeries(); break;
            case "https://app.example/index.php/data_model/courses/Test_series/get_user_given_test_series":   fetchUserTestSeries(); break;
        }
    }
    /**
     * Stores the message and URL first, because the show methods read errorMessage and requestUrl,
     * then redraws the list that belongs to that URL.
     */
    public void showError(String msg,String url) {
        this.errorMessage = msg;
        this.requestUrl = url;
        switch (url){
            case "https://app.example/index.php/data_model/courses/course/get_landing_page_data":             showLandingData();    break;
            case "https://app.example/index.php/data_model/courses/course/get_all_category_data":             showCourseList(); break;
            case "https://app.example/index.php/data_model/courses/my_courses/get_list_of_my_courses":        showCourseList(); break;
            case "https://app.example/index.php/data_model/courses/Course/get_faq":                           showFaqs(); break;
            case "https://app.example/index.php/data_model/courses/Test_series/get_user_given_test_series":   showTestSeries();  break;
        }
        // The comparison ignores case. A match calls showErrorState with final argument 1, where
        // the show methods pass 2 for a "Something went wrong" message.
        if (errorMessage.equalsIgnoreCase(activity2
                .getResources().getString(R.string.internet_error_message))) {
            if (fragType.equals("All Courses"))
                AppUtils.showErrorState(requestUrl, activity2,1,1);
            else
                AppUtils.showErrorState(requestUrl, activity2,1,1);
        }
    }
    /**
     * Each refresh helper takes the fragment explicitly; the request callbacks pass
     * CourseListFragment.this so the instance's show method runs.
     */
    public static void refreshTestSeries(CourseListFragment courseListFragment) {
        courseListFragment.showTestSeries();
    }
    public static void refreshCourseList(CourseListFragment courseListFragment) {
        courseListFragment.showCourseList();
    }
    public static void refreshFaqs(CourseListFragment courseListFragment) {
        courseListFragment.showFaqs();
    }
    public static void refreshLandingData(CourseListFragment courseListFragment) {
        courseListFragment.showLandingData();
    }
    public static void updateSearchResults(CourseListFragment courseListFragment) {
        courseListFragment.showSearchResults();
    }

    /**
     * These helpers expose the scroll listener's gate and threshold. setLoading returns the value
     * passed in.
     */
    public static boolean isLoading(CourseListFragment fragment) {
        return fragment.loading;
    }
    public static int getVisibleThreshold(CourseListFragment fragment) {
        return fragment.visibleThreshold;
    }
    public static boolean setLoading(CourseListFragment fragment, boolean loading) {
        fragment.loading = loading;
       return loading;
    }
}
