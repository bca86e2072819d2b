package com.lanvolia.heart.activity.common;

import android.animation.Animator;
import android.view.View;

/**
 * Reverse reveal of the map: the stats layout comes back under the shrinking circle and the map
 * layout is hidden once the circle is gone.
 */
class HideMapAnimListener implements Animator.AnimatorListener {

    private final ShowGPSAct activity;

    HideMapAnimListener(ShowGPSAct act) {
        this.activity = act;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Shown at the start, so the stats layout is already under the map while the circle
        // shrinks.
        activity.sportLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Hidden only at the end; hiding it earlier would cut the animation off.
        activity.mapLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
