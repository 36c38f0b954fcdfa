/*
 * Checks the feed's two suggestion cards, a row of videos and a row of courses. Each test opens
 * the feed as user 1 with a fresh install and reset feed state, then waits for the card's row. It
 * finds a card by its position in the adapter's list and taps it, then checks the started intent.
 * For videos it also checks the server's stored view count, and for courses the "id" preference
 * the tap writes.
 */
package app.feeds.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.CustomViews.ExoSpeedDemo.PlayerActivity;
import com.LorriZa.main.app.Response.PostResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.animation.AppPreferences;
import app.feeds.FeedScreens;
import app.feeds.common.FeedsFragment;
import app.nordenix.adapter.FeedsAdapter;
import standin.server.StandInServer;

/** The feed's suggestion cards: videos to watch and courses to study, from the master data. */
@RunWith(RobolectricTestRunner.class)
public class SuggestedVideoAdapterTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        FeedScreens.reset();
        server = AppHost.server();
        AppHost.physicalPhone();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The feed, scrolled until the row of this placeholder type is there. */
    private static RecyclerView.ViewHolder cardRow(FeedsFragment feed, String type) {
        // The feed is laid out on a tall screen so that its rows bind. The wait covers a card that
        // arrives after the first page, and the holder is then bound at the card's position.
        FeedScreens.layout(feed.feedRecyclerView);
        AppHost.waitFor(() -> indexOf(feed, type) >= 0);
        return FeedScreens.holder(feed.feedRecyclerView, indexOf(feed, type));
    }

    private static int indexOf(FeedsFragment feed, String type) {
        for (int i = 0; i < feed.feedAdapter.posts.size(); i++) {
            PostResponse post = feed.feedAdapter.posts.get(i);
            // A type such as "suggested_videos" matches a post type of
            // "user_post_type_suggested_videos". When no post matches, -1 is returned, which keeps
            // cardRow's wait going.
            if (post.getPost_type().equals("user_post_type_" + type)) {
                return i;
            }
        }
        return -1;
    }

    private static int videoCard(RecyclerView cards, String videoId) {
        // The index in the adapter's videos list is used as the adapter position that tapRow
        // scrolls to.
        java.util.List<com.LorriZa.main.app.Model.Video> videos = ((SuggestedVideoAdapter) cards.getAdapter()).videos;
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).getId().equals(videoId)) {
                return i;
            }
        }
        throw new AssertionError("no video card " + videoId);
    }

    private static int courseCard(RecyclerView cards, String title) {
        java.util.List<com.LorriZa.main.app.Model.Courses.Course> courses = ((CourseAdapter2) cards.getAdapter()).courses;
        for (int i = 0; i < courses.size(); i++) {
            if (courses.get(i).getTitle().equals(title)) {
                return i;
            }
        }
        throw new AssertionError("no course card " + title);
    }

    @Test
    public void aSuggestedVideoPlaysByItsTypeAndCountsTheView() {
        FeedsFragment feed = FeedScreens.openFeed();
        RecyclerView videos = ((FeedsAdapter.SuggestedVideosHolder) cardRow(feed, "suggested_videos")).videosRecycler;

        int recorded = videoCard(videos, "3002");
        FeedScreens.tapRow(videos, recorded, h -> ((SuggestedVideoAdapter.VideoViewHolder) h).rowView);
        Intent player = FeedScreens.started(feed.getActivity());
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=pr0jectile01", player.getStringExtra("video_link"));
        // The server updates the view count on its own threads, so the count is read under the
        // store's lock until it becomes "341".
        FeedScreens.waitForServer(server, () -> server.store().find("study_videos", "id", "3002").get("views").getAsString().equals("341"));

        // A channel video (type 0) asks the server for its playable link first.
        int channel = videoCard(videos, "3001");
        FeedScreens.tapRow(videos, channel, h -> ((SuggestedVideoAdapter.VideoViewHolder) h).rowView);
        // This start only happens after the link request is answered, so the test waits for it.
        AppHost.waitFor(() -> shadowOf(feed.getActivity()).peekNextStartedActivity() != null);
        assertEquals("https://media.example/vod/3001/master.m3u8", FeedScreens.started(feed.getActivity()).getStringExtra("video_link"));
    }

    @Test
    public void aSuggestedCourseOpensItsStudyScreen() {
        FeedsFragment feed = FeedScreens.openFeed();
        RecyclerView courses = ((FeedsAdapter.SuggestedCoursesHolder) cardRow(feed, "suggested_courses")).coursesRecycler;

        int chapters = courseCard(courses, "JEE Physics by Chapters");
        FeedScreens.tapRow(courses, chapters, h -> h.itemView);
        Intent study = FeedScreens.started(feed.getActivity());
        assertEquals(CourseActivity.class.getName(), study.getComponent().getClassName());
        assertEquals("multiple_study", study.getStringExtra("frag_type"));
        // Tapping a course writes its id into the "id" preference: 202 for the by-chapters course,
        // which opens multiple_study, and 201 for the complete course, which opens single_study.
        assertEquals("202", AppPreferences.getInstance().getString("id"));

        int complete = courseCard(courses, "JEE Main Complete Course");
        FeedScreens.tapRow(courses, complete, h -> h.itemView);
        assertEquals("single_study", FeedScreens.started(feed.getActivity()).getStringExtra("frag_type"));
        assertEquals("201", AppPreferences.getInstance().getString("id"));
    }
}
