package com.lanvolia.heart.activity.common;

import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.dao.SportGroupManager;

/**
 * Sunday row of the weekday choice: toggles sundayCheckBox; checking is refused when bit 0 already
 * carries the most targets.
 */
class SundayLayoutClickListener implements View.OnClickListener {

    private final AddActivity activity;

    SundayLayoutClickListener(AddActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // Unchecking is always allowed; only adding a day is tested against the limit.
        if (activity.sundayCheckBox.isChecked()) {
            activity.sundayCheckBox.setChecked(false);
        } else {
            // 0 is Sunday in this weekday numbering, which runs from Sunday 0 to Monday 6.
            if (SportGroupManager.getInstance().hasFrequentWeekday(0)) {
                activity.showToast(R.string.day_max_targets);
                activity.sundayCheckBox.setChecked(false);
            } else {
                activity.sundayCheckBox.setChecked(true);
            }
        }
    }
}
