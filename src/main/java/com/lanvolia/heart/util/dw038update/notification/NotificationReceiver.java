package com.lanvolia.heart.util.dw038update.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Notification receiver that MainService can be given (setNotificationReceiver); it logs each
 * notification broadcast it gets.
 */
public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the action is logged. This receiver sends nothing on to the band.
		Log.i("AppManager/NotificationReceiver", "onReceive(), action=" + intent.getAction());
	}
}
