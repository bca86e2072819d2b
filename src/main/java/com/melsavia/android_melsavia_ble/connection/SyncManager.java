package com.melsavia.android_melsavia_ble.connection;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.melsavia.android_melsavia_ble.config.AppConfig;
import com.melsavia.android_melsavia_ble.connection.command.BleCommand;
import com.melsavia.android_melsavia_ble.connection.command.CommandManager;
import com.melsavia.android_melsavia_ble.util.BleLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The stored-data sync: daily totals (0x29) up to today's, then the stored ranges (0x08), then
 * the segment (0x28), heart-rate (0x51) and hourly heart-rate (0x53) records, one type after the
 * other. Progress goes out as a local broadcast.
 */
public class SyncManager {
	public static final String INTENT_SYNC_DATA = "com.melsavia.android_melsavia_ble.common.INTENT_SYNC_DATA";
	public static final String EXTRA_SYNC_DATA_PORGRESS = "com.melsavia.android_melsavia_ble.common.EXTRA_SYNC_DATA_PORGRESS";

	/** Stop code for giving up the whole sync. */
	static final int STOP_ALL = 2;
	/**
	 * Delays in ms. RETRY_DELAY is the wait between asks for the daily totals, SYNC08_TIMEOUT is
	 * the wait for the 0x08 reply, and TYPE_TIMEOUT is the allowed silence within one record type.
	 */
	private static final long RETRY_DELAY = 5000;
	private static final long SYNC08_TIMEOUT = 5000;
	private static final long TYPE_TIMEOUT = 15000;

	private static SyncManager instance;

	int retryCount;
	boolean syncing;
	/** The record type being synced (0x28, 0x51, 0x53), 0 when none. */
	int type;
	private boolean syncDataInfo;
	/** 2 once today's daily totals have come. */
	private int state;
	private int start28, range28, end28;
	private int start51, range51, end51;
	private int start53, range53, end53;
	/** Types still to sync: {type, last index or -1 when unknown, count[, first index]}. */
	private final List<int[]> plan = new ArrayList<int[]>();
	private boolean planned;
	/**
	 * -1 means the last index is unknown, so only a live record ends the type.
	 */
	private int currentEnd = -1;
	private int currentStart;
	private int total;
	private int received;
	/**
	 * Bound to the main looper, so every timer task runs on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable retryTask = new RetryTask(this);
	private final Runnable sync08Timeout = new Sync08TimeoutTask(this);
	private final Runnable typeTimeout = new TypeSyncTimeoutTask(this);

	public static synchronized SyncManager getInstance() {
		if (instance == null) {
			instance = new SyncManager();
		}
		return instance;
	}

	public boolean isSyncing() {
		return syncing;
	}

	public void setSyncing(boolean syncing) {
		this.syncing = syncing;
	}

	/** True while the daily totals and the 0x08 ranges are being collected. */
	public boolean isSyncDataInfo() {
		return syncDataInfo;
	}

	public void setSyncDataInfo(boolean syncDataInfo) {
		this.syncDataInfo = syncDataInfo;
	}

	/** Starts: asks for the daily totals; retried while none come. */
	public void begin() {
		// Timers left from an earlier run are removed so none of them fires into this one. syncing
		// is not set here: the caller sets it, or setState never asks for 0x08 and startSync ends
		// at once.
		handler.removeCallbacks(retryTask);
		handler.removeCallbacks(sync08Timeout);
		handler.removeCallbacks(typeTimeout);
		retryCount = 0;
		state = 0;
		type = 0;
		plan.clear();
		planned = false;
		total = 0;
		received = 0;
		reset();
		request(BleGattManager.CMD_DAY);
		handler.postDelayed(retryTask, RETRY_DELAY);
	}

	/** Asks again for what has not come: the daily totals, or the current record type. */
	public void retry() {
		// Before state 2 the daily totals are asked for again. After it, the current type is asked
		// for. With neither, nothing is rescheduled.
		if (state < 2) {
			request(BleGattManager.CMD_DAY);
			handler.postDelayed(retryTask, RETRY_DELAY);
		} else if (type != 0) {
			request(type);
			handler.postDelayed(typeTimeout, TYPE_TIMEOUT);
		}
	}

	public void reset() {
		start28 = range28 = end28 = 0;
		start51 = range51 = end51 = 0;
		start53 = range53 = end53 = 0;
	}

	public void setStart28(int v) {
		start28 = v;
	}

	public void setRange28(int v) {
		range28 = v;
	}

	public void setEnd28(int v) {
		end28 = v;
	}

	public void setStart51(int v) {
		start51 = v;
	}

	public void setRange51(int v) {
		range51 = v;
	}

	public void setEnd51(int v) {
		end51 = v;
	}

	public void setStart53(int v) {
		start53 = v;
	}

	public void setRange53(int v) {
		range53 = v;
	}

	public void setEnd53(int v) {
		end53 = v;
	}

	/** Plans the segment records of the 0x08 reply. */
	public void commitPhase1() {
		commit(BleGattManager.CMD_SEGMENT, start28, end28, range28);
	}

	/** Plans the heart-rate records of the 0x08 reply. */
	public void commitPhase2() {
		commit(BleGattManager.CMD_HR, start51, end51, range51);
	}

	/** Plans the hourly heart-rate records of the 0x08 reply and starts fetching. */
	public void commitPhase3() {
		commit(BleGattManager.CMD_HR_HOURS, start53, end53, range53);
		// planned is set before startSync so that the three unknown-range entries are not added as
		// well.
		planned = true;
		syncDataInfo = false;
		handler.removeCallbacks(sync08Timeout);
		startSync();
	}

	/**
	 * The count runs from start to end. When end < start the index has wrapped, e.g. start 250,
	 * end 10 and range 256 give 16. A type with a count of 0 is left out of the plan.
	 */
	private void commit(int t, int start, int end, int range) {
		int count = end >= start ? end - start : end - start + range;
		if (count > 0) {
			plan.add(new int[]{t, end, count, start});
			total += count;
		}
	}

	/** A daily-totals packet came. */
	public void beginCurrData() {
		handler.removeCallbacks(retryTask);
		retryCount = 0;
	}

	/** A daily-totals packet was taken while collecting; wait for the next one. */
	public void endCurrData() {
		// Once today's totals are in, no further ask is scheduled here.
		if (state < 2) {
			handler.postDelayed(retryTask, RETRY_DELAY);
		}
	}

	/** State 2: today's totals came; the stored ranges are asked next. */
	public void setState(int state) {
		this.state = state;
		// 0x08 is asked for only while syncing. Otherwise the state is just recorded.
		if (state == 2 && syncing) {
			handler.removeCallbacks(retryTask);
			request(BleGattManager.CMD_STORED_INFO);
			handler.postDelayed(sync08Timeout, SYNC08_TIMEOUT);
		}
	}

	public void onSleepSportData(int index, boolean live) {
		onRecord(BleGattManager.CMD_SEGMENT, index, live);
	}

	public void onHeartRateData(int index, boolean live) {
		onRecord(BleGattManager.CMD_HR, index, live);
	}

	public void onHeartRateHours(int index, boolean live) {
		onRecord(BleGattManager.CMD_HR_HOURS, index, live);
	}

	/** A record of type t came; the type is done with the live record or its last index. */
	private void onRecord(int t, int index, boolean live) {
		// Records of another type, or records after the sync stopped, are dropped and do not count
		// toward progress.
		if (!syncing || type != t) {
			return;
		}
		received++;
		// Records so far over the planned total, capped at 1. With no planned total it stays 0
		// until the end sends 1.
		broadcast(total > 0 ? Math.min(1f, received / (float) total) : 0f);
		handler.removeCallbacks(typeTimeout);
		// A wrapped range ends only on an index below the start: with start 250 and end 10, index
		// 252 goes on and index 10 finishes.
		if (live || (currentEnd >= 0 && index >= currentEnd
				&& (currentEnd >= currentStart || index < currentStart))) {
			startSync();
		} else {
			handler.postDelayed(typeTimeout, TYPE_TIMEOUT);
		}
	}

	/**
	 * Fetches the next planned type; without a 0x08 reply all three types are fetched, each up to
	 * its live record. Ends the sync when nothing is left.
	 */
	public void startSync() {
		handler.removeCallbacks(typeTimeout);
		handler.removeCallbacks(sync08Timeout);
		syncDataInfo = false;
		if (!syncing) {
			return;
		}
		// No 0x08 reply came: every type is fetched with last index -1 and count 0.
		if (!planned) {
			plan.add(new int[]{BleGattManager.CMD_SEGMENT, -1, 0});
			plan.add(new int[]{BleGattManager.CMD_HR, -1, 0});
			plan.add(new int[]{BleGattManager.CMD_HR_HOURS, -1, 0});
			planned = true;
		}
		// Progress 1 is sent even when fewer records came than planned.
		if (plan.isEmpty()) {
			syncing = false;
			type = 0;
			broadcast(1f);
			if (AppConfig.config.enabled) {
				BleLog.writeLog("同步完成", "ble.txt", "Melsavia/");
			}
			return;
		}
		int[] next = plan.remove(0);
		type = next[0];
		currentEnd = next[1];
		// Unplanned entries have three values, so the start is 0 for them.
		currentStart = next.length > 3 ? next[3] : 0;
		request(type);
		handler.postDelayed(typeTimeout, TYPE_TIMEOUT);
	}

	/** Stops one type (code = the type) or, with code 2, the whole sync. */
	public void stopSync(int code) {
		handler.removeCallbacks(typeTimeout);
		handler.removeCallbacks(retryTask);
		if (code == STOP_ALL) {
			handler.removeCallbacks(sync08Timeout);
			plan.clear();
			syncing = false;
			syncDataInfo = false;
			type = 0;
			// total and received are kept, so this last progress shows how far the sync got.
			broadcast(total > 0 ? Math.min(1f, received / (float) total) : 0f);
			return;
		}
		// Only drops the type. If it is the current one, its later records are ignored. The next
		// type is not started here.
		for (Iterator<int[]> it = plan.iterator(); it.hasNext(); ) {
			if (it.next()[0] == code) {
				it.remove();
			}
		}
		if (type == code) {
			type = 0;
		}
	}

	/**
	 * With no manager nothing is sent, though the callers still post their timers.
	 */
	private void request(int t) {
		BleGattManager manager = BleGattManager.getExistingInstance();
		if (manager == null) {
			return;
		}
		byte[] data;
		switch (t) {
			case BleGattManager.CMD_DAY:
				data = manager.buildModePacket(1);
				break;
			case BleGattManager.CMD_STORED_INFO:
				data = manager.buildPacket0_8();
				break;
			case BleGattManager.CMD_SEGMENT:
				data = manager.buildFlagPacket(1, true, 0);
				break;
			case BleGattManager.CMD_HR:
				data = manager.buildPacket5_1(1);
				break;
			// Covers 0x53 and any other code.
			default:
				data = manager.buildPacket5_3(1);
				break;
		}
		CommandManager.getInstance().add(new BleCommand(manager.context, data));
	}

	private void broadcast(float progress) {
		BleGattManager manager = BleGattManager.getExistingInstance();
		if (manager == null) {
			return;
		}
		Intent intent = new Intent(INTENT_SYNC_DATA);
		intent.putExtra(EXTRA_SYNC_DATA_PORGRESS, progress);
		LocalBroadcastManager.getInstance(manager.context).sendBroadcast(intent);
	}
}
