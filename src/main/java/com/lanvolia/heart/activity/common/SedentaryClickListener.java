/*
 * Click handler for the sedentary settings save button; its only action is to call
 * SedentaryAct.saveAlarm.
 */
package com.lanvolia.heart.activity.common;

import android.view.View;

/**
 * Sedentary保存按钮点击监听器
 * 保存久坐提醒设置
 */
class SedentaryClickListener implements View.OnClickListener {
    
    private final SedentaryAct activity;
    
    SedentaryClickListener(SedentaryAct act) {
        this.activity = act;
    }
    
    @Override
    public void onClick(View v) {
        activity.saveAlarm();
    }
}
