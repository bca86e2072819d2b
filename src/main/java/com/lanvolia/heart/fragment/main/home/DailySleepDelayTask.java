/*
 * Runnable that requests the sleep status for the fragment's selectedDate, but only while the
 * fragment is visible.
 */
package com.lanvolia.heart.fragment.main.home;

class DailySleepDelayTask implements Runnable {
    final DailySleepStatusFragment fragment;

    DailySleepDelayTask(DailySleepStatusFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if (fragment.isVisible())
            fragment.requestSleepStatus(fragment.selectedDate);
    }
}
