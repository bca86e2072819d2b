/*
 * Runnable that only calls onEnd on the DeviceBindNewAct when run.
 */
package com.lanvolia.heart.activity.common;

class BindRetryTask implements Runnable{
    final DeviceBindNewAct activity;

    BindRetryTask(DeviceBindNewAct act) {
        this.activity = act;
    }

    @Override
    public void run() {
        activity.onEnd();
    }
}
