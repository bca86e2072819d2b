/*
 * Click handler that closes the activity's dialog, sends command 1048612 to the framework when
 * Bluetooth currently reports a connection, and then opens DeviceBindNewAct.
 */
package com.lanvolia.heart.activity.common;

import android.content.Intent;
import android.view.View;

import com.lanvolia.heart.util.MelsaviaMyApplication;

import org.belveto.framework.model.controlMode.imp.Notification;

/**
 * 设备绑定按钮点击监听器
 * 如果蓝牙已连接则先发送通知，再跳转设备绑定页面
 */
class DeviceBindClickListener implements View.OnClickListener {
    
    private final PELMENEXBaseAct activity;
    
    DeviceBindClickListener(PELMENEXBaseAct act) {
        this.activity = act;
    }
    
    /**
     * 绑定按钮点击事件处理
     *
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        // Dismissal is skipped for a finishing activity, but the notification and navigation below
        // still run.
        if (!activity.isFinishing()) {
            if (activity.getDialog().isShowing()) {
                activity.getDialog().dismiss();
            }
        }
        // 如果已经连接，先发送通知
        if (MelsaviaMyApplication.getInstance().getBluetoothState().isConnect()) {
            // The notification carries a null body, so only the code and mediatorName identify it;
            // it is sent before the bind screen starts.
            activity.sendNotification(new Notification("CMD_PROJECT_PUBLIC", activity.mediatorName, 1048612, null));
        }
        // 跳转设备绑定页面
        Intent intent = new Intent(activity, DeviceBindNewAct.class);
        activity.startActivity(intent);
    }
}
