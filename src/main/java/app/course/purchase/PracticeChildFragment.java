/*
 * Shows one course-type page of the practice screen: a horizontal list of categories and a
 * vertical list of practice courses, both built from a single landing-page request.
 * PracticeFragment creates the page through newInstance with a tab position. onCreateView restores
 * that position and binds the views. onViewCreated reads the parent's selected stream id and the
 * course-type id at that position, then calls refresh, which stores them and starts loadCourses.
 * On success each array element is parsed into coursesDataArrayList, and setupAdapters hands that
 * same list to both adapters. onCourseClicked and onCourseDataReceived then open
 * CategoryExamFragment for the chosen category.
 */
package app.course.purchase;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.AppUtils;
import app.animation.AppPreferences;
import app.notes.retrofit.AuthErrorHandler;
import app.course.adapter2.PracticeAdapter;
import app.course.adapter2.PracticeCategoryAdapter;
import app.course.callback.CourseDataCallback;
import app.ui.BaseFragment;

import com.LorriZa.main.app.Common.BaseABNavActivity;
import com.LorriZa.main.app.Model.Course_Data;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import common.ApiUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own CourseDataCallback, so the adapters it builds can report a chosen category back
 * through onCourseDataReceived.
 */
public class PracticeChildFragment extends BaseFragment implements CourseDataCallback{

    /**
     * Id of the category last passed to onCourseDataReceived; it goes to PracticeAdapter and to
     * CategoryExamFragment.
     */
    public String selectedCourseId;
    /**
     * Replaced by a new list on every successful load, and the same list object is given to both
     * adapters.
     */
    public ArrayList<Course_Data> coursesDataArrayList;
    public View rootView;
    private static final String KEY_POSITION = "position";
    /**
     * Index into the parent's courseTypes, restored from the arguments by readArguments.
     */
    public int position;
    public RecyclerView practiceRecyclerView, courseRecyclerView;
    /**
     * Set in onCreateView and overwritten by refresh, because the parent can refresh a page before
     * that page has its own view.
     */
    public Activity hostActivity;
    public PracticeCategoryAdapter courseAdapter;
    public PracticeAdapter practiceAdapter;
    public FrameLayout layoutNoContentFound;
    public CardView cardView;
    public RelativeLayout mainParentLayout;
    /**
     * categoryId holds the parent's selected stream id and courseTypeId holds the course-type id;
     * both are sent with the landing-page request.
     */
    public String categoryId, courseTypeId, extraText;

    /**
     * onViewCreated skips its refresh when this is true; a successful load sets it to false.
     */
    public boolean isLoaded;
    public StreamResponse streamResponse;

    /**
     * Keeps the position in the arguments Bundle so it survives re-creation of the fragment.
     */
    public static PracticeChildFragment newInstance(int position) {
        Bundle args = new Bundle();

        args.putInt(KEY_POSITION, position);
        PracticeChildFragment fragment = new PracticeChildFragment();

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Needs hostActivity to be set first, because both layout managers take it as their context.
     */
    private void initViews(View view) {
        courseRecyclerView = view.findViewById(R.id.fragment_practice_child_RV1);
        practiceRecyclerView = view.findViewById(R.id.fragment_practice_child_RV2);
        cardView = view.findViewById(R.id.fragment_practice_child_CV);
        mainParentLayout = view.findViewById(R.id.mainParentLL);
        layoutNoContentFound = view.findViewById(R.id.layoutNoContentFound);
        courseRecyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false));
        practiceRecyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
    }

    /**
     * Does nothing while offline. showProgress is true only when the parent refreshes the first
     * page from its initViews.
     */
    private void loadCourses(boolean showProgress) {
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            if(showProgress){
                showProgress();
            }
            PostMCQ.getInstance();
            CareerPoint.createService(WebInterface.class).API_GET_LANDING_PAGE_DATA_EXAM(ApiUtils.getUserId(), courseTypeId, categoryId).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Dismisses only when a dialog was shown, so both paths match showProgress.
                    if(showProgress) {
                        dismissProgress();
                    }
                    // A null body leaves the lists and views exactly as they were.
                    if (response.body() != null) {
                        JsonElement apiResponse = response.body();
                        JSONObject jsonObject = null;
                        try {
                            // Converts the Gson tree to org.json so optString and getJSONArray can
                            // be used on it.
                            jsonObject = new JSONObject(apiResponse.toString());
                            Gson jsonParser = new Gson();                            String data = jsonObject.toString();
                            if (jsonObject.optString("status").equals("true")) {
                                // Throws JSONException when "data" is missing; the catch below
                                // then leaves the old list in place.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                coursesDataArrayList = new ArrayList<>();
                                isLoaded=false;
                                // An empty array shows the no-content layout but still goes on to
                                // build adapters over the empty list.
                                if (jsonArray.length() <= 0){
                                    layoutNoContentFound.setVisibility(View.VISIBLE);
                                    mainParentLayout.setVisibility(View.GONE);
                                }
                                else {
                                    layoutNoContentFound.setVisibility(View.GONE);
                                    mainParentLayout.setVisibility(View.VISIBLE);
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each element is written back to text and read again by Gson
                                    // as one Course_Data.
                                    Course_Data course = jsonParser.fromJson(jsonArray.get(i).toString(), Course_Data.class);
                                    coursesDataArrayList.add(course);
                                }
                               setupAdapters();

                            }else{
                                // Guards against a response that arrives before initViews has
                                // bound these views.
                                if(mainParentLayout != null && layoutNoContentFound != null){
                                    mainParentLayout.setVisibility(View.GONE);
                                    layoutNoContentFound.setVisibility(View.VISIBLE);

                                }
                                // The auth code is handled before the server's message is passed
                                // to showMessage.
                                AuthErrorHandler.handleAuthError(hostActivity,jsonObject.optString("auth_code"));
                                showMessage(jsonObject.getString("message"), "https://api.example/index.php/data_model/courses/course/get_landing_page_data_exam");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if(showProgress){
                        dismissProgress();
                    }
                    ApiUtils.handleError(t, hostActivity, 0);

                }
            });

        }
    }

    /**
     * Requests slider images with the stored user's id and "1"; the response body is never read,
     * and only the progress dialog is closed.
     */
    private void loadSliderImages() {
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            showProgress();
            PostMCQ.getInstance();
            CareerPoint.createService(WebInterface.class).API_STUDY_SLIDER_IMAGES(AppPreferences.getInstance().getUser().getId(), "1").enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, hostActivity, 0);

                }
            });

        }else{
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Order matters: practiceAdapter must exist before setCategoryId, which calls
     * practiceAdapter.updateItems.
     */
    private void setupAdapters() {
        AppPreferences.getInstance().setString("my_course","0");
        practiceAdapter = new PracticeAdapter(hostActivity, coursesDataArrayList, categoryId,selectedCourseId, this);
        practiceRecyclerView.setAdapter(practiceAdapter);
        setCategoryId(categoryId);
    }


    private void readArguments() {
        Bundle args = getArguments();

        if (args != null) {
            position = args.getInt(KEY_POSITION);
        }
    }

    public void onQueryChanged(String query) {
    }

    public void showMessage(String message, String url) {
    }

    /**
     * Requires practiceAdapter to be non-null. Rebuilds the category list over
     * coursesDataArrayList each time it is called.
     */
    public void  setCategoryId(String id) {
        categoryId = id;
        courseAdapter = new PracticeCategoryAdapter(hostActivity,coursesDataArrayList, this);
        courseRecyclerView.setAdapter(courseAdapter);
        practiceAdapter.updateItems();
    }

    /**
     * Callers pass the course-type id in the name parameter.
     */
    public void refresh(String id, String name, boolean showProgress, Activity hostActivity) {
        this.hostActivity=hostActivity;
        // The first page is refreshed before it is attached; its progress dialog needs the host.
        this.activity = hostActivity;
        categoryId = id;
        courseTypeId=name;
        loadCourses(showProgress);
    }


    /**
     * pos indexes coursesDataArrayList; a category whose course list is empty is ignored.
     */
    public void onCourseClicked(int pos) {
        if(!coursesDataArrayList.get(pos).getCourse_list().isEmpty()){
            onCourseDataReceived(coursesDataArrayList.get(pos).getCategory_info().getId(),coursesDataArrayList.get(pos).getCategory_info().getParent_id(),coursesDataArrayList.get(pos));
        }
    }
    @Override
    public void onCourseDataReceived(String categoryId, String courseTypeId, Course_Data courseData) {
        // The category id parameter shadows the field, so this.categoryId below is still the
        // stream id.
        selectedCourseId = categoryId;

        // Hides the search view, notification icon, count and main content of the host activity,
        // but only those that are currently visible.
        if(((BaseABNavActivity)hostActivity).searchView.getVisibility() == View.VISIBLE)
            ((BaseABNavActivity)hostActivity).searchView.setVisibility(View.GONE);
        if(((BaseABNavActivity)hostActivity).notificationIV.getVisibility() == View.VISIBLE)
            ((BaseABNavActivity)hostActivity).notificationIV.setVisibility(View.GONE);
        if(((BaseABNavActivity)hostActivity).notificationCountTV.getVisibility() == View.VISIBLE)
            ((BaseABNavActivity)hostActivity).notificationCountTV.setVisibility(View.GONE);
        if(((BaseABNavActivity)hostActivity).mainContentLL.getVisibility() == View.VISIBLE)
            ((BaseABNavActivity)hostActivity).mainContentLL.setVisibility(View.GONE);

        // Replaces the activity's fragment_container and records the step on the back stack as
        // "study_detail", so Back returns to this screen.
        FragmentTransaction fragmentTransaction = ((BaseABNavActivity) hostActivity).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack("study_detail");
        fragmentTransaction.replace(R.id.fragment_container,CategoryExamFragment.newInstance(this.courseTypeId, this.categoryId,selectedCourseId,courseData));
        fragmentTransaction.commit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ibt_fragment_practice_child, null);
        // Must come before initViews, which uses hostActivity for the layout managers.
        hostActivity = getActivity();
        readArguments();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parent must be a PracticeFragment; its courseTypes must hold an entry at this page's
        // position.
        categoryId=((PracticeFragment)getParentFragment()).selectedStreamId;
        courseTypeId=((PracticeFragment)getParentFragment()).courseTypes.get(position).getId();
        if(!isLoaded) {
            refresh(categoryId,courseTypeId, false, hostActivity);
        }
    }
}
