/*
 * Checks the exam-prep screen for one subject under Robolectric. Each test opens a CourseActivity
 * on Physics, waits for the topic list to lay out and reads each row's count text. It then clicks
 * a topic and inspects the Intent the activity started. For video content the extras go straight
 * to the topic screen and the subject id is saved in preferences. For concept content the start
 * comes only after a fetch, and the resulting Intent is reopened to check which fragment it shows.
 * setUp gives every test a fresh install with user "1" signed in against a server, and tearDown
 * stops that server.
 */
package app.course.adapter2;

import static app.course.CourseScreens.courseIntent;
import static app.course.CourseScreens.layout;
import static app.course.CourseScreens.open;
import static app.course.CourseScreens.rowWith;
import static app.course.CourseScreens.shown;
import static app.course.CourseScreens.started;
import static app.course.CourseScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.FileMeta;
import com.LorriZa.main.app.Model.Courses.Lists;
import com.LorriZa.main.app.Model.Courses.Total;
import com.LorriZa.main.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.animation.AppPreferences;
import app.course.CourseScreens;
import app.course.purchase.ConceptListFragment;
import app.course.purchase.ExamPrepFragment;
import app.course.purchase.SingleStudyFragment3;
import standin.server.StandInServer;

/** The exam-prep drill-down: a subject's topics with their counts, then one topic's content. */
@RunWith(RobolectricTestRunner.class)
public class ExamPrepAdapterTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        app.course.CourseScreens.freshProcess();
        // The server handle is kept in a field so that signedIn can use it now and tearDown can
        // stop it later.
        server = AppHost.server();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static Intent physics(String tileName) {
        // Only the tile name "Concepts" maps to content type "concept". Any other name, such as
        // "Videos", gives "video".
        return CourseScreens.subjectIntent(tileName, tileName.equals("Concepts") ? "concept" : "video", "Physics");
    }

    private static View rowOf(ExamPrepFragment subject, String title) {
        // Rows can only be found once the adapter is attached and at least one child is laid out,
        // so the wait comes before the title lookup.
        AppHost.waitFor(() -> subject.examPrepLayerRV.getAdapter() != null && layout(subject.examPrepLayerRV).getChildCount() > 0);
        return rowWith(subject.examPrepLayerRV, title);
    }

    @Test
    public void subjectListsItsTopicsWithCountsAndATopicOpensItsVideos() {
        CourseActivity activity = open(physics("Videos"));
        ExamPrepFragment subject = (ExamPrepFragment) shown(activity);

        View kinematics = rowOf(subject, "Kinematics");
        // A count shows as a number plus a label, for example "2 Videos" for Kinematics and "1
        // Videos" for Laws of Motion, and exactly two topics are listed.
        assertTrue(texts(kinematics).contains("2 Videos"));
        assertTrue(texts(rowWith(subject.examPrepLayerRV, "Laws of Motion")).contains("1 Videos"));
        assertEquals(2, subject.examPrepLayerRV.getAdapter().getItemCount());

        // For video content the next activity starts right after the click, so started() is read
        // without waiting.
        kinematics.findViewById(R.id.study_single_itemLL).performClick();
        Intent topic = started(activity);
        // The topic screen gets frag_type exampreplast, the topic as "list" (id 311) and its count
        // wrapped in a Total ("2", matching "2 Videos"). The subject id 301 is stored as main_id.
        assertEquals("exampreplast", topic.getStringExtra("frag_type"));
        assertEquals("video", topic.getStringExtra("content_type"));
        assertEquals("311", ((Lists) topic.getSerializableExtra("list")).getId());
        assertEquals("2", ((Total) topic.getSerializableExtra("test_type")).getCount());
        assertEquals("301", AppPreferences.getInstance().getString("main_id"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void conceptRowsFetchTheTopicsConceptsAndOpenThem() {
        CourseActivity activity = open(physics("Concepts"));
        ExamPrepFragment subject = (ExamPrepFragment) shown(activity);

        View kinematics = rowOf(subject, "Kinematics");
        assertTrue(texts(kinematics).contains("1 Concepts"));
        kinematics.findViewById(R.id.study_single_itemLL).performClick();
        // Concept rows fetch the topic's concepts before starting anything, so the test polls the
        // shadow activity until a started Intent is pending.
        AppHost.waitFor(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent concepts = started(activity);
        assertEquals("concepts", concepts.getStringExtra("frag_type"));
        // The fetched concepts travel as a serializable ArrayList of FileMeta, which is why the
        // cast is unchecked. It holds one item, matching "1 Concepts".
        ArrayList<FileMeta> files = (ArrayList<FileMeta>) concepts.getSerializableExtra("study_concept");
        assertEquals(1, files.size());
        assertEquals("Equations of Motion", files.get(0).getTitle());

        // Reopening the captured Intent in a new CourseActivity checks that frag_type concepts
        // leads to a ConceptListFragment.
        CourseActivity notes = open(concepts);
        assertTrue(shown(notes) instanceof ConceptListFragment);
    }
}
