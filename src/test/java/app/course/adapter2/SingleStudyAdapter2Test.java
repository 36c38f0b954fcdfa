/*
 * Checks the course home screen for course 201. The id is seeded into AppPreferences before
 * CourseActivity opens with single_study. Child 0 of courseRecycler is a header with one tile per
 * kind of content, and the rows below follow the adapter's contentType. Clicking a tile changes
 * contentType and the row counts. Clicking a subject row starts the exam-prep screen, with the
 * subject and its layer as extras. The About tile switches to book mode with two items.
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
import com.LorriZa.main.app.Model.Courses.ExamPrepItem;
import com.LorriZa.main.app.Model.Courses.Lists;
import com.LorriZa.main.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.animation.AppPreferences;
import app.course.purchase.SingleStudyFragment3;
import standin.server.StandInServer;

/** The course home: the tiles of the package and the rows of the chosen tile's content. */
@RunWith(RobolectricTestRunner.class)
public class SingleStudyAdapter2Test {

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

    /** The tile of the header whose name is shown. */
    private static View tile(View header, String name) {
        // Only direct children of coursePanelLL are searched, and the first whose texts contain
        // the name is returned. If none matches, the test fails and the message lists the panel's
        // texts.
        ViewGroup panel = header.findViewById(R.id.coursePanelLL);
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (texts(panel.getChildAt(i)).contains(name)) {
                return panel.getChildAt(i);
            }
        }
        throw new AssertionError("no tile " + name + " in " + texts(panel));
    }

    @Test
    public void tilesSwitchTheContentAndARowOpensItsSubject() {
        // Course id 201 is put in preferences before the screen opens.
        AppPreferences.getInstance().setString("id", "201");
        CourseActivity activity = open(courseIntent("single_study"));
        SingleStudyFragment3 home = (SingleStudyFragment3) shown(activity);
        // More than one child is required, so that the header and at least one content row are
        // both laid out.
        AppHost.waitFor(() -> home.studyAdapter != null && layout(home.courseRecycler).getChildCount() > 1);

        // The header: the course and one tile per kind of content; the first tile's rows below.
        View header = home.courseRecycler.getChildAt(0);
        assertTrue(texts(header).contains("JEE Main Complete Course"));
        for (String name : new String[]{"Videos", "Tests", "Practice", "PDFs", "Concepts", "About"}) {
            tile(header, name);
        }
        // Video content is active at first, so the Physics row reads "3 Videos".
        assertEquals("video", home.studyAdapter.contentType);
        assertTrue(texts(rowWith(home.courseRecycler, "Physics")).contains("3 Videos"));

        tile(header, "Concepts").performClick();
        // After a tile click the wait needs both the new contentType and a "2 Concepts" count in
        // the laid-out list.
        AppHost.waitFor(() -> "concept".equals(home.studyAdapter.contentType)
                && texts(layout(home.courseRecycler)).contains("2 Concepts"));

        rowWith(home.courseRecycler, "Physics").findViewById(R.id.study_single_itemLL).performClick();
        Intent subject = started(activity);
        // A subject row opens frag_type examprep and carries the content type, the subject as
        // "list" (id 301) and an ExamPrepItem at layer "1".
        assertEquals("examprep", subject.getStringExtra("frag_type"));
        assertEquals("concept", subject.getStringExtra("content_type"));
        assertEquals("301", ((Lists) subject.getSerializableExtra("list")).getId());
        assertEquals("1", ((ExamPrepItem) subject.getSerializableExtra("examprep")).getLayer());

        // The book tile shows the package's description instead of rows.
        tile(home.courseRecycler.getChildAt(0), "About").performClick();
        AppHost.waitFor(() -> "book".equals(home.studyAdapter.contentType));
        // Book mode leaves the adapter with exactly two items.
        assertEquals(2, home.studyAdapter.getItemCount());
    }
}
