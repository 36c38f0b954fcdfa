/*
 * Owns one ExoPlayer, shared through a lazily created static instance. The constructor builds an
 * adaptive track selector and a SimpleExoPlayer, loadUrl points the player at a progressive http
 * stream and starts it, and setSpeed changes its rate. release frees the player and clears the
 * static instance, so the next getInstance builds a fresh manager and player; callers must then
 * fetch the new PlayerWrapper.
 */
package app.common.base.util.media.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * The one ExoPlayer of YoutubeExoPlayerActivity. release() drops the player and this manager, so
 * the next getInstance() starts with a new player.
 */
public class PlayerManager {

    public static PlayerManager instance;

    public Context context;
    public PlayerWrapper playerWrapper;

    public PlayerManager(Context context) {
        // Keeping only the application context stops the long-lived singleton from holding on to
        // an activity.
        this.context = context.getApplicationContext();
        // The adaptive factory lets the selector choose tracks using the bandwidth that the meter
        // measures.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter()));
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(
                new DefaultRenderersFactory(this.context, null, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF), trackSelector);
        playerWrapper = new PlayerWrapper(player);
    }

    /**
     * Being static synchronized, it locks PlayerManager.class, the same lock that release takes
     * when it clears instance.
     */
    public static synchronized PlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerManager(context);
        }
        return instance;
    }

    public PlayerWrapper getPlayerWrapper() {
        return playerWrapper;
    }

    /**
     * Plays the progressive stream at the url from its start.
     */
    public void loadUrl(String url) {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, null,
                new DefaultHttpDataSourceFactory(Util.getUserAgent(context, "LorriZa"), null));
        ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(url), dataSourceFactory,
                new DefaultExtractorsFactory(), null, null);
        // Both true flags reset the position and the state, so a new url starts from zero rather
        // than from the previous stream's position.
        playerWrapper.getPlayer().prepare(mediaSource, true, true);
        // Playback begins by itself as soon as enough is buffered, with no separate play call.
        playerWrapper.getPlayer().setPlayWhenReady(true);
    }

    public void setSpeed(float speed) {
        // Pitch stays at 1, so only the tempo changes: speed 2 plays twice as fast at normal
        // pitch.
        playerWrapper.getPlayer().setPlaybackParameters(new PlaybackParameters(speed, 1f));
    }

    public void release() {
        playerWrapper.getPlayer().release();
        synchronized (PlayerManager.class) {
            // Clears the slot only when it still points at this manager, so releasing an older
            // manager leaves a newer one in place.
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * Holds the player the views attach to.
     */
    public static class PlayerWrapper {

        public SimpleExoPlayer player;

        public PlayerWrapper(SimpleExoPlayer player) {
            this.player = player;
        }

        public SimpleExoPlayer getPlayer() {
            return player;
        }
    }
}
