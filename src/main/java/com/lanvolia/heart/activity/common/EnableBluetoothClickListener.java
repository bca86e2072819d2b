package com.lanvolia.heart.activity.common;

import android.content.Intent;
import android.view.View;

import com.lanvolia.heart.util.MelsaviaMyApplication;

class EnableBluetoothClickListener implements View.OnClickListener {
    final DeviceBindNewAct activity;

    EnableBluetoothClickListener(DeviceBindNewAct act) {
        this.activity = act;
    }

    @Override
    public void onClick(View view) {
        activity.getDialog().dismiss();
        Intent openBlueTooth = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
        // The user's answer comes back in DeviceBindNewAct.onActivityResult, which starts the
        // scan; the check below sees the state from before the prompt.
        activity.startActivityForResult(openBlueTooth, DeviceBindNewAct.REQUEST_ENABLE_BLUETOOTH);
        if (MelsaviaMyApplication.getInstance().isBluetoothEnabled()) {
            activity.startScan();

        }
    }
}
