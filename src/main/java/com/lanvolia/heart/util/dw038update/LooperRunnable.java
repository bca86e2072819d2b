/*
 * Gives the running thread a Looper, lets the activity set up its work through initLooperTask,
 * then blocks in Looper.loop until that looper quits. Looper.prepare throws on a thread that
 * already has a looper, so this must run on a thread without one.
 */
package com.lanvolia.heart.util.dw038update;

import android.os.Looper;

class LooperRunnable implements Runnable {

    final DeviceActivity038 activity;

    LooperRunnable(DeviceActivity038 deviceActivity) {
        this.activity = deviceActivity;
    }

    @Override
    public void run() {
        Looper.prepare();
        this.activity.initLooperTask();
        Looper.loop();
    }
}
