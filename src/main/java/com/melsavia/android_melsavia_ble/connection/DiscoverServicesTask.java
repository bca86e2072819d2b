/*
 * Runnable that starts GATT service discovery on the stored BluetoothGatt connection. Android
 * delivers the discovery result asynchronously through the GATT callback, not from this call.
 */
package com.melsavia.android_melsavia_ble.connection;

import android.bluetooth.BluetoothGatt;

class DiscoverServicesTask implements Runnable {

	DiscoverServicesTask(BleGattManager gattManager, BluetoothGatt gattConnection) {
		manager = gattManager;
		gatt = gattConnection;
	}

	@Override
	public void run() {
		gatt.discoverServices();
	}

	private final BleGattManager manager;
	private final BluetoothGatt gatt;
}
