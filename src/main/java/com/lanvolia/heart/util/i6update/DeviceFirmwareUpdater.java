package com.lanvolia.heart.util.i6update;

import android.content.Intent;

/**
 * The update screen's firmware updater: connection states and update steps go to the screen's
 * receivers as "ConnectionState" / "BluetoothGattUpdate" broadcasts, progress through
 * DeviceActivity.updateProgress and errors as an error status (UpdateProfile.sendStatus).
 */
class DeviceFirmwareUpdater extends FirmwareUpdater {
	final DeviceActivity activity;

	DeviceFirmwareUpdater(DeviceActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onConnectionStateChanged(int state) {
		Intent intent = new Intent("ConnectionState");
		intent.putExtra("state", state);
		// Connection states and steps go out as broadcasts rather than direct calls, so the GATT
		// callback thread does not run the screen's receivers.
		activity.sendBroadcast(intent);
	}

	@Override
	protected void onStep(int step) {
		Intent intent = new Intent("BluetoothGattUpdate");
		intent.putExtra("step", step);
		activity.sendBroadcast(intent);
	}

	@Override
	protected void onProgress(int percent) {
		// Called directly on the thread that delivered the GATT callback, not through a broadcast.
		activity.updateProgress(percent);
	}

	@Override
	protected void onError(int error) {
		// The code travels as a decimal string in EXTRA_DATA. ProgressReceiver parses it back with
		// Integer.parseInt.
		UpdateProfile.sendStatus(activity, UpdateProfile.STATUS_ERROR, String.valueOf(error));
	}
}
