package com.lanvolia.heart.util.i6update;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.lanvolia.heart.R;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.TimerTask;

/**
 * Polls the scanner every second for the bound band (same address as the session's device id).
 * When found, the timer stops and the updater connects to it; after 20 ticks without it the scan
 * is given up and the button re-enabled.
 */
class ScanTimerTask extends TimerTask {
	final DeviceActivity activity;
	/**
	 * Runs on the Timer thread. UI changes are therefore posted to the main looper.
	 */
	int tries = 0;

	ScanTimerTask(DeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		tries++;
		BluetoothDevice device = activity.scanner.getUpdateBluetoothDeviceI6(
				MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId());
		// The null check stops a tick that runs before cancel takes effect from connecting a
		// second time.
		if (device != null && activity.bluetoothDevice == null) {
			activity.bluetoothDevice = device;
			activity.timer.cancel();
			activity.dfuManager.connect(device);
		} else if (tries > 20) {
			activity.timer.cancel();
			activity.scanner.stopScan();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					activity.errorText.setText(R.string.can_not_scan);
					activity.sleepRoundView.setEnabled(true);
				}
			});
		}
	}
}
