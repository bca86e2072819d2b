/*
 * Runnable that calls the activity fragment's reloadData and only then finishRefreshing on its
 * refresh layout, so the refresh ends after the reload call has returned.
 */
package com.lanvolia.heart.fragment.main;

class ActivityLoadTask implements Runnable {
    final ActivityFragment activityFragment;

    ActivityLoadTask(ActivityFragment activityFragment) {
        this.activityFragment = activityFragment;
    }

    @Override
    public void run() {
        this.activityFragment.reloadData();
        this.activityFragment.refreshLayout.finishRefreshing();
    }
}
