/*
 * Stand-in for ExoPlayer 2.7 (com.google.android.exoplayer2), which the registry does not serve
 * at a version with this API. Only the members the app calls; nothing is decoded or rendered.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory,
            TrackSelector trackSelector) {
        return new SimpleExoPlayer(renderersFactory, trackSelector);
    }
}
