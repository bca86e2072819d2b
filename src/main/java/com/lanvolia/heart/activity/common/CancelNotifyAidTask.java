/*
 * Cancels notification 283 through the system NotificationManager. It reaches the Context through
 * the DfuAidProgressReceiver's activity.
 */
package com.lanvolia.heart.activity.common;

import android.app.NotificationManager;
import android.content.Context;

class CancelNotifyAidTask implements Runnable {
    final DfuAidProgressReceiver receiver;

    CancelNotifyAidTask(DfuAidProgressReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        NotificationManager notificationManager = (NotificationManager) receiver.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(283);
    }
}
