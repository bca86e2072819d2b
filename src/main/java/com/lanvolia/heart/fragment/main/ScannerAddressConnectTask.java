/*
 * Runnable that updates the scanner list's signal strength for one device, found by its Bluetooth
 * address, to the rssi captured when the task was built.
 */
package com.lanvolia.heart.fragment.main;

import android.bluetooth.BluetoothDevice;

class ScannerAddressConnectTask implements Runnable {
    final ScannerFragment scannerFragment;
    final BluetoothDevice bluetoothDevice;
    final int rssi;

    ScannerAddressConnectTask(ScannerFragment scannerFragment, BluetoothDevice bluetoothDevice, int rssi) {
        this.scannerFragment = scannerFragment;
        this.bluetoothDevice = bluetoothDevice;
        this.rssi = rssi;
    }

    @Override
    public void run() {
        this.scannerFragment.deviceAdapter.updateRssi(this.bluetoothDevice.getAddress(), this.rssi);
    }
}
