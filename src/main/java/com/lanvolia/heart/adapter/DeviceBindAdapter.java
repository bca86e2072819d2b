/*
 * Supplies list rows for a collection of WristBand objects, one row per band, showing its MAC
 * address or a localized fallback text. The adapter reads the list it was given directly, so
 * changes to that list show only after the owner calls notifyDataSetChanged. Rows are recycled
 * through a holder kept in the view tag.
 */
package com.lanvolia.heart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.util.BraceletUtils;
import com.melsavia.android_melsavia_ble.model.WristBand;

import java.util.ArrayList;

public class DeviceBindAdapter extends BaseAdapter {
    private ArrayList<WristBand> bands;
    private Context context;

    public DeviceBindAdapter(Context context, ArrayList<WristBand> bands) {
        this.context = context;
        this.bands = bands;
    }

    @Override
    public int getCount() {
        return bands.size();
    }

    @Override
    public Object getItem(int i) {
        return bands.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Caches the name TextView so recycled rows skip findViewById; it is set as the row tag on
     * first inflation and read back on reuse.
     */
    class DeviceBindViewHolder {
        TextView nameText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceBindViewHolder holder;
        if (convertView == null) {
            holder = new DeviceBindViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.ui_device_bind_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.deviceName);
            convertView.setTag(holder);
        } else {
            holder = (DeviceBindViewHolder) convertView.getTag();
        }

        WristBand band = bands.get(position);
        // Null entries skip the text update; otherwise the unknow string resource is passed as the
        // fallback to BraceletUtils.defaultIfEmpty.
        if (band != null) {
            holder.nameText.setText(BraceletUtils.defaultIfEmpty(band.getMacAddress(), context.getResources()
                    .getString(R.string.unknow)));
        }
        return convertView;
    }
}
