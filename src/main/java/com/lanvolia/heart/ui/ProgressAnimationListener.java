package com.lanvolia.heart.ui;

import android.view.animation.Animation;

// keeps RoundProgressBarI3 from restarting its animation while one runs
class ProgressAnimationListener implements Animation.AnimationListener {
    final RoundProgressBarI3 progressBar;

    ProgressAnimationListener(RoundProgressBarI3 progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        progressBar.animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        progressBar.animating = false;
        // a value set during the animation is shown now
        progressBar.progress = progressBar.lastProgress;
        // The last animated frame can fall short because of truncation; this redraw shows
        // lastProgress exactly.
        progressBar.postInvalidate();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
