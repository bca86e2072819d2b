/*
 * Runnable that checks the given bracelet's firmware using the app session, but only if the
 * network is connected when it runs; with no network it does nothing and makes no retry.
 */
package com.lanvolia.heart.fragment.main;

import com.lanvolia.heart.model.BluetoothDeviceModel;
import com.lanvolia.heart.util.NetworkUtils;
import com.lanvolia.heart.util.MelsaviaMyApplication;

class DeviceAutoConnectTask implements Runnable {
    final DeviceHomeFragment deviceHomeFragment;
    final BluetoothDeviceModel bluetoothDevice;

    DeviceAutoConnectTask(DeviceHomeFragment deviceHomeFragment, BluetoothDeviceModel bluetoothDevice) {
        this.deviceHomeFragment = deviceHomeFragment;
        this.bluetoothDevice = bluetoothDevice;
    }

    @Override
    public void run() {
        if (NetworkUtils.isNetworkConnected(MelsaviaMyApplication.getInstance())) {
            NetworkUtils.checkFirmware(MelsaviaMyApplication.getInstance().getSession(), bluetoothDevice);
        }
    }
}
