/*
 * Stand-in for ExoPlayer 2.7 (com.google.android.exoplayer2), which the registry does not serve
 * at a version with this API. Only the members the app calls; nothing is decoded or rendered.
 */
package com.google.android.exoplayer2.metadata;

/** Receives timed metadata; the stand-in reads no media, so none is sent. */
public interface MetadataOutput {
}
