package com.lanvolia.heart.util.dw038update.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

/**
 * System broadcasts for MainService: battery low, power connected and battery changed. It keeps
 * the phone's last battery level.
 */
public class SystemNotificationService extends BroadcastReceiver {

	/**
	 * Stays -1 until a battery-changed broadcast carrying a level arrives.
	 */
	private int batteryLevel = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			if (level >= 0 && scale > 0) {
				// Scales the level to percent, e.g. level 45 of scale 50 gives 90. A missing level
				// or a zero scale keeps the previous value.
				batteryLevel = level * 100 / scale;
			}
		}
		Log.i("AppManager/SystemNotificationService", "onReceive(), action=" + action + " battery=" + batteryLevel);
	}
}
