/*
 * Drives the home screen's Videos tab against the server the tests start. videosTab() starts
 * FeedsActivity, taps the videos item, and waits until StudyVideoFragment is current with a
 * non-empty displayedVideos list. The tests then switch between the latest, trending and favourite
 * tabs and read the fragment's fields. Other tests feed a see-all result back through
 * onActivityResult, swap the slider endpoint for an empty reply, and destroy the activity while
 * the favourites reply is held back.
 */
package app.video.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.video.Activity.IBTVideooActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.server.StandInServer;

/** The Videos tab of the home screen: slider, latest, trending and favourite videos, subjects and see-all. */
@RunWith(RobolectricTestRunner.class)
public class StudyVideoFragmentTest {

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

    /** The home screen as the splash opens it, switched to the Videos tab. */
    static StudyVideoFragment videosTab() {
        FeedsActivity home = AppHost.start(FeedsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class).putExtra("frag_type", "Feeds"));
        home.videosLayout.performClick();
        // displayedVideos is null until the first list arrives, so the wait must rule out both
        // null and empty.
        AppHost.waitFor(() -> home.currentFragment instanceof StudyVideoFragment
                && ((StudyVideoFragment) home.currentFragment).displayedVideos != null
                && !((StudyVideoFragment) home.currentFragment).displayedVideos.isEmpty());
        return (StudyVideoFragment) home.currentFragment;
    }

    @Test
    public void videosTabShowsLatestTrendingAndFavouriteVideosAndOpensSeeAll() {
        StudyVideoFragment videos = videosTab();

        // Latest first, a page of fifteen.
        assertEquals(15, videos.categoryRecycler.getAdapter().getItemCount());
        // The latest list begins with video "3001", the banner list holds one entry, and the
        // subject list has three rows.
        assertEquals("3001", videos.displayedVideos.get(0).getId());
        assertEquals(View.VISIBLE, videos.categoryLayout.getVisibility());
        AppHost.waitFor(() -> videos.bannereUrls != null);
        assertEquals(1, videos.bannereUrls.size());
        assertEquals(3, videos.subWiseVideosList.getAdapter().getItemCount());

        videos.trendingTab.performClick();
        // trendingVideos fills when its reply arrives. displayedVideos then shows the trending
        // list, starting with "3004", under a new section title.
        AppHost.waitFor(() -> !videos.trendingVideos.isEmpty());
        assertEquals("3004", videos.displayedVideos.get(0).getId());
        assertEquals("Trending Videos", videos.categoryTitle.getText().toString());

        videos.favouriteTab.performClick();
        AppHost.waitFor(() -> !videos.favouriteVideos.isEmpty());
        // The favourite tab shows the single stored favourite, "3002".
        assertEquals(1, videos.displayedVideos.size());
        assertEquals("3002", videos.displayedVideos.get(0).getId());

        videos.seeAll.performClick();
        Intent seeAll = shadowOf(videos.getActivity()).getNextStartedActivity();
        assertNotNull(seeAll);
        assertEquals(IBTVideooActivity.class.getName(), seeAll.getComponent().getClassName());
        assertEquals("see_all_videos", seeAll.getStringExtra("frag_type"));
        // See-all from the favourite tab passes category 3 and the "favourite" extra to
        // IBTVideooActivity.
        assertEquals(3, seeAll.getIntExtra("video_category", 0));
        assertEquals("favourite", seeAll.getStringExtra("favourite"));
    }

    @Test
    public void withoutFavouritesTheSectionIsHiddenWithTheServersMessage() {
        // With the first stored favourite removed, the favourites reply must lead to the message
        // below instead of a list.
        server.store().list("study_video_favourites").remove(0);
        StudyVideoFragment videos = videosTab();

        videos.favouriteTab.performClick();
        AppHost.waitFor(() -> "No favourite videos yet.".equals(videos.errormessage));
        // The list section is hidden and the error text shows the message received.
        assertEquals(View.GONE, videos.categoryLayout.getVisibility());
        assertEquals(View.VISIBLE, videos.errorCategoryTextView.getVisibility());
        assertEquals("No favourite videos yet.", videos.errorCategoryTextView.getText().toString());
    }

    @Test
    public void theListSeeAllReturnsForLatestIsStillShownAfterVisitingTrending() {
        StudyVideoFragment videos = videosTab();
        ArrayList<Video> seen = new ArrayList<>(videos.displayedVideos.subList(0, 3));
        // Request code 1002 with RESULT_OK hands back three videos under "see_all_videos", as
        // see-all does on return.
        videos.onActivityResult(1002, Activity.RESULT_OK, new Intent().putExtra("see_all_videos", seen));

        videos.trendingTab.performClick();
        AppHost.waitFor(() -> !videos.trendingVideos.isEmpty());
        videos.latestTab.performClick();

        // After a visit to trending, the latest tab shows the three returned videos rather than
        // the first page of fifteen.
        assertEquals(3, videos.displayedVideos.size());
        assertEquals(seen.get(0).getId(), videos.displayedVideos.get(0).getId());
    }

    @Test
    public void aSliderReloadWithNoBannersKeepsTheAutoScrollRunningSafely() throws Exception {
        StudyVideoFragment videos = videosTab();
        // sliderTimer is set once banners are shown, so the auto-scroll task exists before the
        // banners are cleared.
        AppHost.waitFor(() -> videos.sliderTimer != null);
        // From now on the slider endpoint answers with an empty array. The wait below shows that
        // the trending click reloads the slider.
        server.on("slider/get_slider", r -> StandInServer.ok("Banners", new com.google.gson.JsonArray()));
        videos.trendingTab.performClick();
        AppHost.waitFor(() -> videos.bannereUrls.isEmpty());

        // The auto-scroll ticks every five seconds.
        Thread.sleep(5500);
        AppHost.waitFor(() -> true);
        // After a scroll tick with no banners, the slider layout must be gone.
        assertEquals(View.GONE, videos.sliderLayout.getVisibility());
    }

    @Test
    public void leavingBeforeTheFavouritesErrorArrivesDoesNotCrash() {
        server.store().list("study_video_favourites").remove(0);
        // Built through a Robolectric controller rather than AppHost.start, so the test can drive
        // pause, stop and destroy itself.
        org.robolectric.android.controller.ActivityController<FeedsActivity> controller = org.robolectric.Robolectric.buildActivity(FeedsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class).putExtra("frag_type", "Feeds")).setup();
        controller.get().videosLayout.performClick();
        AppHost.waitFor(() -> controller.get().currentFragment instanceof StudyVideoFragment
                && !((StudyVideoFragment) controller.get().currentFragment).displayedVideos.isEmpty());
        StudyVideoFragment videos = (StudyVideoFragment) controller.get().currentFragment;
        // The returned latch holds the favourites reply until countDown is called.
        java.util.concurrent.CountDownLatch leave = AppHost.holdReplies(server, "video/video_channel/get_favourite_video_list");

        videos.favouriteTab.performClick();
        // The activity is torn down while the favourites request is still pending, and only then
        // is the reply released.
        controller.pause().stop().destroy();
        leave.countDown();
        // Even after destroy, the fragment must store the message and set it on
        // errorCategoryTextView.
        AppHost.waitFor(() -> "No favourite videos yet.".equals(videos.errormessage));
        AppHost.waitFor(() -> true);
        assertEquals("No favourite videos yet.", videos.errorCategoryTextView.getText().toString());
    }
}
