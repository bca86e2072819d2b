/*
 * Runnable that, while the fragment is visible, re-sends the weekly sport request from the
 * fragment's fields as they are when it runs, using sportTypeOf to resolve the string sport type.
 */
package com.lanvolia.heart.fragment.main.home;

class TopSportWeekRefreshTask implements Runnable {
    final HomeTopSportWeekFragment fragment;

    TopSportWeekRefreshTask(HomeTopSportWeekFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if (fragment.isVisible())
            fragment.loadData(fragment.dateType, fragment.dateValue,
                    HomeTopSportWeekFragment.sportTypeOf(fragment, fragment.sportType));
    }
}
