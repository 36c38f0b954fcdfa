/*
 * Drives the exam-prep path for signed-in user "1" through three CourseActivity launches: the
 * course home, then a subject, then a topic. It checks whether the topic's videos are locked,
 * depending on whether a purchase record is in the server's store. openFirstTopicsVideos chains
 * the launches by replaying each activity's next started intent, so every screen receives the
 * intent the previous tap built. row then finds a video row by title. A purchase has to be added
 * to the store before the path is opened, so the screens loaded along the way see it.
 */
package app.course.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.animation.AppPreferences;
import standin.server.StandInServer;

/** The exam-prep layers: a subject's topics (ExamPrepFragment), then a topic's items (YouTubePlayer), behind the locks. */
@RunWith(RobolectricTestRunner.class)
public class ExamPrepFragmentTest {

    /**
     * Obtained in setUp and stopped in tearDown; tests write purchase records into its store.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        // signedIn takes the server, so it has to come after AppHost.server(); user "1" is the one
        // whose purchases the tests add.
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns whatever fragment sits in R.id.fragment_container under an unchecked cast, so a
     * wrong expected type fails with ClassCastException where the caller assigns the result, not
     * inside this method.
     */
    private static <T> T fragment(CourseActivity activity) {
        @SuppressWarnings("unchecked")
        T fragment = (T) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return fragment;
    }

    /** Course home -> the first subject of the Videos tile -> its first topic: the topic's videos. */
    private YouTubePlayer openFirstTopicsVideos() {
        // The intent carries only frag_type, so the course, 201, reaches the home screen through
        // this preference, which must be set before the activity starts.
        AppPreferences.getInstance().setString("id", "201");
        Intent home = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class);
        home.putExtra("frag_type", "single_study");
        CourseActivity homeActivity = AppHost.start(CourseActivity.class, home);
        SingleStudyFragment3 study = fragment(homeActivity);
        AppHost.waitFor(() -> study.studyAdapter != null);
        // Row 1 is scrolled to and waited for before the click, because
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        study.courseRecycler.scrollToPosition(1);
        AppHost.waitFor(() -> study.courseRecycler.findViewHolderForAdapterPosition(1) != null);
        study.courseRecycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.study_single_itemLL).performClick();

        // The click only records an intent on the home activity's shadow; replaying it into a new
        // CourseActivity moves the test to the subject layer.
        CourseActivity subjectActivity = AppHost.start(CourseActivity.class, shadowOf(homeActivity).getNextStartedActivity());
        ExamPrepFragment subject = fragment(subjectActivity);
        AppHost.waitFor(() -> subject.examAdapter != null && subject.examPrepLayerRV.getChildCount() > 0);
        // This subject has two topics in the store's data; the first is opened the same way, by
        // clicking its row and replaying the intent.
        assertEquals(2, subject.examAdapter.getItemCount());
        subject.examPrepLayerRV.getChildAt(0).findViewById(R.id.study_single_itemLL).performClick();

        CourseActivity topicActivity = AppHost.start(CourseActivity.class, shadowOf(subjectActivity).getNextStartedActivity());
        YouTubePlayer topic = fragment(topicActivity);
        // Waits for both the adapter and at least one laid-out child, so callers can click rows
        // straight away.
        AppHost.waitFor(() -> topic.videoTestAdapter != null && topic.examPrepRecyclerView.getChildCount() > 0);
        return topic;
    }

    /** The row of the video with this title, scrolled into view. */
    private static View row(YouTubePlayer topic, String title) {
        // The linear scan keeps the last match; if no title matches, position stays -1 and the
        // view-holder lookup below cannot succeed.
        int position = -1;
        for (int i = 0; i < topic.videoList.size(); i++) {
            if (title.equals(topic.videoList.get(i).getTitle())) {
                position = i;
            }
        }
        RecyclerView list = topic.examPrepRecyclerView;
        // position is reassigned in the loop, so it is copied into a local that the lambda can
        // capture.
        int row = position;
        list.scrollToPosition(row);
        AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    @Test
    public void lockedVideoOfACourseNotBoughtAsksToBuy() {
        YouTubePlayer topic = openFirstTopicsVideos();
        // With no purchase of course 201 for user 1, the topic holds two videos and the buy bar is
        // shown.
        assertEquals(2, topic.videoList.size());
        assertEquals(View.VISIBLE, topic.buttonLowLayout.getVisibility());

        row(topic, "Projectile Motion").findViewById(R.id.ibt_single_sub_vd_RL).performClick();

        assertEquals("Please buy this course or add to my course", ShadowToast.getTextOfLatestToast());
        // A null next started activity shows that the tap on the locked row opened no player; it
        // only raised the toast.
        assertNull(shadowOf(topic.getActivity()).getNextStartedActivity());
    }

    @Test
    public void learnerOfTheCourseHasTheTopicsVideosOpen() {
        // A complete purchase of course 201 by user 1 goes into the store before the path opens.
        JsonObject purchase = new JsonObject();
        purchase.addProperty("user_id", "1");
        purchase.addProperty("course_id", "201");
        purchase.addProperty("status", "complete");
        server.store().list("purchases").add(purchase);
        YouTubePlayer topic = openFirstTopicsVideos();

        // Owning the course hides the buy bar, and the second video reports is_locked "0".
        assertEquals(View.GONE, topic.buttonLowLayout.getVisibility());
        assertEquals("0", topic.videoList.get(1).getIs_locked());
    }
}
