/*
 * Raises SleepRoundView's animationDisabled flag for the whole run of the animation it listens to
 * and lowers it when that animation ends.
 */
package com.lanvolia.heart.ui;

import android.view.animation.Animation;

// blocks a new arc animation of SleepRoundView while one runs
class ArcAnimationListener implements Animation.AnimationListener {
    final SleepRoundView roundView;

    ArcAnimationListener(SleepRoundView roundView) {
        this.roundView = roundView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        roundView.animationDisabled = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the end clears the flag, so a repeating animation keeps it raised.
        roundView.animationDisabled = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
