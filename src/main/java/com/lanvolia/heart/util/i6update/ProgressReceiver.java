/*
 * Hands each "ProgressUpdate" broadcast's data, parsed as an int, to the screen, flagged as an
 * error when its status is STATUS_ERROR.
 */
package com.lanvolia.heart.util.i6update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "ProgressUpdate" broadcasts (UpdateProfile.sendStatus): progress or an error code, handed to the
 * screen.
 */
class ProgressReceiver extends BroadcastReceiver {
	final DeviceActivity activity;

	ProgressReceiver(DeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int status = intent.getIntExtra(UpdateProfile.EXTRA_STATUS, -1);
		String data = intent.getStringExtra(UpdateProfile.EXTRA_DATA);
		// Broadcasts without data are ignored; data that is not a number makes parseInt throw
		// NumberFormatException.
		if (data == null) {
			return;
		}
		activity.onDfuStatusChanged(Integer.parseInt(data), status == UpdateProfile.STATUS_ERROR);
	}
}
