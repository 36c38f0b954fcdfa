/*
 * Stand-in for the YouTube Android Player API 1.2 (com.google.android.youtube.player), a jar that
 * no registry here serves. Only the members the app calls. No player is ever handed out and
 * nothing plays: initialize reports the service as missing.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Where the player would be shown; it stays empty. */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No YouTube service runs here, so setting up a player always fails with SERVICE_MISSING. */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
    }
}
