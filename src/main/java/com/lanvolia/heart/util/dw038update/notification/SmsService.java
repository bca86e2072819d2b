package com.lanvolia.heart.util.dw038update.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives "com.mtk.btnotification.SMS_RECEIVED" for MainService. The SMS itself reaches the band
 * through the app's SmsReceiver, so this one only logs the broadcast.
 */
public class SmsService extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Logging only. Nothing goes to the band from this receiver.
		Log.i("AppManager/SmsService", "onReceive(), action=" + intent.getAction());
	}
}
