/*
 * Confirms the sync prompt. The message dialog is always dismissed. Only while the app reports a
 * Bluetooth connection does it send a public command of type 1048579 through the fragment's
 * mediator and show the success toast.
 */
package com.lanvolia.heart.fragment.main;

import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import org.belveto.framework.model.controlMode.imp.Notification;

class ConfirmSyncListener implements View.OnClickListener {
    final SettingFragment settingFragment;

    ConfirmSyncListener(SettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public void onClick(View view) {
        settingFragment.messageDialog.dismiss();
        // When disconnected, the dialog still closes, but nothing is sent and no toast appears.
        if (MelsaviaMyApplication.getInstance().getBluetoothState().isConnect()) {
            Notification notification = new Notification("CMD_PROJECT_PUBLIC", settingFragment.mediatorName, 1048579, null);
            settingFragment.sendNotification(notification);
            settingFragment.showToast(R.string.time_async_success);
        }
    }
}
