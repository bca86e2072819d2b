/*
 * Runnable that asks HomeBottomSportFragment to request sport data for its current dateValue, and
 * does nothing while the fragment is not visible.
 */
package com.lanvolia.heart.fragment.main.home;

class BottomSportDelayTask implements Runnable {
    final HomeBottomSportFragment fragment;

    BottomSportDelayTask(HomeBottomSportFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if (fragment.isVisible())
            fragment.requestSportData(fragment.dateValue);
    }
}
