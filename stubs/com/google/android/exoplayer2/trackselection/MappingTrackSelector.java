/*
 * Stand-in for ExoPlayer 2.7 (com.google.android.exoplayer2), which the registry does not serve
 * at a version with this API. Only the members the app calls; nothing is decoded or rendered.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

/** A selector that maps the tracks of the media to the renderers of the player. */
public abstract class MappingTrackSelector extends TrackSelector {

    /** Tracks are mapped only once media is read; the stand-in reads none, so this stays null. */
    private MappedTrackInfo currentMappedTrackInfo;

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    /** The track chosen by the user for each renderer, in place of the automatic choice. */
    private final java.util.Map<Integer, SelectionOverride> selectionOverrides = new java.util.HashMap<>();

    public final void setSelectionOverride(int rendererIndex, TrackGroupArray groups,
            SelectionOverride override) {
        selectionOverrides.put(rendererIndex, override);
    }

    public final SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
        return selectionOverrides.get(rendererIndex);
    }

    public final void clearSelectionOverrides(int rendererIndex) {
        selectionOverrides.remove(rendererIndex);
    }

    /** The tracks of one group to play in place of the automatic choice. */
    public static final class SelectionOverride {
        public final TrackSelection.Factory factory;
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(TrackSelection.Factory factory, int groupIndex, int... tracks) {
            this.factory = factory;
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }

        public boolean containsTrack(int track) {
            for (int t : tracks) {
                if (t == track) {
                    return true;
                }
            }
            return false;
        }
    }

    /** How well the renderers of each track type can play the tracks of that type. */
    public static final class MappedTrackInfo {
        public static final int RENDERER_SUPPORT_NO_TRACKS = 0;

        private final int[] rendererTrackTypes;
        private final int[] rendererSupport;

        private MappedTrackInfo(int[] rendererTrackTypes, int[] rendererSupport) {
            this.rendererTrackTypes = rendererTrackTypes;
            this.rendererSupport = rendererSupport;
        }

        /** The tracks of each renderer; none are found by the stand-in. */
        private TrackGroupArray[] trackGroups = new TrackGroupArray[0];

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererIndex < trackGroups.length ? trackGroups[rendererIndex] : TrackGroupArray.EMPTY;
        }

        /** The best support among the renderers of the given track type. */
        public int getTrackTypeRendererSupport(int trackType) {
            int best = RENDERER_SUPPORT_NO_TRACKS;
            for (int i = 0; i < rendererTrackTypes.length; i++) {
                if (rendererTrackTypes[i] == trackType) {
                    best = Math.max(best, rendererSupport[i]);
                }
            }
            return best;
        }
    }
}
