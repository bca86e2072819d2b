/*
 * UI step for the not-connected case. It shows the not-connected text, hides the metaball view and
 * sets the round view's arc to 0 and 720, the same arc ConnectTimeoutRunnable and
 * ShowNotOpenRunnable use.
 */
package com.lanvolia.heart.util.dw038update;

import android.view.View;

import com.lanvolia.heart.R;

class ShowNotConnectRunnable implements Runnable {

    final DeviceActivity038 activity;

    ShowNotConnectRunnable(DeviceActivity038 deviceActivity) {
        this.activity = deviceActivity;
    }

    @Override
    public void run() {
        this.activity.errorText.setText(R.string.pelmenex_not_connect);
        this.activity.errorText.setVisibility(View.VISIBLE);
        this.activity.metaballView.setVisibility(View.GONE);
        activity.sleepRoundView.setCurrentArc(0,720);
    }
}
