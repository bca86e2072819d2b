/*
 * Background loop for TimeService that, while its running flag stays true, wakes every 15 seconds
 * and broadcasts COM.ACTION.TIMESERVICE only when the session holds a non-empty Bluetooth device
 * ID.
 */
package com.lanvolia.heart.service;

import android.content.Intent;

import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import org.belveto.framework.controller.util.imp.log.Logs;

class ScanReminderThread extends Thread {

    final TimeService service;

    ScanReminderThread(TimeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The flag is checked only before each sleep, so one more broadcast can follow after
        // running turns false.
        while (this.service.running) {
            try {
                Thread.sleep(15000L);
                //15秒后发出扫描通知
                if (!BraceletUtils.isEmptyString(MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId())) {
                    Intent intent = new Intent("COM.ACTION.TIMESERVICE");
                    this.service.sendBroadcast(intent);
                    Logs.logPint("8888", "15秒后发出扫描连接...");
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

}
