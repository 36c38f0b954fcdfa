/*
 * Shows one curriculum topic: its files counted by type, the course cover image, the user's
 * practice progress from the server, and entry points to the list screens or the practice web
 * view. onCreateView reads the arguments, then initViews binds views, creates empty type lists and
 * starts the practice-status request. onViewCreated sorts the topic's files into those lists,
 * reveals the non-empty sections and marks the user as a learner. onClick swaps a list fragment
 * into container_study on the back stack or launches the practice activity, and shows a "no data"
 * toast for an empty section. The host is cast to StudyActivtiy through the inherited activity
 * reference.
 */
package app.study;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.LorriZa.main.app.CustomViews.QuizWebView;
import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.Model.Courses.Curriculam;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Study.Activity.StudyActivtiy;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import de.hdodenhof.circleimageview.CircleImageView;

import app.ui.AppConstants;
import app.ui.BaseFragment;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import common.ApiUtils;

public class StudyDetailFragment extends BaseFragment implements View.OnClickListener {

    public TextView titleText;
    public ImageView detailImage;
    public Button practiceButton;
    public TextView progressText;
    public TextView conceptsText;
    public TextView videosText;
    public TextView quizText;
    public TextView questionsText;
    public LinearLayout conceptsLayout;
    public LinearLayout upperLayout;
    public LinearLayout videosLayout;
    public LinearLayout quizLayout;
    public LinearLayout questionsLayout;
    public ProgressBar progressBar3;
    public TextView headerTitle;
    public TextView coveredText;
    public TextView subtitleText;
    public LinearLayout lowerLayout;
    public TextView lessonName;
    public CircleImageView lessonLogo;
    /**
     * Whole-number part of the server's percentage, shown on a bar whose maximum is set to 100 in
     * onViewCreated.
     */
    public int progressPercent;
    /**
     * Defaults to an empty string so the header shows nothing when no title argument is given.
     */
    public String title = "";
    public Curriculam curriculam;
    /**
     * Kept as the raw strings from the server; they are parsed to integers only when choosing the
     * practice button label.
     */
    public String attempts, totalQuestions;
    /**
     * Filled in onViewCreated by file type and handed to the matching list fragment in onClick.
     */
    public ArrayList<Curriculam.File_meta> concepts, videos, quizzes, questionSets;
    public Course course;

    /**
     * The three keys written here are the ones readArguments looks up.
     */
    public static StudyDetailFragment newInstance(Curriculam curriculam, Course course, String title) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("curriculum", curriculam);
        bundle.putSerializable("course_data", course);
        bundle.putString("title", title);
        StudyDetailFragment fragment = new StudyDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews(View view) {
        titleText = view.findViewById(R.id.study_detail_titleTV);
        headerTitle = view.findViewById(R.id.title);
        coveredText = view.findViewById(R.id.coveredTV);
        subtitleText = view.findViewById(R.id.subTitleTV);
        detailImage = view.findViewById(R.id.study_detail_IV);
        practiceButton = view.findViewById(R.id.study_detail_start_practiceBTN);
        progressText = view.findViewById(R.id.study_detail_progressTV);
        progressBar3 = view.findViewById(R.id.study_detail_progressSB);
        conceptsText = view.findViewById(R.id.study_detail_conceptsTV);
        videosText = view.findViewById(R.id.study_detail_videosTV);
        lessonName = view.findViewById(R.id.lesson_name);
        lessonLogo = view.findViewById(R.id.lessson_logo);
        quizText = view.findViewById(R.id.study_detail_quizTV);
        questionsText = view.findViewById(R.id.study_detail_questionsTV);
        conceptsLayout = view.findViewById(R.id.frag_study_concept_LL);
        upperLayout = view.findViewById(R.id.upperBGLL);
        videosLayout = view.findViewById(R.id.frag_study_videos_LL);
        quizLayout = view.findViewById(R.id.frag_study_quiz_LL);
        questionsLayout = view.findViewById(R.id.frag_study_question_LL);
        lowerLayout = view.findViewById(R.id.lowerbgLL);
        // The lists are created afresh on each view creation, so the sorting loop in onViewCreated
        // never appends to entries left from an earlier view.
        videos = new ArrayList<>();
        concepts = new ArrayList<>();
        questionSets = new ArrayList<>();
        quizzes = new ArrayList<>();
        headerTitle.setText(title);
        // Started after every view is bound, because the callback writes into titleText,
        // progressBar3, progressText and practiceButton.
        loadPracticeStatus();
    }

    private void loadPracticeStatus() {
        if (AppUtils.isNetworkAvailable(activity)) {
            CareerPoint.createService(WebInterface.class)
                    .API_GET_PRACTICE_STATUS(ApiUtils.getUserId(), curriculam.getPractice_id())
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // Proceeds only when ApiUtils.getBody gives a non-null value; the body
                            // is then read straight from the response.
                            if (ApiUtils.getBody(response) != null) {

                                JsonObject lessonDetail = response.body();
                                try {
                                    JSONObject jsonObject = new JSONObject(lessonDetail.toString());
                                    if (jsonObject.optBoolean("status")) {
                                        JSONArray data = jsonObject.optJSONArray("data");
                                        if (jsonObject.optString("status").equals("true")) {
                                            JSONObject object = jsonObject.optJSONObject("data");
                                            // The cast truncates, so a percentage of 66.7 becomes
                                            // 66; a missing value gives 0.
                                            progressPercent = (int) object.optDouble("percentage", 0);
                                            attempts = object.optString("attempt");
                                            totalQuestions = object.optString("total_questions");
                                            if ((object.optString("attempt") != null && !object.optString("attempt").isEmpty()) && (object.optString("total_questions") != null && !object.optString("total_questions").isEmpty())) {
                                                // With attempt "12" and total_questions "40" this
                                                // reads "12/40" followed by the questions string;
                                                // the title is changed only when both values are
                                                // non-empty.
                                                titleText.setText(String.format("%s/%s %s", object.optString("attempt"), object.optString("total_questions"), activity.getResources().getString(R.string.questions)));
                                            }
                                            progressBar3.setProgress(progressPercent);
                                            // Given a single value, ObjectAnimator animates the
                                            // bar's progress property from its current value to
                                            // progressPercent over 2.5 seconds.
                                            ObjectAnimator progressAnimator = ObjectAnimator.ofInt(progressBar3, "progress", progressPercent);
                                            progressAnimator.setDuration(2500);
                                            progressAnimator.start();
                                            // The doubled percent sign prints a literal one, e.g.
                                            // "66%".
                                            progressText.setText(String.format("%s%%", progressPercent));
                                            // Label choice: attempts equal to total (40 of 40)
                                            // gives view, otherwise any positive attempt count (12
                                            // of 40) gives resume, and zero or empty attempts
                                            // gives start.
                                            if (!TextUtils.isEmpty(attempts) && !TextUtils.isEmpty(totalQuestions) && Integer.parseInt(attempts) == Integer.parseInt(totalQuestions)) {
                                                practiceButton.setText(activity.getString(R.string.view_practice));
                                            } else if (!TextUtils.isEmpty(attempts) && Integer.parseInt(attempts) > 0) {
                                                practiceButton.setText(activity.getString(R.string.resume_practice));
                                            } else {
                                                practiceButton.setText(activity.getString(R.string.start_practice));
                                            }
                                        }
                                    } else {
                                        // The auth code is handed to AuthErrorHandler; optString
                                        // yields an empty string when the key is absent.
                                        AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                        showMessage(jsonObject.optString("message"), "https://learning-portal.example/index.php/data_model/courses/Course/get_all_file_info");
                                    }

                                } catch (JSONException e) {
                                    // JSON errors are only logged, so the progress views keep
                                    // their layout defaults.
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            ApiUtils.handleError(t, activity, 0);
                        }
                    });

        } else {
            // Without a network the status is not fetched and the progress section keeps its
            // defaults.
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Sends the user id, course id and topic id to the server; both callbacks are empty, so the
     * outcome has no effect on the screen.
     */
    private void markAsLearner() {
        if (AppUtils.isNetworkAvailable(activity)) {
            CareerPoint.createService(WebInterface.class)
                    .MAKE_LEARNER(ApiUtils.getUserId(), "1", course.getId(), curriculam.getTopic_id())
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                        }
                    });

        } else {
            // When offline, this toast comes in addition to the one from loadPracticeStatus, as
            // both run during view setup.
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each value is taken only when present, so title keeps its empty default and curriculam or
     * course stay null otherwise.
     */
    private void readArguments() {
        if (getArguments().getString("title") != null) {
            title = getArguments().getString("title");
        }
        if (getArguments().getSerializable("curriculum") != null) {
            curriculam = (Curriculam) getArguments().getSerializable("curriculum");
        }
        if (getArguments().getSerializable("course_data") != null) {
            course = (Course) getArguments().getSerializable("course_data");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.ibt_fragment_study_detail, container, false);
        // Arguments must be read first: initViews sets the header from title and starts a request
        // that needs curriculam's practice id.
        readArguments();
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the activity reference each time the fragment becomes visible again.
        activity = getActivity();
        // Clears the flag that the practice button sets just before launching the practice
        // activity, so it is reset on return.
        if (AppConstants.isRefreshing) {
            AppConstants.isRefreshing = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back icon lives in this fragment's own layout, which is why the host toolbar is
        // hidden below.
        ImageView backIcon = view.findViewById(R.id.ibt_toolbar_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        ((StudyActivtiy) activity).toolbar.setVisibility(View.GONE);
        // All five views share this fragment's onClick, which tells them apart by comparing view
        // identity.
        questionsLayout.setOnClickListener(this);
        quizLayout.setOnClickListener(this);
        videosLayout.setOnClickListener(this);
        conceptsLayout.setOnClickListener(this);
        practiceButton.setOnClickListener(this);

        // With no files, no section is revealed and no cover image is loaded, so every section
        // keeps its layout visibility.
        if (curriculam.getFile_meta() != null && curriculam.getFile_meta().size() > 0) {
            // Sort the topic's files into their lists by file type
            ArrayList<Curriculam.File_meta> fileList = curriculam.getFile_meta();
            for (int i = 0; i < fileList.size(); i++) {
                // Type names match case-insensitively; "pdf" files feed the previous-years
                // section, "test" files the quiz section, and any other type is ignored.
                if (fileList.get(i).getFile().equalsIgnoreCase("video")) {
                    videos.add(fileList.get(i));
                } else if (fileList.get(i).getFile().equalsIgnoreCase("concept")) {
                    concepts.add(fileList.get(i));
                } else if (fileList.get(i).getFile().equalsIgnoreCase("pdf")) {
                    questionSets.add(fileList.get(i));
                } else if (fileList.get(i).getFile().equalsIgnoreCase("test")) {
                    quizzes.add(fileList.get(i));
                }
            }

            if (!TextUtils.isEmpty(course.getCover_image())) {
                // Ion loads the cover asynchronously; the callback replaces the logo only when a
                // bitmap arrives without an exception.
                Ion.with(activity).load(course.getCover_image()).withBitmap()
                        .placeholder(R.drawable.landscape_placeholder)
                        .error(R.drawable.landscape_placeholder)
                        .asBitmap()
                        .setCallback(new FutureCallback<Bitmap>() {
                            @Override
                            public void onCompleted(Exception exception, Bitmap result) {
                                if (exception == null && result != null) {
                                    lessonLogo.setImageBitmap(result);
                                }
                            }
                        });
            } else {
                // With no cover URL the placeholder is set directly.
                lessonLogo.setImageResource(R.drawable.landscape_placeholder);
            }

            // A section is revealed only when it has entries, labelled with its count, e.g. the
            // concepts string followed by " [3]"; empty sections are not hidden here.
            if (concepts.size() > 0) {
                conceptsLayout.setVisibility(View.VISIBLE);
                conceptsText.setText(activity.getResources().getString(R.string.concepts) + " [" + String.valueOf(concepts.size()) + "]");
            }
            if (videos.size() > 0) {
                videosLayout.setVisibility(View.VISIBLE);
                videosText.setText(activity.getResources().getString(R.string.videos) + " [" + String.valueOf(videos.size()) + "]");
            }
            if (quizzes.size() > 0) {
                quizLayout.setVisibility(View.VISIBLE);
                quizText.setText(activity.getResources().getString(R.string.quizes) + " [" + String.valueOf(quizzes.size()) + "]");
            }
            if (questionSets.size() > 0) {
                questionsLayout.setVisibility(View.VISIBLE);
                questionsText.setText(activity.getResources().getString(R.string.prev_years) + " [" + String.valueOf(questionSets.size()) + "]");
            }
        }

        // The learner request needs both the course id and the topic id, so it is skipped unless
        // both arguments were present.
        if (course != null && curriculam != null) {
            markAsLearner();
        }
        // Runs before the status callback can fire, since Retrofit posts callbacks to the main
        // thread after this method returns, so the 0 to 100 range is in place first.
        progressBar3.setMax(100);
        // The practice section is hidden only for an id of exactly "0"; "0".equals on a null id is
        // false, so a null id still shows it.
        if (!"0".equals(curriculam.getPractice_id())) {
            lowerLayout.setVisibility(View.VISIBLE);
        } else {
            lowerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Used only by the practice branch.
        Intent intent;
        // Each section branch swaps in its list fragment and returns; an empty list falls through
        // to the toast at the end.
        if (v == conceptsLayout) {
            if (concepts.size() > 0) {
                FragmentTransaction fragmentTransaction = ((StudyActivtiy) activity).getSupportFragmentManager()
                        .beginTransaction();
                Fragment fragment = ConceptListFragment.newInstance(concepts);
                fragmentTransaction.replace(R.id.container_study, fragment)
                        .addToBackStack("study_videos")
                        .commit();
                return;
            }
        } else if (v == videosLayout) {
            if (videos.size() > 0) {
                FragmentTransaction fragmentTransaction = ((StudyActivtiy) activity).getSupportFragmentManager()
                        .beginTransaction();
                // The video screen also receives the topic title.
                Fragment fragment = VideoFragment.newInstance(videos, curriculam.getTitle());
                fragmentTransaction.replace(R.id.container_study, fragment)
                        .addToBackStack("study_videos")
                        .commit();
                return;
            }
        } else if (v == quizLayout) {
            if (quizzes.size() > 0) {
                ((StudyActivtiy) activity)
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container_study, QuizFragment.newInstance(quizzes))
                        .addToBackStack("study_quiz")
                        .commit();
                return;
            }
        } else if (v == questionsLayout) {
            if (questionSets.size() > 0) {
                ((StudyActivtiy) activity)
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container_study, PdfFragment.newInstance(questionSets))
                        .addToBackStack("Question Set")
                        .commit();
                return;
            }
        } else {
            // This branch always returns, so the practice button and any other view never reach
            // the "no data" toast.
            if (v == practiceButton) {
                // Launches the practice web view with an empty id, the practice id and a false
                // status, setting isRefreshing first so onResume can clear it on return.
                if (!"0".equals(curriculam.getPractice_id())) {
                    intent = new Intent(activity, QuizWebView.class);
                    intent.putExtra("id", "");
                    intent.putExtra("practice_id", curriculam.getPractice_id());
                    intent.putExtra("status", false);
                    AppConstants.isRefreshing = true;
                    activity.startActivity(intent);
                    return;
                }
                // With a practice id of "0" there is nothing to open, so the practice section is
                // hidden.
                lowerLayout.setVisibility(View.GONE);
            }
            return;
        }
        // Reached only when a section with no entries is tapped.
        Toast.makeText(activity, getResources().getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String content, String url) {
    }
}
