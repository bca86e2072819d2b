/*
 * Timer tick that, unless a device is being placed, resets addedCount and asks the activity to
 * bind pending devices.
 */
package com.lanvolia.heart.activity.common;

import java.util.TimerTask;

class BindScanTimerTask extends TimerTask {
    final DeviceBindNewAct activity;

    BindScanTimerTask(DeviceBindNewAct act) {
        this.activity = act;
    }

    @Override
    public void run() {
        if (!activity.placing) {
            activity.addedCount = 0; //计数器置空
            activity.bindPendingDevices();
        }
    }
}
