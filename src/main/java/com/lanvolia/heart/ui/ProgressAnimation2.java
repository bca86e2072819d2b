/*
 * Animation that grows a SleepRoundView's sweepAngle from 0 to the angle toSweepAngle gives for
 * timeMinutes, requesting a redraw on each frame.
 */
package com.lanvolia.heart.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

// 睡眠圆环按百分比的弧度动画
class ProgressAnimation2 extends Animation {
    final SleepRoundView roundView;
    final int timeMinutes;

    ProgressAnimation2(SleepRoundView roundView, int timeMinutes) {
        super();
        this.roundView = roundView;
        this.timeMinutes = timeMinutes;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // The scaled angle is truncated to an int on every frame.
        roundView.sweepAngle = (int) (roundView.toSweepAngle(timeMinutes) * interpolatedTime);
        roundView.postInvalidate();
    }
}
