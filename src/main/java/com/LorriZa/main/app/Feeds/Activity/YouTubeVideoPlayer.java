/*
 * Plays one video full screen. onCreate reads "youtube_id" from the intent, finds the player view
 * and initializes it with the key from resources, with this activity as the listener. On success
 * the video is cued and played only when the player was not restored. On failure the result is
 * shown in a toast. State and playback listeners are registered with empty bodies.
 */
package com.LorriZa.main.app.Feeds.Activity;

import android.os.Bundle;
import android.widget.Toast;

import com.LorriZa.main.app.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import app.animation.AppUtils;

public class YouTubeVideoPlayer extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    public YouTubePlayerView youTubePlayerView;
    public String youtubeId = "";

    private void initPlayerView() {
        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_player_view);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {
        Toast.makeText(YouTubeVideoPlayer.this, result.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean restored) {
        // Nothing is set up if the provider hands back no player.
        if (player == null) {
            return;
        }

        // A restored player keeps its own state, so the video is cued and started only on a fresh
        // start.
        if (!restored) {
            player.cueVideo(youtubeId);
            player.play();
        }

        player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
            @Override
            public void onLoading() {

            }

            @Override
            public void onLoaded(String s) {

            }

            @Override
            public void onAdStarted() {

            }

            @Override
            public void onVideoStarted() {

            }

            @Override
            public void onVideoEnded() {

            }

            @Override
            public void onError(YouTubePlayer.ErrorReason errorReason) {

            }
        });
        player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
            @Override
            public void onPlaying() {

            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onStopped() {

            }

            @Override
            public void onBuffering(boolean b) {

            }

            @Override
            public void onSeekTo(int i) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        AppUtils.setFullScreen(this);

        initPlayerView();
        // The id is read before initialize, because the success callback cues whatever youtubeId
        // holds at that moment.
        youtubeId = getIntent().getStringExtra("youtube_id");
        youTubePlayerView.initialize(getString(R.string.youtube_api_key), this);
    }

}
