package com.lanvolia.heart.activity.common;

import android.app.NotificationManager;
import android.content.Context;

/**
 * After an aborted update: clears the DFU notification and stops the service; the screen stays
 * so the update can be started again.
 */
class DfuAbortFinishRunnable implements Runnable {
    final DFUAct activity;

    DfuAbortFinishRunnable(DFUAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Must match the id the DFU notification was posted with, or the notification stays.
        notificationManager.cancel(283);
        // The activity is not finished here.
        activity.stopDfuService();
    }
}
