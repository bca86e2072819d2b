package com.lanvolia.heart.util.i6update;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * "ConnectionState" broadcasts of the update link: once connected the services are discovered,
 * once discovered the update characteristics are collected and the transfer starts.
 */
class ConnectionStateReceiver extends BroadcastReceiver {
	final DeviceActivity activity;

	ConnectionStateReceiver(DeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int state = intent.getIntExtra("state", BluetoothProfile.STATE_DISCONNECTED);
		Log.d("ScanActivity", "ConnectionState: " + state);
		if (state == BluetoothProfile.STATE_CONNECTED) {
			// The link comes from GattHolder. If none has been stored, the connected state is
			// ignored and discovery never starts.
			if (GattHolder.getGatt() != null) {
				GattHolder.getGatt().discoverServices();
			}
		} else if (state == FirmwareUpdater.STATE_SERVICES_DISCOVERED) {
			// STATE_SERVICES_DISCOVERED is the updater's own value 10, outside the
			// BluetoothProfile states 0 to 3, so it cannot clash with them.
			activity.collectCharacteristics();
		}
	}
}
