/*
 * Grows the sleep ring's arc during the animation by writing SleepRoundView.sweepAngle on each
 * frame and asking for a redraw.
 */
package com.lanvolia.heart.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

// 睡眠圆环的弧度动画
class SweepAnimation extends Animation {
    final SleepRoundView roundView;
    final int timeMinutes;

    SweepAnimation(SleepRoundView roundView, int timeMinutes) {
        super();
        this.roundView = roundView;
        this.timeMinutes = timeMinutes;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // At interpolatedTime 0.5 and a full angle of 200 this gives 100; the cast truncates any
        // fraction.
        roundView.sweepAngle = (int) (roundView.toSweepAngle(timeMinutes) * interpolatedTime);
        roundView.postInvalidate();
    }
}
