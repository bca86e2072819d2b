package com.lanvolia.heart.util.i6update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "BluetoothGattUpdate" broadcasts with the update step: 0 the band accepted the update, 1 send
 * the firmware (from beginUpdate), 2 all packets are sent.
 */
class GattUpdateReceiver extends BroadcastReceiver {
	final DeviceActivity activity;

	GattUpdateReceiver(DeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts without a step get -1, fall to default and are ignored.
		int step = intent.getIntExtra("step", -1);
		switch (step) {
		case FirmwareUpdater.STEP_ACCEPTED:
			activity.handleDfuStatus(0);
			break;
		case FirmwareUpdater.STEP_SEND:
			// Step 1 starts the transfer directly. Steps 0 and 2 are handed to the screen.
			activity.dfuManager.getTransfer().start();
			break;
		case FirmwareUpdater.STEP_SENT:
			activity.handleDfuStatus(2);
			break;
		default:
			break;
		}
	}
}
