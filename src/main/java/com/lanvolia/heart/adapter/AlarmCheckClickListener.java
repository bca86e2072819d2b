/*
 * Click handler for an alarm row's switch. It flips the alarm's check flag, reports the changed
 * alarm through the adapter's listener, and then redraws the list so the switch image follows.
 */
package com.lanvolia.heart.adapter;

import android.view.View;

import com.lanvolia.heart.model.AlarmModel;

class AlarmCheckClickListener implements android.view.View.OnClickListener {
    final AlarmListAdapter adapter;
    final AlarmModel alarm;

    AlarmCheckClickListener(AlarmListAdapter adapter,
            AlarmModel alarm) {
        this.adapter = adapter;
        this.alarm = alarm;
    }

    @Override
    public void onClick(View v) {
        if (this.alarm.isCheck()) {
            this.alarm.setIsCheck(false);
        } else {
            this.alarm.setIsCheck(true);
        }
        this.adapter.listener.onAlarmChanged(this.alarm);
        this.adapter.notifyDataSetChanged();
    }
}
