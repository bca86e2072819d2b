/*
 * Pushes one progress value, fixed when the runnable is built, into DFUAct's sleepView when it
 * runs.
 */
package com.lanvolia.heart.activity.common;

class DfuProgressPostRunnable implements Runnable {
    final DFUAct activity;
    final int progress;

    DfuProgressPostRunnable(DFUAct act, int value) {
        this.activity = act;
        this.progress = value;
    }

    public void run() {
        activity.sleepView.setProgress(progress);
    }
}
