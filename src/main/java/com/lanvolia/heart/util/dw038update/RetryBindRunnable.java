/*
 * Posted by BindCheckRunnable two seconds after the bind notification; when run, it asks the
 * activity to check the wearable state again.
 */
package com.lanvolia.heart.util.dw038update;

class RetryBindRunnable implements Runnable {

    final BindCheckRunnable check;

    RetryBindRunnable(BindCheckRunnable bindCheckRunnable) {
        this.check = bindCheckRunnable;
    }

    @Override
    public void run() {
        this.check.activity.checkWearableState();
    }
}
