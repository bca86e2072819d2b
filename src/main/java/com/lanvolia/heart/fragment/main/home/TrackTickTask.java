package com.lanvolia.heart.fragment.main.home;

import com.lanvolia.heart.ui.DetailSportChart;
import com.lanvolia.heart.util.DateUtils;

import java.util.HashMap;

import org.belveto.framework.model.controlMode.imp.Notification;

/**
 * Turns a tapped day bar of the week chart into a date (week start plus the position), opens the
 * bottom sport detail through notification type 1048641, and closes this activity.
 */
class TrackTickTask implements DetailSportChart.SportItemSelector {
    final HomeTopSportWeekFragment fragment;

    TrackTickTask(HomeTopSportWeekFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int position) {
        // -1 means no bar is selected, so nothing opens.
        if (position != -1) {
            String date = DateUtils.getWeekStart(fragment.dateValue);
            // Position 3 gives the week start plus three days.
            for (int i = 0; i < position; i++) {
                date = DateUtils.getNextDay(date);
            }
            HashMap<String, Object> param = new HashMap();
            param.put("key", "TAG_BOTTOM_SPORT");
            param.put("data_value", date);
            param.put("TAG", fragment.tag);
            fragment.sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048641, param));
            // Closes the activity only after the notification is sent.
            fragment.getActivity().finish();
        }
    }
}
