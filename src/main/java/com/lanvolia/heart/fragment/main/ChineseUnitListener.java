/*
 * Handles the Chinese-unit option of the unit dialog. It closes the dialog and stores false under
 * "target_yingzhi" for the current device. It then shows the Chinese-unit label and passes both
 * option labels to initDialogCheckedSetting with code 1. EnglishUnitListener stores true under the
 * same key.
 */
package com.lanvolia.heart.fragment.main;

import android.view.View;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.util.SettingsJsonHelper;

class ChineseUnitListener implements View.OnClickListener {
    final SettingFragment settingFragment;
    final Session session;
    final TextView firstLabel;
    final TextView secondLabel;

    ChineseUnitListener(SettingFragment settingFragment, Session session, TextView firstLabel, TextView secondLabel) {
        this.settingFragment = settingFragment;
        this.session = session;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
    }

    @Override
    public void onClick(View view) {
        settingFragment.dismissDialogSafely(settingFragment.unitDialog);
        // MeFragment reads this key, and false makes it show the day's distance in kilometres
        // without the mile conversion.
        SettingsJsonHelper.putSetting(settingFragment.getActivity(), session.getBluetoothDeviceId(), "target_yingzhi", false);
        settingFragment.unitValueView.setText(R.string.chinese_unit);
        settingFragment.initDialogCheckedSetting(session, firstLabel, secondLabel, 1);
    }
}
