/*
 * Runnable that wraps a scanned device with its name, rssi and connectable flag in an
 * ExtendedBluetoothDevice and passes it to the scanner adapter to add or update. All values are
 * captured when the task is built, so the entry reflects the scan result that created the task.
 */
package com.lanvolia.heart.fragment.main;

import android.bluetooth.BluetoothDevice;

import com.lanvolia.heart.model.ExtendedBluetoothDevice;

class ScannerDeviceAddTask implements Runnable {
    final ScannerFragment scannerFragment;
    final BluetoothDevice bluetoothDevice;
    final String deviceName;
    final int rssi;
    final boolean connectable;

    ScannerDeviceAddTask(ScannerFragment scannerFragment, BluetoothDevice bluetoothDevice, String deviceName, int rssi, boolean connectable) {
        this.scannerFragment = scannerFragment;
        this.bluetoothDevice = bluetoothDevice;
        this.deviceName = deviceName;
        this.rssi = rssi;
        this.connectable = connectable;
    }

    @Override
    public void run() {
        this.scannerFragment.deviceAdapter.addOrUpdateDevice(new ExtendedBluetoothDevice(this.bluetoothDevice, this.deviceName, this.rssi, this.connectable));
    }
}
