/*
 * Click handler for the bind-confirm dialog. It stops the activity's scan timers, switches the
 * screen to a progress state with the binding text, and sends two notifications: first one through
 * the Facede singleton, then a bind request carrying the chosen band's id and MAC. Only after that
 * does it close the dialog.
 */
package com.lanvolia.heart.activity.common;

import android.view.View;

import com.lanvolia.heart.R;
import com.melsavia.android_melsavia_ble.model.WristBand;

import java.util.HashMap;

import org.belveto.framework.controller.control.imp.Facede;
import org.belveto.framework.model.controlMode.imp.Notification;

class BindConfirmClickListener implements View.OnClickListener {
    final DeviceBindNewAct activity;
    final WristBand band;

    BindConfirmClickListener(DeviceBindNewAct act, WristBand bandItem) {
        this.activity = act;
        this.band = bandItem;
    }

    @Override
    public void onClick(View view) {
        activity.stopScanTimers();
        activity.showProgressState();
        activity.startProgressAnimation();

        activity.statusText.setVisibility(View.VISIBLE);
        activity.statusText.setText(R.string.binding_device);

        HashMap<String, Object> params = new HashMap<>();

        params.put("device_id", band.getDeviceId());
        // The key is device_name, but the value stored under it is the band's MAC address.
        params.put("device_name", band.getMacAddress());

        Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048655, ""));
        activity.sendNotification(new Notification("CMD_PROJECT_PUBLIC", activity.mediatorName, 1048597, params));

        activity.bindDialog.dismiss();
    }
}
