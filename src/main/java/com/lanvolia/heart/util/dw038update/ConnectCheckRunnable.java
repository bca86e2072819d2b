/*
 * Only while the application's Bluetooth state reports a connection, this sends a notification
 * with code 1048618 to the activity's mediator. It then arms ConnectTimeoutRunnable on the main
 * looper five seconds later. When not connected it does nothing, so no timeout is armed.
 */
package com.lanvolia.heart.util.dw038update;

import android.os.Handler;
import android.os.Looper;

import com.lanvolia.heart.util.MelsaviaMyApplication;

import org.belveto.framework.model.controlMode.imp.Notification;

class ConnectCheckRunnable implements Runnable {

    final DeviceActivity038 activity;

    ConnectCheckRunnable(DeviceActivity038 deviceActivity) {
        this.activity = deviceActivity;
    }

    @Override
    public void run() {
        if (MelsaviaMyApplication.getInstance().getBluetoothState().isConnect()) {
            this.activity.sendNotification(new Notification("CMD_PROJECT_PUBLIC", this.activity.mediatorName, 1048618, null));
            new Handler(Looper.getMainLooper()).postDelayed(new ConnectTimeoutRunnable(this), 5000l);
        }
    }
}
