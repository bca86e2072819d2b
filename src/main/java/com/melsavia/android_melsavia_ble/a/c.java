package com.melsavia.android_melsavia_ble.a;

import com.melsavia.android_melsavia_ble.connection.SyncManager;

/**
 * Short-named entry to the stored-data sync (connection.SyncManager).
 */
public class c {
	private static c instance;

	/**
	 * Created on first use; synchronized, so two threads cannot create two instances.
	 */
	public static synchronized c c() {
		if (instance == null) {
			instance = new c();
		}
		return instance;
	}

	/** Marks the sync as running. */
	public void a(boolean syncing) {
		SyncManager.getInstance().setSyncing(syncing);
	}

	/** Marks the daily totals and stored ranges as being collected. */
	public void b(boolean collecting) {
		SyncManager.getInstance().setSyncDataInfo(collecting);
	}

	/** Starts the sync. */
	public void k() {
		SyncManager.getInstance().begin();
	}
}
