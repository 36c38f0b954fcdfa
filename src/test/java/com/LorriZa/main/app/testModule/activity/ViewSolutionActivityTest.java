/*
 * Checks that ViewSolutionActivity, opened for a submitted attempt of test 961, loads the
 * solutions in the language recorded on that attempt and switches the default locale to match.
 * Each test stores one attempt row through submitted, then starts the activity through solutions,
 * which waits until the pager adapter exists. setUp gives a fresh install signed in as user 1.
 * tearDown stops the server and resets the default locale to English, because the Hindi case
 * leaves it at "hi" for the whole process.
 */
package com.LorriZa.main.app.testModule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import app.test.fragment.ViewSolutionFragment;
import standin.server.StandInServer;

/** The solutions of a submitted test, as the result screen opens them, in the language the test was taken in. */
@RunWith(RobolectricTestRunner.class)
public class ViewSolutionActivityTest {

    /**
     * Two answer records in section 41: config 501 at index 0 is answered, with "1" at position 1
     * of four, which is the B the first page shows. Config 502 at index 1 is unanswered. The
     * activity still builds five pages, so the page count does not come from these records.
     */
    private static final String ANSWERS = "["
            + "{\"config_id\":\"501\",\"section_id\":\"41\",\"index\":\"0\",\"state\":\"answered\",\"answers\":[\"0\",\"1\",\"0\",\"0\"],\"on_screen\":\"30\"},"
            + "{\"config_id\":\"502\",\"section_id\":\"41\",\"index\":\"1\",\"state\":\"unanswered\",\"on_screen\":\"5\"}]";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
        Locale.setDefault(Locale.ENGLISH);
    }

    /**
     * The row is added straight to the store, with no request. The language is a string code, "2"
     * for the Hindi case and "1" for the English one, and marks is -1.
     */
    private void submitted(String language) {
        JsonObject attempt = new JsonObject();
        attempt.addProperty("user_id", "1");
        attempt.addProperty("test_id", "961");
        attempt.addProperty("attempt", 1);
        attempt.addProperty("lang_used", language);
        attempt.addProperty("marks", -1);
        attempt.add("answers", JsonParser.parseString(ANSWERS).getAsJsonArray());
        server.store().list("study_test_attempts").add(attempt);
    }

    /** The intent the result screen's "view solution" builds. */
    private ViewSolutionActivity solutions(int language) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewSolutionActivity.class);
        intent.putExtra("test_segment_id", "961");
        intent.putExtra("name", "Kinematics chapter test");
        // "Lang" is an int while lang_used is a string; each test passes a matching pair, 2 with
        // "2" and 1 with "1".
        intent.putExtra("Lang", language);
        ViewSolutionActivity activity = AppHost.start(ViewSolutionActivity.class, intent);
        // The activity loads the solutions asynchronously, so mFragmentList and the question
        // fields are read only after the adapter is set.
        AppHost.waitFor(() -> activity.viewPagerAdapter != null);
        return activity;
    }

    @Test
    public void solutionsOfATestTakenInHindiAreShownInHindi() {
        submitted("2");
        ViewSolutionActivity activity = solutions(2);

        assertEquals("hi", Locale.getDefault().getLanguage());
        assertEquals(5, activity.mFragmentList.size());
        // The counter is 1-based over all pages, so "1/5" is the first of the five fragments.
        assertEquals("Question 1/5", activity.tvQuestionNumber.getText().toString());
        assertEquals("बल की SI इकाई क्या है?", activity.ResultTestSeries2.getQuestions().get(0).getQuestion());
        assertEquals("बल न्यूटन में मापा जाता है।", activity.ResultTestSeries2.getQuestions().get(0).getDescription());

        // The first page shows the user's choice (B) against the right one.
        ViewSolutionFragment first = (ViewSolutionFragment) activity.mFragmentList.get(0);
        // A fragment's views exist only once its view is created, so the test waits before reading
        // yourAnswerView.
        AppHost.waitFor(() -> first.getView() != null);
        assertEquals("B", first.yourAnswerView.getText().toString());
        // The selected state checked here is on option view 0, not on the user's option B.
        assertTrue(first.optionViews.get(0).isSelected());

        activity.btnNext.performClick();
        // The next button moves the pager on, and the counter is read once the second page has a
        // view.
        AppHost.waitFor(() -> activity.mFragmentList.get(1).getView() != null);
        assertEquals("Question 2/5", activity.tvQuestionNumber.getText().toString());
    }

    @Test
    public void solutionsOfATestTakenInEnglishAreShownInEnglish() {
        submitted("1");
        ViewSolutionActivity activity = solutions(1);

        assertEquals("en", Locale.getDefault().getLanguage());
        // The English case checks only the locale and the first question's text.
        assertEquals("The SI unit of force is?", activity.ResultTestSeries2.getQuestions().get(0).getQuestion());
    }
}
