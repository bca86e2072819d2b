/*
 * Touch listener that records where a gesture goes down and comes up on the activity fragment.
 * When the two points are close, it opens the detail screen for the sport item shown on the
 * fragment's view pager. The coordinates are kept in fragment fields, so the up branch compares
 * against whatever down position was last written there.
 */
package com.lanvolia.heart.fragment.main;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.lanvolia.heart.activity.common.DetailActivityAct;
import com.lanvolia.heart.util.BraceletUtils;

import java.io.Serializable;

class ActivityTouchListener2 implements View.OnTouchListener {
    final ActivityFragment activityFragment;

    ActivityTouchListener2(ActivityFragment activityFragment) {
        this.activityFragment = activityFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // Action 0 is MotionEvent.ACTION_DOWN; the start point is kept for the distance check
            // on release.
            case 0:
                this.activityFragment.touchDownX = (int) motionEvent.getX();
                this.activityFragment.touchDownY = (int) motionEvent.getY();
                break;
            // Action 1 is ACTION_UP; the end point is stored before it is compared with the start
            // point.
            case 1:
                this.activityFragment.touchUpX = (int) motionEvent.getX();
                this.activityFragment.touchUpY = (int) motionEvent.getY();
                // A touch that moved less than 50px is treated as a tap and opens the detail page
                if (Math.abs(this.activityFragment.touchUpX - this.activityFragment.touchDownX) < 50 && Math.abs(this.activityFragment.touchUpY - this.activityFragment.touchDownY) < 50) {
                    try {
                        int currentItem = this.activityFragment.viewPager.getCurrentItem();
                        // The utility's click gate decides whether this tap may launch the screen;
                        // when it refuses, the tap does nothing.
                        if (BraceletUtils.isClickAllowed()) {
                            Intent intent = new Intent(this.activityFragment.getActivity(), DetailActivityAct.class);
                            // The pager page index is used as the list index, so sportList must be
                            // in the same order as the pager's pages; an index out of range
                            // throws, and the catch below drops the tap.
                            intent.putExtra("sportModel", (Serializable) this.activityFragment.sportList.get(currentItem));
                            this.activityFragment.getActivity().startActivity(intent);
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            default:
                break;
        }
        // Returning false does not consume the event, so the view's own touch handling still runs.
        return false;
    }
}
