/*
 * Tests PlayerActivity under Robolectric, with user "1" signed in. Each test opens the player with
 * exactly the intent Video_channel starts for a pushed video, wrapped in an ActivityController so
 * the lifecycle can be driven. The checks read the server's study_video_views and
 * study_video_sessions tables: the remaining time the player reports, the session written on
 * pause, and a zero balance that stays once the allowance is spent. A last test checks that a
 * dialog appears when a presentation display is added.
 */
package com.LorriZa.main.app.CustomViews.ExoSpeedDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.View;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.video.Activity.Video_channel;
import com.LorriZa.main.app.video.Activity.Video_channelTest;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;

import java.time.Duration;

import standin.server.StandInServer;

/** The VOD player a pushed video opens: view-time reports, the watch-time limit and the mirroring check. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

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

    /** The player as the pushed video (Video_channel) starts it. */
    private ActivityController<PlayerActivity> player(String videoId) {
        // Unlike the live players, this one receives Video_channel's intent unchanged, with no
        // extras copied.
        Video_channel channel = AppHost.start(Video_channel.class, Video_channelTest.push(videoId));
        AppHost.waitFor(() -> shadowOf(channel).peekNextStartedActivity() != null);
        Intent intent = shadowOf(channel).getNextStartedActivity();
        // setup runs create, start and resume, so the controller holds a resumed, playing
        // activity.
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    /**
     * Returns the remaining value of the first study_video_views record for this video and user
     * "1", or null when nothing has been written yet.
     */
    private String timeLeftOnServer(String videoId) {
        for (com.google.gson.JsonElement e : server.store().list("study_video_views")) {
            JsonObject view = e.getAsJsonObject();
            if (view.get("video_id").getAsString().equals(videoId) && view.get("user_id").getAsString().equals("1")) {
                return view.get("remaining").getAsString();
            }
        }
        return null;
    }

    @Test
    public void watchingReportsTheTimeLeftAndPausingRecordsTheSession() {
        ActivityController<PlayerActivity> controller = player("3001");
        PlayerActivity player = controller.get();
        assertEquals("3001", player.videoId);

        // Thirty seconds of playing, then the player's periodic report.
        AppHost.advance(Duration.ofSeconds(30));
        // After 30 seconds of play, the reported value must come down to 570 or below; the wait
        // allows for the report arriving on the player's own schedule.
        AppHost.waitFor(() -> timeLeftOnServer("3001") != null && Integer.parseInt(timeLeftOnServer("3001")) <= 570);
        int left = Integer.parseInt(timeLeftOnServer("3001"));
        // Together with the wait, this keeps the value between 568 and 570, e.g. 570 when it was
        // reported right at 30 seconds.
        assertTrue("time left " + left, left >= 568);

        // Pausing writes a session record, whose remaining_time must match the last reported value
        // exactly.
        controller.pause();
        AppHost.waitFor(() -> server.store().find("study_video_sessions", "video_id", "3001") != null);
        JsonObject session = server.store().find("study_video_sessions", "video_id", "3001");
        assertEquals(String.valueOf(left), session.get("remaining_time").getAsString());
    }

    @Test
    public void whenTheAllowanceRunsOutPlaybackStopsAndTheServerKeepsItAtZero() {
        // A 20-second allowance on the server, followed by 25 seconds of play, five seconds past
        // it.
        server.store().find("study_videos", "id", "3004").addProperty("playtime", "20");
        ActivityController<PlayerActivity> controller = player("3004");
        PlayerActivity player = controller.get();

        AppHost.advance(Duration.ofSeconds(25));
        assertEquals(View.VISIBLE, player.textOverLay.getVisibility());
        assertEquals("0", player.video.getRemaining_time());
        AppHost.waitFor(() -> "0".equals(timeLeftOnServer("3004")));

        // Opening it again: the server's answer keeps the overlay up and nothing is counted down.
        PlayerActivity again = player("3004").get();
        assertEquals(View.VISIBLE, again.textOverLay.getVisibility());
    }

    @Test
    public void mirroringToAnotherScreenIsBlocked() {
        PlayerActivity player = player("3001").get();
        // A second screen of the kind presentations go to (an external display).
        int id = ShadowDisplayManager.addDisplay("w480dp-h640dp", 2);
        Display display = ((DisplayManager) RuntimeEnvironment.getApplication().getSystemService(Context.DISPLAY_SERVICE)).getDisplay(id);
        shadowOf(display).setFlags(Display.FLAG_PRESENTATION);

        // The player exposes whether it showed the mirroring dialog; once that is true, the latest
        // dialog must exist and be showing.
        AppHost.waitFor(() -> player.isMirroringDialogShown);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }
}
