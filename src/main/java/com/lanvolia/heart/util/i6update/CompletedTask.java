package com.lanvolia.heart.util.i6update;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * After a completed update: clears the notification, stops the service, shows that the firmware
 * is the latest and closes the screen one second later.
 */
class CompletedTask implements Runnable {
	final DeviceActivity activity;

	CompletedTask(DeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(283);
		activity.stopDfuService();
		activity.showLastVersion();
		// The one-second delay keeps the latest-version message visible before the screen
		// finishes. The Runnable holds the activity until then.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		}, 1000);
	}
}
