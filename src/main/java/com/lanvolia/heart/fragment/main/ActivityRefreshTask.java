/*
 * Runnable that asks the activity fragment for data starting at its current offset, and does
 * nothing if the fragment is not visible when the task runs.
 */
package com.lanvolia.heart.fragment.main;

class ActivityRefreshTask implements Runnable {
    final ActivityFragment activityFragment;

    ActivityRefreshTask(ActivityFragment activityFragment) {
        this.activityFragment = activityFragment;
    }

    @Override
    public void run() {
        if (activityFragment.isVisible()) {
            activityFragment.requestActivityData(activityFragment.offset);
        }
    }
}
