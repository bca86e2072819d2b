/*
 * One step of SearchConnectService's timed retry loop, working through the service's shared
 * scanCount, handler and scanning fields.
 */
package com.lanvolia.heart.util.dw038update;

import android.util.Log;

import com.mediatek.wearable.g;

class ScanRunnable implements Runnable {

    final SearchConnectService service;

    ScanRunnable(SearchConnectService wzRingConnect) {
        this.service = wzRingConnect;
    }

    @Override
    public void run() {
        // setScanning(true) starts scanCount at 1. Runs at 13, 26, 39 and 52 seconds each raise it
        // and call a(false) then a(true) on g.a(). The run at 65 seconds finds 5, clears scanning,
        // calls a(false) and posts nothing more.
        if (service.scanCount < 5) {
            ++service.scanCount;
            Log.d("AppManager/DeviceScan", "mScanRunnable scan mScanTime=" + service.scanCount);
            service.handler.postDelayed(service.scanRunnable, 13000L);
            g.a().a(false);
            g.a().a(true);
        } else {
            Log.d("AppManager/DeviceScan", "mScanRunnable stop mScanTime=" + service.scanCount);
            service.scanning = false;
            g.a().a(false);
        }
    }
}
