package com.lanvolia.heart.fragment.main.home;

import com.lanvolia.heart.activity.common.DetailSportAct;
import com.lanvolia.heart.ui.DetailSleepChart;
import com.lanvolia.heart.util.DateUtils;

import java.util.HashMap;

import org.belveto.framework.model.controlMode.imp.Notification;

/**
 * Turns a tapped day of the week into a date (week start plus the position), opens the bottom
 * sleep detail through notification type 1048641, and closes this activity.
 */
class WeeklySleepItemListener implements DetailSleepChart.WeekItemSelector {
    final WeeklySleepStatusFragment fragment;

    WeeklySleepItemListener(WeeklySleepStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWeekItemSelected(int position) {
        // -1 means no day is selected, so nothing opens.
        if (position != -1) {
            String date = DateUtils.getWeekStart(fragment.dateValue);
            // Position 0 is the week start itself; position 6 is six days later.
            for (int i = 0; i < position; i++) {
                date = DateUtils.getNextDay(date);
            }
            HashMap<String, Object> param = new HashMap();
            param.put("key", "TAG_BOTTOM_SLEEP");
            param.put("data_value", date);
            // The fixed week tag is sent here, not the fragment's own tag.
            param.put("TAG", DetailSportAct.WEEK_FRAGMENT_TAG);
            fragment.sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048641, param));
            // Closes the activity only after the notification is sent.
            fragment.getActivity().finish();
        }
    }
}
