/*
 * Shows the Bluetooth-not-open message on the DFU aid screen and sets the sleep view's arc,
 * passing 0 and 720.
 */
package com.lanvolia.heart.activity.common;

import android.view.View;

import com.lanvolia.heart.R;

class BluetoothOffTask implements Runnable{
    final DFUAidAct activity;

    BluetoothOffTask(DFUAidAct act) {
        this.activity = act;
    }

    @Override
    public void run() {
        activity.errorText.setText(R.string.bluetooth_device_not_open);
        activity.errorText.setVisibility(View.VISIBLE);
        activity.sleepView.setCurrentArc(0, 720);
    }
}
