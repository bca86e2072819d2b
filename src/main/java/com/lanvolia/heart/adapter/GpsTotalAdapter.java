/*
 * Shows one row per GPS session. Each row has the date, weekday, start time, distance, duration,
 * pace, calories and a map image. The image is loaded from the "gps" disk cache folder, and its
 * file name is the session's start time. getView groups rows by "yyyy.MM" by comparing each row
 * only with its neighbours. A month header appears where the month changes from the previous row,
 * and a divider appears where the next row is in the same month. One image loader and one 200x200
 * display config are created in the constructor and shared by every row.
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
import com.lanvolia.heart.model.TbV3GpsTotalModel;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;

import java.io.File;
import java.util.List;

import org.belveto.framework.controller.net.bitmap.FinalBitmap;
import org.belveto.framework.controller.net.bitmap.tsz.bitmap.core.BitmapDisplayConfig;
import org.belveto.framework.controller.net.bitmap.tsz.utils.BitmapUtils;
import org.belveto.framework.controller.util.imp.FrameworkApplication;

public class GpsTotalAdapter extends BaseAdapter {
    Context context;
    List<TbV3GpsTotalModel> models;
    private final FinalBitmap imageLoader;
    private final BitmapDisplayConfig imageConfig;
    public GpsTotalAdapter(Context context, List<TbV3GpsTotalModel> models) {
        this.context = context;
        this.models = models;
        // The loader and its config are built once here and reused on every display call. Every
        // image is therefore requested at 200x200.
        imageLoader = FinalBitmap.create(context);
        imageConfig = imageLoader.loadDefautConfig();
        imageConfig.setBitmapHeight(200);
        imageConfig.setBitmapWidth(200);
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds, and pads each part to two digits.
     * For example, 3725 gives 3725 % 60 = 5, 3725 / 60 % 60 = 2 and 3725 / 3600 = 1, which is
     * "01:02:05".
     */
    private String formatDuration(int durationSeconds) {
        int seconds = durationSeconds % 60;
        int minutes = durationSeconds / 60 % 60;
        int hours = durationSeconds / (60 * 60);
        StringBuilder mFormattedTime = new StringBuilder();
        // Hours have no upper limit, so 360000 seconds gives "100:00:00". Only values up to 9 get
        // a leading zero.
        if (hours > 9) {
            mFormattedTime.append(hours);
        } else {
            mFormattedTime.append("0").append(hours);
        }

        if (minutes > 9) {
            mFormattedTime.append(":").append(minutes);
        } else {
            mFormattedTime.append(":").append("0").append(minutes);
        }

        if (seconds > 9) {
            mFormattedTime.append(":").append(seconds);
        } else {
            mFormattedTime.append(":").append("0").append(seconds);
        }
        return mFormattedTime.toString();
    }
    /**
     * The same "yyyy.MM" string is used for the header text and as the key for comparing
     * neighbouring rows.
     */
    private String formatYearMonth(long date) {
        return DateUtils.formatDate(date, "yyyy.MM");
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
        // The id is just the position, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its child lookups are cached in a holder stored as the tag. A
        // recycled row reads the holder back and skips the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Because the parent passed here is null, the root's layout_* attributes from the XML
            // are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_show_gps, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.weekText = (TextView) convertView.findViewById(R.id.tv_week);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.distanceText = (TextView) convertView.findViewById(R.id.tv_distance);
            viewHolder.spanTimeText = (TextView) convertView.findViewById(R.id.tv_span_time);
            viewHolder.paceText = (TextView) convertView.findViewById(R.id.tv_pace);
            viewHolder.calText = (TextView) convertView.findViewById(R.id.tv_cal);
            viewHolder.lineView = (TextView) convertView.findViewById(R.id.line);
            viewHolder.monthYearText = (TextView) convertView
                    .findViewById(R.id.month_year);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TbV3GpsTotalModel model = models.get(position);
        viewHolder.dateText.setText(model.getDate() + "");
        viewHolder.weekText.setText(DateUtils.getWeekName(model.getDate() + "", context));
        viewHolder.timeText.setText(DateUtils.formatDate(model.getStart_time(), "HH:mm") + "");
        viewHolder.distanceText.setText(BraceletUtils.roundToScale(model.getTotalDistance(), 2, 0.0) + "");
        // The total time is cast to int seconds, so any fraction is dropped before formatting.
        viewHolder.spanTimeText.setText(formatDuration((int) model.getTotalTime()) + "");
        viewHolder.paceText.setText(DateUtils.formatPace(model.getAvg_pace() * 60.0) + "");
        // The calorie string is parsed with 0.0 passed as the default, then truncated. For
        // example, "123.7" shows as "123 kCal".
        viewHolder.calText.setText((int) BraceletUtils.parseLocalizedDouble(model.getTotalCalories(), 0.0) + " kCal");
        // The image path is <cache>/gps/<start_time>.jpg, so two sessions with the same start time
        // share one file.
        File file = new File(BitmapUtils.getDiskCacheDir(FrameworkApplication.getFrameworkInstance(), "gps").getAbsolutePath(), model.getStart_time() + ".jpg");
        imageLoader.display(viewHolder.image, BraceletUtils.defaultIfEmpty(file.getAbsolutePath(), ""), imageConfig);
        viewHolder.monthYearText.setText(formatYearMonth(model.getStart_time()));
        // Shows the header on row 0 and wherever the month differs from the row above. With months
        // A, A, B, the header shows on rows 0 and 2.
        if (position != 0) {
            if (formatYearMonth(models.get(position - 1).getStart_time()).equals(
                    formatYearMonth(model.getStart_time()))) {
                // Both visibility states are set explicitly because rows are recycled. Otherwise a
                // reused view would keep the state from its last position.
                viewHolder.monthYearText.setVisibility(View.GONE);
            } else {
                viewHolder.monthYearText.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.monthYearText.setVisibility(View.VISIBLE);
        }
        // Shows the divider only when the next row is in the same month. It is hidden on the last
        // row and before each new month header.
        if (position != models.size() - 1) {
            if (formatYearMonth(models.get(position + 1).getStart_time()).equals(
                    formatYearMonth(model.getStart_time()))) {
                viewHolder.lineView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lineView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.lineView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView dateText;
        TextView weekText;
        TextView timeText;
        TextView distanceText;
        TextView spanTimeText;
        TextView paceText;
        TextView calText;
        TextView lineView;
        TextView monthYearText;
    }
}
