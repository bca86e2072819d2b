package com.lanvolia.heart.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

// grows the ring of RoundProgressBarI3 from 0 to its last progress
class ProgressAnimation extends Animation {
    final RoundProgressBarI3 progressBar;

    ProgressAnimation(RoundProgressBarI3 progressBar) {
        super();
        this.progressBar = progressBar;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Writes the field directly: setProgress would start a new animation.
        progressBar.progress = (int) (progressBar.lastProgress * interpolatedTime);
        // Each frame truncates, so with lastProgress 80 at time 0.5 the ring shows 40.
        progressBar.postInvalidate();
    }
}
