/*
 * Click handler that finishes PushMessageAct, closing the push message screen.
 */
package com.lanvolia.heart.activity.common;

import android.view.View;

/**
 * 推送消息关闭点击监听器
 * 关闭推送消息页面
 */
class PushMessageCloseClickListener implements View.OnClickListener {
    
    private final PushMessageAct activity;
    
    PushMessageCloseClickListener(PushMessageAct act) {
        this.activity = act;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
