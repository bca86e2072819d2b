/*
 * Runnable that asks the given BleGattManager to stop scanning each time it runs.
 */
package com.melsavia.android_melsavia_ble.connection;

class InvokeTask implements Runnable {

	InvokeTask(BleGattManager gattManager) {
		manager = gattManager;
	}

	@Override
	public void run() {
		manager.stopScan();
	}

	private final BleGattManager manager;
}
