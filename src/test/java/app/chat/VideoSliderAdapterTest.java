/*
 * Exercises the home screen's video screens. The first is a TagVideoFragment built for the Physics
 * tag inside FeedsActivity: adapter position 0 is a slider of featured and new videos, and the
 * later positions are video rows. The second is StudyVideoFragment's grid of subject tiles. Tests
 * wait for the adapters to exist and lay the lists out at a fixed size so holders can be read.
 * They then check the bound text, the slider's timed page changes driven by AppHost.advance, and
 * the intents that taps start.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Model.Tags;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.video.Activity.IBTVideooActivity;
import com.LorriZa.main.app.video.Activity.Video_Detail_IBT;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.video.study.StudyVideoFragment;
import app.video.study.TagVideoFragment;
import standin.server.StandInServer;

/** The Videos screens' rows: the featured slider that turns by itself, the video rows and the subject tiles. */
@RunWith(RobolectricTestRunner.class)
public class VideoSliderAdapterTest {

    /**
     * A new server for each test; setUp signs user "1" in before any screen opens.
     */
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

    private static FeedsActivity home() {
        // Opens the home activity on its feeds fragment; every test starts from this screen.
        return AppHost.start(FeedsActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class).putExtra("frag_type", "Feeds"));
    }

    private static void layOut(RecyclerView list) {
        // An exact 1080 x 6000 px measure and layout gives the rows past the slider their holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
    }

    /** The Physics tag's video feed in the home screen, its slider row bound. */
    private TagVideoFragment physicsFeed() {
        FeedsActivity home = home();
        // A Tags model built by hand with id "101" and text "Physics".
        Tags tag = new Tags();
        tag.id = "101";
        tag.text = "Physics";
        TagVideoFragment feed = TagVideoFragment.newInstance(tag);
        // commitNow attaches the feed synchronously, so the wait below only has to cover loading
        // the videos.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, feed).commitNow();
        // A holder at position 0 means the slider row has been bound.
        AppHost.waitFor(() -> feed.videoAdapter != null && feed.recyclerView.findViewHolderForAdapterPosition(0) != null);
        return feed;
    }

    @Test
    public void theSliderShowsFeaturedAndNewVideosAndTurnsByItself() {
        TagVideoFragment feed = physicsFeed();

        VideoSliderAdapter.SliderHolder slider = (VideoSliderAdapter.SliderHolder) feed.recyclerView.findViewHolderForAdapterPosition(0);
        List<String> expected = new ArrayList<>();
        // The expected slider order is the adapter's featuredVideo first, when there is one, then
        // every later video flagged as featured or new, in list order.
        if (feed.videoAdapter.featuredVideo != null) {
            expected.add(feed.videoAdapter.featuredVideo.getId());
        }
        // feed.videos lines up with adapter positions (position 1 shows videos.get(1), as checked
        // below), so index 0 is the slider's own slot and is skipped.
        for (Video video : feed.videos.subList(1, feed.videos.size())) {
            if ("1".equals(video.getFeatured()) || "1".equals(video.getIs_new())) {
                expected.add(video.getId());
            }
        }
        List<String> shown = new ArrayList<>();
        for (Video video : slider.sliderVideos) {
            shown.add(video.getId());
        }
        assertEquals(expected, shown);
        // At least two slides are needed for the timed turns below to move the pager.
        assertTrue(shown.size() > 1);
        assertEquals(slider.sliderVideos.get(0).getVideo_title(), slider.titleView.getText().toString());

        // The first turn comes after 5 s, the next ones every 6 s, back to the first after the last.
        assertEquals(0, slider.viewPager.getCurrentItem());
        AppHost.advance(Duration.ofSeconds(5));
        assertEquals(1, slider.viewPager.getCurrentItem());
        // With 3 slides this advances 12 s: the first 6 s reach item 2, and the next 6 s wrap past
        // the last item to item 0.
        AppHost.advance(Duration.ofSeconds(6L * (shown.size() - 1)));
        assertEquals(0, slider.viewPager.getCurrentItem());

        // A list row opens its video.
        layOut(feed.recyclerView);
        // Laid out again so that position 1, the first video row, has a holder.
        VideoSliderAdapter.VideoHolder row = (VideoSliderAdapter.VideoHolder) feed.recyclerView.findViewHolderForAdapterPosition(1);
        assertEquals(feed.videos.get(1).getVideo_title(), row.titleView.getText().toString());
        // Tapping the row's item layout starts Video_Detail_IBT with the row's Video as the data
        // extra.
        row.itemLayout.performClick();
        // The started intent is read from the fragment's host activity.
        Intent detail = shadowOf(feed.getActivity()).getNextStartedActivity();
        assertEquals(Video_Detail_IBT.class.getName(), detail.getComponent().getClassName());
        assertEquals("video", detail.getStringExtra("type"));
        assertEquals(feed.videos.get(1).getId(), ((Video) detail.getSerializableExtra("data")).getId());
    }

    @Test
    public void aSubjectTileOpensThatSubjectsVideos() {
        FeedsActivity home = home();
        // Switches the home screen to its Videos section; the StudyVideoFragment becomes
        // currentFragment and loads the subjects in the background.
        home.videosLayout.performClick();
        AppHost.waitFor(() -> home.currentFragment instanceof StudyVideoFragment
                && ((StudyVideoFragment) home.currentFragment).subjectAdapter != null);
        StudyVideoFragment videos = (StudyVideoFragment) home.currentFragment;
        // Laid out once so that every tile index has a holder; the loop assumes all tiles fit
        // within 6000 px.
        layOut(videos.subWiseVideosList);

        for (int i = 0; i < videos.subjectAdapter.getItemCount(); i++) {
            SubjectCategoryAdapter.CategoryViewHolder tile =
                    (SubjectCategoryAdapter.CategoryViewHolder) videos.subWiseVideosList.findViewHolderForAdapterPosition(i);
            com.LorriZa.main.app.Model.Course_subject_master subject = videos.subjectAdapter.subjects.get(i);
            assertEquals(subject.getName(), tile.titleView.getText().toString());
            // Each tile tap starts IBTVideooActivity for a result with request code 1002.
            // getNextStartedActivityForResult consumes that start, so each pass reads its own
            // tile's intent.
            tile.tileLayout.performClick();
            ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(1002, opened.requestCode);
            assertEquals(IBTVideooActivity.class.getName(), opened.intent.getComponent().getClassName());
            // These are the extras that VideoAdapterTest.open() builds by hand for Physics.
            assertEquals(subject.getName(), opened.intent.getStringExtra("video_category_name"));
            assertEquals("see_all_videos", opened.intent.getStringExtra("frag_type"));
            assertEquals(subject.getId(), opened.intent.getStringExtra("sub_cat"));
        }
    }

    @Test
    public void aSliderVideoWithNoCreationTimeBindsWithoutADate() {
        // No one is live, so the slider starts on a stored video.
        server.store().list("live_streams").remove(0);
        TagVideoFragment feed = physicsFeed();
        Video first = ((VideoSliderAdapter.SliderHolder) feed.recyclerView.findViewHolderForAdapterPosition(0)).sliderVideos.get(0);
        // Checks the premise: the first slide's video_type is not "live" in any letter case.
        assertFalse("live".equalsIgnoreCase(first.getVideo_type()));

        // An empty creation time must not break date formatting; the row must bind with an empty
        // date instead.
        first.setCreation_time("");
        // notifyItemChanged rebinds the slider row, which may give position 0 a new holder, so the
        // holder is looked up again after the layout.
        feed.videoAdapter.notifyItemChanged(0);
        layOut(feed.recyclerView);
        VideoSliderAdapter.SliderHolder slider = (VideoSliderAdapter.SliderHolder) feed.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(first.getVideo_title(), slider.titleView.getText().toString());
        assertEquals("", slider.dateView.getText().toString());
    }
}
