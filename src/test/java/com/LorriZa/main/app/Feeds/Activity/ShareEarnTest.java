/*
 * Opens ShareEarn for signed-in user 1 against a fresh StandInServer and checks that it shows the
 * reward points from that user's rewards row and that the refer text opens a chooser wrapping a
 * send intent with the app's store link.
 */
package com.LorriZa.main.app.Feeds.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.LorriZa.main.app.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShareEarnTest {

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

    @Test
    public void showsTheRewardPointsAndSharesTheStoreLink() {
        ShareEarn activity = AppHost.start(ShareEarn.class, new Intent(RuntimeEnvironment.getApplication(), ShareEarn.class));
        // Expected points come from the store, so the wait ends once the view holds the same
        // string.
        String points = server.store().find("rewards", "user_id", "1").get("reward_points").getAsString();
        AppHost.waitFor(() -> points.equals(activity.rewardCoins.getText().toString()));
        assertEquals(points, activity.rewardPoints.getReward_points());

        activity.referEarnText.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must end with the details link for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + activity.getPackageName()));
    }
}
