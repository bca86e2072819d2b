/*
 * Closes the update screen in two steps. It cancels the notification with id 283 and has the
 * activity show the last version. One second later, on the main looper, it posts FinishRunnable,
 * which finishes the activity.
 */
package com.lanvolia.heart.util.dw038update;

import android.app.NotificationManager;
import android.os.Handler;
import android.os.Looper;

class ExitRunnable implements Runnable {

    final DeviceActivity038 activity;

    ExitRunnable(DeviceActivity038 deviceActivity) {
        this.activity = deviceActivity;
    }

    @Override
    public void run() {
        NotificationManager notificationManager = (NotificationManager)this.activity.getSystemService("notification");
        notificationManager.cancel(283);
        this.activity.showLastVersion();
        new Handler(Looper.getMainLooper()).postDelayed(new FinishRunnable(this), 1000l);
    }
}
