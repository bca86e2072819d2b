/*
 * Click handler that removes a guide overlay view from its FrameLayout and records in GuidePrefs
 * that the guide has been shown for this activity.
 */
package com.lanvolia.heart.activity.common;

import android.view.View;
import android.widget.FrameLayout;

import com.lanvolia.heart.util.GuidePrefs;

/**
 * 隐藏视图点击监听器
 * 移除引导视图并记录已显示标志
 */
class DismissViewClickListener implements View.OnClickListener {
    
    private final PELMENEXBaseAct activity;
    private final FrameLayout layout;
    private final View view;
    
    DismissViewClickListener(PELMENEXBaseAct act, FrameLayout layout, View view) {
        this.activity = act;
        this.layout = layout;
        this.view = view;
    }
    
    /**
     * 点击事件处理
     *
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        // The view is removed first; the shown flag is then keyed by the activity's runtime class
        // name, so each activity subclass keeps its own flag.
        layout.removeView(view);
        // 存入已显示标志
        GuidePrefs.markGuideShown(activity.getApplicationContext(), activity.getClass().getName());
    }
}
