/*
 * Shows selectable shock mode items, each row with the item's label and a check icon that is
 * visible only for the selected item. The adapter reads the list it was given directly, so
 * selection changes show after the owner calls notifyDataSetChanged. Rows are recycled through a
 * holder kept in the view tag.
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
import com.lanvolia.heart.activity.setting.ShockModeSettingAct;

import java.util.List;

public class ShockModeAdapter extends BaseAdapter {
    Context context;
    List<ShockModeSettingAct.ModeItem> items;

    public ShockModeAdapter(Context context,List<ShockModeSettingAct.ModeItem> items){
        this.context = context;
        this.items = items;
    }

    class ShockModeViewHolder{
        ImageView toggleIcon;
        TextView labelText;
    }

    /**
     * Typed accessor that getItem delegates to, so callers get a ModeItem without casting.
     */
    public ShockModeSettingAct.ModeItem getEntry(int i){
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getEntry(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ShockModeViewHolder holder;

        if (convertView == null){
            holder = new ShockModeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shock_adapter,null);
            holder.toggleIcon = (ImageView) convertView.findViewById(R.id.right_iv);
            holder.labelText = (TextView) convertView.findViewById(R.id.center_tv);
            convertView.setTag(holder);
        }else {
            holder = (ShockModeViewHolder) convertView.getTag();
        }

        holder.labelText.setText(items.get(i).getLabel());

        // GONE rather than INVISIBLE, so unselected rows reserve no space for the icon.
        holder.toggleIcon.setVisibility(items.get(i).getSelected() ? View.VISIBLE: View.GONE);

        return convertView;
    }
}
