package com.lanvolia.heart.activity.common;

import com.lanvolia.heart.ui.MyMapFrameLayout;

class MapTouchListener implements MyMapFrameLayout.a {
    final DetailActivityAct activity;

    MapTouchListener(DetailActivityAct act) {
        this.activity = act;
    }

    @Override
    public void a(int action) {
        // action 1 releases the touch back to the scroll view, any other keeps it on the map
        if (action == 1) {
            // The scroll view may be null, so both branches check it before use.
            if (activity.scrollView != null) {
                activity.scrollView.requestDisallowInterceptTouchEvent(false);
            }
        } else if (activity.scrollView != null) {
            activity.scrollView.requestDisallowInterceptTouchEvent(true);
        }
    }
}
