/*
 * Watches the Bluetooth adapter state for the update screen and turns an adapter switched off
 * during an update into a disconnect error.
 */
package com.lanvolia.heart.util.i6update;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Bluetooth adapter state: turning Bluetooth off during an update ends it with a disconnect error.
 */
class DeviceStateReceiver extends BroadcastReceiver {
	final DeviceActivity activity;

	DeviceStateReceiver(DeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
			// Only STATE_OFF while dfuStarted is set counts; clearing the flag first reports the
			// error once even if the off broadcast repeats.
			if (state == BluetoothAdapter.STATE_OFF && activity.dfuStarted) {
				activity.dfuStarted = false;
				// true flags the code as an error, as ProgressReceiver does for STATUS_ERROR.
				activity.onDfuStatusChanged(FirmwareUpdater.ERROR_DEVICE_DISCONNECTED, true);
			}
		}
	}
}
