/*
 * Stand-in for ExoPlayer 2.7 (com.google.android.exoplayer2), which the registry does not serve
 * at a version with this API. Only the members the app calls; nothing is decoded or rendered.
 */
package com.google.android.exoplayer2;

public final class C {
    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    private C() {
    }
}
