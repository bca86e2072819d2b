/*
 * Pager adapter that shows one page per sport record, taken from one of two lists. When
 * BraceletUtils.isI3Model() is true it reads the total-model list, otherwise the per-sport list,
 * and getCount uses the same test so counts and indexes match. updateData replaces both lists and
 * calls notifyDataSetChanged, which in RecyclingPagerAdapter scraps the active views before the
 * pager rebinds. getView reuses a given page view with its cached holder, fills it from the chosen
 * record and returns it for the base class to add to the container.
 */
package com.lanvolia.heart.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.model.TbV3SportModel;
import com.lanvolia.heart.model.TbV3SportTotalModel;
import com.lanvolia.heart.ui.RoundProgressBar;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.SportNewType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActivityAdapter extends RecyclingPagerAdapter {

    private final Context context;
    /**
     * Filled only by updateData, and read by getView and getCount when isI3Model() is false.
     */
    private final List<TbV3SportModel> sportModels;
    /**
     * Read in place of sportModels when isI3Model() is true.
     */
    private List<TbV3SportTotalModel> sportTotalModels;

    public ActivityAdapter(Context context) {
        sportModels = new ArrayList<TbV3SportModel>();
        sportTotalModels = new ArrayList<TbV3SportTotalModel>();
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {

        ActivityViewHolder holder;
        // A recycled page still carries the holder that setTag stored when it was inflated, so
        // child views are looked up once per page.
        if (convertView != null) {
            holder = (ActivityViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.my_ui_item, null);
            holder = new ActivityViewHolder(convertView);
            convertView.setTag(holder);
        }


        View view = View.inflate(context, R.layout.my_ui_item, null);


        // Animates the page's rotation from 0 to 180 degrees over 1 ms, so each bind leaves the
        // page turned by 180 degrees almost at once; a reused page restarts from 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(convertView, "rotation", 0f,  180f);
        animator.setDuration(1);   // 动画时长
        animator.start();   // 开始播放


        if(BraceletUtils.isI3Model())
        {
            holder.hideLayoutOne.setVisibility(View.GONE);
            holder.hideLayoutTwo.setVisibility(View.GONE);
            // An index past the list throws IndexOutOfBoundsException; getCount keeps the pager
            // within sportTotalModels.size() in this mode.
            TbV3SportTotalModel model = sportTotalModels.get(position);
            // When no type matches, the lookup returns null and the icon and name keep what the
            // view showed before.
            SportNewType sportNewType = BraceletUtils.getSportTypeByValue(model.getSportType());
            if (sportNewType != null) {
                holder.sportIcon.setImageResource(sportNewType.getSportRes());
                holder.sportTypeName.setText(sportNewType.getSportName());
            }
            Calendar mCalendar = Calendar.getInstance();
            // Builds today's date as year*10000 + month*100 + day so it can be compared with the
            // record's integer date; Calendar.MONTH counts from 0, hence the +1.
            int mDate = mCalendar.get(Calendar.YEAR) * 10000 + (mCalendar.get(Calendar.MONTH) + 1) * 100 + mCalendar.get(Calendar.DAY_OF_MONTH);

            if (model.getDate() == mDate) {
                // Only today's record gets an end time, and that time comes from the current clock
                // rather than from the record.
                holder.dayTime.setText(R.string.today);

                holder.endTime.setText(DateUtils.getCurrentTimeText());

            } else {
                // For other days, the integer date is turned into a string, parsed, and formatted
                // for display.
                holder.dayTime.setText(DateUtils.formatDay(DateUtils.parseDate(model.getDate() + "")));
            }

            // start_time is split into hours and minutes with /60 and %60. For example, 450 gives
            // 7 and 30, and each part is passed through padTwoDigits.
            holder.startTime.setText(BraceletUtils.padTwoDigits(model.getStart_time() / 60) + ":"
                    + BraceletUtils.padTwoDigits(model.getStart_time() % 60));
            holder.calorie.setText(context.getString(R.string.calerie, model.getSportCalories() + ""));
            holder.progressBar.setProgress((int) model.getComplete_progress());

            // Sport type 7 overrides whatever the lookup set, forcing the running label, the
            // running icon and a progress of 10000.
            if(model.getSportType() == 7)
            {
                holder.sportTypeName.setText(context.getString(R.string.running));
                holder.sportIcon.setImageResource(R.drawable.run_icon);
                holder.progressBar.setProgress(10000);
            }
        }
        else
        {
            // Both branches set these views explicitly, so a recycled page shows the right state
            // for this branch.
            holder.hideLayoutOne.setVisibility(View.VISIBLE);
            holder.hideLayoutTwo.setVisibility(View.VISIBLE);
            TbV3SportModel model = sportModels.get(position);


            SportNewType sportNewType = BraceletUtils.getSportTypeByValue(model.getSport_type());
            if (sportNewType != null) {
                holder.sportIcon.setImageResource(sportNewType.getSportRes());
                holder.sportTypeName.setText(sportNewType.getSportName());
            }
            Calendar mCalendar = Calendar.getInstance();
            int mDate = mCalendar.get(Calendar.YEAR) * 10000 + (mCalendar.get(Calendar.MONTH) + 1) * 100 + mCalendar.get(Calendar.DAY_OF_MONTH);
            if (model.getDate() == mDate) {
                holder.dayTime.setText(R.string.today);
            } else {
                holder.dayTime.setText(DateUtils.formatDay(DateUtils.parseDate(model.getDate() + "")));
            }
            holder.startTime.setText(BraceletUtils.padTwoDigits(model.getStart_time() / 60) + ":"
                    + BraceletUtils.padTwoDigits(model.getStart_time() % 60));
            // Unlike the other branch, the end time comes from the record, split with /60 and %60
            // like the start time.
            holder.endTime.setText(BraceletUtils.padTwoDigits(model.getEnd_time() / 60) + ":"
                    + BraceletUtils.padTwoDigits(model.getEnd_time() % 60));
            holder.calorie.setText(context.getString(R.string.calerie, model.getCalorie() + ""));
            holder.progressBar.setProgress((int) model.getComplete_progress());

            // These checks run after the lookup, so types 7 and 1 always get these labels. Type 7
            // also gets the running icon but keeps the record's own progress.
            if(model.getSport_type() == 7)
            {
                holder.sportTypeName.setText(context.getString(R.string.running));
                holder.sportIcon.setImageResource(R.drawable.run_icon);
            }

            if(model.getSport_type() == 1)
            {
                holder.sportTypeName.setText(context.getString(R.string.sport_walking));
            }
        }
        return convertView;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        return super.instantiateItem(container, position);
    }


    /**
     * Copies both lists into the adapter's own lists, so later changes to the caller's lists show
     * only after the next call. Both lists are replaced, although only one is displayed.
     */
    public void updateData(List<TbV3SportModel> models, List<TbV3SportTotalModel> totalModels) {
        this.sportModels.clear();
        sportModels.addAll(models);

        sportTotalModels.clear();
        sportTotalModels.addAll(totalModels);
        notifyDataSetChanged();
    }

    /**
     * Caches the child views of one inflated page; it is built once per inflation and stored as
     * the page's tag.
     */
    private class ActivityViewHolder {
        TextView sportTypeName; // 运动类型名称
        ImageView sportIcon; // 运动类型图标
        TextView startTime,endTime; // 开始时间, 结束时间
        TextView calorie; // 卡路里
        TextView dayTime; // 日期
        LinearLayout hideLayoutOne;
        LinearLayout hideLayoutTwo;
        RoundProgressBar progressBar;

        public ActivityViewHolder(View convertview) {
            sportTypeName = (TextView) convertview.findViewById(R.id.tvSportTypeName);
            sportIcon = (ImageView) convertview.findViewById(R.id.ivSportType);
            startTime = (TextView) convertview.findViewById(R.id.tvClockStartTime);
            endTime = (TextView) convertview.findViewById(R.id.tvClockEndTime);
            calorie = (TextView) convertview.findViewById(R.id.tvCalorie);
            dayTime = (TextView) convertview.findViewById(R.id.dayTime);
            hideLayoutOne = (LinearLayout)convertview.findViewById(R.id.hidefori3_1);
            hideLayoutTwo = (LinearLayout)convertview.findViewById(R.id.hidefori3_2);
            progressBar = (RoundProgressBar) convertview.findViewById(R.id.roundProgressBar);
        }

    }

    /**
     * The count comes from the list that the current model's display branch reads.
     */
    @Override
    public int getCount() {

        return BraceletUtils.isI3Model() ? sportTotalModels.size() : sportModels.size();
    }
}
