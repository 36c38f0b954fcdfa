/*
 * Starts each screen through a helper that points a bare intent at the screen's class, then checks
 * the fields, preferences or activity result the screen leaves behind. The category tests call
 * AppHost.preferredStreams before opening the picker. The picker's first fragment depends on how
 * many streams the user prefers. With one stream it opens the exam categories, and with two it
 * opens the course selection. When the saved category preference is removed, it cancels straight
 * away. The image viewer and the video player are checked only through their fields and, for the
 * player, its toast.
 */
package com.LorriZa.main.app.Feeds.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Model.Course_subject_master;
import com.LorriZa.main.app.Model.PostFile;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.feeds.common.CourseSelectionFragment;
import app.feeds.common.ExamCategoryFragment;
import standin.server.StandInServer;

/** The screens a post opens: the first-post intro, the category picker, the image viewer and the YouTube player. */
@RunWith(RobolectricTestRunner.class)
public class PostScreensTest {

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

    /**
     * setClass fills in the component, so callers need only supply the extras.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return AppHost.start(type, intent.setClass(RuntimeEnvironment.getApplication(), type));
    }

    @Test
    public void firstPostIntroStepsThroughFiveImagesThenRemembersItWasSeen() {
        IBTPostIntro intro = start(IBTPostIntro.class, new Intent());
        // Four clicks move step from 1 to 4 without finishing. On the fourth, the button label
        // becomes "Start Posting".
        for (int step = 1; step <= 4; step++) {
            intro.nextButton.performClick();
            assertEquals(step, intro.step);
            assertFalse(intro.isFinishing());
        }
        assertEquals("Start Posting", intro.nextButton.getText().toString());
        assertFalse(AppPreferences.getInstance().getBoolean("first_post"));

        // The fifth click stores first_post as true and finishes the intro.
        intro.nextButton.performClick();
        assertTrue(AppPreferences.getInstance().getBoolean("first_post"));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void aPostsCategoryIsPickedFromTheUsersStreamThenASubject() {
        // The user's preferred streams are saved before the picker opens, because the picker's
        // first fragment depends on them.
        AppHost.preferredStreams(server, "1");
        ChooseCatToPost picker = start(ChooseCatToPost.class, new Intent());
        Fragment shown = picker.getSupportFragmentManager().findFragmentById(R.id.container_fragment_FL);
        // With the one preferred stream set up by this test, the picker starts at
        // ExamCategoryFragment.
        assertTrue(shown instanceof ExamCategoryFragment);

        // The user's one sub-stream, then the first subject.
        ViewGroup rows = shown.getView().findViewById(R.id.ibt_frag_choose_sub_exam_LL);
        rows.getChildAt(0).findViewById(R.id.examsCategoryMainLL).performClick();
        // Idling lets the fragment change to the subject list take effect before the container is
        // queried again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment subjects = picker.getSupportFragmentManager().findFragmentById(R.id.container_fragment_FL);
        ViewGroup subjectRows = subjects.getView().findViewById(R.id.ibt_frag_choose_sub_exam_LL);
        subjectRows.getChildAt(0).findViewById(R.id.examsCategoryMainLL).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The result's subCatsPrefs id must equal the user's stored prefrences value. Its subject
        // must be the first entry of the saved course_subject_master list.
        String preferred = server.store().find("users", "id", "1").get("prefrences").getAsString();
        assertEquals(preferred, ((SubStreamResponse) result.getSerializableExtra("subCatsPrefs")).getId());
        String firstSubject = AppPreferences.getInstance().getMasterFeedsHitResponse().getCourse_subject_master().get(0).getName();
        assertEquals(firstSubject, ((Course_subject_master) result.getSerializableExtra("subject")).getName());
    }

    @Test
    public void categoryPickerOffersStreamsFirstWhenThereAreSeveralAndCancelsWithNone() {
        // Two preferred stream ids make the picker open CourseSelectionFragment first.
        server.store().find("users", "id", "1").addProperty("prefrences", "11,21");
        AppHost.preferredStreams(server, "1");
        ChooseCatToPost picker = start(ChooseCatToPost.class, new Intent());
        assertTrue(picker.getSupportFragmentManager().findFragmentById(R.id.container_fragment_FL) instanceof CourseSelectionFragment);
        // Turned, the screen keeps the one restored picker.
        ChooseCatToPost turned = Robolectric.buildActivity(ChooseCatToPost.class, new Intent(RuntimeEnvironment.getApplication(), ChooseCatToPost.class)).setup().recreate().get();
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
        // Pressing back on the picker returns RESULT_CANCELED and finishes it.
        picker.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());

        // With the category preference removed, the picker has nothing to offer, so it cancels and
        // finishes as soon as it starts.
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).remove("category");
        ChooseCatToPost empty = start(ChooseCatToPost.class, new Intent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void postImagesOpenAtTheTappedOneWithADotEach() {
        ArrayList<PostFile> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            PostFile image = new PostFile();
            image.setLink("https://s3.ap-south-1.amazonaws.com/lorriza/fanwall_images/50" + i + ".jpg");
            images.add(image);
        }
        // Position 1 opens the viewer at the second of the three images, and there is one dot per
        // image.
        ImageViewActivity viewer = start(ImageViewActivity.class, new Intent().putExtra("images", images).putExtra("position", 1));

        assertEquals(1, viewer.viewPager.getCurrentItem());
        assertEquals(3, viewer.pagerAdapter.getCount());
        assertEquals(3, viewer.dotsLayout.getChildCount());
        viewer.viewPager.setCurrentItem(2, false);
        // refreshDots is called directly with the new page index. It redraws the dots without
        // changing their number, and the dot for page 2 exists.
        ImageViewActivity.refreshDots(viewer, viewer.viewPager.getCurrentItem());
        assertEquals(3, viewer.dotsLayout.getChildCount());
        assertNotNull(viewer.dots[2]);
    }

    @Test
    public void youTubeVideoPlayerAsksThePlayerServiceForTheVideo() {
        YouTubeVideoPlayer player = start(YouTubeVideoPlayer.class, new Intent().putExtra("youtube_id", "dQw4w9WgXcQ"));
        // The youtube_id extra is copied unchanged into youtubeId.
        assertEquals("dQw4w9WgXcQ", player.youtubeId);
        assertNotNull(player.youTubePlayerView);
        // No YouTube service runs here: the player reports that, and the screen says so.
        assertEquals("SERVICE_MISSING", ShadowToast.getTextOfLatestToast());
    }
}
