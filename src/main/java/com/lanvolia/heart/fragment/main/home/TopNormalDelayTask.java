/*
 * Runnable that asks the fragment to refresh data for its current dateType and dateValue, but only
 * while the fragment is visible.
 */
package com.lanvolia.heart.fragment.main.home;

class TopNormalDelayTask implements Runnable {
    final HomeTopNormalFragment fragment;

    TopNormalDelayTask(HomeTopNormalFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if (fragment.isVisible())
            fragment.refreshData(fragment.dateType, fragment.dateValue);
    }
}
