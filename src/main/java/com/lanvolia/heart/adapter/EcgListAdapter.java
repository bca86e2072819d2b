/*
 * Binds maps of ECG records to rows that show the heart-rate value, an hours:minutes time and a
 * chart of samples, and reports detail-button taps through EcgItemCallback. Each map must hold
 * "TIME" and "DPM" as Integer and "data_value" as a List of Float, or the casts in getView throw.
 * Long sample lists are cut to a fixed window before they reach the chart.
 */
package com.lanvolia.heart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.ui.ECGChart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EcgListAdapter extends BaseAdapter {
    List<Map> items;
    Context context;
    EcgItemCallback callback;

    public EcgListAdapter(List<Map> items, Context context, EcgItemCallback callback) {
        this.items = items;
        this.context = context;
        this.callback = callback;
    }

    public interface EcgItemCallback {
        void onItemClick(int i);
    }

    // long recordings keep the last 900 samples, medium ones an 850-sample window around the middle
    private List<Float> sampleEcgData(List<Float> list) {
        // Worked cases: 6000 samples keep indexes 5100 to 5999; 2000 samples keep 575 to 1424; 860
        // or fewer return the same list object, not a copy.
        List<Float> list_out = new ArrayList<Float>();
        if (list.size() > 5000) {
            for (int i = list.size() - 900; i < list.size(); i++) {
                list_out.add(list.get(i));
            }
        }
        // A size over 5000 fails both this test and the else-if, so it falls through and returns
        // the 900-sample copy.
        if (list.size() > 860 && list.size() <= 5000) {
            for (int i = list.size() / 2 - 425; i < list.size() / 2 - 425 + 850; i++) {
                list_out.add(list.get(i));
            }
        } else if (list.size() <= 860) {
            return list;
        }
        list = list_out;
        return list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class EcgViewHolder {
        TextView bpmText;
        TextView timeText;
        ECGChart ecgChart;
        ImageView detailButton;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        EcgViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.show_ecg, null);
            holder = new EcgViewHolder();
            holder.bpmText = (TextView) convertView.findViewById(R.id.bpm_value);
            holder.timeText = (TextView) convertView.findViewById(R.id.time);
            holder.ecgChart = (ECGChart) convertView.findViewById(R.id.ecg_chart);
            holder.detailButton = (ImageView) convertView.findViewById(R.id.btn_detail);
            convertView.setTag(holder);
        } else {
            holder = (EcgViewHolder) convertView.getTag();
        }

        Map map = items.get(i);

        // Unboxing casts: the map value must be an Integer.
        int time = (int) map.get("TIME");

        List<Float> ecgdataList = (List<Float>) (map.get("data_value"));

        int dpm = (int) map.get("DPM");

        holder.bpmText.setText(dpm + "");

        // Treats time as seconds and prints zero-padded hours and minutes, e.g. 3725 gives
        // "01:02"; leftover seconds are dropped and hours are not wrapped at 24.
        holder.timeText.setText(((time / 3600 > 9) ? time / 3600 + ":"
                : "0" + time / 3600 + ":") + ((time % 3600 / 60 > 9) ? time % 3600 / 60 + "" : "0" + time % 3600 / 60));

        holder.ecgChart.setList(sampleEcgData(ecgdataList));

        // A new listener per bind captures this row's index.
        holder.detailButton.setOnClickListener(new EcgClickListener(this, i));

        return convertView;
    }

}
