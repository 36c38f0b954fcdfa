/*
 * Takes test 961 through TestBaseActivity the way a course's test row opens it, against a local
 * server that holds five questions in two sections and scores submissions. Helpers build the
 * launch intent, wait for the pager, step forward with the next button, and fetch a question's
 * fragment once its view exists. Tests answer through the fragments' views and check the answer
 * counts, the section title, the clock and lifecycle handling. Most also read the marks the server
 * stored for user 1.
 */
package com.LorriZa.main.app.testModule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.QuizActivity;
import com.LorriZa.main.app.Model.Courses.quiz.Quiz_Basic_Info;
import com.LorriZa.main.app.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import app.test.fragment.FibQuestionFragment;
import app.test.fragment.TestQuestionFragment;
import standin.server.StandInServer;

/** Taking a test as a course's test row opens it: each kind of question, navigation, time and submission. */
@RunWith(RobolectricTestRunner.class)
public class TestBaseActivityTest {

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

    /** The test opened by the intent of a course's test row. */
    public static TestBaseActivity startTest(String language) {
        // Returning only once viewPagerAdapter is set lets callers use mFragmentList and the
        // question pages right away.
        TestBaseActivity test = AppHost.start(TestBaseActivity.class, testIntent(language));
        AppHost.waitFor(() -> test.viewPagerAdapter != null);
        return test;
    }

    /** The intent a course's test row (CourseItemAdapter) builds after its instructions. */
    private static Intent testIntent(String language) {
        // The extras copy the test row's intent: test 961, five questions, a first attempt, and
        // the language as an int parsed from the string, so a non-numeric language throws
        // NumberFormatException.
        Quiz_Basic_Info info = new Quiz_Basic_Info();
        info.setTest_series_name("Kinematics chapter test");
        info.setId("961");
        info.setResult_date("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestBaseActivity.class);
        intent.putExtra("status", false);
        intent.putExtra("testseriesid", "961");
        intent.putExtra("testseriesname", "Kinematics chapter test");
        intent.putExtra("test_type", info);
        intent.putExtra("TOTAL_QUESTIONS", "5");
        intent.putExtra("first_attempt", "1");
        intent.putExtra("Lang", Integer.parseInt(language));
        return intent;
    }

    /** The page of a question, once the pager has shown it. */
    private static <T extends Fragment> T page(TestBaseActivity test, int index) {
        // A page's view exists only after the pager has built it, so callers get a fragment whose
        // views can be clicked. The cast to T is unchecked, so a wrong type fails only where the
        // result is used.
        AppHost.waitFor(() -> test.mFragmentList.get(index).getView() != null);
        @SuppressWarnings("unchecked")
        T fragment = (T) test.mFragmentList.get(index);
        return fragment;
    }

    private static void next(TestBaseActivity test) {
        test.btnNext.performClick();
        // The always-true wait lets the page change settle before the caller's next step.
        AppHost.waitFor(() -> true);
    }

    /** Goes forward question by question to index and returns its page. */
    private static <T extends Fragment> T goTo(TestBaseActivity test, int index) {
        // Pages are reached only by pressing next, so this expects the test to be on question 1;
        // an index of 0 presses nothing.
        for (int i = 0; i < index; i++) {
            next(test);
        }
        return page(test, index);
    }

    @Test
    public void userAnswersEachKindOfQuestionAndTheServerScoresTheSubmission() {
        TestBaseActivity test = startTest("1");
        assertEquals("Kinematics chapter test", test.testSeriesNameView.getText().toString());
        assertEquals("Question 1/5", test.tvQuestionnumber.getText().toString());
        // Index 3, question 4, is a fill-in-the-blank page built as a FibQuestionFragment, while
        // the other pages use TestQuestionFragment.
        assertTrue(test.mFragmentList.get(3) instanceof FibQuestionFragment);

        // Single choice: Newton (right).
        TestQuestionFragment single = page(test, 0);
        assertEquals(4, single.optionViews.size());
        single.optionViews.get(0).performClick();
        next(test);
        // Multiple choice: velocity and force (right).
        TestQuestionFragment multiple = page(test, 1);
        multiple.optionViews.get(0).performClick();
        multiple.optionViews.get(2).performClick();
        next(test);
        // True or false: "False" (wrong).
        TestQuestionFragment trueFalse = page(test, 2);
        assertEquals(2, trueFalse.optionViews.size());
        trueFalse.optionViews.get(1).performClick();
        next(test);
        // Fill in the blank: 7 (right).
        FibQuestionFragment blank = page(test, 3);
        blank.optionViews.get(0).performClick();
        // Tapping the blank opens a dialog, and the typed text becomes the answer when its submit
        // button is pressed.
        Dialog answer = ShadowDialog.getLatestDialog();
        ((EditText) answer.findViewById(R.id.message)).setText("7");
        answer.findViewById(R.id.btn_submit).performClick();
        next(test);
        // Matching: the two lists are shown; the user only marks it for review.
        TestQuestionFragment matching = page(test, 4);
        assertEquals(2, matching.adapterMatchingListDrag.getItemCount());
        assertEquals(2, matching.adapterMatchingListNormal.getItemCount());
        matching.markForReview.performClick();
        // Marking for review does not move the pager, so the counter stays on the last question.
        assertEquals("Question 5/5", test.tvQuestionnumber.getText().toString());

        // The clock runs down from the test's 20 minutes.
        AppHost.advance(Duration.ofSeconds(5));
        // After 5 seconds a 20:00 clock shows 00:19:55, so any text starting with 00:19:5 passes.
        assertTrue(test.tvTime.getText().toString().startsWith("00:19:5"));

        test.updateAnswerCounts();
        // Four questions are answered, and the matching question counts only as marked for review.
        assertEquals(4, test.answeredCount);
        assertEquals(1, test.markedForReviewCount);

        test.btn_finish.performClick();
        // Finish opens a confirm dialog whose submit button sends the answers; the test then waits
        // until the screen starts its next activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        AppHost.waitFor(() -> shadowOf(test).peekNextStartedActivity() != null);

        // 4 + 4 - 1 (Part A) + 2 (Part B); the matching question counts as not attempted.
        JsonObject attempt = server.store().find("study_test_attempts", "user_id", "1");
        assertEquals(9, attempt.get("marks").getAsInt());
        // The result screen is QuizActivity on resultscreen, with the test id under "status" and
        // the first_attempt flag, and the test screen finishes.
        Intent result = shadowOf(test).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("resultscreen", result.getStringExtra("frag_type"));
        assertEquals("961", result.getStringExtra("status"));
        assertEquals("1", result.getStringExtra("first_attempt"));
        assertTrue(test.isFinishing());
    }

    /** Taps the row of a matching list. */
    private static void tapRow(androidx.recyclerview.widget.RecyclerView list, int row) {
        // Measuring the list and laying it out at 1080 by 1920 creates its view holders;
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.lyt_parent).performClick();
    }

    @Test
    public void userMatchesEachQuantityWithItsUnitGoesBackAQuestionAndTheMatchIsScored() {
        TestBaseActivity test = startTest("1");
        TestQuestionFragment matching = goTo(test, 4);
        // Force -> Newton, Energy -> Joule: each left item, then the unit it goes with.
        tapRow(matching.matchNormalList, 0);
        tapRow(matching.matchDragList, 0);
        tapRow(matching.matchNormalList, 1);
        tapRow(matching.matchDragList, 1);

        // Going back from the last question to question 4 shows next again and hides finish.
        test.btnPrev.performClick();
        AppHost.waitFor(() -> true);
        assertEquals("Question 4/5", test.tvQuestionnumber.getText().toString());
        assertEquals(android.view.View.VISIBLE, test.btnNext.getVisibility());
        assertEquals(android.view.View.GONE, test.btn_finish.getVisibility());

        // Back on question 5, finish and its confirm send the attempt, and the wait ends once the
        // server has stored it.
        next(test);
        test.btn_finish.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        AppHost.waitFor(() -> server.store().find("study_test_attempts", "user_id", "1") != null);

        // Only the matching question (Part B, 2 marks) was answered, and rightly.
        JsonObject attempt = server.store().find("study_test_attempts", "user_id", "1");
        assertEquals(attempt.toString(), 2, attempt.get("marks").getAsInt());
    }

    @Test
    public void aBlankAnsweredKeepsOneAnswerPerRowWhenItsPageIsRebuilt() {
        TestBaseActivity test = startTest("1");
        FibQuestionFragment blank = goTo(test, 3);
        blank.optionViews.get(0).performClick();
        Dialog answer = ShadowDialog.getLatestDialog();
        ((EditText) answer.findViewById(R.id.message)).setText("7");
        answer.findViewById(R.id.btn_submit).performClick();

        // Two questions back the page's view is dropped; coming back to it builds it again.
        test.btnPrev.performClick();
        test.btnPrev.performClick();
        // The wait ends when the pager has dropped the page's view; the two next presses rebuild
        // it, and page() returns once the view is back.
        AppHost.waitFor(() -> blank.getView() == null);
        next(test);
        next(test);
        page(test, 3);

        // Rebuilding the page must not add the answer a second time, so the stored answers remain
        // the single "7".
        assertEquals(Arrays.asList("7"), test.questions.get(3).getAnswers());
    }

    @Test
    public void matchingOnlyTheSecondItemStoresAFlagForEachRow() {
        TestBaseActivity test = startTest("1");
        TestQuestionFragment matching = goTo(test, 4);
        // Energy -> Joule only; Force is left unmatched.
        tapRow(matching.matchNormalList, 1);
        tapRow(matching.matchDragList, 1);

        // The answers hold one entry per left row, with 0 for the unmatched first row.
        assertEquals(Arrays.asList(0, 2), test.questions.get(4).getAnswers());
    }

    @Test
    public void goingOnIntoTheLastSectionShowsItsTitle() {
        TestBaseActivity test = startTest("1");
        // Question 1 is in Part A, so the spinner shows that section's title.
        assertEquals("Physics(Part A)", test.textSpinner.getText().toString());

        // Questions 4 and 5 are in Part B, the test's last section.
        goTo(test, 3);

        // Three presses of next land on question 4, the first question of Part B, and the section
        // title changes with it.
        assertEquals("Mathematics(Part B)", test.textSpinner.getText().toString());
    }

    @Test
    public void afterThePhoneIsPausedAndResumedTheQuestionPagesStayUsable() {
        // The activity is built through a controller so that the test can pause and resume it
        // itself.
        ActivityController<TestBaseActivity> screen = Robolectric.buildActivity(TestBaseActivity.class, testIntent("1")).setup();
        TestBaseActivity test = screen.get();
        AppHost.waitFor(() -> test.viewPagerAdapter != null);
        for (int i = 0; i < 3; i++) {
            next(test);
        }
        TestQuestionFragment trueFalse = page(test, 2);
        FibQuestionFragment blank = page(test, 3);

        // The pause and resume come with no stop in between; afterwards the web views of questions
        // 3 and 4 must have been resumed and not destroyed.
        screen.pause().resume();

        assertFalse(shadowOf(trueFalse.questionWebView).wasDestroyCalled());
        assertTrue(shadowOf(trueFalse.questionWebView).wasOnResumeCalled());
        assertFalse(shadowOf(blank.questionWebView).wasDestroyCalled());
        assertTrue(shadowOf(blank.questionWebView).wasOnResumeCalled());
    }

    @Test
    public void whenTheTimeRunsOutTheAnswersGivenAreSubmitted() {
        TestBaseActivity test = startTest("1");
        TestQuestionFragment single = page(test, 0);
        // The second option of question 1 is a wrong answer, which costs one negative mark.
        single.optionViews.get(1).performClick();

        // Going two seconds past the 20 minutes makes sure the countdown has reached zero and
        // shown its dialog.
        AppHost.advance(Duration.ofMinutes(20).plusSeconds(2));
        AlertDialog timeUp = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(timeUp.isShowing());
        // The time-up dialog's negative button submits the answers, and the wait ends once the
        // server holds the attempt.
        timeUp.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.waitFor(() -> server.store().find("study_test_attempts", "user_id", "1") != null);

        // One wrong answer in Part A and nothing else: one negative mark.
        JsonObject attempt = server.store().find("study_test_attempts", "user_id", "1");
        assertEquals(-1, attempt.get("marks").getAsInt());
    }

    @Test
    public void afterAPauseAndResumeWithoutAStopTheTimeRunsOutOnce() {
        ActivityController<TestBaseActivity> screen = Robolectric.buildActivity(TestBaseActivity.class, testIntent("1")).setup();
        TestBaseActivity test = screen.get();
        AppHost.waitFor(() -> test.viewPagerAdapter != null);

        // After a pause and resume with no stop, running past the time must leave exactly one
        // time-up dialog showing, so a second timer started on resume would fail the test.
        screen.pause().resume();
        AppHost.advance(Duration.ofMinutes(20).plusSeconds(2));

        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }
}
