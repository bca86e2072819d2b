/*
 * Turns a tap on a bar of the monthly sport chart into a full day date, broadcasts it as
 * CMD_PROJECT_PUBLIC type 1048641 with key TAG_BOTTOM_SPORT and the fragment's sportTag, then
 * finishes the hosting activity. An index of -1 does nothing.
 */
package com.lanvolia.heart.fragment.main.home;

import com.lanvolia.heart.ui.BarChartView;

import java.util.HashMap;

import org.belveto.framework.model.controlMode.imp.Notification;

class SportMonthClickListener implements BarChartView.BarClickListener {
    final HomeTopSportMonthFragment fragment;
    final int year;

    SportMonthClickListener(HomeTopSportMonthFragment fragment, int i) {
        this.fragment = fragment;
        year = i;
    }

    @Override
    public void onItemSelected(int index) {
        if (index != -1) {
            HashMap<String, Object> param = new HashMap();
            // Concatenates year, the month from fragment.dateValue and the day index + 1, each of
            // the last two padded to two digits: dateValue "11" with index 0 gives the year
            // followed by "11" and "01". dateValue must parse as an integer.
            String date = year
                    + (Integer.parseInt(fragment.dateValue) >= 10 ? fragment.dateValue : (new StringBuilder("0"))
                    .append(fragment.dateValue).toString())
                    + ((index + 1) >= 10 ? Integer.valueOf(index + 1) : (new StringBuilder("0")).append(
                    index + 1).toString());
            param.put("key", "TAG_BOTTOM_SPORT");
            param.put("data_value", date);
            param.put("TAG", fragment.sportTag);
            fragment.sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048641, param));
            fragment.getActivity().finish();
        }
    }
}
