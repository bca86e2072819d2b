/*
 * Lists sport-group targets. Each row has a left view stretched to full size and a right view of
 * fixed width itemWidth. Clicking the right view sends onItemClick2 through
 * TargetItemClickListener, with the position taken from the view's tag. The goal text depends on
 * the sport type: steps for walking, counts for sit-ups, pull-ups, push-ups and jumps, and minutes
 * for all other types. Below it come the calorie goal and a list of repeat days decoded from the
 * weekRepeat bits.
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
import com.lanvolia.heart.model.TbV3SportGroupModel;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.SportNewType;

import java.util.List;

public class TargetSettingAdapter extends BaseAdapter {
	private Context context = null;
	private List<TbV3SportGroupModel> models = null;
	private int itemWidth = 0;
    /**
     * This field is package-private so that TargetItemClickListener can read it. It may be null,
     * in which case clicks are ignored.
     */
    OnItemClickListener listener = null;
	public TargetSettingAdapter(List<TbV3SportGroupModel> models,Context context,int itemWidth,OnItemClickListener listener) {
		this.models =models;
		this.context = context;
        this.itemWidth = itemWidth;
        this.listener = listener;
	}
    /**
     * Tests bit index 6 for Monday down to index 0 for Sunday, in that order. With bits 6 and 0
     * set, the text lists Monday and then Sunday after the repeat label, and each day is followed
     * by a comma, including the last.
     */
    public String getRepeatText(  TbV3SportGroupModel sportgbk){
        StringBuffer sb = new StringBuffer();
        // If anything throws, the stack trace is printed and whatever text was built so far is
        // returned.
        try {
            int weekDay =sportgbk.getWeekRepeat();
            sb.append(context.getString(R.string.repeat)+" ");
            if(BraceletUtils.isBitSet(6 ,weekDay)){
                sb.append(context.getString(R.string.monday)+",");
            }
            if(BraceletUtils.isBitSet(5  ,weekDay)){
                sb.append(context.getString(R.string.tuesday)+",");
            }
            if(BraceletUtils.isBitSet(4  ,weekDay)){
                sb.append(context.getString(R.string.wednesday)+",");
            }
            if(BraceletUtils.isBitSet(3  ,weekDay)){
                sb.append(context.getString(R.string.thursday)+",");
            }
            if(BraceletUtils.isBitSet(2  ,weekDay)){
                sb.append(context.getString(R.string.friday)+",");
            }
            if(BraceletUtils.isBitSet(1  ,weekDay)){
                sb.append(context.getString(R.string.saturday)+",");
            }
            if(BraceletUtils.isBitSet(0  ,weekDay)){
                sb.append(context.getString(R.string.sunday)+",");
            }

        }catch (Exception e){e.printStackTrace();}

        return sb.toString();
    }
	@Override
	public int getCount() {
		return models.size();
	}
	@Override
	public Object getItem(int position) {
		return models.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		 
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false keeps the layout params from
			// the XML without adding the view to the parent yet.
			convertView = LayoutInflater.from(context).inflate(R.layout.ui_target_setting, parent,                   false);
			 
			holder = new ViewHolder();
			holder.leftView  =convertView.findViewById(R.id.item_left);
			 holder.rightView = convertView.findViewById(R.id.item_right);
			holder.icon = (ImageView) convertView.findViewById(R.id.ivTargetSetting);
			holder.stepsText = (TextView) convertView.findViewById(R.id.tvSportSteps);
            holder.repeatText = (TextView) convertView.findViewById(R.id.tvSportRepeat);
			
			holder.valueText = (TextView) convertView.findViewById(R.id.tvSportValue);
			holder.typeText = (TextView) convertView.findViewById(R.id.tvSportType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// New layout params are set on every bind. The left view fills the row, and the right view
		// gets itemWidth, which LayoutParams treats as pixels.
		LinearLayout.LayoutParams  param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		holder.leftView.setLayoutParams(param2);
		
		LinearLayout.LayoutParams param =new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.rightView.setLayoutParams(param);
	 
		// The tag is rewritten on every bind because a recycled view still holds its previous
		// position, and the click listener reads this tag.
		holder.rightView.setTag(position);
        
        holder.rightView .setOnClickListener(new TargetItemClickListener(this));
		
		TbV3SportGroupModel  model = models.get(position);
		SportNewType type = BraceletUtils
                .getSportTypeByValue(model.getSportType());
		// If the sport value maps to no SportNewType, the icon and all texts are left unchanged.
		if (type  !=null){
			holder.icon.setImageResource(type.getSportRes());
			holder.typeText.setText(type.getSportName());
			
			if(type == SportNewType.SPORT_TYPE_WALKING){
				holder.stepsText.setText(model.getSportSteps()+context.getString(R.string.day_steps));
			}else if(type == SportNewType.SPORT_TYPE_SITUP
                    || type == SportNewType.SPORT_TYPE_PULLUP
                    || type == SportNewType.SPORT_TYPE_PUSHUP
                    || type == SportNewType.SPORT_TYPE_JUMP){
                holder.stepsText.setText("" + model.getCount());
            }else{
                holder.stepsText.setText(model.getDuration()+context.getString(R.string.time_minute_name));
            }
            // The calorie goal is passed as a format argument to the string resource and prefixed
            // with "~".
            holder.valueText.setText("~" + context.getString(R.string.calerie, model.getGoalCalorie()));
            holder.repeatText.setText(getRepeatText(model));
		}
		return convertView;
	}
	private class ViewHolder {
		View leftView ;
		View rightView;
		ImageView icon;
		TextView stepsText;
		TextView valueText;
        TextView repeatText;
		TextView typeText;
	}
	        /**
	         * Implemented by the owner of the adapter and receives the clicked right view and its
	         * row position.
	         */
	        public interface OnItemClickListener {
	            void onItemClick2(View view, int position);
	        }
	
	
	}
