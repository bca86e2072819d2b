/*
 * Turns a tap on a bar of the monthly sleep chart into a full day date, broadcasts it as
 * CMD_PROJECT_PUBLIC type 1048641 with key TAG_BOTTOM_SLEEP and the fragment's sportTag, then
 * finishes the hosting activity. An index of -1 does nothing.
 */
package com.lanvolia.heart.fragment.main.home;

import com.lanvolia.heart.ui.SleepBarChartView;

import java.util.HashMap;

import org.belveto.framework.model.controlMode.imp.Notification;

class SleepMonthClickListener implements SleepBarChartView.OnItemSelectListener {
    final HomeTopSleepMonthFragment fragment;
    final int year;

    SleepMonthClickListener(HomeTopSleepMonthFragment fragment, int i) {
        this.fragment = fragment;
        year = i;
    }

    @Override
    public void onItemSelect(int index) {
        if (index != -1) {
            HashMap<String, Object> param = new HashMap();
            // Concatenates year, the month from fragment.dateValue and the day index + 1, each of
            // the last two padded to two digits: dateValue "3" with index 4 gives the year
            // followed by "03" and "05". dateValue must parse as an integer.
            String date = year
                    + (Integer.parseInt(fragment.dateValue) >= 10 ? fragment.dateValue : (new StringBuilder("0"))
                    .append(fragment.dateValue).toString())
                    + ((index + 1) >= 10 ? Integer.valueOf(index + 1) : (new StringBuilder("0")).append(
                    index + 1).toString());
            param.put("key", "TAG_BOTTOM_SLEEP");
            param.put("data_value", date);
            param.put("TAG", fragment.sportTag);
            fragment.sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048641, param));
            fragment.getActivity().finish();
        }
    }
}
