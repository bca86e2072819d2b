/*
 * Runnable that sets the given BleGattManager's shared pendingCount to 3 when it runs.
 */
package com.melsavia.android_melsavia_ble.connection;

class ConnectedStateTask implements Runnable {

	ConnectedStateTask(BleGattManager gattManager) {
		manager = gattManager;
	}

	@Override
	public void run() {
		manager.pendingCount = 3;
	}

	private final BleGattManager manager;
}
