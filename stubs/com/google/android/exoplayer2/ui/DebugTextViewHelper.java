/*
 * Stand-in for ExoPlayer 2.7 (com.google.android.exoplayer2), which the registry does not serve
 * at a version with this API. Only the members the app calls; nothing is decoded or rendered.
 */
package com.google.android.exoplayer2.ui;

import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.Locale;

/** Shows the player state in a text view, refreshed once a second while started. */
public class DebugTextViewHelper implements Runnable {

    private static final int REFRESH_INTERVAL_MS = 1000;

    private final SimpleExoPlayer player;
    private final TextView textView;
    private boolean started;

    public DebugTextViewHelper(SimpleExoPlayer player, TextView textView) {
        this.player = player;
        this.textView = textView;
    }

    public final void start() {
        if (started) {
            return;
        }
        started = true;
        run();
    }

    public final void stop() {
        if (!started) {
            return;
        }
        started = false;
        textView.removeCallbacks(this);
    }

    @Override
    public final void run() {
        textView.setText(String.format(Locale.US, "playWhenReady:%s playbackState:%d window:%d position:%d",
                player.getPlayWhenReady(), player.getPlaybackState(), player.getCurrentWindowIndex(),
                player.getCurrentPosition()));
        textView.removeCallbacks(this);
        textView.postDelayed(this, REFRESH_INTERVAL_MS);
    }
}
