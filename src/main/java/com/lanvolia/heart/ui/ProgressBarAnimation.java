/*
 * Animates a CustomProgressBar from 0 up to a fixed target progress, with frames driven by the
 * Animation's interpolated time.
 */
package com.lanvolia.heart.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

// animates the progress bar towards the target progress
class ProgressBarAnimation extends Animation {
    final CustomProgressBar progressBar;
    final int targetProgress;

    ProgressBarAnimation(CustomProgressBar progressBar, int targetProgress) {
        super();
        this.progressBar = progressBar;
        this.targetProgress = targetProgress;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Intermediate frames truncate, so target 80 at time 0.99 gives 79; the final frame sets
        // exactly 80 through setProgress.
        if (interpolatedTime == 1) progressBar.setProgress(targetProgress);
        else progressBar.progress((int) (targetProgress * interpolatedTime));

        // postInvalidate asks for a redraw of the bar after each frame's new progress value.
        progressBar.postInvalidate();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
