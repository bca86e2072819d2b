/*
 * Marks the activity as placing, which makes BindScanTimerTask skip its ticks, then adds a view
 * for the task's band.
 */
package com.lanvolia.heart.activity.common;

class BindStartTask implements Runnable{
    final BindTask bindTask;

    BindStartTask(BindTask task) {
        this.bindTask = task;
    }

    @Override
    public void run() {
        bindTask.activity.placing = true;
        bindTask.activity.addDeviceView(bindTask.band);
    }
}
