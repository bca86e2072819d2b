/*
 * Drives a marker view in the daily sleep chart frame as the sleep bar reports touches. showBar
 * gives the marker new wrap-content layout params, positions it and adds it to chartFrame only
 * while the no-data layout is hidden. moveBar repositions the same marker and requests layout, and
 * removeBarView detaches it again.
 */
package com.lanvolia.heart.fragment.main.home;

import android.widget.RelativeLayout;

import com.lanvolia.heart.R;
import com.lanvolia.heart.ui.CustomSleepBar;

class DailySleepBarListener implements CustomSleepBar.SleepBarListener {
    final DailySleepStatusFragment fragment;

    DailySleepBarListener(DailySleepStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void removeBarView() {
        fragment.chartFrame.removeView(fragment.markView);
    }

    @Override
    public void showBar(float x, float y) {
        fragment.markView.setBackgroundResource(R.drawable.ios);
        // Both -2 values are LayoutParams.WRAP_CONTENT, so the marker sizes itself to its
        // background drawable.
        fragment.markLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        if (!fragment.noDataLayout.isShown()) {
            fragment.updateMarkPosition(x, y);
            // addView fails if the marker still has a parent, which can happen when showBar runs
            // twice without removeBarView; the exception is caught and printed instead of
            // propagating.
            try {
                fragment.chartFrame.addView(fragment.markView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void moveBar(float x, float y) {
        fragment.updateMarkPosition(x, y);
        fragment.markView.requestLayout();
    }
}
