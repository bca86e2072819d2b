/*
 * Hands one reported device to SearchConnectService.addDevice. WearableListener starts a new
 * thread with this task for every scan result, so the call runs off the callback thread.
 */
package com.lanvolia.heart.util.dw038update;

import android.bluetooth.BluetoothDevice;

class DeviceScanTask implements Runnable {

    final WearableListener listener;
    final BluetoothDevice bluetoothDevice;

    DeviceScanTask(WearableListener wearableListener, BluetoothDevice bluetoothDevice) {
        this.listener = wearableListener;
        this.bluetoothDevice = bluetoothDevice;
    }

    @Override
    public void run() {
        listener.searchConnectService.addDevice(bluetoothDevice);
    }
}
