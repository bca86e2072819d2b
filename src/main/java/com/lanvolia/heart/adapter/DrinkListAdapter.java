/*
 * Binds drink reminder records to rows showing time, date, push content and an enable checkbox, in
 * 24-hour or AM/PM form chosen at construction. Toggling a checkbox writes the new enable flag
 * through DrinkDao and refreshes the DAO's list. Tapping the right-hand view goes through
 * DrinkItemClickListener, which uses this adapter's callbacks to report the position and then
 * deletes the record. The adapter itself is the checked-change listener for every row and finds
 * the affected record only through the checkbox tag set at bind time.
 */
package com.lanvolia.heart.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.dao.DrinkDao;
import com.lanvolia.heart.model.TbV3DrinkModel;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.List;

public class DrinkListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

    private List<TbV3DrinkModel> drinks = null;
    private Context context = null;
    // 单项屏幕宽度
    private int itemWidth = 0;
    /**
     * Package-private so DrinkItemClickListener can reach it; when null, taps on the right-hand
     * view do nothing.
     */
    TargetSettingAdapter.OnItemClickListener callbacks;
    private boolean use24Hour;

    public DrinkListAdapter(Context context, List<TbV3DrinkModel> drinks, int itemWidth, TargetSettingAdapter.OnItemClickListener callbacks, boolean use24Hour) {
        this.drinks = drinks;
        this.context = context;
        this.itemWidth = itemWidth;
        this.callbacks = callbacks;
        this.use24Hour = use24Hour;
    }

    @Override
    public int getCount() {
        return drinks.size();
    }

    @Override
    public Object getItem(int i) {
        return drinks.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Holds the row's child views and is stored as the row tag; leftView and rightView get fresh
     * layout params on every bind.
     */
    class DrinkListViewHolder {
        TextView timeText;
        CheckBox checkBox;
        TextView titleText;
        TextView contentText;
        TextView amPmText;
        View rightView;
        View leftView;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        Log.d("kkkkyyy", "getView: " + drinks.toString());
        DrinkListViewHolder holder;
        if (convertView == null) {
            holder = new DrinkListViewHolder();

            convertView = LayoutInflater.from(MelsaviaMyApplication.getInstance()).inflate(R.layout.ui_drink_list_item, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
            holder.titleText = (TextView) convertView.findViewById(R.id.tvPushTitle);
            holder.contentText = (TextView) convertView.findViewById(R.id.tvPushContent);
            holder.amPmText = (TextView) convertView.findViewById(R.id.aPTime);

            holder.rightView = convertView.findViewById(R.id.item_right);

            // Attached once per inflated row; because one listener serves every row, it identifies
            // the record through the checkbox tag, not the position.
            holder.checkBox.setOnCheckedChangeListener(this);
            holder.leftView = convertView.findViewById(R.id.item_left);

            convertView.setTag(holder);
        } else {
            holder = (DrinkListViewHolder) convertView.getTag();
        }
        int hour;
        TbV3DrinkModel drink = drinks.get(i);

        // Both layout params are rebuilt on each bind, so a recycled row always ends up with the
        // left view filling the row and the right view at the fixed itemWidth.
        LinearLayout.LayoutParams leftViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        holder.leftView.setLayoutParams(leftViewParams);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth,
                ViewGroup.LayoutParams.MATCH_PARENT);
        holder.rightView.setLayoutParams(params);
        // The Integer position tag is read back by DrinkItemClickListener; a new listener is
        // created on each bind so it captures the drink now shown in this row.
        holder.rightView.setTag(i);
        holder.rightView.setOnClickListener(new DrinkItemClickListener(this, drink));

        // The tag is set before setChecked below, so if setChecked fires onCheckedChanged on a
        // recycled row, the handler receives this row's drink and writes back its existing enable
        // value.
        holder.checkBox.setTag(drink);
        if (use24Hour) {
            holder.amPmText.setVisibility(View.INVISIBLE);
            String timeText = BraceletUtils.padTwoDigits(drink.getHour()) + ":";
            // The minute is zero-padded by hand: minute 5 gives ":05", minute 30 gives ":30".
            if (drink.getMinute() >= 0 && drink.getMinute() < 10) {
                timeText += "0" + drink.getMinute();
            } else {
                timeText += drink.getMinute();
            }
            holder.timeText.setText(timeText);
        } else {
            holder.amPmText.setVisibility(View.VISIBLE);
            // AM is the default and becomes PM from hour 12 up; 12 stays 12, 13 to 23 drop by 12,
            // and hour 0 shows as 12, so 0 gives 12 AM, 12 gives 12 PM, 13 gives 01 PM and 9 gives
            // 09 AM.
            holder.amPmText.setText("AM");
            if (drink.getHour() >= 12) {
                holder.amPmText.setText("PM");
                if (drink.getHour() == 12) {
                    hour = 12;
                } else {
                    hour = drink.getHour() - 12;
                }
            } else {
                hour = drink.getHour();
            }
            String hourText = "";
            if (hour == 0) {
                hourText += "12";
            } else if (hour < 10) {
                hourText += "0" + hour;
            } else {
                hourText += hour;
            }
            hourText += ":";

            if (drink.getMinute() >= 0 && drink.getMinute() < 10) {
                hourText += "0" + drink.getMinute();
            } else {
                hourText += drink.getMinute();
            }
            holder.timeText.setText(hourText);
        }

        // Any enable value other than 1 shows as unchecked.
        if (drink.getEnable() == 1) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // Year, month and day are joined with dashes and no zero padding.
        holder.titleText.setText(drink.getYear() + "-" + drink.getMonth() + "-" + drink.getDay());
        holder.contentText.setText(BraceletUtils.defaultIfEmpty(drink.getPushContent(), ""));

        return convertView;
    }

    /**
     * Stores the flag as 1 or 0, persists it with update, then asks DrinkDao to refresh its drink
     * list.
     */
    private void setDrinkEnabled(TbV3DrinkModel drink, boolean enabled) {
        if (enabled) {
            drink.setEnable(1);
        } else {
            drink.setEnable(0);
        }
        DrinkDao.getInstance().update(drink);
        DrinkDao.getInstance().refreshDrinkList();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only the checkbox id is handled; the instanceof test also rejects a null tag, so a box
        // not yet bound to a record writes nothing.
        switch (compoundButton.getId()) {
            case R.id.checkBox:
                if (compoundButton.getTag() != null
                        && (compoundButton.getTag() instanceof TbV3DrinkModel)) {
                    TbV3DrinkModel drink = (TbV3DrinkModel) compoundButton.getTag();
                    setDrinkEnabled(drink, b);
                }
                break;
            default:
                break;
        }
    }
}
