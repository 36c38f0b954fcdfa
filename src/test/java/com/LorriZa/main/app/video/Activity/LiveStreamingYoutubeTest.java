/*
 * Checks that a push for video 3003, handled by Video_channel, leads to a live class screen with
 * its chat shown and its YouTube player loading the class. LiveStreamingYoutube is reached by
 * following what Video_channel starts. LiveStreaming and LiveStreamingAWS are started with that
 * same intent retargeted by pushedLiveClassIn. madeReady brings the player page to ready by
 * sending the connectivity broadcast and then calling the page's JavaScript bridge.
 * loadedOnceReady waits for the javascript: URL the player then loads. Sent messages are checked
 * in Firebase Realtime Database for the first screen and in chatMessages for the AWS one.
 */
package com.LorriZa.main.app.video.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.LorriZa.main.app.AppHost;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;

/** A live class pushed to the user opens the live YouTube player with its chat. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamingYoutubeTest {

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
    public void pushedLiveClassShowsItsChatAndSendsMessages() {
        Video_channel channel = AppHost.start(Video_channel.class, Video_channelTest.push("3003"));
        // Video_channel passes the push on by starting another activity, so the test waits until
        // that start is queued before following it.
        AppHost.waitFor(() -> org.robolectric.Shadows.shadowOf(channel).peekNextStartedActivity() != null);
        LiveStreamingYoutube live = (LiveStreamingYoutube) AppHost.follow(channel);

        assertEquals("Live Chat", live.tvHeading.getText().toString());
        assertEquals(View.VISIBLE, live.chatContainer.getVisibility());

        live.messageInput.setText("Can you repeat the last step?");
        live.sendButton.performClick();
        AtomicReference<Object> chat = new AtomicReference<>();
        // The listener reads the chat node of video 3003, where the sent message is expected to
        // appear.
        FirebaseDatabase.getInstance().getReference().child("exampur_appsquadz/motion_live_3003").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                chat.set(snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The node's value arrives asynchronously as a Map of messages. Only its text form is
        // searched, so the key and structure of a message are not checked.
        AppHost.waitFor(() -> chat.get() instanceof Map);
        assertTrue(chat.get().toString().contains("Can you repeat the last step?"));
    }

    /** The live class a push opens (Video_channel's extras: data, video_list, type), in the given screen. */
    private static <T extends android.app.Activity> T pushedLiveClassIn(Class<T> screen) {
        Video_channel channel = AppHost.start(Video_channel.class, Video_channelTest.push("3003"));
        AppHost.waitFor(() -> org.robolectric.Shadows.shadowOf(channel).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the queued intent, and setClass changes only its target, so
        // the push extras reach the screen under test unchanged.
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(channel).getNextStartedActivity();
        return AppHost.start(screen, intent.setClass(channel, screen));
    }

    /**
     * What the YouTube player is told to do once its page reports it ready. The player starts on
     * the connectivity broadcast a phone delivers (sticky) to the receiver it registers.
     */
    private static String loadedOnceReady(android.view.ViewGroup playerView) {
        org.robolectric.shadows.ShadowWebView shadow = madeReady(playerView);
        // Page setup URLs do not count; only a javascript: call, sent once the page is ready, is
        // returned.
        AppHost.waitFor(() -> shadow.getLastLoadedUrl() != null && shadow.getLastLoadedUrl().startsWith("javascript:"));
        return shadow.getLastLoadedUrl();
    }

    /** The YouTube player's page, once it has reported itself ready (see loadedOnceReady). */
    private static org.robolectric.shadows.ShadowWebView madeReady(android.view.ViewGroup playerView) {
        // Per the comment on loadedOnceReady, the player starts on this connectivity broadcast, so
        // nothing is loaded without it.
        playerView.getContext().sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.waitFor(() -> true);
        android.webkit.WebView page = find(playerView);
        org.robolectric.shadows.ShadowWebView shadow = org.robolectric.Shadows.shadowOf(page);
        // The page exposes a JavaScript interface named "YouTubePlayerBridge". Calling its two
        // ready callbacks in this order plays the page's side: first the iframe API, then the
        // player.
        com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge bridge =
                (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge) shadow.getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        return shadow;
    }

    /**
     * Depth-first search that returns the first WebView under the group, or null if there is none.
     */
    private static android.webkit.WebView find(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof android.webkit.WebView) {
                return (android.webkit.WebView) child;
            }
            if (child instanceof android.view.ViewGroup && find((android.view.ViewGroup) child) != null) {
                return find((android.view.ViewGroup) child);
            }
        }
        return null;
    }

    @Test
    public void liveStreamingPlaysTheClassAndShowsItsChat() {
        LiveStreaming live = pushedLiveClassIn(LiveStreaming.class);
        assertEquals("Live Chat", live.tvHeading.getText().toString());
        assertEquals(View.VISIBLE, live.chatContainer.getVisibility());
        // The player is told to load video id l1vedoubt01, the class pushed as 3003.
        assertTrue(loadedOnceReady(live.playerView).startsWith("javascript:loadVideo('l1vedoubt01'"));
    }

    @Test
    public void liveStreamingWithALinkInNoKnownFormLoadsNothingWhenThePlayerIsReady() {
        // The stored file_url is set to the bare id, a form the screen does not recognise, before
        // the push opens it.
        server.store().find("study_videos", "id", "3003").addProperty("file_url", "l1vedoubt01");
        LiveStreaming live = pushedLiveClassIn(LiveStreaming.class);
        org.robolectric.shadows.ShadowWebView page = madeReady(live.playerView);
        AppHost.waitFor(() -> true);

        // The last URL may be null, so String.valueOf keeps the check from throwing. The screen
        // stays open even though nothing was loaded.
        assertFalse(String.valueOf(page.getLastLoadedUrl()).startsWith("javascript:loadVideo"));
        assertFalse(live.isFinishing());
    }

    @Test
    public void liveStreamingAwsPlaysTheClassAndCarriesItsChat() {
        LiveStreamingAWS live = pushedLiveClassIn(LiveStreamingAWS.class);
        assertEquals(View.VISIBLE, live.chatContainer.getVisibility());
        assertTrue(loadedOnceReady(live.youtubePlayerView).startsWith("javascript:loadVideo('l1vedoubt01'"));

        live.messageInput.setText("Is the chat on?");
        live.sendButton.performClick();
        // The AWS screen keeps sent messages in chatMessages, so one send gives one entry with the
        // typed text.
        AppHost.waitFor(() -> live.chatMessages.size() == 1);
        assertEquals("Is the chat on?", live.chatMessages.get(0).getMessage());
    }
}
