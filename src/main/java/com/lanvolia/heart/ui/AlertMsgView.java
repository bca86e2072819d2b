/*
 * Custom LinearLayout that inflates the ui_nav_menu layout, attaches click listeners to its
 * photo-camera and target-setting rows, and adds it as one child at full width and 80 dp height.
 * Both constructors run the same setup, so the view behaves alike from code or XML.
 */
package com.lanvolia.heart.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvolia.heart.R;
import com.lanvolia.heart.util.DensityUtil;

public class AlertMsgView extends LinearLayout {
    private LinearLayout photoCameraLayout;
    private LinearLayout targetSettingLayout;
    public AlertMsgView(Context context) {
        super(context);
        initView(context);
    }

    public AlertMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with a null parent, so the root's layout params are dropped and replaced by
        // those built below.
        View view= LayoutInflater.from(context).inflate(R.layout.ui_nav_menu,null,false);
        photoCameraLayout=(LinearLayout)view.findViewById(R.id.layoutPhotoCamera);
        photoCameraLayout.setOnClickListener(new PhotoCameraClickListener(this));


        targetSettingLayout=(LinearLayout)view.findViewById(R.id.layoutTargetSetting);
        targetSettingLayout.setOnClickListener(new TargetSettingClickListener(this));

        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dpToPx(80f,context));
        this.addView(view,params);

    }

}
