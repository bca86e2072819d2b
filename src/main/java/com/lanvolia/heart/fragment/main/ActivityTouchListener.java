/*
 * Forwards every touch on the view it is attached to into the fragment's view pager and returns
 * whatever the pager's dispatch returns.
 */
package com.lanvolia.heart.fragment.main;

import android.view.MotionEvent;
import android.view.View;

class ActivityTouchListener implements View.OnTouchListener {
    final ActivityFragment fragment;

    ActivityTouchListener(ActivityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return fragment.viewPager.dispatchTouchEvent(event);
    }
}
