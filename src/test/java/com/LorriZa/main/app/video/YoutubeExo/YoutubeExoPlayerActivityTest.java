package com.LorriZa.main.app.video.YoutubeExo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.common.base.util.media.player.PlayerManager;
import standin.server.StandInServer;

/** A YouTube lecture played in the app's own player from the streams its watch page lists. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeExoPlayerActivityTest {

    /**
     * Assigned in setUp and stopped in tearDown.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Same order as in the other activity tests: runtime, fresh install, server, then sign-in
        // of user "1" on that server.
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
    public void playsTheStreamWithItsSoundAtTheChosenSpeed() {
        // The Video is built with Gson from the stored row, so the intent carries the same URL and
        // fields the server holds for 3002.
        Video video = new Gson().fromJson(server.store().find("study_videos", "id", "3002"), Video.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubeExoPlayerActivity.class);
        intent.putExtra("video_link", video.getURL());
        intent.putExtra("data", video);
        YoutubeExoPlayerActivity screen = AppHost.start(YoutubeExoPlayerActivity.class, intent);
        // The player is reached through PlayerManager's wrapper; the assertSame below proves it is
        // the one the view displays.
        SimpleExoPlayer player = PlayerManager.getInstance(screen).getPlayerWrapper().getPlayer();
        // Preparing the source is asynchronous, so the test waits for STATE_READY before reading
        // the title, the source or the speed.
        AppHost.waitFor(() -> player.getPlaybackState() == Player.STATE_READY);

        assertEquals("Projectile motion on the board", screen.titleView.getText().toString());
        assertSame(player, screen.playerView.getPlayer());
        // The player's mediaSource field and that source's uri field are read by reflection to see
        // which stream was chosen: here the 360p mp4 listed for the video.
        Object source = ReflectionHelpers.getField(player, "mediaSource");
        assertEquals(Uri.parse("https://media.example/youtube/pr0jectile01/360p.mp4"), ReflectionHelpers.getField(source, "uri"));

        // The speed button opens a dialog. Clicking its tvLarge entry should set playback speed
        // 1.5, and the delta of 0 demands that exact value.
        screen.speedButton.performClick();
        Dialog speeds = ShadowDialog.getLatestDialog();
        speeds.findViewById(R.id.tvLarge).performClick();
        assertEquals(1.5f, ((PlaybackParameters) ReflectionHelpers.getField(player, "playbackParameters")).speed, 0f);
    }

    @Test
    public void onceThePlayerIsClosedItsTimeOnScreenNoLongerCounts() throws InterruptedException {
        Video video = new Gson().fromJson(server.store().find("study_videos", "id", "3002"), Video.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubeExoPlayerActivity.class);
        intent.putExtra("video_link", video.getURL());
        intent.putExtra("data", video);
        // A controller is used instead of AppHost.start so the test can drive pause, stop and
        // destroy itself.
        ActivityController<YoutubeExoPlayerActivity> player = Robolectric.buildActivity(YoutubeExoPlayerActivity.class, intent).setup();
        YoutubeExoPlayerActivity screen = player.get();
        // Waits until the counter has ticked at least once, so a stopped counter is not mistaken
        // for one that never began.
        AppHost.waitFor(() -> screen.elapsedSeconds > 0);

        // The activity is taken through its whole teardown. The short sleep and the waitFor that
        // is satisfied at once come before closedAt is read, so the baseline is taken after the
        // teardown has settled.
        player.pause().stop().destroy();
        Thread.sleep(100);
        AppHost.waitFor(() -> true);
        int closedAt = screen.elapsedSeconds;
        // Over two more seconds of real time nothing is counted for the closed screen.
        Thread.sleep(2500);
        AppHost.waitFor(() -> true);
        // After more than two seconds the count has not moved from its value at close.
        assertEquals(closedAt, screen.elapsedSeconds);
    }

    @Test
    public void aLinkOutsideThePatternGivesTheLastElevenCharactersOfItsFirstWord() {
        // The first word is exactly eleven characters, so its last eleven characters are the whole
        // word.
        assertEquals("ABCDEFGHIJK", YoutubeExoPlayerActivity.extractVideoId("ABCDEFGHIJK part 2"));
        // Too short to hold an id: the player then opens the link as it is.
        assertEquals("", YoutubeExoPlayerActivity.extractVideoId("lecture"));
    }
}
