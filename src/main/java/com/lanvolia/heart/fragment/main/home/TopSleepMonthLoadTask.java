/*
 * Runnable that requests sleep data for the fragment's current dateType and dateValue, with no
 * visibility check.
 */
package com.lanvolia.heart.fragment.main.home;

class TopSleepMonthLoadTask implements Runnable {
    final HomeTopSleepMonthFragment fragment;

    TopSleepMonthLoadTask(HomeTopSleepMonthFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.requestSleepData(fragment.dateType, fragment.dateValue);
    }
}
