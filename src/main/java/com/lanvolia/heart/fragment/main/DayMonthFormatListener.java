/*
 * Selects day-month date format. It closes the date-format dialog, stores true under
 * "TARGET_FORMAT" for the current device, shows the DD_MM label and sends public command 1048581
 * with true.
 */
package com.lanvolia.heart.fragment.main;

import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.util.SettingsJsonHelper;

class DayMonthFormatListener implements View.OnClickListener {
    final Session session;
    final SettingFragment settingFragment;

    DayMonthFormatListener(SettingFragment settingFragment, Session session) {
        this.settingFragment = settingFragment;
        this.session = session;
    }

    @Override
    public void onClick(View view) {
        settingFragment.dismissDialogSafely(settingFragment.dateFormatDialog);
        SettingsJsonHelper.putSetting(settingFragment.getActivity(), session.getBluetoothDeviceId(), "TARGET_FORMAT", true);
        settingFragment.dateFormatView.setText(settingFragment.getString(R.string.DD_MM));
        // MonthDayFormatListener sends this same command and flag, so the stored "TARGET_FORMAT"
        // value is the only difference between the two choices.
        settingFragment.sendPublicCommand(1048581, true);
    }
}
