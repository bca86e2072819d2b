package com.lanvolia.heart.activity.common;

import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.dao.SportGroupManager;

/**
 * Tuesday row of the weekday choice: toggles tuesdayCheckBox; checking is refused when bit 5 already
 * carries the most targets.
 */
class TuesdayLayoutClickListener implements View.OnClickListener {

    private final AddActivity activity;

    TuesdayLayoutClickListener(AddActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // Unchecking is always allowed; only adding a day is tested against the limit.
        if (activity.tuesdayCheckBox.isChecked()) {
            activity.tuesdayCheckBox.setChecked(false);
        } else {
            // 5 is Tuesday in this weekday numbering, which runs from Sunday 0 to Monday 6.
            if (SportGroupManager.getInstance().hasFrequentWeekday(5)) {
                activity.showToast(R.string.day_max_targets);
                activity.tuesdayCheckBox.setChecked(false);
            } else {
                activity.tuesdayCheckBox.setChecked(true);
            }
        }
    }
}
