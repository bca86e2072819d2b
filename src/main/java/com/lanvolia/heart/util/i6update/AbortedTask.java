package com.lanvolia.heart.util.i6update;

import android.app.NotificationManager;
import android.content.Context;

/**
 * After an aborted update: clears the update notification and stops the service; the screen
 * stays so the update can be started again.
 */
class AbortedTask implements Runnable {
	final DeviceActivity activity;

	AbortedTask(DeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// 283 is the update notification's id. Cancelling it when it is not shown does nothing.
		notificationManager.cancel(283);
		activity.stopDfuService();
	}
}
