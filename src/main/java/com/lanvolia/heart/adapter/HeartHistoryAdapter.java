/*
 * Shows weekly heart-rate history items, each with a weekday label and a chart, and puts a week
 * header above the first item of each week. The header text depends on how far the item's week
 * lies from the current week: a last-week string for one week back, a formatted year and week
 * title for older weeks, and no header for the current week. Only the previous item is compared,
 * so items of one week share a header only when they sit next to each other.
 */
package com.lanvolia.heart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.model.HeartItemModel;
import com.lanvolia.heart.ui.HeartChartList;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.List;

public class HeartHistoryAdapter extends BaseAdapter {
    private List<HeartItemModel> heartItems;
    private LayoutInflater inflater;

    public HeartHistoryAdapter(List<HeartItemModel> details, Context context) {
        heartItems = details;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return heartItems.size();
    }

    @Override
    public Object getItem(int position) {
        return heartItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class HeartHistoryViewHolder {
        private TextView infoText;
        private TextView titleText;
        private HeartChartList heartChart;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        HeartHistoryViewHolder holder;
        if (convertView == null) {
            holder = new HeartHistoryViewHolder();
            convertView = inflater.inflate(R.layout.personal_info_item, null);
            holder.infoText = (TextView) convertView.findViewById(R.id.info_text);
            holder.titleText = (TextView) convertView.findViewById(R.id.title);
            holder.heartChart = (HeartChartList) convertView.findViewById(R.id.show_heart_list);
            convertView.setTag(holder);
        } else {
            holder = (HeartHistoryViewHolder) convertView.getTag();
        }
        // WEEK is the current week, raised by 53 when the item's year differs from the current
        // year; e.g. current week 2 and an item in week 50 of another year give 55 minus 50, that
        // is 5.
        int WEEK;
        // 当时间到了新的一年时
        if (DateUtils.getYear(heartItems.get(position).getDate()) != DateUtils.getCurrentYear()) {
            WEEK = DateUtils.getCurrentWeek() + 53;
        } else {
            WEEK = DateUtils.getCurrentWeek();
        }

        // 头部显示的时间day
        // 非第一条消息
        if (position > 0) {
            // 消息 > 上一条数据
            if (DateUtils.getWeekOfYear(heartItems.get(position).getDate()) != DateUtils
                    .getWeekOfYear(heartItems.get(position - 1).getDate())) {
                holder.titleText.setVisibility(View.VISIBLE);

                // 如果相差一周以上 显示具体时间
                if (WEEK - DateUtils.getWeekOfYear(heartItems.get(position).getDate()) > 1) {
                    int year = DateUtils.getYear(heartItems.get(position).getDate());
                    holder.titleText.setText(DateUtils.formatWeekTitle(year, DateUtils.getWeekOfYear(heartItems.get(position).getDate())));
                } // 如果相差1周 显示上周
                else if (WEEK - DateUtils.getWeekOfYear(heartItems.get(position).getDate()) == 1) {
                    holder.titleText.setText(MelsaviaMyApplication.getInstance().getResources().getString(R.string.last_week));
                } else {
                    holder.titleText.setVisibility(View.GONE);
                }
                holder.titleText.invalidate();
            } else {
                // 如果与上条消息是同一周，隐藏时间
                holder.titleText.setVisibility(View.GONE);
                holder.titleText.invalidate();
            }
            // 如果是第一条消息且不在本周，显示时间
        } else if (position == 0 && DateUtils.getWeekOfYear(heartItems.get(0).getDate()) != WEEK) {
            // 如果相差一周以上，显示具体时间
            if (WEEK - DateUtils.getWeekOfYear(heartItems.get(position).getDate()) > 1) {
                int year = DateUtils.getYear(heartItems.get(position).getDate());
                holder.titleText.setText(DateUtils.formatWeekTitle(year, DateUtils.getWeekOfYear(heartItems.get(position).getDate())));
            } else {
                holder.titleText.setText(MelsaviaMyApplication.getInstance().getResources().getString(R.string.last_week));
            }
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.invalidate();
        } else {
            holder.titleText.setVisibility(View.GONE);
            holder.titleText.invalidate();
        }
        holder.infoText.setText(heartItems.get(position).getWeekday());

        holder.heartChart.setData(heartItems.get(position).getList());

        return convertView;
    }

}
