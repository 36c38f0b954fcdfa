/*
 * Drives CourseItemAdapter rows inside the YouTubePlayer fragment, reached as a learner gets there
 * through the CourseScreens helpers: course 201's home, a tile, a subject, then a topic or a test
 * kind. Tests seed purchases and test attempts into the server's store and tap a row's play,
 * download, delete or test target. They then check the started intent, the toast, the dialog, or
 * the row's download status together with OfflineDownloadManager's records. Several tests hold the
 * store's monitor while they tap, so the server can reply only after the tap's own setup; this
 * fixes the order in which statuses reach a row.
 */
package app.course.adapter2;

import static app.course.CourseScreens.buy;
import static app.course.CourseScreens.layout;
import static app.course.CourseScreens.open;
import static app.course.CourseScreens.rowWith;
import static app.course.CourseScreens.shown;
import static app.course.CourseScreens.started;
import static app.course.CourseScreens.startedClass;
import static app.course.CourseScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Courses.Activity.QuizActivity;
import com.LorriZa.main.app.CustomViews.ExoSpeedDemo.PlayerActivity;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.testModule.activity.TestBaseActivity;
import com.LorriZa.main.app.video.Activity.LiveStreamingYoutube;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import app.course.CourseScreens;
import app.course.purchase.SingleStudyFragment3;
import app.course.purchase.YouTubePlayer;
import app.offline.download.OfflineDownloadManager;
import standin.server.StandInServer;

/**
 * A topic's videos and a subject's tests (CourseItemAdapter): playing behind the content lock,
 * downloading for offline use, and starting a test within its dates.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseItemAdapterTest {

    /**
     * A new server for each test, started in setUp and stopped in tearDown.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        // Resets the static double-tap time and purchase state that a previous test's course
        // screen left in this process. Without it, a tap could be taken for a repeat, or a course
        // could look bought.
        app.course.CourseScreens.freshProcess();
        server = AppHost.server();
        // User "1" is the id that buy() and the attempt rows are written for.
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The Kinematics topic's videos, once the course's price and purchase state are known. */
    private YouTubePlayer videos(String subject, String topic) {
        // topicIntent taps through course 201's home, the named tile, the subject row and the
        // topic row, and returns the intent the last tap started. Opening that intent shows the
        // topic's YouTubePlayer.
        CourseActivity activity = open(CourseScreens.topicIntent("Videos", "video", subject, topic));
        YouTubePlayer player = (YouTubePlayer) shown(activity);
        // Waits for three things before any row is read: the adapter, the course's price and
        // purchase state from getSingleStudy, and at least one laid-out row.
        AppHost.waitFor(() -> player.videoTestAdapter != null && YouTubePlayer.getSingleStudy(player) != null
                && layout(player.examPrepRecyclerView).getChildCount() > 0);
        // Rebinding every row after the wait ensures the rows the test reads were bound with the
        // state the wait saw, not with what was known when the list first drew.
        player.examPrepRecyclerView.getAdapter().notifyDataSetChanged();
        return player;
    }

    /** The Physics subject's tests of one kind ("3 Mock Tests"), from the course home's Tests tile. */
    private YouTubePlayer tests(String kind) {
        SingleStudyFragment3 home = CourseScreens.courseHome("201");
        // tapTile waits until the home shows content type "test" with new rows.
        CourseScreens.tapTile(home, "Tests", "test");
        // Each kind row holds a nested list (studyCourseRV), and the kind's entry inside that list
        // is what opens the subject's tests.
        RecyclerView kinds = rowWith(home.courseRecycler, kind).findViewById(R.id.studyCourseRV);
        rowWith(kinds, kind).performClick();
        Intent last = started(home.getActivity());
        // The tap must lead straight to the last layer with test content.
        assertEquals("exampreplast", last.getStringExtra("frag_type"));
        assertEquals("test", last.getStringExtra("content_type"));
        CourseActivity activity = open(last);
        YouTubePlayer player = (YouTubePlayer) shown(activity);
        AppHost.waitFor(() -> player.videoTestAdapter != null && YouTubePlayer.getSingleStudy(player) != null
                && layout(player.examPrepRecyclerView).getChildCount() > 0);
        // The same rebind as in videos(), for the same reason.
        player.examPrepRecyclerView.getAdapter().notifyDataSetChanged();
        return player;
    }

    private static View row(YouTubePlayer player, String title) {
        // rowWith lays the list out and returns the first row whose visible texts include the
        // title, or fails and lists every text it saw.
        return rowWith(player.examPrepRecyclerView, title);
    }

    /** A view of the dialog's own layout (not of the section rows added into it). */
    private static View own(Dialog dialog, int id) {
        // The content frame's first child is the inflated dialog layout. Only its direct children
        // are searched, so a view with the same id inside an added section row is never returned,
        // as findViewById might return it.
        android.view.ViewGroup content = dialog.findViewById(android.R.id.content);
        android.view.ViewGroup root = (android.view.ViewGroup) content.getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == id) {
                return root.getChildAt(i);
            }
        }
        // Fails and names the missing id rather than returning null.
        throw new AssertionError("no view " + id);
    }

    private static Intent waitForStart(YouTubePlayer player) {
        // Some taps start their activity only after a server reply. peekNextStartedActivity waits
        // without consuming the intent, and started() then takes it.
        AppHost.waitFor(() -> shadowOf(player.getActivity()).peekNextStartedActivity() != null);
        return started(player.getActivity());
    }

    @Test
    public void learnerWatchesALessonThroughTheSignedStreamLink() {
        // Written before the screen opens, so the course reads as bought when its purchase state
        // is fetched.
        buy(server, "1", "201");
        YouTubePlayer player = videos("Physics", "Kinematics");

        // ibt_single_sub_vd_RL is the row's play target; tapping it fetches the lesson's link
        // before the player starts.
        row(player, "Projectile Motion").findViewById(R.id.ibt_single_sub_vd_RL).performClick();
        Intent play = waitForStart(player);
        assertEquals(PlayerActivity.class.getName(), startedClass(play));
        // The exact link the server signed for this lesson, query string included, must reach the
        // player unchanged.
        assertEquals("https://media.example/courses/201/projectile.m3u8?Key-Pair-Id=APKA201&Signature=sig402",
                play.getStringExtra("video_link"));
        assertEquals("stream", play.getStringExtra("live"));
    }

    @Test
    public void lessonRedrawnBeforeItsLinkArrivesPlaysItsOwnSignedLink() {
        buy(server, "1", "201");
        YouTubePlayer player = videos("Physics", "Kinematics");

        // Holding the store's monitor keeps the server from answering the link request until the
        // redraw below is done, so the reply always lands after the row has been rebound.
        synchronized (server.store()) {
            row(player, "Motion in a Straight Line").findViewById(R.id.ibt_single_sub_vd_RL).performClick();
            // The list is drawn again while the link request is on its way.
            player.examPrepRecyclerView.getAdapter().notifyDataSetChanged();
            layout(player.examPrepRecyclerView);
        }
        Intent play = waitForStart(player);
        // The reply must still go to the tapped lesson, whatever the rebound row shows.
        assertEquals("https://media.example/courses/201/motion.m3u8?Key-Pair-Id=APKA201&Signature=sig401",
                play.getStringExtra("video_link"));
    }

    @Test
    public void lockedLessonAsksToBuyWhileAFreeOneOfTheSameCoursePlays() {
        // There is no purchase here, so the course is unbought and the lock depends on each
        // lesson.
        YouTubePlayer player = videos("Physics", "Kinematics");

        // Projectile Motion is locked (locIV shown), while Motion in a Straight Line is free
        // (locIV gone).
        View locked = row(player, "Projectile Motion");
        assertEquals(View.VISIBLE, locked.findViewById(R.id.locIV).getVisibility());
        assertEquals(View.GONE, row(player, "Motion in a Straight Line").findViewById(R.id.locIV).getVisibility());
        locked.findViewById(R.id.ibt_single_sub_vd_RL).performClick();
        // The always-true condition awaits nothing in particular before the toast is read.
        AppHost.waitFor(() -> true);
        assertEquals("Please buy this course or add to my course", CourseScreens.toast());
        // peekNextStartedActivity does not consume, and it shows that a locked lesson's play tap
        // starts nothing.
        assertNull(shadowOf(player.getActivity()).peekNextStartedActivity());
        // The locked row's download button starts nothing either.
        locked.findViewById(R.id.downloadIV).performClick();
        assertNull(shadowOf(player.getActivity()).peekNextStartedActivity());

        // The free lesson plays without a purchase, through the same signed-link path as a bought
        // one.
        row(player, "Motion in a Straight Line").findViewById(R.id.ibt_single_sub_vd_RL).performClick();
        Intent play = waitForStart(player);
        assertEquals(PlayerActivity.class.getName(), startedClass(play));
        assertEquals("https://media.example/courses/201/motion.m3u8?Key-Pair-Id=APKA201&Signature=sig401",
                play.getStringExtra("video_link"));
    }

    @Test
    public void liveClassOpensTheLivePlayerWithTheTopicsVideos() {
        buy(server, "1", "201");
        YouTubePlayer player = videos("Physics", "Laws of Motion");

        row(player, "Newton's Laws Live Class").findViewById(R.id.ibt_single_sub_vd_RL).performClick();
        // started() is called without waiting because the live player starts on the tap itself.
        Intent live = started(player.getActivity());
        assertEquals(LiveStreamingYoutube.class.getName(), startedClass(live));
        assertEquals("video", live.getStringExtra("type"));
        // The live player receives the class as a Video extra with id "403" and type "video".
        assertEquals("403", ((com.LorriZa.main.app.Model.Video) live.getSerializableExtra("data")).getId());
    }

    @Test
    public void lessonDownloadedForOfflineUsePlaysFromTheDevice() {
        // The data directory reports 1,000,000 blocks with 500,000 free and 500,000 available, so
        // anything that reads StatFs sees room for the file.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        // The course is unbought, but Motion in a Straight Line is free, so it can be downloaded.
        YouTubePlayer player = videos("Physics", "Kinematics");

        View lesson = row(player, "Motion in a Straight Line");
        // As over a real network, the file arrives after the tap has set up its progress
        // listener: the server answers once the tap is handled.
        synchronized (server.store()) {
            lesson.findViewById(R.id.downloadIV).performClick();
        }
        TextView message = lesson.findViewById(R.id.messageTV);
        // contentEquals compares the CharSequence from getText without converting it first.
        AppHost.waitFor(() -> "Downloaded offline".contentEquals(message.getText()));
        // Once downloaded, the row offers delete.
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.deleteIV).getVisibility());
        // The finished download's progress listener is let go.
        assertTrue(((List<?>) ReflectionHelpers.getField(OfflineDownloadManager.getDownloader(), "listeners")).isEmpty());

        lesson.findViewById(R.id.ibt_single_sub_vd_RL).performClick();
        Intent play = waitForStart(player);
        assertEquals(PlayerActivity.class.getName(), startedClass(play));
        String path = play.getStringExtra("video_link");
        // The player gets a path under the app's files directory, named after lesson 401;
        // startsWith allows anything appended after the file name.
        assertTrue(path, path.startsWith(player.getActivity().getFilesDir() + "/401.mp4"));
        // The file on disk holds data, not just an empty entry.
        assertTrue(new File(path).length() > 0);
        // An offline record exists for 401 under the Feeds type, and none for 402, which was never
        // downloaded.
        assertNotNull(OfflineDownloadManager.findOfflineData("401", "Feeds", player.getActivity(), "401"));
        assertNull(OfflineDownloadManager.findOfflineData("402", "Feeds", player.getActivity(), "402"));
    }

    // The download tests below hold the server's store while they tap: the server answers the
    // file only once the tap has set up the row's progress listener and the test has looked at
    // the row, so each status reaches the row in the same order on every run.

    private static String message(View row) {
        // Returns the row's status line as text.
        return ((TextView) row.findViewById(R.id.messageTV)).getText().toString();
    }

    @Test
    public void lessonWhoseRowIsBuiltAnewDuringItsDownloadEndsDownloaded() {
        buy(server, "1", "201");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        YouTubePlayer player = videos("Physics", "Kinematics");
        RecyclerView list = player.examPrepRecyclerView;

        synchronized (server.store()) {
            row(player, "Motion in a Straight Line").findViewById(R.id.downloadIV).performClick();
            // Idling the main looper inside the hold runs the tap's posted work while the server
            // still cannot answer.
            shadowOf(Looper.getMainLooper()).idle();
            // The list gets new rows (as after leaving and reopening it) while the file is on its way.
            RecyclerView.Adapter<?> adapter = list.getAdapter();
            // Detaching the adapter and clearing the recycled pool forces brand-new row views, so
            // no holder that set up the download survives.
            list.setAdapter(null);
            list.getRecycledViewPool().clear();
            list.setAdapter(adapter);
            layout(list);
        }
        // Looked up after the hold ends, this is a rebuilt row, and the finishing status must
        // reach it.
        View lesson = row(player, "Motion in a Straight Line");
        AppHost.waitFor(() -> "Downloaded offline".equals(message(lesson)));
        assertNotNull(OfflineDownloadManager.findOfflineData("401", "Feeds", player.getActivity(), "401"));
    }

    @Test
    public void lessonBeingDownloadedShowsPendingAndDeletingItStopsTheDownload() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        YouTubePlayer player = videos("Physics", "Kinematics");
        View lesson = row(player, "Motion in a Straight Line");

        long downloadId;
        synchronized (server.store()) {
            // With the server held, the download is queued but no data has arrived yet.
            lesson.findViewById(R.id.downloadIV).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // In the pending state the download button is hidden and the progress bar is shown.
            assertEquals("Download pending", message(lesson));
            assertEquals(View.GONE, lesson.findViewById(R.id.downloadIV).getVisibility());
            assertEquals(View.VISIBLE, lesson.findViewById(R.id.downloadprogessPB).getVisibility());
            // The downloader's id for this lesson, kept so the downloader can be checked after the
            // delete.
            downloadId = OfflineDownloadManager.findOfflineData("401", "Feeds", player.getActivity(), "401").getDownloadid();

            // The delete button asks for confirmation, and the positive button confirms it.
            lesson.findViewById(R.id.deleteIV).performClick();
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work the confirmation posted before the server is released.
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.VISIBLE, lesson.findViewById(R.id.downloadIV).getVisibility());
        assertEquals(View.GONE, lesson.findViewById(R.id.deleteIV).getVisibility());
        assertEquals(View.GONE, lesson.findViewById(R.id.downloadprogessPB).getVisibility());
        // The status line is hidden with INVISIBLE, which keeps its space, not with GONE.
        assertEquals(View.INVISIBLE, lesson.findViewById(R.id.messageTV).getVisibility());
        // Deleting removes both the offline record and the downloader's entry for that id.
        assertNull(OfflineDownloadManager.findOfflineData("401", "Feeds", player.getActivity(), "401"));
        assertNull(OfflineDownloadManager.getDownloader().get(downloadId));
    }

    @Test
    public void failedDownloadOffersRetryWhichFetchesTheLessonOnceTheFileIsBack() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        YouTubePlayer player = videos("Physics", "Kinematics");
        // The server's row for lesson 401. The download fetches its download_link, and the
        // original value is kept so it can be restored later.
        JsonObject lessonFile = CourseScreens.row(server, "course_videos", "401");
        String link = lessonFile.get("download_link").getAsString();
        View lesson = row(player, "Motion in a Straight Line");
        TextView download = lesson.findViewById(R.id.downloadIV);

        synchronized (server.store()) {
            // The server has lost the lesson's file.
            lessonFile.addProperty("download_link", "media/videos/lost.mp4");
            download.performClick();
        }
        // The failed fetch leaves the row with an error status, its download button relabelled
        // "Retry!" and the delete button shown.
        AppHost.waitFor(() -> "Error in downloading".equals(message(lesson)));
        assertEquals(View.VISIBLE, download.getVisibility());
        assertEquals("Retry!", download.getText().toString());
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.deleteIV).getVisibility());

        synchronized (server.store()) {
            // The link is restored and Retry is tapped inside the hold, so the row shows pending
            // before the server can answer.
            lessonFile.addProperty("download_link", link);
            download.performClick();
            assertEquals("Download pending", message(lesson));
            assertEquals(View.GONE, download.getVisibility());
        }
        AppHost.waitFor(() -> "Downloaded offline".equals(message(lesson)));
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.deleteIV).getVisibility());
    }

    @Test
    public void pausedDownloadShowsPausedAndTheDownloadButtonResumesIt() {
        // Bought, so Projectile Motion, which is locked when the course is unbought, can be
        // downloaded too.
        buy(server, "1", "201");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        YouTubePlayer player = videos("Physics", "Kinematics");

        synchronized (server.store()) {
            // The downloader fetches one file at a time: the second lesson waits for the first.
            row(player, "Projectile Motion").findViewById(R.id.downloadIV).performClick();
            row(player, "Motion in a Straight Line").findViewById(R.id.downloadIV).performClick();
            // Nothing in the app pauses a download; the downloader pauses the waiting one.
            OfflineDownloadManager.getDownloader().pause(
                    OfflineDownloadManager.findOfflineData("401", "Feeds", player.getActivity(), "401").getDownloadid());

            // Drawn again, the row shows the pause with its download button back.
            player.examPrepRecyclerView.getAdapter().notifyDataSetChanged();
            // Rebinding may give the lesson another view, so the row is looked up again.
            View paused = row(player, "Motion in a Straight Line");
            assertEquals("Download paused", message(paused));
            assertEquals(View.VISIBLE, paused.findViewById(R.id.downloadIV).getVisibility());
            assertEquals(View.VISIBLE, paused.findViewById(R.id.deleteIV).getVisibility());

            // Tapping download on a paused row resumes it and shows pending again.
            paused.findViewById(R.id.downloadIV).performClick();
            assertEquals("Download pending", message(paused));
        }
        // After the hold, both downloads run in turn; the row is looked up again because the
        // earlier rebind may have moved it.
        View lesson = row(player, "Motion in a Straight Line");
        AppHost.waitFor(() -> "Downloaded offline".equals(message(lesson)));
        // The lookup sits inside the condition, so each check reads whichever view shows
        // Projectile Motion at that moment.
        AppHost.waitFor(() -> "Downloaded offline".equals(message(row(player, "Projectile Motion"))));
        assertNotNull(OfflineDownloadManager.findOfflineData("401", "Feeds", player.getActivity(), "401"));
    }

    @Test
    public void learnerStartsAnOpenTestAfterAcceptingItsInstructions() {
        buy(server, "1", "201");
        YouTubePlayer player = tests("3 Mock Tests");
        // The "3 Mock Tests" kind lists three tests for Physics.
        assertEquals(3, player.videoTestAdapter.getItemCount());

        // study_single_itemLL is a test row's tap target; for an open test it shows the
        // instructions dialog.
        row(player, "Kinematics Weekly Test").findViewById(R.id.study_single_itemLL).performClick();
        // Waits for the instructions dialog specifically, recognised by its start button.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.startQuizBtn) != null);
        Dialog instructions = ShadowDialog.getLatestDialog();
        assertEquals("Kinematics Weekly Test", ((TextView) instructions.findViewById(R.id.quizTitleTV)).getText().toString());
        // Section rows added into the dialog are read through the window's decor view, where their
        // texts appear among the dialog's own.
        assertTrue(texts(instructions.getWindow().getDecorView()).contains("Kinematics\n(A)"));

        // own() picks the dialog layout's own start button and check box, not views with the same
        // ids in the added rows.
        View start = own(instructions, R.id.startQuizBtn);
        start.performClick();
        // With the instructions box unchecked, the start is refused with a toast.
        assertEquals("Please check following instructions.", CourseScreens.toast());
        ((CheckBox) own(instructions, R.id.check_box)).setChecked(true);
        start.performClick();
        // Once the box is checked, the start opens TestBaseActivity straight away with test id
        // 452, its name and language 1.
        Intent test = started(player.getActivity());
        assertEquals(TestBaseActivity.class.getName(), startedClass(test));
        assertEquals("452", test.getStringExtra("testseriesid"));
        assertEquals("Kinematics Weekly Test", test.getStringExtra("testseriesname"));
        assertEquals(1, test.getIntExtra("Lang", 0));
    }

    @Test
    public void testsOutsideTheirDatesShowWhenTheyOpenOrClosedAndAFinishedOneOpensItsResult() {
        buy(server, "1", "201");
        // A finished attempt at test 452 by user 1 makes that row offer its result.
        JsonObject finished = new JsonObject();
        finished.addProperty("user_id", "1");
        finished.addProperty("test_id", "452");
        server.store().list("course_test_attempts").add(finished);
        YouTubePlayer player = tests("3 Mock Tests");

        View later = row(player, "Kinematics Olympiad");
        // A test that is not yet open shows "Coming soon" with its start label, and tapping it
        // shows a dialog saying when it becomes available.
        assertTrue(texts(later).contains("Coming soon"));
        assertTrue(texts(later).contains("Start On : "));
        later.findViewById(R.id.study_single_itemLL).performClick();
        Dialog notYet = ShadowDialog.getLatestDialog();
        assertTrue(notYet.isShowing());
        assertTrue(texts(notYet.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("This test will be available on")));

        View closed = row(player, "Kinematics Practice Round");
        // A closed test shows "Expired" with its expiry label.
        assertTrue(texts(closed).contains("Expired"));
        assertTrue(texts(closed).contains("Expire On : "));
        closed.findViewById(R.id.study_single_itemLL).performClick();
        // The latest dialog is no longer the not-yet dialog, so the expired tap showed a dialog of
        // its own, and no activity starts.
        assertFalse(ShadowDialog.getLatestDialog() == notYet);
        assertNull(shadowOf(player.getActivity()).peekNextStartedActivity());

        View done = row(player, "Kinematics Weekly Test");
        // A finished test shows "View results" instead of opening the instructions.
        assertTrue(texts(done).contains("View results"));
        done.findViewById(R.id.study_single_itemLL).performClick();
        Intent result = started(player.getActivity());
        assertEquals(QuizActivity.class.getName(), startedClass(result));
        assertEquals("resultscreen", result.getStringExtra("frag_type"));
        // The result screen is QuizActivity with frag_type "resultscreen", and the test id travels
        // in the "status" extra.
        assertEquals("452", result.getStringExtra("status"));
    }

    @Test
    public void testOfAnUnboughtCourseAsksToBuy() {
        // The course is unbought, so this test row shows the lock.
        YouTubePlayer player = tests("3 Mock Tests");

        View test = row(player, "Kinematics Weekly Test");
        assertEquals(View.VISIBLE, test.findViewById(R.id.locIV).getVisibility());
        // Recorded before the tap (it may be null) to show that the tap opens no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        test.findViewById(R.id.study_single_itemLL).performClick();
        AppHost.waitFor(() -> true);
        assertEquals("Please buy this course.", CourseScreens.toast());
        // Still the same object: the locked tap only shows the buy toast, with no instructions
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }
}
