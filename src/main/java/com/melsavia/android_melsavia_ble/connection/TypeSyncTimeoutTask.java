/*
 * Runnable that stops syncing the SyncManager's current type. When logging is enabled, it records
 * that no data of that type arrived within fifteen seconds. It then calls startSync to carry on
 * syncing.
 */
package com.melsavia.android_melsavia_ble.connection;

import com.melsavia.android_melsavia_ble.config.AppConfig;
import com.melsavia.android_melsavia_ble.util.BleLog;

class TypeSyncTimeoutTask implements Runnable {

	TypeSyncTimeoutTask(SyncManager syncManager) {
		manager = syncManager;
	}

	@Override
	public void run() {
		manager.stopSync(manager.type);
		if (AppConfig.config.enabled)
			BleLog.writeLog("15s未收到" + manager.type + "类型数据, 停止同步该类型数据",
					"ble.txt", "Melsavia/");
		manager.startSync();
	}

	private final SyncManager manager;
}
