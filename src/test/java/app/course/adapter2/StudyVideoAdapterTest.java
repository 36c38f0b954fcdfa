package app.course.adapter2;

import static app.course.CourseScreens.courseIntent;
import static app.course.CourseScreens.layout;
import static app.course.CourseScreens.open;
import static app.course.CourseScreens.rowWith;
import static app.course.CourseScreens.shown;
import static app.course.CourseScreens.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.CustomViews.ExoSpeedDemo.PlayerActivity;
import com.LorriZa.main.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.animation.AppPreferences;
import app.course.purchase.CourseDetailFragment;
import standin.server.StandInServer;

/** A sub-topic's videos on its content screen (StudyVideoAdapter). */
@RunWith(RobolectricTestRunner.class)
public class StudyVideoAdapterTest {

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
    public void subTopicsFreeVideoPlaysThroughItsSignedLink() {
        // As a sub-topic row opens it (TopicAdapter), in course 202's Physics.
        AppPreferences.getInstance().setString("id", "202");
        // Both preference values are set before open(), so they are already in place when the
        // screen loads.
        AppPreferences.getInstance().setString("subject_id", "101");
        CourseActivity activity = open(courseIntent("course_detail").putExtra("title", "Uniform Motion").putExtra("topic_id", "921")
                .putExtra("sub_topic_id", "931").putExtra("unit_id", "901").putExtra("chapter_id", "911"));
        CourseDetailFragment detail = (CourseDetailFragment) shown(activity);
        // The wait covers a laid-out row as well as the adapter, so that the "Videos" row can be
        // found on the next line.
        AppHost.waitFor(() -> detail.adapter != null && layout(detail.navRecycler).getChildCount() > 0);

        // The "Videos" row holds its own nested list, which is searched for the video's title.
        RecyclerView videos = rowWith(detail.navRecycler, "Videos").findViewById(R.id.examPrepLayerRV);
        rowWith(videos, "Uniform Motion").findViewById(R.id.ibt_single_sub_vd_RL).performClick();
        // The tap starts the player asynchronously, so the test polls for a pending started
        // activity before taking it.
        AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent play = started(activity);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The whole URL is compared, query string included, so a link without its signing
        // parameters fails.
        assertEquals("https://media.example/courses/202/uniform.m3u8?Key-Pair-Id=APKA202&Signature=sig405",
                play.getStringExtra("video_link"));
    }
}
