/*
 * Walks a course from its subjects through units, chapters, topics and sub-topics to the
 * sub-topic's content. It then exercises the test listed in that content: its instructions dialog,
 * its start, its date states and its result. setUp signs in user 1 against a new server, and
 * tearDown stops it. The first test clicks through every screen and reads each started intent's
 * extras before opening the next screen. subTopicContent opens the content screen directly with
 * the same extras, so the later tests skip the navigation. Those tests change course test 456 or
 * add an attempt in the server's store before opening the screen, so the screen reads the changed
 * data.
 */
package app.course.topic;

import static app.course.CourseScreens.afterDebounce;
import static app.course.CourseScreens.courseIntent;
import static app.course.CourseScreens.layout;
import static app.course.CourseScreens.open;
import static app.course.CourseScreens.rowWith;
import static app.course.CourseScreens.shown;
import static app.course.CourseScreens.started;
import static app.course.CourseScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Courses.Activity.QuizActivity;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.testModule.Model.TestseriesBase;
import com.LorriZa.main.app.testModule.activity.TestBaseActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.animation.AppPreferences;
import app.course.purchase.CourseDetailFragment;
import app.course.purchase.SingleStudyFragment;
import app.course.purchase.TopicPurchaseFragment;
import app.course.purchase.UnitPurchaseFragment;
import app.test.fragment.TestResultFragment;
import standin.server.StandInServer;

/**
 * A course by units: subject, its units and chapters, a chapter's topics, a sub-topic's content;
 * and a test series listed there (TestSeriesAdapter): its dates, its instructions, the test, its result.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicAdapterTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        app.course.CourseScreens.freshProcess();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The list's laid-out row that shows the text. */
    private static View listRow(ListView list, String text) {
        // Measures and lays out the list at an exact 1080 by 1920, so that the ListView creates
        // its child rows. Only rows that fit in that height exist as children, so a row further
        // down is not found. The failure message lists every text in the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    private static Intent nextScreen(CourseActivity activity) {
        // The start may only happen after an asynchronous load. peekNextStartedActivity does not
        // remove the intent, so started can still read it once the wait ends.
        AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return started(activity);
    }

    @Test
    public void chapterOpensItsTopicsAndASubTopicOpensItsContent() {
        // The course screens read the course from the "id" preference, which is set to course 202
        // here.
        AppPreferences.getInstance().setString("id", "202");
        CourseActivity course = open(courseIntent("multiple_study").putExtra("skip_unit", "0")
                .putExtra("skip_chapter", "0").putExtra("image", ""));
        SingleStudyFragment subjects = (SingleStudyFragment) shown(course);
        // The wait needs both an adapter and at least one laid-out row before rowWith can find
        // "Physics".
        AppHost.waitFor(() -> subjects.adapter != null && layout(subjects.courseRecyclerView).getChildCount() > 0);
        rowWith(subjects.courseRecyclerView, "Physics").findViewById(R.id.study_single_itemLL).performClick();
        Intent unitsIntent = nextScreen(course);
        assertEquals("unit_chepter", unitsIntent.getStringExtra("frag_type"));

        CourseActivity unitScreen = open(unitsIntent);
        UnitPurchaseFragment units = (UnitPurchaseFragment) shown(unitScreen);
        AppHost.waitFor(() -> units.navList.getAdapter() != null);
        View mechanics = listRow(units.navList, "Mechanics");
        // Each tap is preceded by afterDebounce, so consecutive clicks are not swallowed as
        // repeats.
        afterDebounce();
        // Clicking the unit header expands it in place, showing its chapters' nested list (two
        // chapters here) inside the same row.
        mechanics.findViewById(R.id.RL1).performClick();
        RecyclerView chapters = mechanics.findViewById(R.id.navRV);
        assertEquals(View.VISIBLE, chapters.getVisibility());
        assertEquals(2, chapters.getAdapter().getItemCount());
        afterDebounce();
        rowWith(chapters, "Kinematics").findViewById(R.id.study_single_itemLL).performClick();
        Intent topicsIntent = nextScreen(unitScreen);
        assertEquals("topic_subtopic", topicsIntent.getStringExtra("frag_type"));
        // The chapter and unit ids 911 and 901 are the ones the store holds for Kinematics and
        // Mechanics.
        assertEquals("911", topicsIntent.getStringExtra("chapter_id"));
        assertEquals("901", topicsIntent.getStringExtra("unit_id"));

        CourseActivity topicScreen = open(topicsIntent);
        TopicPurchaseFragment topics = (TopicPurchaseFragment) shown(topicScreen);
        AppHost.waitFor(() -> topics.navList.getAdapter() != null);
        View motion = listRow(topics.navList, "Motion in One Dimension");
        RecyclerView subTopics = motion.findViewById(R.id.navRV);
        assertEquals(2, subTopics.getAdapter().getItemCount());
        afterDebounce();
        rowWith(subTopics, "Uniform Motion").findViewById(R.id.study_single_itemLL).performClick();
        // The intent is read without waiting, so the sub-topic click must start the detail screen
        // within the click itself.
        Intent detailIntent = started(topicScreen);
        assertEquals("course_detail", detailIntent.getStringExtra("frag_type"));
        assertEquals("921", detailIntent.getStringExtra("topic_id"));
        assertEquals("931", detailIntent.getStringExtra("sub_topic_id"));

        CourseActivity detailScreen = open(detailIntent);
        CourseDetailFragment detail = (CourseDetailFragment) shown(detailScreen);
        AppHost.waitFor(() -> detail.adapter != null && layout(detail.navRecycler).getChildCount() > 0);
        // The content screen lists the sub-topic's own video first, followed by a row titled
        // "Uniform Motion Summary".
        assertEquals("Uniform Motion", detail.videos.get(0).getTitle());
        assertTrue(texts(layout(detail.navRecycler)).contains("Uniform Motion Summary"));
    }

    /** The content of the sub-topic Uniform Motion (course 202), as its row in the topics screen opens it. */
    private static CourseActivity subTopicContent() {
        AppPreferences.getInstance().setString("id", "202");
        // These extras repeat what the topics screen passes in the first test: topic 921,
        // sub-topic 931, unit 901 and chapter 911.
        CourseActivity screen = open(courseIntent("course_detail").putExtra("title", "Uniform Motion").putExtra("topic_id", "921")
                .putExtra("sub_topic_id", "931").putExtra("unit_id", "901").putExtra("chapter_id", "911"));
        CourseDetailFragment detail = (CourseDetailFragment) shown(screen);
        AppHost.waitFor(() -> detail.adapter != null && layout(detail.navRecycler).getChildCount() > 0);
        return screen;
    }

    /** The row of a test in the content's Tests section. */
    private static View testRow(CourseActivity screen, String title) {
        CourseDetailFragment detail = (CourseDetailFragment) shown(screen);
        // A test row sits in the nested examPrepLayerRV list inside the content row titled
        // "Tests".
        RecyclerView tests = rowWith(detail.navRecycler, "Tests").findViewById(R.id.examPrepLayerRV);
        return rowWith(tests, title);
    }

    /** A view of the dialog's own layout (not of the section rows added into it). */
    private static View own(Dialog dialog, int id) {
        // The first child of android.R.id.content is the root of the dialog's inflated layout.
        // Only its direct children are searched, so a view with the same id inside an added
        // section row is never returned.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == id) {
                return root.getChildAt(i);
            }
        }
        throw new AssertionError("no view " + id);
    }

    @Test
    public void freeTestOfTheSubTopicStartsAfterItsInstructionsAndLoadsItsQuestions() {
        CourseActivity screen = subTopicContent();
        testRow(screen, "Uniform Motion Quiz").findViewById(R.id.study_single_itemLL).performClick();
        // The wait requires the latest dialog to be showing and to contain startQuizBtn, so the
        // check only passes once the instructions dialog is up.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.startQuizBtn) != null);
        Dialog instructions = ShadowDialog.getLatestDialog();
        assertEquals("Uniform Motion Quiz", ((TextView) own(instructions, R.id.quizTitleTV)).getText().toString());
        // The decor view's texts include the section rows added to the dialog, such as the
        // "Kinematics\n(A)" section line.
        assertTrue(texts(instructions.getWindow().getDecorView()).contains("Kinematics\n(A)"));

        ((CheckBox) own(instructions, R.id.check_box)).setChecked(true);
        own(instructions, R.id.startQuizBtn).performClick();
        Intent start = nextScreen(screen);
        assertEquals(TestBaseActivity.class.getName(), start.getComponent().getClassName());
        // The test series id 456 is the id of the course_tests record, and the language extra is
        // expected to be 1.
        assertEquals("456", start.getStringExtra("testseriesid"));
        assertEquals(1, start.getIntExtra("Lang", 0));
        assertEquals("Uniform Motion Quiz",
                ((TestseriesBase) start.getSerializableExtra("test_series")).getData().getTestBasic().getTestSeriesName());

        // The intent the dialog produced is opened as it is. The header then shows the series
        // name, and the counter starts at the first of two questions.
        TestBaseActivity test = AppHost.start(TestBaseActivity.class, start);
        AppHost.waitFor(() -> test.viewPagerAdapter != null);
        assertEquals("Uniform Motion Quiz", test.testSeriesNameView.getText().toString());
        assertEquals("Question 1/2", test.tvQuestionnumber.getText().toString());
    }

    @Test
    public void testOutsideItsDatesSaysWhenItOpensOrThatItHasClosed() {
        // The record is changed in the server's store before the content is opened, so the screen
        // loads these dates.
        JsonObject quiz = server.store().find("course_tests", "id", "456");
        quiz.addProperty("start_date", "4102444800000");
        quiz.addProperty("end_date", "4133980800000");
        CourseActivity screen = subTopicContent();
        View later = testRow(screen, "Uniform Motion Quiz");
        // With these start and end values, the row shows "Coming soon", and a tap opens a dialog
        // about when the test becomes available.
        assertTrue(texts(later).contains("Coming soon"));
        later.findViewById(R.id.study_single_itemLL).performClick();
        Dialog notYet = ShadowDialog.getLatestDialog();
        assertTrue(notYet.isShowing());
        assertTrue(texts(notYet.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("This test will be available on")));

        quiz.addProperty("start_date", "1546300800000");
        quiz.addProperty("end_date", "1577836800000");
        // The content is opened again, so the row is rebuilt from the second pair of dates, which
        // the row shows as "Expired".
        screen = subTopicContent();
        View closed = testRow(screen, "Uniform Motion Quiz");
        assertTrue(texts(closed).contains("Expired"));
        closed.findViewById(R.id.study_single_itemLL).performClick();
        Dialog over = ShadowDialog.getLatestDialog();
        // over != notYet confirms that the expired tap made a new dialog rather than leaving the
        // earlier one showing.
        assertTrue(over != notYet && over.isShowing());
        assertTrue(texts(over.getWindow().getDecorView()).contains("Test Date Expired !"));
        AppHost.waitFor(() -> true);
        // A null result from peek means the tap on the expired test started no screen.
        assertEquals(null, shadowOf(screen).peekNextStartedActivity());
    }

    @Test
    public void testWithOnlyAnEndDateIsListedAndOpensItsInstructions() {
        JsonObject quiz = server.store().find("course_tests", "id", "456");
        // An empty start date with an end date still lists the test and opens its instructions.
        quiz.addProperty("start_date", "");
        quiz.addProperty("end_date", "4133980800000");
        CourseActivity screen = subTopicContent();
        View row = testRow(screen, "Uniform Motion Quiz");
        assertTrue(texts(row).contains("Uniform Motion Quiz"));

        row.findViewById(R.id.study_single_itemLL).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.startQuizBtn) != null);
        assertEquals("Uniform Motion Quiz",
                ((TextView) own(ShadowDialog.getLatestDialog(), R.id.quizTitleTV)).getText().toString());
    }

    @Test
    public void finishedTestOpensItsResult() {
        // The user's submission as the test screen's save call stored it: the first answer right, the second wrong.
        JsonObject attempt = new JsonObject();
        // The attempt is added to study_test_attempts before the content opens, so the test row is
        // built as already done.
        attempt.addProperty("user_id", "1");
        attempt.addProperty("test_id", "456");
        attempt.addProperty("attempt", 1);
        attempt.addProperty("lang_used", "1");
        attempt.addProperty("time_remain", "240");
        attempt.addProperty("marks", 3.0);
        attempt.add("answers", JsonParser.parseString("["
                + "{\"config_id\":\"511\",\"section_id\":\"43\",\"index\":\"0\",\"state\":\"answered\",\"answers\":[\"0\",\"1\",\"0\",\"0\"],\"on_screen\":\"40\"},"
                + "{\"config_id\":\"512\",\"section_id\":\"43\",\"index\":\"1\",\"state\":\"answered\",\"answers\":[\"0\",\"1\"],\"on_screen\":\"20\"}]"));
        server.store().list("study_test_attempts").add(attempt);

        CourseActivity screen = subTopicContent();
        View done = testRow(screen, "Uniform Motion Quiz");
        assertTrue(texts(done).contains("View results"));
        done.findViewById(R.id.study_single_itemLL).performClick();
        // A finished test goes straight to QuizActivity's result screen. The test id travels in
        // the "status" extra and the attempt number in "first_attempt".
        Intent result = started(screen);
        assertEquals(QuizActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("resultscreen", result.getStringExtra("frag_type"));
        assertEquals("456", result.getStringExtra("status"));
        assertEquals("1", result.getStringExtra("first_attempt"));

        QuizActivity quiz = AppHost.start(QuizActivity.class, result);
        // The result fragment is the first fragment QuizActivity holds. Its score text appears
        // once testSeriesResult has loaded.
        TestResultFragment score = (TestResultFragment) quiz.getSupportFragmentManager().getFragments().get(0);
        AppHost.waitFor(() -> score.testSeriesResult != null);
        // The 3 in "3/8" matches the stored marks of 3.0.
        assertEquals("3/8", score.resultScoreText.getText().toString());
    }
}
