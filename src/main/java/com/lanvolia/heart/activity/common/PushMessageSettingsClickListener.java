/*
 * Click handler that dismisses PushMessageAct's dialog and opens the system notification listener
 * settings through the ACTION_NOTIFICATION_LISTENER_SETTINGS action.
 */
package com.lanvolia.heart.activity.common;

import android.content.Intent;
import android.view.View;

/**
 * 推送消息设置点击监听器
 * 跳转到通知监听设置页面
 */
class PushMessageSettingsClickListener implements View.OnClickListener {
    
    private final PushMessageAct activity;
    
    PushMessageSettingsClickListener(PushMessageAct act) {
        this.activity = act;
    }
    
    @Override
    public void onClick(View v) {
        // The dialog is dismissed here without a showing or finishing check.
        activity.getDialog().dismiss();
        Intent intent = new Intent();
        intent.setAction("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        activity.startActivity(intent);
    }
}
