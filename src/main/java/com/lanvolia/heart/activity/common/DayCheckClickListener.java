/*
 * Toggles AddActivity's Monday checkbox on click: a checked box becomes unchecked, and an
 * unchecked box becomes checked unless SportGroupManager.hasFrequentWeekday(6) is true, in which
 * case a toast is shown instead.
 */
package com.lanvolia.heart.activity.common;

import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.dao.SportGroupManager;

/**
 * 日期选择复选框点击监听器
 * 达到目标上限时不允许选中
 */
class DayCheckClickListener implements View.OnClickListener {
    
    private final AddActivity activity;
    
    DayCheckClickListener(AddActivity act) {
        this.activity = act;
    }
    
    /**
     * 复选框点击事件处理
     *
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        if (activity.mondayCheckBox.isChecked()) {
            activity.mondayCheckBox.setChecked(false);
        } else {
            if (SportGroupManager.getInstance().hasFrequentWeekday(6)) {
                activity.showToast(R.string.day_max_targets);
                // Unchecked is set explicitly rather than left alone, so the box never ends up
                // checked while the limit check fails.
                activity.mondayCheckBox.setChecked(false);
            } else {
                activity.mondayCheckBox.setChecked(true);
            }
        }
    }
}
