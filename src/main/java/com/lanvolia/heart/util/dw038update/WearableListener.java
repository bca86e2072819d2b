/*
 * Listener that SearchConnectService registers. Each device reported through b is handed to
 * addDevice on a new thread via DeviceScanTask. A change into state 3 from any other state stops
 * the service. The mode callback only logs, and the other device callback does nothing.
 */
package com.lanvolia.heart.util.dw038update;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.mediatek.wearable.f;

class WearableListener implements f {

    final SearchConnectService searchConnectService;

    WearableListener(SearchConnectService searchConnectService) {
        this.searchConnectService = searchConnectService;
    }

    @Override
    public void a(int newMode) {
        Log.d("AppManager/DeviceScan", "onModeSwitch newMode = " + newMode);
    }

    @Override
    public void a(BluetoothDevice bluetoothDevice) {
    }

    @Override
    public void a(int oldState, int newState) {
        Log.d("AppManager/DeviceScan", "onConnectChange old = " + oldState + " new = " + newState);
        if (oldState != 3 && newState == 3) {
            searchConnectService.stopSelf();
        }
    }

    @Override
    public void b(BluetoothDevice bluetoothDevice) {
        Log.d("AppManager/DeviceScan", "onDeviceScan " + bluetoothDevice.getName());
        new Thread(new DeviceScanTask(this,bluetoothDevice)).start();
    }
}
