/*
 * Asks the command framework to connect to a Bluetooth device when run. It logs, builds a map with
 * the target address and the session's stored Bluetooth device name, and sends that map from the
 * hosting activity as a CMD_PROJECT_PUBLIC notification with code 1048597.
 */
package com.lanvolia.heart.activity.common;

import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.HashMap;
import java.util.Map;

import org.belveto.framework.controller.util.imp.log.Logs;
import org.belveto.framework.model.controlMode.imp.Notification;

/**
 * 蓝牙连接任务
 * 发送蓝牙连接通知
 */
class BluetoothConnectTask implements Runnable {
    
    private final PELMENEXBaseAct activity;
    private final String deviceAddress;
    
    BluetoothConnectTask(PELMENEXBaseAct act, String address) {
        this.activity = act;
        this.deviceAddress = address;
    }
    
    @Override
    public void run() {
        Logs.logPint("8888", "正在主动连接蓝牙服务....");
        Map<String, Object> map = new HashMap<>();
        map.put("device_id", deviceAddress);
        // The device name is read from the session when the task runs, not when it is built, so it
        // reflects the value at that moment.
        map.put("device_name", MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceName());
        activity.sendNotification(new Notification("CMD_PROJECT_PUBLIC", activity.mediatorName, 1048597, map));
    }
}
