/*
 * Tests the per-tag video feed fragment inside the home screen. tagFeed() builds a Tags with an id
 * and text, creates TagVideoFragment through newInstance, and commits it synchronously into
 * fragment_container. The first test checks the leading slider row, the page of videos, and the
 * JSON the home screen keeps for the tag. It also checks that tapping the featured page of video
 * "3002" opens the detail screen. The other tests make the live-stream endpoint throw and request
 * a tag with no videos.
 */
package app.video.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Model.Tags;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.video.Activity.Video_Detail_IBT;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chat.VideoSliderAdapter;
import standin.server.StandInServer;

/** A tag's video feed in the home screen, with the featured videos' pager, and its offline copy. */
@RunWith(RobolectricTestRunner.class)
public class TagVideoFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
        AppHost.preferredStreams(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The feed of one tag, in the home screen's container, as the home's video tags are shown. */
    private static TagVideoFragment tagFeed(FeedsActivity home, String id, String name) {
        Tags tag = new Tags();
        tag.id = id;
        tag.text = name;
        TagVideoFragment feed = TagVideoFragment.newInstance(tag);
        // commitNow attaches the fragment and creates its view before returning, so callers can
        // wait on its fields at once.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, feed).commitNow();
        return feed;
    }

    @Test
    public void tagFeedListsTheTagsVideosWithAFeaturedPagerThatOpensAVideo() {
        FeedsActivity home = AppHost.start(FeedsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class).putExtra("frag_type", "Feeds"));
        TagVideoFragment feed = tagFeed(home, "101", "Physics");
        // videoAdapter is assigned once the tag's videos have loaded.
        AppHost.waitFor(() -> feed.videoAdapter != null);

        // The slider row, then a page of the tag's videos, latest first.
        assertEquals("Slider", feed.videos.get(0).getVideo_desc());
        // Sixteen entries are the slider row plus a page of fifteen, so real videos start at index
        // 1.
        assertEquals(16, feed.videos.size());
        assertEquals("3001", feed.videos.get(1).getId());
        // The list is kept for the tag.
        assertTrue(home.getVideoTagJson("101").contains("\"3001\""));

        RecyclerView list = feed.recyclerView;
        // Layout creates the holder at position 0, which is the slider row's SliderHolder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        VideoSliderAdapter.SliderHolder slider = (VideoSliderAdapter.SliderHolder) list.findViewHolderForAdapterPosition(0);
        int page = -1;
        // Finds the pager page holding video "3002" and keeps the last match. page stays -1 if no
        // page holds it.
        for (int i = 0; i < slider.sliderVideos.size(); i++) {
            if ("3002".equals(slider.sliderVideos.get(i).getId())) {
                page = i;
            }
        }
        assertTrue(page >= 0);
        ViewPager pager = slider.viewPager;
        // Jumps to that page without animation, then measures exactly 1080 by 600 and lays the
        // pager out so its pages get positions.
        pager.setCurrentItem(page, false);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 600);
        View shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The shown page is the child whose left edge equals the pager's scrollX. For example,
            // at scrollX 2160 it is the child laid out at left 2160.
            if (child.getLeft() == pager.getScrollX()) {
                shown = child;
            }
        }
        shown.findViewById(R.id.image_display).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(Video_Detail_IBT.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the tapped Video as the serializable "data" extra.
        assertEquals("3002", ((Video) detail.getSerializableExtra("data")).getId());
    }

    @Test
    public void tagVideosLoadAndTheSpinnerStopsWhenTheLiveStreamRequestFails() {
        // The live-stream handler throws, so that request fails while the tag's own videos still
        // load.
        server.on("fanwall/live_stream/top_video_stream", r -> {
            throw new IllegalStateException("down");
        });
        FeedsActivity home = AppHost.start(FeedsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class).putExtra("frag_type", "Feeds"));
        TagVideoFragment feed = tagFeed(home, "101", "Physics");
        AppHost.waitFor(() -> feed.videoAdapter != null);

        assertEquals("3001", feed.videos.get(1).getId());
        // The swipe spinner must stop even though the live-stream request failed.
        assertFalse(feed.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void aTagWithoutVideosSaysSo() {
        FeedsActivity home = AppHost.start(FeedsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class).putExtra("frag_type", "Feeds"));
        TagVideoFragment feed = tagFeed(home, "999", "Chemistry");
        // Tag "999" is expected to return no videos, so the empty text appears and the list is
        // hidden.
        AppHost.waitFor(() -> feed.noVideoText.getVisibility() == View.VISIBLE);
        assertEquals("No Videos Found", feed.noVideoText.getText().toString());
        assertEquals(View.GONE, feed.recyclerView.getVisibility());
    }
}
