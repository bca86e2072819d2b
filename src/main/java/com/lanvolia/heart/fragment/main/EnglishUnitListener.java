/*
 * Handles the English-unit option of the unit dialog. It closes the dialog and stores true under
 * "target_yingzhi" for the current device. It then shows the English-unit label and passes both
 * option labels to initDialogCheckedSetting with code 1, as ChineseUnitListener does.
 */
package com.lanvolia.heart.fragment.main;

import android.view.View;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.util.SettingsJsonHelper;

class EnglishUnitListener implements View.OnClickListener {
    final SettingFragment settingFragment;
    final Session session;
    final TextView firstLabel;
    final TextView secondLabel;

    EnglishUnitListener(SettingFragment settingFragment, Session session, TextView firstLabel, TextView secondLabel) {
        this.settingFragment = settingFragment;
        this.session = session;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
    }

    @Override
    public void onClick(View view) {
        settingFragment.dismissDialogSafely(settingFragment.unitDialog);
        // MeFragment reads this key, and true makes it convert the day's distance to miles before
        // display.
        SettingsJsonHelper.putSetting(settingFragment.getActivity(), session.getBluetoothDeviceId(), "target_yingzhi", true);
        settingFragment.unitValueView.setText(R.string.english_unit);
        settingFragment.initDialogCheckedSetting(session, firstLabel, secondLabel, 1);
    }
}
