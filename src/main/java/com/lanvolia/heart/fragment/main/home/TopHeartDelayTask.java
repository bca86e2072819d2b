/*
 * Runnable that, while the fragment is visible, requests heart data for its current dateType,
 * dateValue and mHeartType, passing false as the last argument.
 */
package com.lanvolia.heart.fragment.main.home;

class TopHeartDelayTask implements Runnable {
    final HomeTopHeartFragment fragment;

    TopHeartDelayTask(HomeTopHeartFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if (fragment.isVisible())
            fragment.requestHeartData(fragment.dateType, fragment.dateValue, fragment.mHeartType, false);
    }
}
