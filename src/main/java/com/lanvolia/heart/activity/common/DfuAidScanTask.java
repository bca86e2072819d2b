/*
 * Timer tick that polls the scanner for a device in update mode. On the first hit it marks the
 * update started, cancels the timer and downloads firmware for the device's model. Once misses
 * pass 20, it cancels the timer and posts ScanFailedTask to the main looper.
 */
package com.lanvolia.heart.activity.common;

import android.os.Handler;

import java.util.TimerTask;

import org.belveto.framework.controller.util.imp.log.Logs;

class DfuAidScanTask extends TimerTask{
    final DFUAidAct activity;

    DfuAidScanTask(DFUAidAct act) {
        this.activity = act;
    }

    @Override
    public void run() {
        activity.retryCount++;
        activity.device = activity.scanner.getUpdateBluetoothDevice();
        Logs.logPint("DFU升级-->", "+++++++++++++++++++++++1");

        // The started flag keeps a found device from starting a second download.
        if (activity.device != null && !activity.started) {
            Logs.logPint("DFU升级-->", "+++++++++++++++++++++++2");
            activity.started = true;
            // 停掉扫描
            activity.timer.cancel();
            activity.downloadFirmware(activity.modelToFirmwareType(activity.device.getName()));
        } else if (activity.retryCount > 20) {
            activity.retryCount = 0;
            activity.timer.cancel();

            new Handler(activity.getMainLooper()).post(new ScanFailedTask(this));
        }
    }
}
