/*
 * Stand-in for ExoPlayer 2.7 (com.google.android.exoplayer2), which the registry does not serve
 * at a version with this API. Only the members the app calls; nothing is decoded or rendered.
 */
package com.google.android.exoplayer2;

import java.io.IOException;

/** A playback failure. The stand-in player loads nothing, so it never raises one. */
public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;

    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    public IOException getSourceException() {
        return type == TYPE_SOURCE ? (IOException) getCause() : null;
    }

    public Exception getRendererException() {
        return type == TYPE_RENDERER ? (Exception) getCause() : null;
    }
}
