package com.lanvolia.heart.activity.common;

import android.animation.Animator;
import android.view.View;

/**
 * Reveal of the map: the map layout is shown when the circle starts to grow, the stats layout is
 * hidden when it has covered the screen.
 */
class ShowMapAnimListener implements Animator.AnimatorListener {

    private final ShowGPSAct activity;

    ShowMapAnimListener(ShowGPSAct act) {
        this.activity = act;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Shown at the start, so the map grows in over the stats layout.
        activity.mapLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Hidden only once the circle covers the screen; hiding it earlier would show a blank
        // area.
        activity.sportLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
