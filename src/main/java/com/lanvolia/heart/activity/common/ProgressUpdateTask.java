/*
 * Sets DFUAidAct's sleep view progress to the value captured when the task was created, not one
 * read when it runs.
 */
package com.lanvolia.heart.activity.common;

class ProgressUpdateTask implements Runnable{
    final DFUAidAct activity;
    final int progress;

    ProgressUpdateTask(DFUAidAct act, int value) {
        this.activity = act;
        this.progress = value;
    }

    public void run() {
        activity.sleepView.setProgress(progress);
    }
}
