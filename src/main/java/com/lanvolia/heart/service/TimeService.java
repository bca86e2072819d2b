package com.lanvolia.heart.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps a ScanReminderThread running, which broadcasts "COM.ACTION.TIMESERVICE" every 15 seconds
 * while a band is bound, until the service is destroyed.
 */
public class TimeService extends Service {

    /**
     * Read by ScanReminderThread on every loop; cleared in onDestroy.
     */
    volatile boolean running = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the thread starts, so the thread's first check of running sees true.
        running = true;
        new ScanReminderThread(this).start();
    }

    @Override
    public void onDestroy() {
        // The thread is not interrupted. It sees false on its next check and ends then, up to one
        // loop later.
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
