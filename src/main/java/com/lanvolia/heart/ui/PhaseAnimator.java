/*
 * Animates a phase value from 0 to 1 over a given duration. After each frame it passes control to
 * a caller-supplied update listener, which can read the new phase through getPhase.
 */
package com.lanvolia.heart.ui;

import android.animation.ValueAnimator;

public class PhaseAnimator {

    /**
     * phase starts at 1, so getPhase returns 1 until animate() is first called.
     */
    protected float phase = 1f;
    protected float amplitude = 1f;

    private ValueAnimator.AnimatorUpdateListener updateListener;

    public PhaseAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        this.updateListener = listener;
    }

    public float getPhase() {
        return phase;
    }

    /**
     * Each call builds and starts a new ValueAnimator, and earlier animators are not cancelled.
     */
    public void animate(int duration) {
        // Animates the phase from 0 to 1.
        ValueAnimator animatorY = ValueAnimator.ofFloat(0.0f, 1.0f);
        animatorY.setDuration(duration);
        animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
            }
        });
        // The listener is added after the phase setter, so it reads the phase of the current
        // frame.
        animatorY.addUpdateListener(updateListener);
        animatorY.start();
    }
}
