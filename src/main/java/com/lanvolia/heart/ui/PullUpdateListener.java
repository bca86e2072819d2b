/*
 * Drives the pull gesture of a CircleRefreshLayout. It turns each animated distance into an eased
 * position, shifts the content view by that position, and sets the header height to match.
 */
package com.lanvolia.heart.ui;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class PullUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CircleRefreshLayout refreshLayout;

    PullUpdateListener(CircleRefreshLayout refreshLayout){
        this.refreshLayout=refreshLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float currentValue = (Float) animation.getAnimatedValue();
        // The eased position is distance × interpolation(distance / maxDistance); if the
        // interpolator maps 0.5 to 0.8, a distance of 100 with maxDistance 200 gives 80.
        float currentPos = currentValue * refreshLayout.interpolator.getInterpolation(currentValue / refreshLayout.maxDistance);
        if (refreshLayout.childView != null)
            refreshLayout.childView.setTranslationY(currentPos);
        ViewGroup.LayoutParams lp=refreshLayout.headerView.getLayoutParams();
        // The height is truncated to int, and requestLayout is needed so the header is measured
        // again at the new height.
        lp.height=(int)currentPos;
        refreshLayout.headerView.requestLayout();
    }
}
