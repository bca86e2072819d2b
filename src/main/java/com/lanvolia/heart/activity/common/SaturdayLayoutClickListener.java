package com.lanvolia.heart.activity.common;

import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.dao.SportGroupManager;

/**
 * Saturday row of the weekday choice: toggles saturdayCheckBox; checking is refused when bit 1 already
 * carries the most targets.
 */
class SaturdayLayoutClickListener implements View.OnClickListener {

    private final AddActivity activity;

    SaturdayLayoutClickListener(AddActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // Unchecking is always allowed; only adding a day is tested against the limit.
        if (activity.saturdayCheckBox.isChecked()) {
            activity.saturdayCheckBox.setChecked(false);
        } else {
            // 1 is Saturday in this weekday numbering, which runs from Sunday 0 to Monday 6.
            if (SportGroupManager.getInstance().hasFrequentWeekday(1)) {
                activity.showToast(R.string.day_max_targets);
                activity.saturdayCheckBox.setChecked(false);
            } else {
                activity.saturdayCheckBox.setChecked(true);
            }
        }
    }
}
