/*
 * Logs, then sends a notification with code 1048576 and no payload under DeviceBindNewAct's
 * mediator name.
 */
package com.lanvolia.heart.activity.common;

import android.util.Log;

import org.belveto.framework.model.controlMode.imp.Notification;

class ScanDeviceTask implements Runnable {
    final DeviceBindNewAct activity;

    ScanDeviceTask(DeviceBindNewAct act) {
        this.activity = act;
    }

    @Override
    public void run() {
        Log.i("hinteen","send ScanDevice *********");
        activity.sendNotification(new Notification("CMD_PROJECT_PUBLIC", activity.mediatorName, 1048576, null));
    }
}
