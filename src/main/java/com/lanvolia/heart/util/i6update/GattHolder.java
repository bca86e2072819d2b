/*
 * Static holder for the BluetoothGatt used by the update and for the service characteristic that
 * collectCharacteristics finds; DeviceActivity reads the gatt and closes it in onDestroy.
 */
package com.lanvolia.heart.util.i6update;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class GattHolder {
	private static BluetoothGatt gatt = null;
	private static BluetoothGattCharacteristic characteristic = null;

	public static BluetoothGatt getGatt() {
		return gatt;
	}

	public static void setGatt(BluetoothGatt gatt2) {
		gatt = gatt2;
	}

	public static void setCharacteristic(
			BluetoothGattCharacteristic characteristic2) {
		characteristic = characteristic2;
	}

}
