package com.lanvolia.heart.activity.common;

import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.dao.SportGroupManager;

/**
 * Friday row of the weekday choice: toggles fridayCheckBox; checking is refused when bit 2 already
 * carries the most targets.
 */
class FridayLayoutClickListener implements View.OnClickListener {

    private final AddActivity activity;

    FridayLayoutClickListener(AddActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // Unchecking is always allowed; only adding a day is tested against the limit.
        if (activity.fridayCheckBox.isChecked()) {
            activity.fridayCheckBox.setChecked(false);
        } else {
            // 2 is Friday in this weekday numbering, which runs from Sunday 0 to Monday 6.
            if (SportGroupManager.getInstance().hasFrequentWeekday(2)) {
                activity.showToast(R.string.day_max_targets);
                activity.fridayCheckBox.setChecked(false);
            } else {
                activity.fridayCheckBox.setChecked(true);
            }
        }
    }
}
