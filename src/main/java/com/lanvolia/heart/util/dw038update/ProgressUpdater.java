/*
 * Holds one progress value captured at construction and sets it on the activity's round view when
 * run. Because it touches a view, it has to run on the UI thread.
 */
package com.lanvolia.heart.util.dw038update;

class ProgressUpdater implements Runnable {

    final DeviceActivity038 activity;
    final int progress;

    ProgressUpdater(DeviceActivity038 deviceActivity, int newProgress) {
        this.activity = deviceActivity;
        this.progress = newProgress;
    }

    @Override
    public void run() {
        activity.sleepRoundView.setProgress(progress);
    }
}
