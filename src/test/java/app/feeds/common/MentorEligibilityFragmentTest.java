/*
 * Checks which screen the feed's upload-video option opens: the eligibility table for a user who
 * is not a mentor, or the video composer for a mentor. setUp signs user 1 in and sets first_post,
 * and both tests reach the screen through uploadVideoFromTheFeed.
 */
package app.feeds.common;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.animation.AppPreferences;
import app.feeds.FeedScreens;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MentorEligibilityFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        FeedScreens.reset();
        server = AppHost.server();
        AppHost.physicalPhone();
        AppHost.signedIn(server, "1");
        AppPreferences.getInstance().setBoolean("first_post", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the feed, taps the post button, picks the upload-video entry in the bottom sheet that
     * appears, and returns the intent the home screen started.
     */
    private static Intent uploadVideoFromTheFeed() {
        FeedsFragment feed = FeedScreens.openFeed();
        FeedsActivity home = (FeedsActivity) feed.getActivity();
        FeedScreens.tap(home.postFab);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.bs_upload_videos_LL).performClick();
        return FeedScreens.started(home);
    }

    private static String row(MentorEligibilityFragment mentor, int i, int id) {
        // Reads the TextView with the given id from table row i.
        return ((TextView) mentor.table.getChildAt(i).findViewById(id)).getText().toString();
    }

    @Test
    public void aUserWhoIsNoMentorSeesWhereTheyStandAgainstTheTargets() {
        Intent intent = uploadVideoFromTheFeed();
        assertEquals("post_mentor", intent.getStringExtra("frag_type"));
        PostActivity screen = AppHost.start(PostActivity.class, intent);
        MentorEligibilityFragment mentor = (MentorEligibilityFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        FeedScreens.tap(mentor.checkEligibilityButton);
        // The table fills only after the eligibility request answers; four rows are expected.
        AppHost.waitFor(() -> mentor.table.getChildCount() == 4);
        assertEquals(View.VISIBLE, mentor.tableParent.getVisibility());
        // Followers: Sunita Menon and Tara Das follow the user; the targets are the server's.
        assertEquals("2", row(mentor, 0, R.id.achievedTV));
        assertEquals("25", row(mentor, 0, R.id.requiredTV));
        // Only the targets are checked for the last two rows, not the achieved values.
        assertEquals("0", row(mentor, 1, R.id.achievedTV));
        assertEquals("100", row(mentor, 1, R.id.requiredTV));
        assertEquals("10", row(mentor, 2, R.id.requiredTV));
        assertEquals("50", row(mentor, 3, R.id.requiredTV));
    }

    @Test
    public void aMentorGoesStraightToTheVideoPost() {
        // Kabir Das (27) is a mentor.
        AppHost.signedIn(server, "27");
        AppPreferences.getInstance().setBoolean("first_post", true);
        Intent intent = uploadVideoFromTheFeed();
        assertEquals("post_frag", intent.getStringExtra("frag_type"));
        // Post type 2 is the type this path passes to the composer, in place of the eligibility
        // screen.
        assertEquals(2, intent.getIntExtra("new_post_type", 0));
    }
}
