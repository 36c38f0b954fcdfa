package com.LorriZa.main.app.video.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.CustomViews.ExoSpeedDemo.PlayerActivity;
import com.LorriZa.main.app.Model.Video;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/** A video pushed to the user: its details, the signed link and the player it opens. */
@RunWith(RobolectricTestRunner.class)
public class Video_channelTest {

    /**
     * Assigned in setUp and stopped in tearDown, so each test works against its own server and
     * store.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The order matters: the runtime comes first, then the wiped install, then the server, and
        // the sign-in goes last because it is made against that server.
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        // Stops the server that setUp obtained for this test.
        server.stop();
    }

    /** The intent MyFirebaseMessagingService builds for a "video_channel" push. */
    public static Intent push(String videoId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Video_channel.class);
        // The video id travels in the "url" extra. The course key and the "notification" type are
        // the same for every test.
        intent.putExtra("url", videoId);
        intent.putExtra("course_key", "901");
        intent.putExtra("type", "notification");
        return intent;
    }

    @Test
    public void pushedLectureIsPlayedFromItsSignedStreamLink() {
        Video_channel channel = AppHost.start(Video_channel.class, push("3001"));
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still returns the intent that ended the wait.
        AppHost.waitFor(() -> shadowOf(channel).peekNextStartedActivity() != null);

        Intent player = shadowOf(channel).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // Video 3001 is a stream. The link the player receives is the HLS master playlist for that
        // id, with the Key-Pair-Id and Signature query parameters already appended.
        assertEquals("https://media.example/vod/3001/master.m3u8?Key-Pair-Id=APKAVIDEO3001&Signature=sig3001",
                player.getStringExtra("video_link"));
        // The player is told the link is a stream by the value "stream" in its "live" extra.
        assertEquals("stream", player.getStringExtra("live"));
        assertEquals("3001", ((Video) player.getSerializableExtra("video")).getId());
        // Once it hands off to the player, the channel screen finishes itself.
        assertTrue(channel.isFinishing());
    }

    @Test
    public void uploadedVideoIsSignedHereAndALiveOneOpensTheLivePlayer() {
        // Video 3002 is an uploaded mp4. Its link also reaches the player carrying the signing
        // parameters, which the screen adds itself.
        Video_channel uploaded = AppHost.start(Video_channel.class, push("3002"));
        AppHost.waitFor(() -> shadowOf(uploaded).peekNextStartedActivity() != null);
        assertEquals("https://media.example/vod/3002/projectile.mp4?Key-Pair-Id=APKAVIDEO3002&Signature=sig3002",
                shadowOf(uploaded).getNextStartedActivity().getStringExtra("video_link"));

        // Video 3003 is live. It goes to LiveStreamingYoutube instead, and the Video travels under
        // "data", not under the "video" key the stream player uses.
        Video_channel live = AppHost.start(Video_channel.class, push("3003"));
        AppHost.waitFor(() -> shadowOf(live).peekNextStartedActivity() != null);
        Intent next = shadowOf(live).getNextStartedActivity();
        assertEquals(LiveStreamingYoutube.class.getName(), next.getComponent().getClassName());
        assertEquals("3003", ((Video) next.getSerializableExtra("data")).getId());
    }

    @Test
    public void aLookupWithAnEmptyListLeavesTheScreenOpen() throws InterruptedException {
        CountDownLatch answered = new CountDownLatch(1);
        server.on("video/video_channel/get_single_video_course_data", r -> {
            JsonObject data = new JsonObject();
            data.add("list", new JsonArray());
            answered.countDown();
            return StandInServer.ok("Video", data);
        });
        Video_channel channel = AppHost.start(Video_channel.class, push("3001"));
        // Waits up to 15 seconds for the handler to run before looking at the screen.
        answered.await(15, TimeUnit.SECONDS);
        // Lets the app take the reply.
        long until = System.currentTimeMillis() + 1000;
        // The condition becomes true only after about a second has passed, which gives the main
        // thread time to handle the empty reply.
        AppHost.waitFor(() -> System.currentTimeMillis() > until);

        // With no video in the list, the screen neither finishes nor starts another activity.
        assertFalse(channel.isFinishing());
        assertNull(shadowOf(channel).getNextStartedActivity());
    }

    @Test
    public void aLiveClassThatHasNotStartedSaysSo() {
        // The stored row for 3003 is edited before the screen starts, so the lookup reports
        // live_status "0".
        server.store().find("study_videos", "id", "3003").addProperty("live_status", "0");
        Video_channel live = AppHost.start(Video_channel.class, push("3003"));
        // The toast text must match exactly, including its double space.
        AppHost.waitFor(() -> ShadowToast.showedToast("Live Streaming not  yet started"));
        // Apart from the toast, nothing is launched for a live class that has not started.
        assertNull(shadowOf(live).getNextStartedActivity());
    }
}
