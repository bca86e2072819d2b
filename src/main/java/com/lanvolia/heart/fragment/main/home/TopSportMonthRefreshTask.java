/*
 * Runnable that, while the fragment is visible and both dateValue and dateType are set, requests
 * sport data for them and then rebuilds the month bars from dateValue.
 */
package com.lanvolia.heart.fragment.main.home;

class TopSportMonthRefreshTask implements Runnable {
    final HomeTopSportMonthFragment fragment;

    TopSportMonthRefreshTask(HomeTopSportMonthFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if (fragment.isVisible()) {
            if (fragment.dateValue == null || fragment.dateType == null)
                return;
            fragment.requestSportData(fragment.dateType, fragment.dateValue,
                    fragment.parseSportType(fragment.sportType));
            // dateValue must parse as an integer here, or parseInt throws after the request has
            // already been sent.
            fragment.buildMonthBars(Integer.parseInt(fragment.dateValue));
        }
    }
}
