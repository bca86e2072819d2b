/*
 * Shows the Bluetooth-not-open message, hides the metaball view and sets the round view's arc to 0
 * and 720. Unlike ConnectTimeoutRunnable, it neither re-enables nor tags the round view.
 */
package com.lanvolia.heart.util.dw038update;

import android.view.View;

import com.lanvolia.heart.R;

class ShowNotOpenRunnable implements Runnable {

    final DeviceActivity038 activity;

    ShowNotOpenRunnable(DeviceActivity038 deviceActivity) {
        this.activity = deviceActivity;
    }

    @Override
    public void run() {
        this.activity.metaballView.setVisibility(View.GONE);
        this.activity.errorText.setText(R.string.bluetooth_device_not_open);
        this.activity.errorText.setVisibility(View.VISIBLE);
        activity.sleepRoundView.setCurrentArc(0,720);
    }
}
