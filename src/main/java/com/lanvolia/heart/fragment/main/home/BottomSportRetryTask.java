/*
 * Runnable that repeats the sport data request for the fragment's current dateValue, and only does
 * so while the fragment is visible.
 */
package com.lanvolia.heart.fragment.main.home;

class BottomSportRetryTask implements Runnable {
    final HomeBottomSportFragment fragment;

    BottomSportRetryTask(HomeBottomSportFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if (fragment.isVisible())
            fragment.requestSportData(fragment.dateValue);
    }
}
