/*
 * Lists pace entries, each with its distance, a minutes-and-seconds pace text and a horizontal bar
 * whose width grows with the pace. Bar widths are scaled against the total time given at
 * construction, so widths compare only within one list.
 */
package com.lanvolia.heart.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.model.entry.PaceListEntry;

import java.util.ArrayList;
import java.util.List;

import org.belveto.framework.controller.util.Utils;

public class PaceListAdapter extends BaseAdapter {

    List<PaceListEntry> items = new ArrayList();
    Context context;
    int totalTime;

    public PaceListAdapter(Context context, List<PaceListEntry> items,int totalTime) {
        this.context = context;
        this.items = items;
        this.totalTime = totalTime;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        PaceListViewHolder holder;
        if (view == null) {
            holder = new PaceListViewHolder();
            view = View.inflate(context, R.layout.detail_sport_list_item, null);
            holder.distanceText = (TextView) view.findViewById(R.id.item_tv_distance);
            holder.paceText = (TextView) view.findViewById(R.id.item_tv_pace);
            holder.paceBar = (TextView) view.findViewById(R.id.item_tv_pace_view);
            view.setTag(holder);
        } else {
            holder = (PaceListViewHolder) view.getTag();
        }
        holder.distanceText.setText(items.get(position).getDistence()+"");
        // Pace is split by 60, e.g. 345 gives "5'45''"; the seconds part is not zero-padded, so
        // 302 gives "5'2''".
        holder.paceText.setText(items.get(position).getPace()/60 + "'" + items.get(position).getPace()%60 + "''");
        // bar width in pixels per minute of pace
        float every_min_pixels = 600 / ((float)totalTime/60);
        // The bar's existing params object is edited and set back, so the new width and the fixed
        // 20 dp height replace any values left by a recycled row.
        ViewGroup.LayoutParams layoutParams = ((TextView) holder.paceBar).getLayoutParams();
        int barMinWidth = Utils.dip2px(context,10);
        layoutParams.width = (int) (items.get(position).getPace()/60f * every_min_pixels)+barMinWidth;
        layoutParams.height = Utils.dip2px(context,20);
        holder.paceBar.setLayoutParams(layoutParams);
        return view;
    }


    class PaceListViewHolder{
        TextView distanceText;
        TextView paceText;
        TextView paceBar;
    }

}
