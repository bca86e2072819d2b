/*
 * Delayed check posted by BindNotifyTask. If the application's Bluetooth state is still not
 * connected, it shows a timeout toast and clears the activity's binding flag.
 */
package com.lanvolia.heart.activity.common;

import com.lanvolia.heart.R;
import com.lanvolia.heart.util.MelsaviaMyApplication;

class BindTimeoutTask implements Runnable {
    final BindNotifyTask notifyTask;

    BindTimeoutTask(BindNotifyTask task) {
        this.notifyTask = task;
    }

    @Override
    public void run() {
        if (!MelsaviaMyApplication.getInstance().getBluetoothState().isConnect()) {
            notifyTask.activity.showToast(R.string.connect_time_out);
            notifyTask.activity.resetBindingFlag();
        }
    }
}
