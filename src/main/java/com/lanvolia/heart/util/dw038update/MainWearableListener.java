/*
 * Listens for wearable events for MainService. It logs the device and state-change events, ignores
 * another device callback, and calls service.cleanUp() when the new connection state is 5. It
 * holds no state of its own beyond the service reference.
 */
package com.lanvolia.heart.util.dw038update;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.mediatek.wearable.f;

/**
 * Wearable connection callback of MainService. A lost link (state 5) resets the service's state.
 */
class MainWearableListener implements f {

    final MainService service;

    MainWearableListener(MainService mainService) {
        this.service = mainService;
    }

    /**
     * Only logs the device; nothing else reacts here.
     */
    @Override
    public void a(BluetoothDevice bluetoothDevice) {
        Log.d("AppManager/MainService", "onDeviceChange " + bluetoothDevice);
    }

    /**
     * Left empty: this event is ignored.
     */
    @Override
    public void b(BluetoothDevice bluetoothDevice) {
    }

    @Override
    public void a(int oldState, int newState) {
        Log.d("AppManager/MainService", "onConnectChange old = " + oldState + " new = " + newState);
        // Any transition into 5 triggers cleanUp, whatever the old state was. The same value
        // triggers it in MainLeProfileListener.
        if (newState == 5) {
            service.cleanUp();
        }
    }

    /**
     * Only logs the new mode.
     */
    @Override
    public void a(int newMode) {
        Log.d("AppManager/MainService", "onModeSwitch newMode = " + newMode);
    }
}
