/*
 * Makes the activity's metaball view visible again, the counterpart to the error runnables in this
 * package that hide it.
 */
package com.lanvolia.heart.util.dw038update;

import android.view.View;

class ShowProgressRunnable implements Runnable {

    final DeviceActivity038 activity;

    ShowProgressRunnable(DeviceActivity038 deviceActivity) {
        this.activity = deviceActivity;
    }

    @Override
    public void run() {
        this.activity.metaballView.setVisibility(View.VISIBLE);
    }
}
