/*
 * Stand-in for ExoPlayer 2.7 (com.google.android.exoplayer2), which the registry does not serve
 * at a version with this API. Only the members the app calls; nothing is decoded or rendered.
 */
package com.google.android.exoplayer2;

/** What a track carries. No track is ever found by the stand-in, so none is made. */
public final class Format {
    public final String id;
    public final String sampleMimeType;
    public final int bitrate;
    public final int width;
    public final int height;
    public final int channelCount;
    public final int sampleRate;
    public final String language;

    private Format(String id, String sampleMimeType, int bitrate, int width, int height,
            int channelCount, int sampleRate, String language) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.language = language;
    }
}
