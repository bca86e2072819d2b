/*
 * Sends a bind request for one WristBand from DeviceBindListAct, then arms a 10-second check on
 * the main looper.
 */
package com.lanvolia.heart.activity.common;

import android.os.Handler;
import android.os.Looper;

import com.melsavia.android_melsavia_ble.model.WristBand;

import java.util.HashMap;

import org.belveto.framework.model.controlMode.imp.Notification;

class BindNotifyTask implements Runnable {
    final DeviceBindListAct activity;
    final WristBand band;

    BindNotifyTask(DeviceBindListAct act, WristBand bandItem) {
        this.activity = act;
        this.band = bandItem;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", band.getDeviceId());
        params.put("device_name", band.getMacAddress());

        activity.sendNotification(new Notification("CMD_PROJECT_PUBLIC", activity.mediatorName, 1048597, params));

        Handler handler = new Handler(Looper.getMainLooper());
        // The check runs on the main thread whichever thread ran this task. It only acts if the
        // band is still unconnected, so a successful bind turns it into a no-op.
        handler.postDelayed(new BindTimeoutTask(this), 10000);
    }
}
