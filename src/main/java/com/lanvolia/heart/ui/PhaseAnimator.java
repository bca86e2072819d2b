package com.lanvolia.heart.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * Holds a phase value driven from 0 to 1 over a duration and forwards each frame to a caller's
 * listener.
 */
public class PhaseAnimator {

    protected float phase = 1f;
    protected float amplitude = 1f;

    private ValueAnimator.AnimatorUpdateListener updateListener;

    public PhaseAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        this.updateListener = listener;
    }

    public float getPhase() {
        return phase;
    }

    public void animate(int duration) {
        // Animates the property "phaseY" by reflection.
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "phaseY", 0.0f, 1.0f);
        animatorY.setDuration(duration);
        // Every frame goes to the listener passed in the constructor.
        animatorY.addUpdateListener(updateListener);
        animatorY.start();
    }
}
