/*
 * Bluetooth LE scan callback for the scanner fragment. Each report with a non-null device first
 * updates that device's signal strength. The advertisement bytes are then parsed, and the device
 * is added to the list only when they match the fragment's uuid and discoverable requirement.
 */
package com.lanvolia.heart.fragment.main;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.lanvolia.heart.model.ScannerServiceParser;

import org.belveto.framework.controller.util.imp.log.Logs;

class BleScanCallback implements BluetoothAdapter.LeScanCallback {
    final ScannerFragment scannerFragment;

    BleScanCallback(ScannerFragment scannerFragment) {
        this.scannerFragment = scannerFragment;
    }

    @Override  // android.bluetooth.BluetoothAdapter$LeScanCallback
    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        if (bluetoothDevice != null) {
            this.scannerFragment.updateScannedDevice(bluetoothDevice, rssi);
            try {
                // A parse exception from malformed advertisement data is caught and logged, so one
                // bad packet does not end the callback; the rssi update above has already been
                // made.
                if (ScannerServiceParser.decodeDeviceAdvData(scanRecord, this.scannerFragment.uuid, this.scannerFragment.discoverableRequired)) {
                    this.scannerFragment.addScannedDevice(bluetoothDevice, ScannerServiceParser.decodeDeviceName(scanRecord), rssi, false);
                }
            } catch (Exception e) {
                Logs.logPint("ScannerFragment", "Invalid data in Advertisement packet " + e.toString());
            }
        }
    }
}
