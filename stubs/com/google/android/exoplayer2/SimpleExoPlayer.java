/*
 * Stand-in for ExoPlayer 2.7 (com.google.android.exoplayer2), which the registry does not serve
 * at a version with this API. Only the members the app calls; nothing is decoded or rendered.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A player that shows and sounds nothing. It keeps the state the app sees: play/pause, the
 * playback state, the position (a clock that runs while playing) and the speed, and it tells its
 * listeners of each change on the thread that made it, as the real player does.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final Handler eventHandler;
    private final List<Player.EventListener> listeners = new ArrayList<>();

    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private PlaybackParameters playbackParameters = new PlaybackParameters(1f, 1f);
    private int windowIndex;
    /** Position at clockBaseMs, in ms. */
    private long basePositionMs;
    private long clockBaseMs;
    private boolean released;
    /** The media the player was last prepared with. */
    private MediaSource mediaSource;

    protected SimpleExoPlayer(RenderersFactory renderersFactory, TrackSelector trackSelector) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        eventHandler = new Handler(looper);
        clockBaseMs = SystemClock.elapsedRealtime();
    }

    @Override
    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /** Only renderers send these events, and this player has none, so the listener is not kept. */
    public void addAudioDebugListener(AudioRendererEventListener listener) {
    }

    /** Only renderers send these events, and this player has none, so the listener is not kept. */
    public void addVideoDebugListener(VideoRendererEventListener listener) {
    }

    /** No media is read, so no metadata ever arrives; the output is not kept. */
    public void addMetadataOutput(MetadataOutput output) {
    }

    /** Goes to buffering, and to ready on the next turn of the event loop. */
    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (released) {
            return;
        }
        this.mediaSource = mediaSource;
        if (resetPosition) {
            windowIndex = 0;
            rebase(0);
        }
        setState(STATE_BUFFERING);
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && playbackState == STATE_BUFFERING) {
                    setState(STATE_READY);
                }
            }
        });
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        rebase(getCurrentPosition());
        this.playWhenReady = playWhenReady;
        notifyStateChanged();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        rebase(Math.max(0, positionMs));
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onSeekProcessed();
        }
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        rebase(getCurrentPosition());
        this.playbackParameters = playbackParameters != null
                ? playbackParameters : new PlaybackParameters(1f, 1f);
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlaybackParametersChanged(this.playbackParameters);
        }
    }

    @Override
    public void stop() {
        rebase(getCurrentPosition());
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        rebase(getCurrentPosition());
        released = true;
        playbackState = STATE_IDLE;
        eventHandler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    /** The clock runs only while ready and playing, at the set speed. */
    @Override
    public long getCurrentPosition() {
        if (playWhenReady && playbackState == STATE_READY) {
            long elapsed = SystemClock.elapsedRealtime() - clockBaseMs;
            return basePositionMs + (long) (elapsed * playbackParameters.speed);
        }
        return basePositionMs;
    }

    @Override
    public long getContentPosition() {
        return getCurrentPosition();
    }

    private void rebase(long positionMs) {
        basePositionMs = positionMs;
        clockBaseMs = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        if (playbackState == state) {
            return;
        }
        rebase(getCurrentPosition());
        playbackState = state;
        notifyStateChanged();
    }

    private void notifyStateChanged() {
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
