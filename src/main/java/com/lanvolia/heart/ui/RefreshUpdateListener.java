/*
 * Drives the refresh phase of a CircleRefreshLayout. It shifts the content view to an eased
 * position and sets the header height to match on every animator frame.
 */
package com.lanvolia.heart.ui;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class RefreshUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CircleRefreshLayout refreshLayout;

    RefreshUpdateListener(CircleRefreshLayout refreshLayout){
        this.refreshLayout=refreshLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float currentValue = (Float) animation.getAnimatedValue();
        // With distance d, the position is d × interpolation(d / maxDistance); if
        // interpolation(0.5) is 0.5, a d of 100 with maxDistance 200 gives 50.
        float currentPos = currentValue * refreshLayout.interpolator.getInterpolation(currentValue / refreshLayout.maxDistance);
        if (refreshLayout.childView != null) refreshLayout.childView.setTranslationY(currentPos);
        ViewGroup.LayoutParams lp=refreshLayout.headerView.getLayoutParams();
        lp.height=(int)currentPos;
        // requestLayout is what makes the new int height take effect on screen.
        refreshLayout.headerView.requestLayout();
    }
}
