/*
 * Runnable for the case where no 08 response has arrived. It logs this when AppConfig enables
 * logging, then starts the SyncManager's sync anyway.
 */
package com.melsavia.android_melsavia_ble.connection;

import com.melsavia.android_melsavia_ble.config.AppConfig;
import com.melsavia.android_melsavia_ble.util.BleLog;

class Sync08TimeoutTask implements Runnable {

	Sync08TimeoutTask(SyncManager syncManager) {
		manager = syncManager;
	}

	@Override
	public void run() {
		if (AppConfig.config.enabled)
			BleLog.writeLog("未收到08, 开始同步", "ble.txt", "Melsavia/");
		manager.startSync();
	}

	private final SyncManager manager;
}
