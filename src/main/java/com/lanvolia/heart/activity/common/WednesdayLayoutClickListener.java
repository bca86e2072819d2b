package com.lanvolia.heart.activity.common;

import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.dao.SportGroupManager;

/**
 * Wednesday row of the weekday choice: toggles wednesdayCheckBox; checking is refused when bit 4 already
 * carries the most targets.
 */
class WednesdayLayoutClickListener implements View.OnClickListener {

    private final AddActivity activity;

    WednesdayLayoutClickListener(AddActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // Unchecking is always allowed; only adding a day is tested against the limit.
        if (activity.wednesdayCheckBox.isChecked()) {
            activity.wednesdayCheckBox.setChecked(false);
        } else {
            // 4 is Wednesday in this weekday numbering, which runs from Sunday 0 to Monday 6.
            if (SportGroupManager.getInstance().hasFrequentWeekday(4)) {
                activity.showToast(R.string.day_max_targets);
                activity.wednesdayCheckBox.setChecked(false);
            } else {
                activity.wednesdayCheckBox.setChecked(true);
            }
        }
    }
}
