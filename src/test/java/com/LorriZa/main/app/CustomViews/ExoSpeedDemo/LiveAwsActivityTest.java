/*
 * Tests LiveAwsActivity under Robolectric, with user "1" signed in during setUp. The single test
 * opens the player along the route a pushed video takes: Video_channel handles the push, and the
 * link and video it forwards are copied into a new intent with live set to "stream". The test then
 * checks that playback was asked to start, that the chat heading is shown, and that a typed
 * message lands in the activity's chat list. The server is created for each test and stopped in
 * tearDown.
 */
package com.LorriZa.main.app.CustomViews.ExoSpeedDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.video.Activity.Video_channel;
import com.LorriZa.main.app.video.Activity.Video_channelTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** The live-class player (HLS with chat): it plays the pushed stream and the user's messages reach the class chat. */
@RunWith(RobolectricTestRunner.class)
public class LiveAwsActivityTest {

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
    public void liveClassPlaysAndTheUsersMessageReachesTheChat() {
        Video_channel channel = AppHost.start(Video_channel.class, Video_channelTest.push("3004"));
        // Polls until Video_channel records the activity it starts for the push, then takes that
        // intent off the queue.
        AppHost.waitFor(() -> shadowOf(channel).peekNextStartedActivity() != null);
        Intent pushed = shadowOf(channel).getNextStartedActivity();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveAwsActivity.class);
        intent.putExtra("video_link", pushed.getStringExtra("video_link"));
        intent.putExtra("live", "stream");
        intent.putExtra("video", (Video) pushed.getSerializableExtra("video"));
        LiveAwsActivity live = AppHost.start(LiveAwsActivity.class, intent);

        assertTrue(live.player.getPlayWhenReady());
        assertEquals("Live Chat", live.tvHeading.getText().toString());

        live.messageEditText.setText("Is the radius constant here?");
        live.sendButton.performClick();
        // Sending goes through the chat, so the test waits until the list is no longer empty, then
        // checks that its first entry is the typed text.
        AppHost.waitFor(() -> !live.chatMessages.isEmpty());
        assertEquals("Is the radius constant here?", live.chatMessages.get(0).getMessage());
    }
}
