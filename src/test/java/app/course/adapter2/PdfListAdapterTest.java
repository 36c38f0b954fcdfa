/*
 * Checks the PDF list of one topic. The helper openTopicPdfs creates the Download folder, grants
 * write permission, opens the Kinematics PDF tab and waits until the list and its study data are
 * ready. The first test taps an unlocked row to start the PDF viewer with a URL built from the
 * server address. It then downloads that row and checks the saved file, and confirms that a locked
 * row shows its lock, hides download and only raises a toast. The second test changes the server
 * record's file path after the list is shown and expects the failure toast.
 */
package app.course.adapter2;

import static app.course.CourseScreens.layout;
import static app.course.CourseScreens.open;
import static app.course.CourseScreens.rowWith;
import static app.course.CourseScreens.shown;
import static app.course.CourseScreens.started;
import static app.course.CourseScreens.startedClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.CustomViews.WebViewPdfActivity;
import com.LorriZa.main.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.course.CourseScreens;
import app.course.purchase.YouTubePlayer;
import standin.server.StandInServer;

/** A topic's PDFs (PdfListAdapter): open one, download one, a locked one asks to buy. */
@RunWith(RobolectricTestRunner.class)
public class PdfListAdapterTest {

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
    public void topicPdfsOpenAndDownloadWhileALockedOneAsksToBuy() {
        CourseActivity activity = openTopicPdfs();
        YouTubePlayer topic = (YouTubePlayer) shown(activity);

        View notes = rowWith(topic.examPrepRecyclerView, "Kinematics Notes");
        notes.findViewById(R.id.rootLayout).performClick();
        Intent open = started(activity);
        assertEquals(WebViewPdfActivity.class.getName(), startedClass(open));
        // The viewer URL is the server base plus media/pdfs/471.pdf, where 471 is the record id
        // that the second test edits.
        assertEquals(server.url() + "/media/pdfs/471.pdf", open.getStringExtra("url"));
        assertEquals("Kinematics Notes", open.getStringExtra("title"));

        notes.findViewById(R.id.ibt_download).performClick();
        // The download finishes later, so the test polls the latest toast text instead of
        // asserting right after the click.
        AppHost.waitFor(() -> "Document Download successfully".equals(CourseScreens.toast()));
        // The saved name combines the title and the record id, "Kinematics Notes (471).pdf", under
        // Download/Learning-Docs. A length above zero shows that bytes were written, not just an
        // empty file created.
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/Learning-Docs/Kinematics Notes (471).pdf");
        assertTrue(saved.length() > 0);

        View graphs = rowWith(topic.examPrepRecyclerView, "Kinematics Graphs");
        // A locked PDF shows pdf_lock_con and removes its download button from the layout (GONE,
        // not INVISIBLE).
        assertEquals(View.VISIBLE, graphs.findViewById(R.id.pdf_lock_con).getVisibility());
        assertEquals(View.GONE, graphs.findViewById(R.id.ibt_download).getVisibility());
        graphs.findViewById(R.id.rootLayout).performClick();
        assertEquals("Please buy this course or add to my course", CourseScreens.toast());
        // Tapping a locked row must not start any activity; the purchase prompt is only the toast.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void pdfTheServerNoLongerHasIsReportedAsNotDownloaded() {
        YouTubePlayer topic = (YouTubePlayer) shown(openTopicPdfs());

        // The server has lost the listed file.
        CourseScreens.row(server, "course_pdfs", "471").addProperty("file_url", "media/pdfs/lost.pdf");
        // The record changes after the list is already shown, so the row is still found by its
        // title and only the download is affected.
        rowWith(topic.examPrepRecyclerView, "Kinematics Notes").findViewById(R.id.ibt_download).performClick();
        // Waiting on the "Document" prefix lets either outcome toast end the wait, so the exact
        // failure text can then be asserted rather than timing out.
        AppHost.waitFor(() -> CourseScreens.toast().startsWith("Document"));
        assertEquals("Document download failed", CourseScreens.toast());
    }

    /** The topic's PDFs, laid out, on a phone whose Download folder the user lets the app write to. */
    private CourseActivity openTopicPdfs() {
        // The folder and the WRITE_EXTERNAL_STORAGE grant are both set up before the screen opens,
        // so the download test has somewhere it may write.
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CourseActivity activity = open(CourseScreens.topicIntent("PDFs", "pdf", "Physics", "Kinematics"));
        YouTubePlayer topic = (YouTubePlayer) shown(activity);
        // All three conditions are needed before rows are looked up: the adapter, the study data
        // from getSingleStudy and at least one laid-out row.
        AppHost.waitFor(() -> topic.conceptAdapter != null && YouTubePlayer.getSingleStudy(topic) != null
                && layout(topic.examPrepRecyclerView).getChildCount() > 0);
        // Every row is rebound after the wait, so each one is bound again with the study data
        // already loaded.
        topic.examPrepRecyclerView.getAdapter().notifyDataSetChanged();
        return activity;
    }
}
