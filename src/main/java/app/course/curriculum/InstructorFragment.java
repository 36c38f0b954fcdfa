/*
 * Shows a course instructor's profile in two passes. onCreate reads the course from the
 * "course_des" argument and takes its instructor. onViewCreated binds the views, draws that
 * instructor at once, and then calls loadProfile, which asks the server for a fresh profile; on
 * success it replaces the instructor field and draws again through the same showInstructor. The
 * instructor field is the only link between the two passes, and when it is null both passes do
 * nothing. retryRequest lets the host run the fetch again, and the reviews button reopens
 * CourseActivity with the same course.
 */
package app.course.curriculum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.Courses.SingleCourseData;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.ui.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The course instructor's profile (CourseActivity "instructor", extra "course_des"). It shows the
 * instructor carried by the course at once, then the profile fetched from the server; the reviews
 * button opens the instructor's reviews (" Instr_Reviews").
 */
public class InstructorFragment extends BaseFragment {

    /**
     * retryRequest compares this with the url the host hands back, and only an exact match repeats
     * the profile fetch.
     */
    public static final String PROFILE_URL = "https://api.example/index.php/data_model/courses/Instructor/get_instructor_profile";

    public SingleCourseData course;
    public SingleCourseData.Instructor_data instructor;
    public Activity hostActivity;
    public ImageView profilePic, profileTextPic;
    public TextView nameText, studentsText, coursesText, ratingText, errorText;
    public Button reviewsButton;

    public static Fragment newInstance(SingleCourseData data) {
        Fragment fragment = new InstructorFragment();
        Bundle args = new Bundle();
        args.putSerializable("course_des", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is captured once here and then used as the context for Ion, the toasts
        // and the intents in the later callbacks.
        hostActivity = getActivity();
        if (getArguments() != null) {
            // The argument holds the serialized SingleCourseData written by newInstance, and the
            // instructor shown first comes from it.
            course = (SingleCourseData) getArguments().getSerializable("course_des");
            instructor = course.getInstructor_data();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_instructor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        profilePic = (ImageView) view.findViewById(R.id.profilepicIV);
        profileTextPic = (ImageView) view.findViewById(R.id.profilepicIVText);
        nameText = (TextView) view.findViewById(R.id.instructornameTV);
        studentsText = (TextView) view.findViewById(R.id.studentsCountTV);
        coursesText = (TextView) view.findViewById(R.id.coursescountTV);
        ratingText = (TextView) view.findViewById(R.id.ratingcountTV);
        errorText = (TextView) view.findViewById(R.id.errorTV);
        reviewsButton = (Button) view.findViewById(R.id.seeAllReviewsBtn);
        // The click sends the whole course, not only the instructor, under "course_des", and
        // frag_type chooses the instructor reviews page in CourseActivity.
        reviewsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hostActivity, CourseActivity.class);
                intent.putExtra("frag_type", " Instr_Reviews");
                intent.putExtra("course_des", course);
                startActivity(intent);
            }
        });
        // The course's own instructor data is drawn first so the screen is filled while the
        // network fetch runs; loadProfile later overwrites it.
        showInstructor();
        loadProfile();
    }

    private void showInstructor() {
        if (instructor == null) return;
        nameText.setText(instructor.getName());
        studentsText.setText(instructor.getStudents());
        coursesText.setText(instructor.getCourses());
        // The rating is shown out of five, so a rating of 4.2 reads 4.2/5.0.
        ratingText.setText(instructor.getRating() + "/5.0");
        // When there is a picture url, the image view is shown, the text-avatar view is hidden and
        // Ion loads the bitmap asynchronously. A load error or a null bitmap falls back to the
        // default picture. Without a url, only the default picture is set, and the two views keep
        // their current visibility.
        if (!TextUtils.isEmpty(instructor.getProfile_pic())) {
            profilePic.setVisibility(View.VISIBLE);
            profileTextPic.setVisibility(View.GONE);
            Ion.with(hostActivity).load(instructor.getProfile_pic()).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                @Override
                public void onCompleted(Exception e, Bitmap bitmap) {
                    if (e == null && bitmap != null) profilePic.setImageBitmap(bitmap);
                    else profilePic.setImageResource(R.mipmap.default_pic);
                }
            });
        } else {
            profilePic.setImageResource(R.mipmap.default_pic);
        }
    }

    /**
     * Fetches the instructor's profile; a failure shows the server's message.
     */
    private void loadProfile() {
        // There is nothing to look up without an instructor. With no network, a toast replaces the
        // request and no progress is shown, so there is nothing to dismiss.
        if (instructor == null) return;
        if (!AppUtils.isNetworkAvailable(hostActivity)) {
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
            return;
        }
        // Both callbacks dismiss this progress first, before any other check, so it never stays up
        // after a reply or a failure.
        showProgress();
        CareerPoint.createService(WebInterface.class)
                .API_GET_INSTRUCTOR_DATA(AppPreferences.getInstance().getUser().getId(), instructor.getId())
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        dismissProgress();
                        // Nothing is done when the body is empty or when the fragment is no longer
                        // attached, because the view fields used below belong to its view.
                        if (response.body() == null || !isAdded()) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            // Success needs status to be the string "true" and a data object to be
                            // present. Gson parses the data into a new Instructor_data that
                            // replaces the field, so later redraws use the server's copy.
                            if (jsonObject.optString("status").equals("true") && jsonObject.optJSONObject("data") != null) {
                                instructor = new Gson().fromJson(jsonObject.optJSONObject("data").toString(),
                                        SingleCourseData.Instructor_data.class);
                                errorText.setVisibility(View.GONE);
                                showInstructor();
                            } else {
                                errorText.setText(jsonObject.optString("message"));
                                errorText.setVisibility(View.VISIBLE);
                                // On failure, the server's message fills the error text, and its
                                // auth_code is passed to AuthErrorHandler.
                                AuthErrorHandler.handleAuthError(hostActivity, jsonObject.optString("auth_code"));
                            }
                        } catch (JSONException e) {
                            // A body that does not parse as JSON is only logged, and the screen
                            // keeps showing the course's instructor.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        dismissProgress();
                        // A transport failure with no reply shows the throwable's message in a
                        // toast rather than in the error text view.
                        Toast.makeText(hostActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Called by the host's retry button with the url of the request that failed.
     */
    public void retryRequest(String url) {
        // Any other url is ignored, so a host can pass every failed url here.
        if (PROFILE_URL.equals(url)) loadProfile();
    }
}
