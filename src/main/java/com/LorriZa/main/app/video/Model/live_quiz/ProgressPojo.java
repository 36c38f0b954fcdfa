/*
 * Pairs a ProgressBar with a target progress value so the two travel together. Because it holds a
 * reference to the view, keeping this object alive keeps that view alive too.
 */
package com.LorriZa.main.app.video.Model.live_quiz;

import android.widget.ProgressBar;

public class ProgressPojo {

    public ProgressBar progressBar;
    public int progress_to;

    public ProgressPojo(ProgressBar progressBar, int progress_to) {
        this.progressBar = progressBar;
        this.progress_to = progress_to;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public int getProgress_to() {
        return progress_to;
    }
}
