/*
 * Opens the Practice tab of the Kinematics topic, waits for the quiz list, and checks one quiz
 * row's question count and attempt text. Tapping that row fetches the quiz before QuizWebView
 * starts, so the test waits for the started Intent and checks its extras. It then launches
 * QuizWebView with the same Intent and waits until a quiz with two questions has loaded.
 */
package app.course.adapter2;

import static app.course.CourseScreens.layout;
import static app.course.CourseScreens.open;
import static app.course.CourseScreens.rowWith;
import static app.course.CourseScreens.shown;
import static app.course.CourseScreens.started;
import static app.course.CourseScreens.startedClass;
import static app.course.CourseScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.CustomViews.QuizWebView;
import com.LorriZa.main.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.course.CourseScreens;
import app.course.purchase.YouTubePlayer;
import standin.server.StandInServer;

/** A topic's practice quizzes (QuizListAdapter): a tap fetches the quiz and opens it. */
@RunWith(RobolectricTestRunner.class)
public class QuizListAdapterTest {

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

    @Test
    public void practiceQuizOfATopicOpensInTheQuizPage() {
        CourseActivity activity = open(CourseScreens.topicIntent("Practice", "practice", "Physics", "Kinematics"));
        YouTubePlayer topic = (YouTubePlayer) shown(activity);
        // For practice content the wait is on fanWallAdapter, not the conceptAdapter used by the
        // PDF tab, plus at least one laid-out row.
        AppHost.waitFor(() -> topic.fanWallAdapter != null && layout(topic.examPrepRecyclerView).getChildCount() > 0);

        View quiz = rowWith(topic.examPrepRecyclerView, "Kinematics Practice Quiz");
        // The row shows the question count 10 and an attempt text of "0 Attempt".
        assertTrue(texts(quiz).contains("10"));
        assertTrue(texts(quiz).contains("0 Attempt"));
        quiz.findViewById(R.id.mainParentLL).performClick();
        // The start comes only after the quiz fetch, so the test polls until an Intent is pending.
        AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = started(activity);
        assertEquals(QuizWebView.class.getName(), startedClass(page));
        // The quiz page receives "491" as quiz_status and "0" as result_view.
        assertEquals("491", page.getStringExtra("quiz_status"));
        assertEquals("0", page.getStringExtra("result_view"));

        // Launching QuizWebView with the captured Intent shows that those extras are enough for it
        // to load the quiz, which has 2 questions in its bank.
        QuizWebView web = AppHost.start(QuizWebView.class, page);
        AppHost.waitFor(() -> web.quiz != null);
        assertEquals(2, web.quiz.getQuestion_bank().size());
    }
}
