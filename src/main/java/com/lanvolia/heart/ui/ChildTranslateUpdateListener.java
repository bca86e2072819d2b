/*
 * Moves a CircleRefreshLayout's content view vertically, frame by frame, by setting the animator's
 * current value as its translationY.
 */
package com.lanvolia.heart.ui;

import android.animation.ValueAnimator;

class ChildTranslateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CircleRefreshLayout refreshLayout;

    ChildTranslateUpdateListener(CircleRefreshLayout refreshLayout){
        this.refreshLayout=refreshLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // This cast needs an animator built with ofFloat; any other value type throws
        // ClassCastException.
        float currentValue = (Float) animation.getAnimatedValue();
        // childView stays null until ChildViewInitRunnable assigns it.
        if (refreshLayout.childView != null)
            refreshLayout.childView.setTranslationY(currentValue);
    }
}
