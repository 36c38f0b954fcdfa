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

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.animation.AppPreferences;
import app.course.purchase.CourseDetailFragment;
import app.course.purchase.SingleStudyFragment;
import app.course.purchase.TopicPurchaseFragment;
import app.course.purchase.UnitPurchaseFragment;
import standin.server.StandInServer;

/** A course by units: subject, its units and chapters, a chapter's topics, a sub-topic's content. */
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
        AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return started(activity);
    }

    @Test
    public void chapterOpensItsTopicsAndASubTopicOpensItsContent() {
        AppPreferences.getInstance().setString("id", "202");
        CourseActivity course = open(courseIntent("multiple_study").putExtra("skip_unit", "0")
                .putExtra("skip_chapter", "0").putExtra("image", ""));
        SingleStudyFragment subjects = (SingleStudyFragment) shown(course);
        AppHost.waitFor(() -> subjects.adapter != null && layout(subjects.courseRecyclerView).getChildCount() > 0);
        rowWith(subjects.courseRecyclerView, "Physics").findViewById(R.id.study_single_itemLL).performClick();
        Intent unitsIntent = nextScreen(course);
        assertEquals("unit_chepter", unitsIntent.getStringExtra("frag_type"));

        CourseActivity unitScreen = open(unitsIntent);
        UnitPurchaseFragment units = (UnitPurchaseFragment) shown(unitScreen);
        AppHost.waitFor(() -> units.navList.getAdapter() != null);
        View mechanics = listRow(units.navList, "Mechanics");
        afterDebounce();
        mechanics.findViewById(R.id.RL1).performClick();
        RecyclerView chapters = mechanics.findViewById(R.id.navRV);
        assertEquals(View.VISIBLE, chapters.getVisibility());
        assertEquals(2, chapters.getAdapter().getItemCount());
        afterDebounce();
        rowWith(chapters, "Kinematics").findViewById(R.id.study_single_itemLL).performClick();
        Intent topicsIntent = nextScreen(unitScreen);
        assertEquals("topic_subtopic", topicsIntent.getStringExtra("frag_type"));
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
        Intent detailIntent = started(topicScreen);
        assertEquals("course_detail", detailIntent.getStringExtra("frag_type"));
        assertEquals("921", detailIntent.getStringExtra("topic_id"));
        assertEquals("931", detailIntent.getStringExtra("sub_topic_id"));

        CourseActivity detailScreen = open(detailIntent);
        CourseDetailFragment detail = (CourseDetailFragment) shown(detailScreen);
        AppHost.waitFor(() -> detail.adapter != null && layout(detail.navRecycler).getChildCount() > 0);
        assertEquals("Uniform Motion", detail.videos.get(0).getTitle());
        assertTrue(texts(layout(detail.navRecycler)).contains("Uniform Motion Summary"));
    }
}
