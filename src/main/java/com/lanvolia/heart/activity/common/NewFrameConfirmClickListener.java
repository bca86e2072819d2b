/*
 * Confirm click for NewFrameAct's update popup: starts the device update first, then dismisses the
 * popup if it is still showing.
 */
package com.lanvolia.heart.activity.common;

import android.view.View;

/**
 * 确认更新点击监听器
 * 关闭弹窗开始设备升级
 */
class NewFrameConfirmClickListener implements View.OnClickListener {
    
    private final NewFrameAct activity;
    
    NewFrameConfirmClickListener(NewFrameAct act) {
        this.activity = act;
    }
    
    @Override
    public void onClick(View v) {
        // 升级
        activity.openDeviceUpdate();
        // 关闭弹窗
        if (activity.updatePopup.isShowing()) {
            activity.updatePopup.dismiss();
        }
    }
}
