/*
 * List adapter for bracelet devices. Each row has a left part that fills the row and a right part
 * as wide as the screen width given to the constructor. The right part carries the row position as
 * its tag, and a click on it makes DeviceSetClickListener pass that position to the listener's
 * onItemClick2. Rows show name, model and add time, with fallback strings when a value is empty.
 * They also show a picture loaded through FinalBitmap or a default image. The "using" state and
 * the settings button appear only when the enable field yields 1.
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
import com.lanvolia.heart.model.TbV3BraceletDeviceModel;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.List;

import org.belveto.framework.controller.net.bitmap.FinalBitmap;
import org.belveto.framework.controller.net.bitmap.tsz.bitmap.core.BitmapDisplayConfig;

public class DeviceAdapter extends BaseAdapter {
    private Context context = null;
    private List<TbV3BraceletDeviceModel> devices = null;
    /**
     * Package-private so that DeviceSetClickListener can reach it; when it is null, that listener
     * ignores clicks.
     */
    TargetSettingAdapter.OnItemClickListener listener = null;
    /**
     * Screen width from the constructor, used as the width of each row's right part.
     */
    private int itemWidth = 0;
    private FinalBitmap bitmap;
    /**
     * 圆形图片的配置
     **/
    private BitmapDisplayConfig bitmapConfig = null;

    public DeviceAdapter(List<TbV3BraceletDeviceModel> devices, Context context, int mScreenWidth, TargetSettingAdapter.OnItemClickListener listener) {
        this.context = context;
        this.devices = devices;
        this.itemWidth = mScreenWidth;
        this.listener = listener;
        bitmap = FinalBitmap.create(MelsaviaMyApplication.getInstance().getApplicationContext());
        // 设置圆形图片
        bitmapConfig = bitmap.loadDefautConfig();
        // Images are requested at 200 by 200 with a corner radius of 200, the setting that the
        // comment above marks as a round picture.
        bitmapConfig.setBitmapHeight(200);
        bitmapConfig.setBitmapWidth(200);
        bitmapConfig.setCornerPx(200);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int arg0) {
        return devices.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        DeviceViewHolder holder = null;
        if (arg1 == null) {
            arg1 = LayoutInflater.from(context).inflate(R.layout.ui_device_list_item, null);
            holder = new DeviceViewHolder();
            holder.itemLeft = arg1.findViewById(R.id.item_left);
            holder.itemRight = arg1.findViewById(R.id.item_right);
            holder.image = (ImageView) arg1.findViewById(R.id.ivOval);
            holder.nameText = (TextView) arg1.findViewById(R.id.tvDeviceName);
            holder.modelText = (TextView) arg1.findViewById(R.id.tvDeviceXingHao);
            holder.timeText = (TextView) arg1.findViewById(R.id.tvDeviceTime);
            holder.stateText = (TextView) arg1.findViewById(R.id.tvDeviceSate);
            holder.setButton = (TextView) arg1.findViewById(R.id.tvSet);
            arg1.setTag(holder);

        } else {
            holder = (DeviceViewHolder) arg1.getTag();
        }
        // New layout params are set on every bind, so a recycled row is always reset to these
        // widths.
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        holder.itemLeft.setLayoutParams(leftParams);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(itemWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        holder.itemRight.setLayoutParams(rightParams);
        // The position is stored as a boxed Integer, which DeviceSetClickListener casts back.
        holder.itemRight.setTag(arg0);
        holder.itemRight.setOnClickListener(new DeviceSetClickListener(this));

        TbV3BraceletDeviceModel data = devices.get(arg0);
        holder.nameText.setText(BraceletUtils.defaultIfEmpty(data.getBluetoothDeviceName(),
                context.getResources().getString(R.string.unbind_device)));
        holder.modelText.setText(BraceletUtils.defaultIfEmpty(data.getBluetoothDeviceVersion(),
                context.getResources().getString(R.string.unknow_model)));

        // A non-empty path is loaded by FinalBitmap with the round config; an empty path falls
        // back to the default circle drawable.
        if (!BraceletUtils.isEmptyString(data.getPath())) {
            bitmap.display(holder.image, BraceletUtils.defaultIfEmpty(data.getPath(), ""), bitmapConfig);
        } else {
            holder.image.setImageResource(R.drawable.device_big_circle);
        }
        holder.timeText.setText(BraceletUtils.defaultIfEmpty(data.getAddTime(),
                context.getResources().getString(R.string.unknow_time)));
        // The enable string goes through parseIntOr with 0 as the fallback; only a result of 1
        // marks the device in use and shows the settings button.
        if (BraceletUtils.parseIntOr(data.getEnable(), 0) == 1) {
            holder.stateText.setText(R.string.using);
            holder.setButton.setVisibility(View.VISIBLE);
        } else {
            // Cleared explicitly so that a recycled row does not keep the previous device's state.
            holder.stateText.setText("");
            holder.setButton.setVisibility(View.GONE);
        }
        return arg1;
    }

    class DeviceViewHolder {
        ImageView image; // 设备图片
        TextView nameText; // 设备名称
        TextView modelText;// 设备型号
        TextView stateText; // 设备状态（使用中）
        TextView timeText; // 添加设备的时间
        View itemLeft, itemRight;
        TextView setButton;
    }
}
