/*
 * Runs a practice test one question at a time over the QuizModel passed as "test_series".
 * currentQuestion is the shared cursor. The previous and next buttons move it by one through
 * showQuestion, which ignores out-of-range indices, rebuilds the options and enables the buttons
 * to match. Picking an option stores its 1-based number as the question's user answer and redraws
 * the question, which shows the marking. submitQuiz sends every question's answer together with
 * the seconds since onCreate; on success it records the finished state in preferences and closes
 * the activity.
 */
package app.course.curriculum;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.LorriZa.main.app.Courses.Activity.QuizActivity;
import com.LorriZa.main.app.Model.Courses.quiz.Questions;
import com.LorriZa.main.app.Model.Courses.quiz.QuizModel;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.gson.JsonObject;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.ui.BaseFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A course practice test (QuizActivity "test_series"): one question at a time. A picked option is
 * kept as the question's user_answer (option n is answer "n") and marked right or wrong at once.
 * Submit saves the answers and marks the quiz finished.
 */
public class QuizFragment extends BaseFragment {

    public QuizModel quiz;
    public int currentQuestion = 0;
    public Activity hostActivity;
    public TextView counterText, questionText;
    public LinearLayout optionsLayout;
    public Button previousButton, nextButton, submitButton;
    /**
     * Holds elapsed-realtime milliseconds taken in onCreate, and submitQuiz turns the difference
     * into whole seconds.
     */
    public long startTime;

    public static Fragment newInstance(QuizModel quiz) {
        Fragment fragment = new QuizFragment();
        Bundle args = new Bundle();
        args.putSerializable("test_series", quiz);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        if (getArguments() != null) {
            quiz = (QuizModel) getArguments().getSerializable("test_series");
        }
        // SystemClock.elapsedRealtime keeps counting through deep sleep and ignores wall-clock
        // changes, so changing the device clock does not alter the time spent.
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_quiz, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        counterText = (TextView) view.findViewById(R.id.titleTV);
        questionText = (TextView) view.findViewById(R.id.questionTV);
        optionsLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
        previousButton = (Button) view.findViewById(R.id.btn_prev);
        nextButton = (Button) view.findViewById(R.id.btn_next);
        submitButton = (Button) view.findViewById(R.id.submitBtn);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No bounds check is needed here: showQuestion returns early for -1 or for one
                // past the last question, and the buttons are disabled at the ends as well.
                showQuestion(currentQuestion - 1);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuestion(currentQuestion + 1);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitQuiz();
            }
        });
        // Without questions, the screen shows the API error text and all three buttons are
        // disabled, so none of the handlers set above can reach showQuestion or submitQuiz with a
        // missing bank.
        if (quiz == null || quiz.getQuestion_bank() == null || quiz.getQuestion_bank().isEmpty()) {
            questionText.setText(R.string.exception_api_error_message);
            previousButton.setEnabled(false);
            nextButton.setEnabled(false);
            submitButton.setEnabled(false);
            return;
        }
        showQuestion(currentQuestion);
    }

    /**
     * Shows question index (ignored when out of range) and redraws the question navigator.
     */
    public void showQuestion(int index) {
        ArrayList<Questions> bank = quiz.getQuestion_bank();
        if (index < 0 || index >= bank.size()) return;
        currentQuestion = index;
        final Questions question = bank.get(index);
        // The counter is 1-based: index 0 of a 10-question bank reads 1/10.
        counterText.setText((index + 1) + "/" + bank.size());
        // The question text is rendered as HTML, and a null question renders as empty.
        questionText.setText(Html.fromHtml(question.getQuestion() == null ? "" : question.getQuestion()));
        // The options are rebuilt from scratch on every call, including the redraw after an answer
        // is picked.
        optionsLayout.removeAllViews();
        ArrayList<String> options = question.getOptions();
        for (int i = 0; i < options.size(); i++) {
            // Answers are compared as 1-based strings: the third option (i = 2) is answer "3" and
            // is labelled C.
            final String answer = String.valueOf(i + 1);
            TextView optionView = new TextView(hostActivity);
            optionView.setPadding(16, 24, 16, 24);
            optionView.setText(Html.fromHtml((char) ('A' + i) + ". " + options.get(i)));
            // While isAnswered is true, the correct option turns green and a different picked
            // option turns red, and no click listeners are attached. For example, with answer "2"
            // and user answer "4", B turns green and D turns red.
            if (question.isAnswered()) {
                if (answer.equals(question.getAnswer())) {
                    optionView.setTextColor(getResources().getColor(R.color.green));
                } else if (answer.equals(question.getUser_answer())) {
                    optionView.setTextColor(getResources().getColor(R.color.ibt_red));
                }
            } else {
                optionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Storing the answer and then redrawing the same question is what shows
                        // the marking.
                        question.setUser_answer(answer);
                        showQuestion(currentQuestion);
                    }
                });
            }
            optionsLayout.addView(optionView);
        }
        // The buttons are disabled at the ends: previous is off on the first question and next is
        // off on the last, so with a single question both are off.
        previousButton.setEnabled(index > 0);
        nextButton.setEnabled(index < bank.size() - 1);
        // Only a QuizActivity host has a question navigator to refresh; other hosts skip this
        // step.
        if (hostActivity instanceof QuizActivity) {
            ((QuizActivity) hostActivity).refreshNavigator();
        }
    }

    /**
     * Saves the answers (question id and picked option) with the time spent, then marks the quiz
     * finished so the course page reloads, and closes the screen.
     */
    private void submitQuiz() {
        if (!AppUtils.isNetworkAvailable(hostActivity)) {
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
            return;
        }
        // The payload is a JSON array with one object per question in bank order, and an
        // unanswered question sends an empty answer string.
        JSONArray dump = new JSONArray();
        try {
            for (Questions question : quiz.getQuestion_bank()) {
                JSONObject item = new JSONObject();
                item.put("question_id", question.getId());
                item.put("answer", question.getUser_answer() == null ? "" : question.getUser_answer());
                dump.put(item);
            }
        } catch (JSONException e) {
            // If building an item throws, the items added so far are still sent.
            e.printStackTrace();
        }
        // The time is sent in whole seconds, truncated: 95,400 ms since onCreate is sent as "95".
        String timeSpent = String.valueOf((SystemClock.elapsedRealtime() - startTime) / 1000);
        showProgress();
        CareerPoint.createService(WebInterface.class)
                .API_COMPLETE_INFO_TESTSERIES(AppPreferences.getInstance().getUser().getId(),
                        quiz.getBasic_info().getId(), timeSpent, dump.toString())
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        dismissProgress();
                        if (response.body() == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            if (jsonObject.optString("status").equals("true")) {
                                // The preference is written before the host finishes. On any other
                                // status it is left unchanged and the screen stays open.
                                AppPreferences.getInstance().setString("quiz_status", "finish");
                                Toast.makeText(hostActivity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                hostActivity.finish();
                            } else {
                                Toast.makeText(hostActivity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                // On failure the message is shown in a toast and the auth code is
                                // handed to AuthErrorHandler; the quiz stays open so the submit
                                // can be pressed again.
                                AuthErrorHandler.handleAuthError(hostActivity, jsonObject.optString("auth_code"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        dismissProgress();
                        Toast.makeText(hostActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
