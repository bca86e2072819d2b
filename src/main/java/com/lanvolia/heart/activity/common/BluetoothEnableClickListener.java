/*
 * Click handler that closes the activity's dialog and then asks the system to turn Bluetooth on
 * with the standard ACTION_REQUEST_ENABLE intent.
 */
package com.lanvolia.heart.activity.common;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;

/**
 * 蓝牙开启按钮点击监听器
 * 请求开启蓝牙
 */
class BluetoothEnableClickListener implements View.OnClickListener {
    
    private final PELMENEXBaseAct activity;
    
    BluetoothEnableClickListener(PELMENEXBaseAct act) {
        this.activity = act;
    }
    
    /**
     * 蓝牙开启按钮点击事件处理
     *
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        // The dialog is touched only while the activity is not finishing; the enable request below
        // is started either way.
        if (!activity.isFinishing()) {
            if (activity.getDialog().isShowing()) {
                activity.getDialog().dismiss();
            }
        }
        // 请求开启蓝牙
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivity(intent);
    }
}
