/*
 * Click handler that dismisses NewFrameAct's update popup if it is currently showing; otherwise
 * the click does nothing.
 */
package com.lanvolia.heart.activity.common;

import android.view.View;

/**
 * 关闭对话框点击监听器
 * 关闭更新弹窗
 */
class DismissDialogClickListener implements View.OnClickListener {
    
    private final NewFrameAct activity;
    
    DismissDialogClickListener(NewFrameAct act) {
        this.activity = act;
    }
    
    @Override
    public void onClick(View v) {
        // 关闭弹窗
        if (activity.updatePopup.isShowing()) {
            activity.updatePopup.dismiss();
        }
    }
}
