package com.lanvolia.heart.util.i6update;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Keeps every device found by an LE scan once, in the screen's list and address map.
 */
class DeviceScanCallback implements BluetoothAdapter.LeScanCallback {
	final DeviceActivity activity;

	DeviceScanCallback(DeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		// The lock on devices guards both the list and the address map. Any other reader must take
		// the same lock.
		synchronized (activity.devices) {
			if (!activity.devicesByAddress.containsKey(device.getAddress())) {
				activity.devicesByAddress.put(device.getAddress(), device);
				activity.devices.add(device);
			}
		}
	}
}
