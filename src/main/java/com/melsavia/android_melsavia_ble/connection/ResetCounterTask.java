/*
 * Runnable that resets the given BleGattManager's shared taskIndex field to zero when it runs.
 */
package com.melsavia.android_melsavia_ble.connection;

class ResetCounterTask implements Runnable {

	ResetCounterTask(BleGattManager gattManager) {
		manager = gattManager;
	}

	@Override
	public void run() {
		manager.taskIndex = 0;
	}

	private final BleGattManager manager;
}
