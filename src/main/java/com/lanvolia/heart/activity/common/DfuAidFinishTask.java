/*
 * Ends a DFU aid update: cancels notification 283, stops the DFU service, shows the latest
 * version, and then closes DFUAidAct through FinishAidActivityTask.
 */
package com.lanvolia.heart.activity.common;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

class DfuAidFinishTask implements Runnable {
    final DFUAidAct activity;

    DfuAidFinishTask(DFUAidAct act) {
        this.activity = act;
    }

    @Override
    public void run() {

        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(283);

        activity.stopDfuService();
        activity.showLatestVersion();

        // The 1000 ms delay leaves the version text on screen for a second before the activity
        // finishes.
        new Handler(Looper.getMainLooper()).postDelayed(new FinishAidActivityTask(this), 1000);

    }
}
