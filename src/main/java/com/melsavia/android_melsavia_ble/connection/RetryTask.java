/*
 * Runnable that counts one retry on the SyncManager each time it runs.
 */
package com.melsavia.android_melsavia_ble.connection;

class RetryTask implements Runnable {

	RetryTask(SyncManager syncManager) {
		manager = syncManager;
	}

	@Override
	public void run() {
		manager.retryCount++;
		// Runs one to three call retry. The fourth run clears the count and the syncing flag, then
		// calls stopSync(2).
		if (manager.retryCount <= 3) {
			manager.retry();
		} else {
			manager.retryCount = 0;
			manager.syncing = false;
			manager.stopSync(2);
		}
	}

	private final SyncManager manager;
}
