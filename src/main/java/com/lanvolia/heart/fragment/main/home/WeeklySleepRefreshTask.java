package com.lanvolia.heart.fragment.main.home;

/**
 * Reloads the selected week's sleep data, but only if the fragment is still visible.
 */
class WeeklySleepRefreshTask implements Runnable {
    final WeeklySleepStatusFragment fragment;

    WeeklySleepRefreshTask(WeeklySleepStatusFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        // A refresh that runs after the fragment has been hidden does nothing, so no data is
        // loaded for a view that is not shown.
        if (fragment.isVisible())
            fragment.loadSleepData(fragment.dateType, fragment.dateValue);
    }
}
