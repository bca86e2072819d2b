/*
 * Handles the black-screen option of the screen-colour dialog. It closes the dialog and stores
 * false under "target_colorscreen" for the current device. It then shows the black-screen label
 * and passes both option labels to initDialogCheckedSetting with code 2. WhiteScreenListener does
 * the same but stores true.
 */
package com.lanvolia.heart.fragment.main;

import android.view.View;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.util.SettingsJsonHelper;

class BlackScreenListener implements View.OnClickListener {
    final SettingFragment settingFragment;
    final Session session;
    final TextView firstLabel;
    final TextView secondLabel;

    BlackScreenListener(SettingFragment settingFragment, Session session, TextView firstLabel, TextView secondLabel) {
        this.settingFragment = settingFragment;
        this.session = session;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
    }

    @Override
    public void onClick(View view) {
        settingFragment.dismissDialogSafely(settingFragment.screenColorDialog);
        // The setting is keyed by the session's Bluetooth device id, so each connected device
        // keeps its own colour choice.
        SettingsJsonHelper.putSetting(settingFragment.getActivity(), session.getBluetoothDeviceId(), "target_colorscreen", false);
        settingFragment.screenColorView.setText(R.string.blcak_screen);
        settingFragment.initDialogCheckedSetting(session, firstLabel, secondLabel, 2);
    }
}
