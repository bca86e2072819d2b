/*
 * Finishes an update for DFUAct: cancels notification 283, stops the DFU service, shows the latest
 * version, and finishes the activity one second later via FinishActivityTask.
 */
package com.lanvolia.heart.activity.common;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

class DfuFinishTask implements Runnable {
    final DFUAct activity;

    DfuFinishTask(DFUAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(283);
        activity.stopDfuService();
        activity.showLatestVersion();
        new Handler(Looper.getMainLooper()).postDelayed(new FinishActivityTask(this), 1000);
    }
}
