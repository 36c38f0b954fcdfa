/*
 * Fetches the test series for "quiz_status" with the user's id, parses its "data" into a
 * QuizModel, and loads the HTML that buildPage makes from it into the WebView. The page talks back
 * through QuizBridge: each radio click stores the option number as that question's user answer,
 * and the Submit button leads to submitQuiz on the UI thread. submitQuiz posts every question id
 * with its answer and the seconds since onCreate. On success it writes "finish" under
 * "quiz_status" in AppPreferences and closes the screen. The quiz field stays null until a fetch
 * succeeds, and the bridge checks for that before using it.
 */
package com.LorriZa.main.app.CustomViews;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.LorriZa.main.app.Model.Courses.quiz.Questions;
import com.LorriZa.main.app.Model.Courses.quiz.QuizModel;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A practice quiz in a web page. The quiz "quiz_status" (a test series id) is fetched and shown
 * with all its questions; picked options come back through the "Quiz" JavaScript bridge and Submit
 * saves them. With "result_view" "1" the page only shows the right answers and the user's picks.
 */
public class QuizWebView extends AppCompatActivity {

    public String quizId;
    public String resultView;
    /**
     * Filled only by a successful fetch; buildPage, submitQuiz and the bridge all read this one
     * object, and the bridge writes picks into it.
     */
    public QuizModel quiz;
    public WebView webView;
    public ProgressBar progressBar;
    /**
     * Uses elapsedRealtime, so a change of the wall clock does not alter the measured time.
     */
    public long startTime;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.pd);
        quizId = getIntent().getStringExtra("quiz_status");
        resultView = getIntent().getStringExtra("result_view");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // The name "Quiz" must match the Quiz.answer and Quiz.submit calls that buildPage writes
        // into the page.
        webView.addJavascriptInterface(new QuizBridge(), "Quiz");
        // The timer starts before the fetch, so the time spent loading counts toward the time sent
        // on submit.
        startTime = SystemClock.elapsedRealtime();
        loadQuiz();
    }

    private void loadQuiz() {
        // Without a network the fetch is never sent and the page stays blank.
        if (!AppUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        CareerPoint.createService(WebInterface.class)
                .API_GET_COMPLETE_INFO_TEST_SERIES(AppPreferences.getInstance().getUser().getId(), quizId)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        progressBar.setVisibility(View.GONE);
                        // Retrofit gives a null body for a non-success response; the spinner is
                        // hidden and nothing is shown.
                        if (response.body() == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            // Status is compared as the string "true"; a missing "data" object
                            // goes to the error branch like a false status.
                            if (jsonObject.optString("status").equals("true") && jsonObject.optJSONObject("data") != null) {
                                quiz = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), QuizModel.class);
                                // Built only after quiz is set, since buildPage reads it.
                                webView.loadDataWithBaseURL(null, buildPage(), "text/html", "utf-8", null);
                            } else {
                                Toast.makeText(QuizWebView.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                // The server's message is shown first, then its auth_code is
                                // handed to AuthErrorHandler.
                                AuthErrorHandler.handleAuthError(QuizWebView.this, jsonObject.optString("auth_code"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(QuizWebView.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * One block per question with its options; option n of question q calls Quiz.answer(q, "n").
     */
    public String buildPage() {
        // Review mode only for exactly "1"; a missing extra gives the answering page.
        boolean review = "1".equals(resultView);
        StringBuilder page = new StringBuilder("<html><body>");
        if (quiz.getBasic_info() != null) {
            page.append("<h3>").append(quiz.getBasic_info().getTest_series_name()).append("</h3>");
        }
        // A null bank gives a page with just the title and, by the check below, no Submit button.
        ArrayList<Questions> bank = quiz.getQuestion_bank() == null ? new ArrayList<Questions>() : quiz.getQuestion_bank();
        for (int q = 0; q < bank.size(); q++) {
            Questions question = bank.get(q);
            // The number shown is 1-based, while q, which is passed to the bridge, stays 0-based.
            page.append("<div><p><b>").append(q + 1).append(".</b> ").append(question.getQuestion()).append("</p>");
            ArrayList<String> options = question.getOptions();
            for (int o = 0; o < options.size(); o++) {
                // Options are numbered from "1" to match the stored answers; the third option (o =
                // 2) is "3" and shows as "C".
                String answer = String.valueOf(o + 1);
                String color = "";
                // The correct option is green even when the user picked it; only a wrong pick is
                // red.
                if (review && answer.equals(question.getAnswer())) color = " style=\"color:green\"";
                else if (review && answer.equals(question.getUser_answer())) color = " style=\"color:red\"";
                page.append("<p").append(color).append(">");
                if (!review) {
                    // The shared radio name "q" + q keeps one choice per question; for q = 0, o =
                    // 1 the click runs Quiz.answer(0,'2').
                    page.append("<input type=\"radio\" name=\"q").append(q).append("\" onclick=\"Quiz.answer(")
                            .append(q).append(",'").append(answer).append("')\"/> ");
                }
                page.append((char) ('A' + o)).append(". ").append(options.get(o)).append("</p>");
            }
            page.append("</div><hr/>");
        }
        // Submit appears only in answering mode and only when there is at least one question.
        if (!review && !bank.isEmpty()) {
            page.append("<button onclick=\"Quiz.submit()\">Submit</button>");
        }
        return page.append("</body></html>").toString();
    }

    /**
     * Saves the picked options with the time spent; on success the quiz counts as finished.
     */
    public void submitQuiz() {
        JSONArray dump = new JSONArray();
        try {
            // Every question is listed, and an unanswered one is sent with "" as its answer.
            for (Questions question : quiz.getQuestion_bank()) {
                JSONObject item = new JSONObject();
                item.put("question_id", question.getId());
                item.put("answer", question.getUser_answer() == null ? "" : question.getUser_answer());
                dump.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Whole seconds, truncated: 95,400 ms since onCreate gives "95".
        String timeSpent = String.valueOf((SystemClock.elapsedRealtime() - startTime) / 1000);
        progressBar.setVisibility(View.VISIBLE);
        CareerPoint.createService(WebInterface.class)
                .API_COMPLETE_INFO_TESTSERIES(AppPreferences.getInstance().getUser().getId(), quizId, timeSpent, dump.toString())
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        progressBar.setVisibility(View.GONE);
                        if (response.body() == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            Toast.makeText(QuizWebView.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            if (jsonObject.optString("status").equals("true")) {
                                AppPreferences.getInstance().setString("quiz_status", "finish");
                                finish();
                            } else {
                                AuthErrorHandler.handleAuthError(QuizWebView.this, jsonObject.optString("auth_code"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(QuizWebView.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Its methods are called by the WebView on a background thread, not the UI thread.
     */
    public class QuizBridge {

        @JavascriptInterface
        public void answer(int question, String option) {
            // An index from the page outside the question bank is ignored.
            if (quiz != null && question >= 0 && question < quiz.getQuestion_bank().size()) {
                quiz.getQuestion_bank().get(question).setUser_answer(option);
            }
        }

        @JavascriptInterface
        public void submit() {
            // submitQuiz changes views and starts a request, so it is moved onto the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (quiz != null) submitQuiz();
                }
            });
        }
    }
}
