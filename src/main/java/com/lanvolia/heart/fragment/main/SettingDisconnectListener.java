/*
 * Settings click handler that dismisses the message dialog and disconnects if the app's Bluetooth
 * state says connected. It stores a from_where marker and opens the bind screen 200 ms later
 * through SettingBindNavigator.
 */
package com.lanvolia.heart.fragment.main;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import org.belveto.framework.model.controlMode.imp.Notification;

class SettingDisconnectListener implements View.OnClickListener {
    final SettingFragment settingFragment;

    SettingDisconnectListener(SettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public void onClick(View view) {
        settingFragment.messageDialog.dismiss();
        // The notification is sent only when there is a connection to drop; if already
        // disconnected, the user is simply taken to the bind screen.
        if (MelsaviaMyApplication.getInstance().getBluetoothState().isConnect()) {
            MelsaviaMyApplication.getInstance().getBluetoothState().setConnect(false);
            settingFragment.sendNotification(new Notification("CMD_PROJECT_PUBLIC", settingFragment.mediatorName, 1048612, null));
        }
        if (settingFragment.getActivity() != null) {
            SharedPrefUtil.putInt2(settingFragment.getActivity(), "from_where", 284280);
        }
        new Handler(Looper.myLooper()).postDelayed(new SettingBindNavigator(this), 200L);
    }
}
