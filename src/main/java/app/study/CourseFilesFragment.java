/*
 * Fetches the curriculum topics of one course from the server and lists them in a RecyclerView
 * through StudyAdapter. onAttach records the host activity, onCreateView reads the Course from the
 * arguments and prepares the list, and onViewCreated sets the host toolbar title and colour before
 * starting the request. The response is re-parsed with org.json, each element of its "data" array
 * is mapped to a Curriculam by Gson, and a fresh adapter replaces the old one; a false status goes
 * to the auth-error handler instead.
 */
package app.study;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.Model.Courses.Curriculam;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Study.Activity.StudyActivtiy;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import app.ui.adapter.StudyAdapter;
import app.ui.BaseFragment;
import app.animation.AppUtils;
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
import common.ApiUtils;

public class CourseFilesFragment extends BaseFragment {
    public Course course;
    public RecyclerView frag_studyRV;
    /**
     * Created up front so the adapter always receives a list; each successful load clears and
     * refills it.
     */
    public ArrayList<Curriculam> curriculums = new ArrayList<>();
    public StudyAdapter curriculumAdapter;
    /**
     * Set in onAttach, so it is ready as the Context for the layout manager, network check, toasts
     * and adapter.
     */
    public Activity hostActivity;

    public static CourseFilesFragment newInstance(Course course) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("course_data", course);
        CourseFilesFragment fragment = new CourseFilesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews(View view) {
        frag_studyRV = view.findViewById(R.id.frag_studyRV);
        // Only the layout manager is set here; the adapter arrives with the response, so the list
        // stays empty until then.
        frag_studyRV.setLayoutManager(new LinearLayoutManager(hostActivity));
    }

    private void loadFileList() {
        // When offline, no request is made and only a toast is shown.
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            showProgress();
            // enqueue runs the call in the background; Retrofit delivers both callbacks on the
            // main thread, so they can touch views directly.
            CareerPoint.createService(WebInterface.class)
                    .API_GET_FILE_LIST_CURRICULUM(ApiUtils.getUserId(), course.getId())
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            dismissProgress();
                            Gson parser = new Gson();
                            // Retrofit gives a null body for unsuccessful responses, in which case
                            // the list is left as it was.
                            if (response.body() != null) {
                                JsonObject coursesList = response.body();
                                coursesList.toString();
                                try {
                                    // The Gson tree is turned to text and re-parsed so the
                                    // org.json opt getters can be used, which return defaults
                                    // instead of throwing on missing keys.
                                    JSONObject jsonObject = new JSONObject(coursesList.toString());
                                    // optBoolean is true for a boolean true or the string "true";
                                    // a missing key gives false and takes the error branch.
                                    if (jsonObject.optBoolean("status")) {
                                        JSONArray data = jsonObject.optJSONArray("data");
                                        // A missing or empty array keeps the current list and
                                        // adapter unchanged.
                                        if (data != null && data.length() > 0) {
                                            // Clearing first stops a reload from appending the
                                            // same topics twice.
                                            curriculums.clear();
                                            for (int i = 0; i < data.length(); i++) {
                                                Gson gson = new Gson();
                                                Curriculam curriculam = gson.fromJson(data.get(i).toString(), Curriculam.class);
                                                curriculums.add(curriculam);
                                            }
                                            curriculumAdapter = new StudyAdapter(hostActivity, curriculums, course);
                                            getRecyclerView(CourseFilesFragment.this).setAdapter(curriculumAdapter);
                                        }
                                    } else {
                                        AuthErrorHandler.handleAuthError(hostActivity, jsonObject.optString("auth_code"));
                                        showMessage(jsonObject.optString("message"), "https://learning-portal.example/index.php/data_model/courses/Course/get_all_file_info");
                                    }

                                } catch (JSONException e) {
                                    // Malformed JSON is only logged; the progress indicator was
                                    // already dismissed at the top of the callback.
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            dismissProgress();
                            ApiUtils.handleError(t, hostActivity, 0);
                        }
                    });
        } else {
            dismissProgress();
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    public static RecyclerView getRecyclerView(CourseFilesFragment courseFilesFragment) {
        return courseFilesFragment.frag_studyRV;
    }

    private void readArguments() {
        course = (Course) getArguments().getSerializable("course_data");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ibt_fragment_study1, container, false);
        readArguments();
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((StudyActivtiy) hostActivity).toolbar.setTitle(!TextUtils.isEmpty(course.getTitle()) ? course.getTitle() : "Study");
        ((StudyActivtiy) hostActivity).toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // Runs whenever the view is created, so a recreated view fetches the list again.
        loadFileList();
    }

    public void showMessage(String content, String url) {

    }
}
