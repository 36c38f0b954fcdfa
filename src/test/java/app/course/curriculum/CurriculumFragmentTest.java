/*
 * Opens a course's full curriculum from its page and taps its file rows as a user would, both for
 * a learner who bought the course and for one who did not. purchased adds a completed purchase for
 * user 1 to the server's store and must run before openCurriculum, which loads the list and waits
 * for laid-out rows. row finds a file row by the title in its fileTypeTV and climbs to the row
 * view, and quizInfo picks out the showing test summary dialog. The tests cover starting a test,
 * locks on unbought content, downloading and playing a lecture, and deleting one course's
 * downloads.
 */
package app.course.curriculum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.QuizActivity;
import com.LorriZa.main.app.CustomViews.ExoSpeedDemo.PlayerActivity;
import com.LorriZa.main.app.Model.Courses.quiz.QuizModel;
import com.LorriZa.main.app.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import app.animation.AppUtils;
import app.offline.download.OfflineDownloadManager;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CurriculumFragmentTest {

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

    /** The course page's "see all" of the curriculum, as the user taps it. */
    private CurriculumFragment openCurriculum(String courseId) {
        CurriculumFragment curriculum = (CurriculumFragment) app.course.CourseScreens.fromCoursePage(server, courseId, page -> page.seeAllCurriculumText);
        // The wait covers laid-out children as well as the adapter, because row searches only
        // views that exist.
        AppHost.waitFor(() -> curriculum.curriculumList.getAdapter() != null && curriculum.curriculumList.getChildCount() > 0);
        return curriculum;
    }

    /** The file row whose title is the given text. */
    private static View row(View view, String title) {
        // A match needs both the text and the fileTypeTV id, so the same words elsewhere, such as
        // in the banner, don't count.
        if (view instanceof TextView && title.equals(((TextView) view).getText().toString()) && view.getId() == R.id.fileTypeTV) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    // A matching TextView found below is swapped for its row. A value that is
                    // already a row is passed up unchanged, so the climb happens once.
                    return found instanceof TextView ? rowOf(found) : found;
                }
            }
        }
        return null;
    }

    private static View rowOf(View child) {
        View row = child;
        // Climbs parents until one contains a deleteIV other than the starting view, so some
        // ancestor must hold one.
        while (row.findViewById(R.id.deleteIV) == null || row.findViewById(R.id.deleteIV) == child) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The test's summary dialog, once shown. */
    private static Dialog quizInfo() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only a showing dialog with a quizTitleTV counts; when none matches the result is
            // null, which the locked test relies on.
            if (dialog.isShowing() && dialog.findViewById(R.id.quizTitleTV) != null) {
                return dialog;
            }
        }
        return null;
    }

    private void purchased(String courseId) {
        JsonObject purchase = new JsonObject();
        purchase.addProperty("user_id", "1");
        purchase.addProperty("course_id", courseId);
        purchase.addProperty("status", "complete");
        server.store().list("purchases").add(purchase);
    }

    @Test
    public void learnerOfTheCourseStartsTheTestFromTheCurriculum() {
        purchased("701");
        CurriculumFragment curriculum = openCurriculum("701");
        assertEquals(2, curriculum.curriculumList.getAdapter().getItemCount());
        assertEquals("JEE Physics Crash Course", curriculum.bannerName.getText().toString());

        // In a test row, deleteIV is the control that opens the test summary.
        row(curriculum.curriculumList, "Mechanics chapter test").findViewById(R.id.deleteIV).performClick();
        AppHost.waitFor(() -> quizInfo() != null);
        Dialog info = quizInfo();
        assertEquals("Mechanics chapter test", ((TextView) info.findViewById(R.id.quizTitleTV)).getText().toString());

        info.findViewById(R.id.startQuizBtn).performClick();
        Intent quiz = shadowOf(curriculum.getActivity()).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
        // QuizActivity receives the test as a Serializable QuizModel whose basic info id is 601.
        assertEquals("601", ((QuizModel) quiz.getSerializableExtra("test_series")).getBasic_info().getId());
    }

    @Test
    public void testOfACourseNotBoughtStaysLocked() {
        CurriculumFragment curriculum = openCurriculum("701");

        row(curriculum.curriculumList, "Mechanics chapter test").findViewById(R.id.deleteIV).performClick();
        // Absence can't be waited for, so the clock is moved one second before checking that no
        // dialog appeared and no activity started.
        AppHost.advance(java.time.Duration.ofSeconds(1));
        assertNull(quizInfo());
        assertNull(shadowOf(curriculum.getActivity()).getNextStartedActivity());
    }

    @Test
    public void learnerOfTheCourseDownloadsALectureAndPlaysItFromTheCurriculum() {
        purchased("701");
        // Registers stats for the data directory, 1,000,000 blocks with 500,000 free and 500,000
        // available, so free-space queries during the download see room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        CurriculumFragment curriculum = openCurriculum("701");
        // The second section ("Waves"), scrolled into view.
        curriculum.curriculumList.scrollToPosition(1);
        // After the scroll the lecture is searched among the list's laid-out rows.
        View lecture = row(app.course.CourseScreens.layout(curriculum.curriculumList), "Wave motion lecture");
        TextView message = lecture.findViewById(R.id.messageTV);

        // Not downloaded yet: a tap opens nothing.
        lecture.performClick();
        assertNull(shadowOf(curriculum.getActivity()).getNextStartedActivity());

        // The server answers the file once the tap has set up the row's progress listener.
        synchronized (server.store()) {
            lecture.findViewById(R.id.downloadIV).performClick();
            assertEquals("Download pending", message.getText().toString());
        }
        // The row's message changes from pending to "Downloaded offline" once the file has
        // arrived.
        AppHost.waitFor(() -> "Downloaded offline".contentEquals(message.getText()));

        lecture.performClick();
        Intent play = shadowOf(curriculum.getActivity()).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        String path = play.getStringExtra("video_link");
        // The player gets a local path in filesDir, not a server link, and the file there holds
        // bytes.
        assertEquals(curriculum.getActivity().getFilesDir() + "/waves.mp4", path);
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void lockedFileOfACourseNotBoughtNeitherDownloadsNorOpens() {
        CurriculumFragment curriculum = openCurriculum("701");
        int toasts = ShadowToast.shownToastCount();

        View notes = row(curriculum.curriculumList, "Laws of motion notes");
        // For a user who has not bought the course, the notes row shows its lock.
        assertEquals(View.VISIBLE, notes.findViewById(R.id.lockedLL).getVisibility());
        notes.findViewById(R.id.downloadIV).performClick();
        notes.performClick();
        assertNull(OfflineDownloadManager.findOfflineData("5002", "pdf", curriculum.getActivity(), "701"));
        // Neither tap saves offline data or shows a toast, since the toast count taken before is
        // unchanged.
        assertEquals(toasts, ShadowToast.shownToastCount());

        // The free lecture beside it is open to download, but plays only for a learner of the course.
        View lecture = row(curriculum.curriculumList, "Kinematics lecture");
        assertEquals(View.GONE, lecture.findViewById(R.id.lockedLL).getVisibility());
        lecture.performClick();
        // The unlocked lecture still won't play for a user who has not bought the course: a "Buy
        // course" toast appears and no activity starts.
        assertEquals("Buy course", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(curriculum.getActivity()).getNextStartedActivity());
    }

    @Test
    public void deletingDownloadsRemovesEveryDownloadOfTheCourse() {
        purchased("701");
        CurriculumFragment curriculum = openCurriculum("701");
        // Three offline entries are stored: two for course 701 (5001 video, 5002 pdf) and one for
        // course 703.
        OfflineDownloadManager.saveOfflineData("5001", "Kinematics lecture", curriculum.getActivity(), false, true, "video", 11, "701");
        OfflineDownloadManager.saveOfflineData("5002", "Laws of motion notes", curriculum.getActivity(), false, false, "pdf", 12, "701");
        OfflineDownloadManager.saveOfflineData("9001", "Other course notes", curriculum.getActivity(), false, false, "pdf", 13, "703");

        curriculum.deleteButton.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog runs the delete, and the list is laid out again afterwards.
        AppHost.waitFor(() -> curriculum.curriculumList.getChildCount() > 0);

        assertNull(OfflineDownloadManager.findOfflineData("5001", "video", curriculum.getActivity(), "701"));
        assertNull(OfflineDownloadManager.findOfflineData("5002", "pdf", curriculum.getActivity(), "701"));
        // The course 703 entry survives, so deleting covers only this course's downloads.
        assertNotNull(OfflineDownloadManager.findOfflineData("9001", "pdf", curriculum.getActivity(), "703"));
    }
}
