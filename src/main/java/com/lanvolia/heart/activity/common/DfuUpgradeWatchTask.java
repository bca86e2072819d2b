/*
 * Timer tick that looks up the update-mode device for the session's bound Bluetooth device id.
 * Once the device is found, a firmware path exists and no update has started, it marks the update
 * started, cancels the timer and posts DfuStartTask to the main looper.
 */
package com.lanvolia.heart.activity.common;

import android.os.Handler;
import android.os.Looper;

import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.TimerTask;

import org.belveto.framework.controller.util.imp.log.Logs;

class DfuUpgradeWatchTask extends TimerTask {
    final DFUAct activity;

    DfuUpgradeWatchTask(DFUAct act) {
        this.activity = act;
    }

    @Override
    public void run() {
        activity.device = activity.scanner.getUpdateBluetoothDevice(MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId());
        Logs.logPint("DFU升级-->", "+++++++++++++++++++++++1");
        // There is no tick limit here; polling continues until all three conditions hold together.
        if (activity.device != null && !BraceletUtils.isEmptyString(activity.firmwarePath) && !activity.started) {
            Logs.logPint("DFU升级-->", "+++++++++++++++++++++++2");
            activity.started = true;
            activity.timer.cancel();

            new Handler(Looper.getMainLooper()).post(new DfuStartTask(this));
        }
    }
}
