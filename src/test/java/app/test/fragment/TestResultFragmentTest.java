/*
 * Checks TestResultFragment against a stored attempt. `submitted` adds an attempt row to the
 * server's `study_test_attempts`, and `resultScreen` starts QuizActivity on the result fragment
 * for test "961", waiting for its `testSeriesResult`. The tests compare the score, rank, pass or
 * fail message, counts, accuracy and Part A figures with values worked out from the answers. They
 * also check the solutions intent and the reattempt dialog that starts TestBaseActivity.
 * `submitted` must run before `resultScreen`, because the result is loaded as the screen opens.
 */
package app.test.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.QuizActivity;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.testModule.activity.TestBaseActivity;
import com.LorriZa.main.app.testModule.activity.ViewSolutionActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** The result of a submitted test, as the test screen opens it: score, rank, pass or fail, accuracy, sections, reattempt and solutions. */
@RunWith(RobolectricTestRunner.class)
public class TestResultFragmentTest {

    /** The answers as the test screen sends them: SC right, MC right, TF wrong, FIB right, MT marked for review. */
    static final String ANSWERS = "["
            + "{\"config_id\":\"501\",\"section_id\":\"41\",\"index\":\"0\",\"state\":\"answered\",\"answers\":[\"1\",\"0\",\"0\",\"0\"],\"on_screen\":\"30\"},"
            + "{\"config_id\":\"502\",\"section_id\":\"41\",\"index\":\"1\",\"state\":\"answered\",\"answers\":[\"1\",\"0\",\"1\",\"0\"],\"on_screen\":\"40\"},"
            + "{\"config_id\":\"503\",\"section_id\":\"41\",\"index\":\"2\",\"state\":\"answered\",\"answers\":[\"0\",\"1\"],\"on_screen\":\"20\"},"
            + "{\"config_id\":\"504\",\"section_id\":\"42\",\"index\":\"3\",\"state\":\"answered\",\"answers\":[\"7\"],\"on_screen\":\"15\"},"
            + "{\"config_id\":\"505\",\"section_id\":\"42\",\"index\":\"4\",\"state\":\"marked_for_review\",\"on_screen\":\"10\"}]";

    /**
     * A new server for each test, stopped in `tearDown`; `setUp` signs in user "1", who matches
     * the attempt's `user_id`.
     */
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
    }

    /** The user's submitted attempt, as the test's save call stores it. */
    static void submitted(StandInServer server, String language, String answers, double marks) {
        JsonObject attempt = new JsonObject();
        attempt.addProperty("user_id", "1");
        attempt.addProperty("test_id", "961");
        // `marks` is a double so that a negative, fractional total such as -3.5 can be stored. The
        // answers are stored as a parsed JSON array, not as a string.
        attempt.addProperty("attempt", 1);
        attempt.addProperty("lang_used", language);
        attempt.addProperty("time_remain", "1015");
        attempt.addProperty("marks", marks);
        attempt.add("answers", JsonParser.parseString(answers).getAsJsonArray());
        server.store().list("study_test_attempts").add(attempt);
    }

    /** The view of this id that belongs to the dialog's own layout, not to a row added into it. */
    private static View ownView(android.app.Dialog dialog, int id) {
        // `android.R.id.content` is the dialog's content frame, and its child 0 is the root of the
        // inflated layout. Only that root's direct children are searched, because `findViewById`
        // could return a nested section row's view of the same id. If no direct child matches, the
        // test fails with an AssertionError.
        android.view.ViewGroup content = dialog.findViewById(android.R.id.content);
        android.view.ViewGroup root = (android.view.ViewGroup) content.getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == id) {
                return root.getChildAt(i);
            }
        }
        throw new AssertionError("no view " + id);
    }

    /** The result screen as TestBaseActivity opens it after the submission. */
    static TestResultFragment resultScreen() {
        // The extras mirror what the test screen sends after submission. "status" is the test id
        // and has to equal the attempt's `test_id` "961". `first_attempt` "1" marks this as the
        // first attempt.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class);
        intent.putExtra("frag_type", "resultscreen");
        intent.putExtra("status", "961");
        intent.putExtra("name", "Kinematics chapter test");
        intent.putExtra("first_attempt", "1");
        QuizActivity quiz = AppHost.start(QuizActivity.class, intent);
        // The result fragment is taken as the first fragment in QuizActivity's manager. The wait
        // for `testSeriesResult` means the server's answer has been bound before any view is read.
        TestResultFragment result = (TestResultFragment) quiz.getSupportFragmentManager().getFragments().get(0);
        AppHost.waitFor(() -> result.testSeriesResult != null);
        return result;
    }

    @Test
    public void resultShowsTheServersScoreRankAndSectionsAndOffersAReattempt() {
        submitted(server, "1", ANSWERS, 9);
        TestResultFragment result = resultScreen();

        // 9 of 16: Part A gives 4 + 4 - 1 = 7 and the correct blank in Part B adds 2. Three right,
        // one wrong and one skipped (the matching marked for review) give 4 of 5 attempted.
        assertEquals("9/16", result.resultScoreText.getText().toString());
        assertEquals("1", result.rankText.getText().toString());
        assertEquals("Well done, you passed.", result.resultMessageText.getText().toString());
        assertEquals("3", result.correctText.getText().toString());
        assertEquals("1", result.incorrectText.getText().toString());
        assertEquals("1", result.skippedText.getText().toString());
        assertEquals("4/5", result.attemptedResultText.getText().toString());
        // Three right of the four answered.
        assertEquals("75.00 %", result.accuracyResultText.getText().toString());
        // The user ranks 1st of the 2 students who appeared, which shows as percentile 100.
        assertEquals("100", result.percentileResultText.getText().toString());
        assertEquals("Total Students Appeared : 2", result.appearedText.getText().toString());
        // Part A: 4 + 4 - 1 of 12.
        assertEquals("Physics(Part A)", result.partAButton.getText().toString());
        assertEquals("7/12.0", result.scoreText.getText().toString());
        assertEquals("3/3", result.attemptedText.getText().toString());

        result.viewSolutionLayout.performClick();
        // The intent is read from the application's shadow. Its `Lang` is an int 1, taken from the
        // attempt's `lang_used` "1".
        Intent solutions = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ViewSolutionActivity.class.getName(), solutions.getComponent().getClassName());
        assertEquals("961", solutions.getStringExtra("test_segment_id"));
        assertEquals(1, solutions.getIntExtra("Lang", 0));

        assertEquals(View.VISIBLE, result.reattemptLayout.getVisibility());
        result.reattemptLayout.performClick();
        // The wait needs a dialog that contains `startQuizBtn`, so an earlier unrelated dialog
        // cannot satisfy it.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.startQuizBtn) != null);
        android.app.Dialog instructions = ShadowDialog.getLatestDialog();
        // The dialog's own check box and start button (its section rows carry views of the same ids).
        ((CheckBox) ownView(instructions, R.id.check_box)).setChecked(true);
        ownView(instructions, R.id.startQuizBtn).performClick();
        // Starting again opens TestBaseActivity with `first_attempt` "0", the opposite of the "1"
        // this result screen was opened with.
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TestBaseActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("0", again.getStringExtra("first_attempt"));
    }

    @Test
    public void wrongAnswersCostNegativeMarksDownToAFail() {
        // Every choice question wrong, the blank filled wrongly, the matching left out.
        String wrong = ANSWERS.replace("[\"1\",\"0\",\"0\",\"0\"]", "[\"0\",\"0\",\"1\",\"0\"]")
                .replace("[\"1\",\"0\",\"1\",\"0\"]", "[\"1\",\"1\",\"0\",\"0\"]")
                .replace("[\"7\"]", "[\"8\"]");
        // The replacements change only the first two answer arrays and the blank, because each
        // pattern occurs once in ANSWERS. The true/false answer was already wrong.
        submitted(server, "1", wrong, -3.5);
        TestResultFragment result = resultScreen();

        // -1 for each of the three in Part A, -0.5 for the blank in Part B.
        assertEquals("-3.5/16", result.resultScoreText.getText().toString());
        // A negative score gives the fail message and puts the user 2nd, and 0 right of 4 answered
        // gives 0.00 % accuracy.
        assertEquals("Keep practising, you did not pass this time.", result.resultMessageText.getText().toString());
        assertEquals("2", result.rankText.getText().toString());
        assertEquals("0.00 %", result.accuracyResultText.getText().toString());
    }

    @Test
    public void accuracyCountsOnlyTheQuestionsAnswered() {
        // One right answer; the other four left.
        submitted(server, "1", "[{\"config_id\":\"501\",\"section_id\":\"41\",\"index\":\"0\",\"state\":\"answered\",\"answers\":[\"1\",\"0\",\"0\",\"0\"],\"on_screen\":\"30\"}]", 4);
        TestResultFragment result = resultScreen();

        // One correct single-choice answer is worth 4 of 16, and the four missing questions count
        // as skipped. Accuracy divides by the 1 question answered, not by all 5, giving 100.00 %
        // instead of 20.00 %.
        assertEquals("4/16", result.resultScoreText.getText().toString());
        assertEquals("4", result.skippedText.getText().toString());
        assertEquals("100.00 %", result.accuracyResultText.getText().toString());
    }
}
