/*
 * When run, gets the system NotificationManager from the DFUAidAct and cancels the notification
 * posted under id 283.
 */
package com.lanvolia.heart.activity.common;

import android.app.NotificationManager;
import android.content.Context;

class AidNotificationCancelTask implements Runnable {
    final DFUAidAct activity;

    AidNotificationCancelTask(DFUAidAct act) {
        this.activity = act;
    }

    @Override
    public void run() {
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(283);
    }
}
