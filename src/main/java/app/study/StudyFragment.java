/*
 * Shows a study screen: a self-advancing banner slider above a list of courses for one chosen
 * stream category, with a toolbar popup for switching categories. On view creation, loadCategories
 * reads the saved "category" map to pick streamResponse and cat_id. loadStudyList then requests
 * the slider banners and either reuses the cached "study" course list or fetches courses for
 * cat_id. Responses refill studyList or bannereUrls, cache them under preference keys and rebuild
 * the adapters. Picking a category, swiping to refresh or coming back from the preferences screen
 * removes cached keys, so the next load goes to the server; cat_id must be set before any course
 * fetch reads it.
 */
package app.study;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import common.ApiUtils;
import app.ui.adapter.BannerPagerAdapter;
import app.ui.adapter.ChapterAdapter;
import app.ui.BaseFragment;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;

import com.LorriZa.main.app.Common.BaseABNavActivity;
import com.LorriZa.main.app.Login.Activity.ChooseCoursesActivity;
import com.LorriZa.main.app.Model.Banner;
import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the popup listener so that the category menu built in onViewCreated sends clicks to
 * onMenuItemClick.
 */
public class StudyFragment extends BaseFragment implements PopupMenu.OnMenuItemClickListener {
    public RecyclerView studyRecycler;
    /**
     * This list is replaced by the cached list in loadStudyList, and each fetch clears and refills
     * it. The adapter wraps whichever instance is current, so setupStudyList must run after any
     * reassignment.
     */
    public ArrayList<Course> studyList;
    public String categoryTitle;
    /**
     * Category id sent with every course request. It is set by loadCategories and onMenuItemClick,
     * and onResume resets it to an empty string before loadCategories runs again.
     */
    public String cat_id;
    public ArrayList<StreamResponse> mainCategory;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RelativeLayout view_pagerRL;
    public ViewPager ibt_frag_study_VP;
    /**
     * Stays null until the first successful slider response; SliderTask and updateDots both read
     * its size.
     */
    public ArrayList<Banner> bannereUrls;
    /**
     * At most one slider timer runs at a time: every start cancels the previous one first, and
     * onStop cancels it.
     */
    public Timer timer;
    public ImageView[] dots;
    public LinearLayout dotsLayout;
    public ChapterAdapter adapter;
    /**
     * Loaded from the "category" preference. Its key order sets the order of mainCategory, so
     * "first category" means the first key.
     */
    public LinkedHashMap<StreamResponse, ArrayList<SubStreamResponse>> SelectedPrefs;
    public ArrayList<SubStreamResponse> subStreams;
    /**
     * Page index last set by SliderTask, kept in step with the pager's current item.
     */
    public int i = 0;
    /**
     * Set when the user opens the preferences screen, so the next onResume rebuilds the categories
     * and reloads everything.
     */
    public boolean is_preferences = false;
    /**
     * The currently selected stream. After a successful course fetch or a menu choice it is stored
     * as "study_title".
     */
    public StreamResponse streamResponse;
    public String title = "";

    /**
     * Called only after a slider response has filled bannereUrls with at least one banner. It
     * marks the first dot and builds the pager adapter over that list.
     */
    private void setupBannerSlider() {
        updateDots(0);
        BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(activity, bannereUrls, true);
        ibt_frag_study_VP.setAdapter(bannerPagerAdapter);
        ibt_frag_study_VP.addOnPageChangeListener(viewPagerPageChangeListener);

        view_pagerRL.setVisibility(View.VISIBLE);

        //this will create a sliding effect between banner images for every 5 seconds
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first slide comes 2500 ms after start. After that the timer runs every 5000 ms at a
        // fixed rate.
        timer.scheduleAtFixedRate(new SliderTask(), 2500, 5000);
    }

    /**
     * A new adapter is built on every call, so the recycler always shows the list instance
     * studyList points to at that moment.
     */
    private void setupStudyList() {
        adapter = new ChapterAdapter(activity, studyList);
        studyRecycler.setAdapter(adapter);
    }

    /**
     * Runs on the Timer's background thread, so the pager is moved inside runOnUiThread.
     */
    public class SliderTask extends TimerTask {

        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Moves one page forward and wraps at the end. With 3 banners, page 1 goes to
                    // 2 and page 2 goes back to 0. A single banner always falls into the wrap
                    // branch, which keeps it on page 0.
                    if (ibt_frag_study_VP.getCurrentItem() < bannereUrls.size() - 1) {
                        i = ibt_frag_study_VP.getCurrentItem() + 1;
                        ibt_frag_study_VP.setCurrentItem(i);
                    } else if (ibt_frag_study_VP.getCurrentItem() == bannereUrls.size() - 1) {
                        ibt_frag_study_VP.setCurrentItem(0);
                        i = 0;
                    }
                }
            });

        }
    }

    public StudyFragment() {
    }

    /**
     * The argument bundle is left empty; nothing in this class reads arguments.
     */
    public static StudyFragment newInstance() {
        Bundle args = new Bundle();

        StudyFragment fragment = new StudyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds every dot on each page change. With 0 or 1 banners the layout stays empty, so no
     * indicator shows. currentSlidePos must be below bannereUrls.size().
     */
    private void updateDots(int currentSlidePos) {
        //dots indicator
        dotsLayout.removeAllViews(); //no Add more
        if (bannereUrls.size() > 1) {
            dots = new ImageView[bannereUrls.size()];    //Creating dots
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new ImageView(activity);
                dots[i].setImageResource(R.drawable.nonselecteditem_dot);
                dots[i].setPadding(5, 5, 5, 0);
                dotsLayout.addView(dots[i]);
            }
            if (dots.length > 0) {
                dots[currentSlidePos].setImageResource(R.drawable.selecteditem_dot);
            }
        }
    }

    /**
     * Only page selections matter here, so the dots follow both user swipes and timer moves.
     */
    public ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //NA
        }

        @Override
        public void onPageSelected(int position) {
            updateDots(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            //NA
        }
    };

    /**
     * Must run before loadCategories or loadStudyList, because both depend on these views and on
     * studyList being non-null.
     */
    private void initViews(View view) {
        studyRecycler = view.findViewById(R.id.frag_studyRV);
        swipeRefreshLayout = view.findViewById(R.id.frag_studySRL);
        ibt_frag_study_VP = view.findViewById(R.id.ibt_frag_study_VP);
        view_pagerRL = view.findViewById(R.id.view_pagerRL);
        dotsLayout = view.findViewById(R.id.layoutDots);
        studyRecycler.setLayoutManager(new LinearLayoutManager(activity));
        studyList = new ArrayList<>();
    }

    /**
     * Same request and parsing as fetchCourses, but it shows a progress indicator and hides it on
     * both success and failure. When offline it only shows a toast.
     */
    private void fetchCoursesWithRefresh(boolean refresh) {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            CareerPoint.createService(WebInterface.class)
                    .API_GET_ALL_CATEGORY_DATA1(ApiUtils.getUserId(), cat_id)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            dismissProgress();
                            ApiUtils.handleError(t, activity, 0);
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            dismissProgress();
                            Gson parser = new Gson();
                            swipeRefreshLayout.setRefreshing(false);
                            if (response.body() != null) {
                                JsonElement apiResponse = response.body();
                                apiResponse.toString();
                                try {
                                    // The Gson body is turned back into text and parsed with
                                    // org.json. The status is compared as the literal string
                                    // "true", so any other value, or a missing one, takes the
                                    // error branch.
                                    JSONObject result = new JSONObject(apiResponse.toString());
                                    String status = result.optString("status");
                                    if (status.equals("true")) {
                                        JSONArray jsonArray = result.optJSONArray("data");
                                        // The list is cleared before the size check. An empty or
                                        // missing data array empties it without caching it, and
                                        // a new adapter is built over the empty list.
                                        studyList.clear();
                                        if (jsonArray != null && jsonArray.length() > 0) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                Course course = parser.fromJson(jsonArray.get(i).toString(), Course.class);
                                                studyList.add(course);
                                            }
                                            // Caches both the list and its stream, so the next
                                            // loadStudyList skips the network and loadCategories
                                            // can restore this stream as "study_title".
                                            AppUtils.getPreferences(activity).put("study", studyList);
                                            AppUtils.getPreferences(activity).put("study_title", streamResponse);
                                            setupStudyList();
                                        } else {
                                            setupStudyList();
                                        }
                                    } else {
                                        // On a non-true status the auth code goes to the error
                                        // handler, the cached list is dropped, an empty list is
                                        // shown and the server message is shown as a toast.
                                        String error_code = result.optString("auth_code");
                                        String message = result.optString("message");
                                        AuthErrorHandler.handleAuthError(activity, error_code);
                                        AppUtils.getPreferences(activity).remove("study");
                                        studyList.clear();
                                        setupStudyList();
                                        showApiMessage(message, "https://learning.example/index.php/data_model/courses/course/get_all_category_data");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Used by swipe-to-refresh. It shows no progress indicator because the swipe spinner already
     * shows, and it stops that spinner on every outcome, including when offline.
     */
    private void fetchCourses() {
        if (AppUtils.isNetworkAvailable(activity)) {
            CareerPoint.createService(WebInterface.class)
                    .API_GET_ALL_CATEGORY_DATA1(ApiUtils.getUserId(), cat_id)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            swipeRefreshLayout.setRefreshing(false);
                            ApiUtils.handleError(t, activity, 0);
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                            Gson parser = new Gson();
                            swipeRefreshLayout.setRefreshing(false);
                            if (response.body() != null) {
                                JsonElement apiResponse = response.body();
                                apiResponse.toString();
                                try {
                                    JSONObject result = new JSONObject(apiResponse.toString());
                                    String status = result.optString("status");
                                    if (status.equals("true")) {
                                        JSONArray jsonArray = result.optJSONArray("data");
                                        studyList.clear();
                                        if (jsonArray != null && jsonArray.length() > 0) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                Course course = parser.fromJson(jsonArray.get(i).toString(), Course.class);
                                                studyList.add(course);
                                            }
                                            AppUtils.getPreferences(activity).put("study", studyList);
                                            AppUtils.getPreferences(activity).put("study_title", streamResponse);
                                            setupStudyList();
                                        } else {
                                            setupStudyList();
                                        }
                                    } else {
                                        String error_code = result.optString("auth_code");
                                        String message = result.optString("message");
                                        AuthErrorHandler.handleAuthError(activity, error_code);
                                        AppUtils.getPreferences(activity).remove("study");
                                        studyList.clear();
                                        setupStudyList();
                                        showApiMessage(message, "https://learning.example/index.php/data_model/courses/course/get_all_category_data");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                            }
                        }
                    });
        } else {
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The slider is always requested over the network. The course list comes from the "study"
     * cache when present; otherwise refresh=true picks the progress-indicator fetch and false
     * picks the spinner-only fetch.
     */
    private void loadStudyList(boolean refresh) {
        fetchSliderImages();

        // A cache hit shows the stored list and makes no course request. Callers that need fresh
        // data remove "study" first, as onMenuItemClick, onResume and the refresh listener do.
        if (AppUtils.getPreferences(activity).get("study") != null) {
            studyList = (ArrayList<Course>) AppUtils.getPreferences(activity).get("study");
            setupStudyList();
        } else {
            if (refresh == true) {
                fetchCoursesWithRefresh(true);

            } else {
                fetchCourses();
            }
        }
    }

    /**
     * Requests banners for the logged-in user. A successful response with data rebuilds
     * bannereUrls and restarts the slider; an empty or failed status hides the pager.
     */
    private void fetchSliderImages() {
        if (AppUtils.isNetworkAvailable(activity)) {
            PostMCQ.getInstance();
            CareerPoint.createService(WebInterface.class).API_STUDY_SLIDER_IMAGES(AppPreferences.getInstance().getUser().getId(), "1")
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            ApiUtils.handleError(t, activity, 0);
                        }
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                            Gson parser = new Gson();
                            // Stops the swipe spinner here as well, because a refresh also
                            // triggers this request.
                            swipeRefreshLayout.setRefreshing(false);
                            if (response.body() != null) {
                                JsonElement apiResponse = response.body();
                                apiResponse.toString();
                                try {
                                    JSONObject result = new JSONObject(apiResponse.toString());
                                    String status = result.optString("status");
                                    if (status.equals("true")) {
                                        JSONArray jsonArray = result.optJSONArray("data");
                                        // A new list is made on each response; setupBannerSlider
                                        // then builds the pager adapter over this instance.
                                        bannereUrls = new ArrayList<>();
                                        if (jsonArray != null && jsonArray.length() > 0) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                Banner banner = parser.fromJson(jsonArray.optJSONObject(i).toString(), Banner.class);
                                                bannereUrls.add(banner);
                                            }
                                            AppUtils.getPreferences(activity).put("slider", bannereUrls);
                                            setupBannerSlider();
                                        } else {
                                            // With no banners the whole pager area is hidden and
                                            // no timer is started.
                                            view_pagerRL.setVisibility(View.GONE);
                                        }
                                    } else {
                                        String error_code = result.optString("auth_code");
                                        AuthErrorHandler.handleAuthError(activity, error_code);
                                        view_pagerRL.setVisibility(View.GONE);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                            }
                        }
                    });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Does nothing when "category" is absent, leaving mainCategory empty and cat_id unchanged. It
     * appends to mainCategory, so callers must start from an empty list, as onResume and
     * onCreateView do.
     */
    private void loadCategories() {
        SelectedPrefs = (LinkedHashMap<StreamResponse, ArrayList<SubStreamResponse>>) AppUtils.getPreferences(activity).get("category");
        if (SelectedPrefs != null) {
            for (StreamResponse stream : SelectedPrefs.keySet()) {
                mainCategory.add(stream);
            }
            // Example: the subtitle is "Physics" and the cached "study_title" is the "Chemistry"
            // stream. The loop sets cat_id to the Physics id, but streamResponse stays Chemistry,
            // so the final block below resets cat_id and the subtitle to Chemistry.
            if (!AppPreferences.getInstance().getString("subtitle").isEmpty()) {
                streamResponse = (StreamResponse) AppUtils.getPreferences(activity).get("study_title");
                if (streamResponse != null) {
                    cat_id = streamResponse.getId();
                }
                for (int i = 0; i < mainCategory.size(); i++) {
                    if (AppPreferences.getInstance().getString("subtitle").equals(mainCategory.get(i).getText_name())) {
                        cat_id = mainCategory.get(i).getId();
                        if (streamResponse == null) streamResponse = mainCategory.get(i);
                        break;
                    }
                }
            } else {
                // With no saved subtitle the first category is chosen directly.
                streamResponse = mainCategory.get(0);
                cat_id = streamResponse.getId();
            }

            // This is the final choice, made whatever the branches above set. It is the cached
            // "study_title" stream if one exists, else the stream matching the saved subtitle,
            // else the first category. cat_id, the toolbar subtitle and the saved "subtitle" all
            // follow it.
            if (streamResponse != null) {
                ((BaseABNavActivity) activity).toolbarSubtitle.setText(streamResponse.getText_name());
                AppPreferences.getInstance().setString("subtitle", String.format("%s", streamResponse.getText_name()));
                cat_id = streamResponse.getId();
            } else {
                ((BaseABNavActivity) activity).toolbarSubtitle.setText(mainCategory.get(0).getText_name());
                AppPreferences.getInstance().setString("subtitle", String.format("%s", mainCategory.get(0).getText_name()));
                cat_id = mainCategory.get(0).getId();
            }
        }
    }

    /**
     * Shows the message as a toast only for the two endpoint strings listed; any other url shows
     * nothing.
     */
    public void showApiMessage(String message, String url) {
        switch (url) {
            case "https://learning.example/index.php/data_model/courses/course/get_all_category_data":
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                break;
            case "https://learning.example/index.php/data_model/slider/get_slider":
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        mainCategory = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mainCategory and subStreams are created again for each new view, so categories from an
        // earlier view are not kept.
        View view = inflater.inflate(R.layout.ibt_fragment_study, container, false);
        mainCategory = new ArrayList<>();
        subStreams = new ArrayList<>();
        initViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        // Sets the shared activity toolbar background back to the blue colour resource when this
        // fragment is destroyed.
        super.onDestroy();
        ((BaseABNavActivity) activity).toolbar.setBackgroundColor(getResources().getColor(R.color.blue));
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {
            if (!((String) item.getTitle()).equalsIgnoreCase(getResources().getString(R.string.my_preferences))) {
                if (!mainCategory.isEmpty()) {
                    for (int i = 0; i < mainCategory.size(); i++) {
                        // Matching is done by display name, so if two categories share a name each
                        // one triggers a load, and the last match sets cat_id and streamResponse.
                        if (item.getTitle().equals(mainCategory.get(i).getText_name())) {
                            cat_id = mainCategory.get(i).getId();
                            streamResponse = mainCategory.get(i);
                            // Removing both caches forces loadStudyList to request the slider and
                            // the courses for the newly chosen cat_id.
                            AppUtils.getPreferences(activity).remove("slider");
                            AppUtils.getPreferences(activity).remove("study");
                            loadStudyList(true);
                            ((BaseABNavActivity) activity).toolbarSubtitle.setVisibility(View.VISIBLE);
                            ((BaseABNavActivity) activity).toolbarSubtitle.setText(String.format("%s", item.getTitle()));
                            // The stream is stored at once, before the course request finishes, so
                            // loadCategories picks it on the next view even if that request fails.
                            AppUtils.getPreferences(activity).put("study_title", streamResponse);
                        }
                    }
                }
            } else {
                is_preferences = true;
                startActivity(new Intent(activity, ChooseCoursesActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            is_preferences = true;
            startActivity(new Intent(activity, ChooseCoursesActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        ((BaseABNavActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseABNavActivity) activity).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((BaseABNavActivity) activity).toolbar.setNavigationIcon(null);

        ((BaseABNavActivity) activity).toolbar.setTitle("Study");
        ((BaseABNavActivity) activity).toolbar.setVisibility(View.VISIBLE);

        if (is_preferences || AppPreferences.getInstance().getBoolean("is_pref")) {

            AppPreferences.getInstance().setBoolean("is_pref", false);
            cat_id = "";
            streamResponse = null;
            is_preferences = false;
            if (mainCategory.size() > 0) {
                // mainCategory is cleared because loadCategories appends to it, which would
                // otherwise duplicate entries.
                mainCategory.clear();
            }
            // Removing "study_title" makes loadCategories fall back to the subtitle's stream, or
            // else the first category, after preferences change. Removing "study" and "slider"
            // forces both lists to be fetched again.
            AppUtils.getPreferences(activity).remove("study_title");
            AppUtils.getPreferences(activity).remove("slider");
            AppUtils.getPreferences(activity).remove("study");
            AppUtils.getPreferences(activity).remove("daily_dose_title");
            AppUtils.getPreferences(activity).remove("daily_dose_home");

            // loadCategories must run first so that cat_id and streamResponse are set before the
            // course request reads them.
            loadCategories();
            loadStudyList(true);
        } else if (timer != null && bannereUrls != null && !bannereUrls.isEmpty()) {
            // The old timer was already cancelled in onStop; a cancelled Timer cannot be scheduled
            // again, so a new one is made.
            timer.cancel();
            timer = new Timer();
            timer.scheduleAtFixedRate(new SliderTask(), 2500, 5000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The slider stops while the fragment is not visible. A cancelled Timer cannot be reused,
        // so onResume or the next setupBannerSlider starts a new one.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Sets up the toolbar and selects a category. Only when at least one category exists does it
     * wire the popup, load the lists and attach the refresh listener; with no categories nothing
     * is loaded and swiping does nothing.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BaseABNavActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseABNavActivity) activity).toolbar.setTitle("Study");
        ((BaseABNavActivity) activity).toolbar.setVisibility(View.VISIBLE);
        loadCategories();

        if (!mainCategory.isEmpty()) {
            ((BaseABNavActivity) activity).downArrowIV.setVisibility(View.VISIBLE);
            ((BaseABNavActivity) activity).toolbarSubtitle.setVisibility(View.VISIBLE);

            // The toolbar shows the saved subtitle, or the first category name when none is saved.
            if (AppPreferences.getInstance().getString("subtitle").isEmpty()) {
                ((BaseABNavActivity) activity).toolbarSubtitle.setText(mainCategory.get(0).getText_name());
            } else {
                ((BaseABNavActivity) activity).toolbarSubtitle.setText(AppPreferences.getInstance().getString("subtitle"));
            }

            ((BaseABNavActivity) activity).titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lists each category name in map order, then adds the bold, colored
                    // preferences entry last.
                    PopupMenu popup = new PopupMenu(activity, ((BaseABNavActivity) activity).toolbarSubtitle, Gravity.LEFT);
                    for (int i = 0; i < mainCategory.size(); i++) {
                        popup.getMenu().add(mainCategory.get(i).getText_name());
                    }

                    SpannableString foreColorSpanning = new SpannableString(getResources().getString(R.string.my_preferences));
                    // The bold style covers the whole text of the entry.
                    foreColorSpanning.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, foreColorSpanning.length(), 33);
                    foreColorSpanning.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, foreColorSpanning.length(), 0);

                    popup.getMenu().add(foreColorSpanning);

                    popup.setOnMenuItemClickListener(StudyFragment.this);
                    popup.show();
                }
            });

        loadStudyList(true);

        // A swipe drops both caches and reloads through the spinner-only fetch path.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    AppUtils.getPreferences(activity).remove("slider");
                    AppUtils.getPreferences(activity).remove("study");
                    loadStudyList(false);
                }
            });
        }
    }
}
