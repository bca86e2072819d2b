/*
 * Shows each SportNewType as an icon and a name. Rows whose sport value matches any sport group
 * get a gray background. The groups are read from SportGroupManager once, in the constructor, so
 * groups added or removed later are not reflected until a new adapter is built.
 */
package com.lanvolia.heart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.dao.SportGroupManager;
import com.lanvolia.heart.model.TbV3SportGroupModel;
import com.lanvolia.heart.util.SportNewType;

import java.util.ArrayList;
import java.util.List;

public class SportTypeAdapter extends BaseAdapter {
	private SportNewType[] sportTypes = null;
	private Context context;
    List<TbV3SportGroupModel> groups = new ArrayList<>();
	public SportTypeAdapter(Context context,SportNewType[] sportTypes){
		this.sportTypes =sportTypes;
		this.context = context;
		
		// This snapshot of groups is the only data used for the highlight.
		groups = SportGroupManager.getInstance().findAllForSession();
	}
	@Override
	public int getCount() {
		// A null array counts as zero rows.
		return sportTypes == null ? 0 : sportTypes.length;
	}

	@Override
	public Object getItem(int position) {
		return sportTypes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ui_sport_type_item, null);
			holder.container =  (LinearLayout) convertView.findViewById(R.id.sportstypeitem);
			holder.icon = (ImageView) convertView.findViewById(R.id.ivImageView);
			holder.nameText = (TextView) convertView.findViewById(R.id.tvValueName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Types are indexed by position. getItem returns the same array element.
		SportNewType type = sportTypes[position];
        if (groups != null) {
            // The default selector background is set first, because a recycled row may still carry
            // the gray background from another type.
            holder.container.setBackgroundResource(R.drawable.shape_setting_normal_selector111);
            // The loop does not stop at the first match. Every match sets the same gray resource,
            // so duplicate groups have no further effect.
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).getSportType() == type.getSportValue()) {
                    holder.container.setBackgroundResource(R.color.gray_f1_bg);
                    holder.container.invalidate();
                }
            }
        }
		holder.icon.setImageResource(type.getSportRes());
		holder.nameText.setText(type.getSportName());
		return convertView;
	}
	class ViewHolder {
		LinearLayout container;
		ImageView icon;
		TextView nameText;
	}
}
