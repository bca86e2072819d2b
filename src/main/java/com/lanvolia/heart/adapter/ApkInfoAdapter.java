/*
 * List adapter that shows each app's icon, short name and a checkbox. The checked state is stored
 * per app name through SharedPrefUtil. getView copies the stored value into the model before
 * drawing, and ApkCheckClickListener flips the model and writes the value back.
 */
package com.lanvolia.heart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.model.ApkInfo;
import com.lanvolia.heart.util.SharedPrefUtil;

import java.util.List;

public class ApkInfoAdapter extends BaseAdapter {
    private List<ApkInfo> apps;

    /**
     * Package-private so that ApkCheckClickListener can pass it to SharedPrefUtil.
     */
    Context context = null;

    public ApkInfoAdapter(List<ApkInfo> apps, Context context) {
        super();
        this.apps = apps;
        this.context = context;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApkViewHolder holder = null;
        if (convertView == null) {
            holder = new ApkViewHolder();
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout params without adding it to the parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app_info,
                    parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.item_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ApkViewHolder) convertView.getTag();
        }
        final ApkInfo info = apps.get(position);
        // A new listener on each bind ties the recycled checkbox to the app now at this position.
        holder.checkBox.setOnClickListener(new ApkCheckClickListener(this, info));
        holder.icon.setImageDrawable(info.getDrawable());
        holder.name.setText(info.getAppSimpleName());
        // The stored preference, keyed by app name, sets the model's flag that a click flips; the
        // model flag is used only when nothing is stored.
        info.setCheck(SharedPrefUtil.getBoolean2(context, info.getAppName(), info.isCheck()));
        holder.checkBox.setChecked(info.isCheck());
        return convertView;
    }


    class ApkViewHolder {
        ImageView icon; // apk图标
        TextView name; // apk名称
        CheckBox checkBox;
    }
}
