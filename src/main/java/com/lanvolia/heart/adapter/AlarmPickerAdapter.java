/*
 * List adapter that shows each alarm's day text with a checkbox image that reflects the alarm's
 * check flag. It attaches no click handling, so the image changes only when the flag is changed
 * elsewhere and the adapter redraws.
 */
package com.lanvolia.heart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.model.AlarmModel;

import java.util.ArrayList;

public class AlarmPickerAdapter extends BaseAdapter {

    private Context context = null;
    private ArrayList<AlarmModel> alarms = null;

    public AlarmPickerAdapter(Context context, ArrayList<AlarmModel> alarms) {
        this.context = context;
        this.alarms = alarms;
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

        AlarmModel alarm = alarms.get(position);
        PickerViewHolder holder = null;
        if (view == null) {
            holder = new PickerViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.ui_datapicker_item, null);
            holder.label = (TextView) view.findViewById(R.id.textView);
            holder.checkBox = (TextView) view.findViewById(R.id.checkBox);
            // Made visible only when the row is first inflated; a reused row keeps this setting.
            holder.checkBox.setVisibility(View.VISIBLE);
            view.setTag(holder);
        } else {
            holder = (PickerViewHolder) view.getTag();
        }

        holder.label.setText(alarm.getDay());
        // Both branches set the image so that a recycled row does not keep the previous alarm's
        // state.
        if (alarm.isCheck()) {
            holder.checkBox.setBackgroundResource(R.drawable.dx_checkbox_on);
        } else {
            holder.checkBox.setBackgroundResource(R.drawable.dx_checkbox_off);
        }

        return view;
    }

    class PickerViewHolder {

        TextView label;
        TextView checkBox;
    }

}
