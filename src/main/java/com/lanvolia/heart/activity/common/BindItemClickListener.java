/*
 * Opens the bind confirmation for the WristBand stored as the clicked view's tag. A view with no
 * tag is ignored, so rows must be tagged when they are built.
 */
package com.lanvolia.heart.activity.common;

import android.view.View;

import com.melsavia.android_melsavia_ble.model.WristBand;

class BindItemClickListener implements View.OnClickListener {
    final DeviceBindNewAct activity;

    BindItemClickListener(DeviceBindNewAct act) {
        this.activity = act;
    }

    @Override
    public void onClick(View view) {
        WristBand tag = (WristBand) view.getTag();
        if (tag != null) {
            activity.showBindConfirm(tag);
        }
    }
}
