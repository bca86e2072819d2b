package com.lanvolia.heart.util.i6update;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs off the main thread: reads the firmware file into the updater and, when it was read,
 * starts the scan for the band on the main looper. A file that cannot be read is reported by the
 * updater as an error.
 */
class UpdateWorker implements Runnable {
	final DeviceActivity activity;

	UpdateWorker(DeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// File I/O stays on this thread, and only the scan start is posted back. When this returns
		// false, nothing is posted.
		if (activity.dfuManager.loadFirmware(activity.firmwarePath)) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					activity.startDfuScan();
				}
			});
		}
	}
}
