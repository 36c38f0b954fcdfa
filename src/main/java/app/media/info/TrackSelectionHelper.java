/*
 * Builds a single-choice dialog from one renderer's track groups and applies the pick to the
 * MappingTrackSelector. showSelectionDialog records the renderer, its groups and one entry per
 * track, in the same order as the labels after "Auto". onClick reads that state back, so it
 * answers the last dialog shown.
 */
package app.media.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.SelectionOverride;
import com.google.android.exoplayer2.trackselection.TrackSelection;

import java.util.ArrayList;
import java.util.List;

/**
 * The players' quality menu: lists the tracks one renderer can play ("Auto" first) and makes the
 * chosen one override the selector's automatic choice.
 */
public class TrackSelectionHelper implements DialogInterface.OnClickListener {

    public final MappingTrackSelector selector;
    public final TrackSelection.Factory adaptiveTrackSelectionFactory;

    /**
     * Set by each showSelectionDialog call and read by onClick; a second dialog opened before the
     * first is answered replaces them.
     */
    public int rendererIndex;
    public TrackGroupArray trackGroups;
    /**
     * Group and track index of each list entry after "Auto".
     */
    public List<int[]> entries = new ArrayList<>();

    public TrackSelectionHelper(MappingTrackSelector selector, TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.selector = selector;
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    public void showSelectionDialog(Activity activity, CharSequence title, MappedTrackInfo trackInfo, int rendererIndex) {
        this.rendererIndex = rendererIndex;
        this.trackGroups = trackInfo.getTrackGroups(rendererIndex);
        SelectionOverride override = selector.getSelectionOverride(rendererIndex, trackGroups);

        entries.clear();
        List<String> labels = new ArrayList<>();
        labels.add("Auto");
        // Label index to pre-check: it stays 0 ("Auto") when no override is set.
        int checked = 0;
        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
            TrackGroup group = trackGroups.get(groupIndex);
            for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                entries.add(new int[]{groupIndex, trackIndex});
                labels.add(MediaFormatter.getDescription(group.getFormat(trackIndex)));
                if (override != null && override.groupIndex == groupIndex && override.containsTrack(trackIndex)) {
                    // The label just added sits at entries.size(), one past its entry: with groups
                    // of 2 and 3 tracks, group 1 track 0 is entry 2 and label 3. With several
                    // overridden tracks, the last one found stays checked.
                    checked = labels.size() - 1;
                }
            }
        }

        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(labels.toArray(new String[0]), checked, this)
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            // Drops the override so the selector chooses a track again by itself.
            selector.clearSelectionOverrides(rendererIndex);
        } else {
            // Undoes the "Auto" offset: tapping label 3 reads entry 2.
            int[] entry = entries.get(which - 1);
            selector.setSelectionOverride(rendererIndex, trackGroups,
                    new SelectionOverride(adaptiveTrackSelectionFactory, entry[0], entry[1]));
        }
        dialog.dismiss();
    }
}
