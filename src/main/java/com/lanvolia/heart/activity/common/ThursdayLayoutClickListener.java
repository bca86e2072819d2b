package com.lanvolia.heart.activity.common;

import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.dao.SportGroupManager;

/**
 * Thursday row of the weekday choice: toggles thursdayCheckBox; checking is refused when bit 3 already
 * carries the most targets.
 */
class ThursdayLayoutClickListener implements View.OnClickListener {

    private final AddActivity activity;

    ThursdayLayoutClickListener(AddActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // Unchecking is always allowed; only adding a day is tested against the limit.
        if (activity.thursdayCheckBox.isChecked()) {
            activity.thursdayCheckBox.setChecked(false);
        } else {
            // 3 is Thursday in this weekday numbering, which runs from Sunday 0 to Monday 6.
            if (SportGroupManager.getInstance().hasFrequentWeekday(3)) {
                activity.showToast(R.string.day_max_targets);
                activity.thursdayCheckBox.setChecked(false);
            } else {
                activity.thursdayCheckBox.setChecked(true);
            }
        }
    }
}
