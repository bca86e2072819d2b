/*
 * Requests bottom sport data for the stored name. The activity's dateType is read when the task
 * runs, not when it was created.
 */
package com.lanvolia.heart.activity.common;

class DetailSportShowTask implements Runnable {
    final DetailSportAct activity;
    final String name;

    DetailSportShowTask(DetailSportAct act, String s) {
        this.activity = act;
        this.name = s;
    }

    @Override
    public void run() {
        activity.requestBottomSportData(activity.dateType, name);
    }
}
