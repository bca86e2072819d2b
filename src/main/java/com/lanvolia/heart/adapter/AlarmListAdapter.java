/*
 * List adapter that draws one row per alarm: its time in 24-hour or 12-hour form, its day text,
 * and an on/off switch. Each bind attaches a new AlarmCheckClickListener for that row's alarm. The
 * listener flips the flag, reports it through OnAlarmChangedListener and calls
 * notifyDataSetChanged. The alarms list is held by reference, so outside changes show after the
 * next redraw.
 */
package com.lanvolia.heart.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.model.AlarmModel;

import java.util.ArrayList;

public class AlarmListAdapter extends BaseAdapter {

    private Context context = null;
    private ArrayList<AlarmModel> alarms = null;
    private boolean is24HourFormat = true;
    /**
     * Package-private so that AlarmCheckClickListener can reach it.
     */
    OnAlarmChangedListener listener = null;

    public AlarmListAdapter(Context context, ArrayList<AlarmModel> alarms, boolean is24HourFormat,
            OnAlarmChangedListener aOnAlarmChangedListener) {
        this.context = context;
        this.alarms = alarms;
        this.is24HourFormat = is24HourFormat;
        this.listener = aOnAlarmChangedListener;
    }

    @Override
    public int getCount() {
        return alarms.size();
    }

    @Override
    public Object getItem(int position) {
        return alarms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AlarmViewHolder holder = null;
        if (view == null) {
            holder = new AlarmViewHolder();
            view = View.inflate(context, R.layout.ui_alarm_setting_item, null);
            holder.timeText = (TextView) view.findViewById(R.id.tvTime);
            holder.checkBox = (TextView) view.findViewById(R.id.checkBox);
            holder.tipText = (TextView) view.findViewById(R.id.tvTip);
            holder.amPmText = (TextView) view.findViewById(R.id.aPTime);
            view.setTag(holder);
        } else {
            holder = (AlarmViewHolder) view.getTag();
        }

        AlarmModel alarm = alarms.get(position);
        // In 24-hour mode the AM/PM label is hidden but keeps its space (INVISIBLE rather than
        // GONE). Hours and minutes below 10 get a leading 0, so 9 and 5 give "09:05".
        if (is24HourFormat) {
            holder.amPmText.setVisibility(View.INVISIBLE);
            String timeString = null;
            if (alarm.getHour() < 10) {
                timeString = "0" + alarm.getHour() + ":";
            } else {
                timeString = alarm.getHour() + ":";
            }

            // Only minutes 0 to 9 are padded; any other value is appended as it is.
            if (alarm.getMinute() >= 0 && alarm.getMinute() < 10) {
                timeString = timeString + "0" + alarm.getMinute();
            } else {
                timeString = timeString + alarm.getMinute();
            }

            holder.timeText.setText(timeString);
        } else {

            // 12-hour mapping: hour 0 becomes 12 AM, 12 stays 12 PM, and 13 to 23 lose 12 and show
            // PM. For example, 13:07 displays as "01:07" PM.
            holder.amPmText.setVisibility(View.VISIBLE);
            holder.amPmText.setText("AM");
            int hour = alarm.getHour();
            if (hour >= 12) {
                holder.amPmText.setText("PM");
                if (hour == 12) {
                    hour = 12;
                } else {
                    hour -= 12;
                }
            }

            if (hour == 0) {
                hour = 12;
            }

            String timeString = null;
            if (hour < 10) {
                timeString = "0" + hour + ":";
            } else {
                timeString = hour + ":";
            }

            if (alarm.getMinute() >= 0 && alarm.getMinute() < 10) {
                timeString = timeString + "0" + alarm.getMinute();
            } else {
                timeString = timeString + alarm.getMinute();
            }

            holder.timeText.setText(timeString);

        }
        // A new listener is attached on each bind because rows are recycled and must act on the
        // alarm now at this position.
        holder.checkBox.setOnClickListener(new AlarmCheckClickListener(this, alarm));

        // The switch image follows the alarm's flag, so a flip shows only after the adapter
        // redraws.
        if (alarm.isCheck()) {
            holder.checkBox.setBackgroundResource(R.drawable.ic_switch_on);
        } else {
            holder.checkBox.setBackgroundResource(R.drawable.ic_switch_off);
        }

        holder.tipText.setText(alarm.getDay());

        return view;
    }

    class AlarmViewHolder {
        TextView timeText;
        TextView checkBox;
        TextView tipText;
        TextView amPmText;
    }

    /**
     * 闹钟变化监听
     */
    public interface OnAlarmChangedListener {
        /**
         * Called with the alarm after its flag has been flipped and before the list is redrawn.
         */
        void onAlarmChanged(AlarmModel model);
    }

}
