/*
 * Cancels notification 283 through the system NotificationManager. It reaches the Context through
 * the DfuProgressReceiver's activity instead of the aid receiver.
 */
package com.lanvolia.heart.activity.common;

import android.app.NotificationManager;
import android.content.Context;

class CancelNotifyTask implements Runnable {
    final DfuProgressReceiver receiver;

    CancelNotifyTask(DfuProgressReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        NotificationManager notificationManager = (NotificationManager) receiver.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(283);
    }
}
