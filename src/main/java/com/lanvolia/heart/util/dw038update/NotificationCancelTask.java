/*
 * Removes the notification with id 283 through the system NotificationManager. ExitRunnable
 * performs the same cancel, but this task neither shows the version nor finishes the activity.
 */
package com.lanvolia.heart.util.dw038update;

import android.app.NotificationManager;

class NotificationCancelTask implements Runnable {

    final DeviceActivity038 activity;

    NotificationCancelTask(DeviceActivity038 deviceActivity) {
        this.activity = deviceActivity;
    }

    @Override
    public void run() {
        NotificationManager notificationManager = (NotificationManager)this.activity.getSystemService("notification");
        notificationManager.cancel(283);
    }
}
