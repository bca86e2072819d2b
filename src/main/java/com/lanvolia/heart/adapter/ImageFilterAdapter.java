/*
 * List adapter that shows one cell per image filter: the filter's drawable as the image
 * background, its name, and a frame that is outlined when the filter's check flag is set. The code
 * that holds the list decides which filters are checked; this adapter only reads the flag.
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
import com.lanvolia.heart.model.GPUImageFilterModel;

import java.util.ArrayList;

public class ImageFilterAdapter extends BaseAdapter {

    private Context context = null;
    private ArrayList<GPUImageFilterModel> filters = null;

    public ImageFilterAdapter(Context context, ArrayList<GPUImageFilterModel> filters) {
        this.context = context;
        this.filters = filters;
    }

    @Override
    public int getCount() {

        return filters.size();
    }

    @Override
    public Object getItem(int arg0) {
        return filters.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {

        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        FilterViewHolder holder = null;
        if (arg1 == null) {
            // Inflated without a parent, so the layout_ attributes on the XML root are not
            // applied.
            arg1 = LayoutInflater.from(context).inflate(R.layout.ui_camera_item, null);
            holder = new FilterViewHolder();

            holder.image = (ImageView) arg1.findViewById(R.id.ivCameraView);
            holder.frame = (LinearLayout) arg1.findViewById(R.id.frameLayout);
            holder.nameText = (TextView) arg1.findViewById(R.id.tvImageFilter);

            arg1.setTag(holder);
        } else {
            holder = (FilterViewHolder) arg1.getTag();
        }

        GPUImageFilterModel model = filters.get(arg0);
        int resId = model.getResId();
        // Set as the background rather than the image source, so the drawable is stretched to the
        // view's bounds.
        holder.image.setBackgroundResource(resId);
        holder.nameText.setText(model.getFileterName());

        // Both branches set a background so that a recycled cell does not keep the previous
        // filter's outline.
        if (model.isCheck()) {
            holder.frame.setBackgroundResource(R.drawable.shape_red_stromke);
        } else {
            holder.frame.setBackgroundResource(R.drawable.shape_translate);
        }
        return arg1;
    }

    class FilterViewHolder {
        ImageView image;
        LinearLayout frame;
        TextView nameText;
    }
}
