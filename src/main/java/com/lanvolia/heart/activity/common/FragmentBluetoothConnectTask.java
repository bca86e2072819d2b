/*
 * Fragment version of the Bluetooth connect task. When run, it logs, builds a map of the target
 * device address and the session's Bluetooth device name, and sends it from the fragment as a
 * CMD_PROJECT_PUBLIC notification with code 1048597.
 */
package com.lanvolia.heart.activity.common;

import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.HashMap;
import java.util.Map;

import org.belveto.framework.controller.util.imp.log.Logs;
import org.belveto.framework.model.controlMode.imp.Notification;

/**
 * Fragment蓝牙连接任务
 */
class FragmentBluetoothConnectTask implements Runnable {
    
    private final PELMENEXBaseFragment fragment;
    private final String deviceAddress;
    
    FragmentBluetoothConnectTask(PELMENEXBaseFragment frag, String address) {
        this.fragment = frag;
        this.deviceAddress = address;
    }
    
    @Override
    public void run() {
        Logs.logPint("8888", "正在主动连接蓝牙服务....");
        Map<String, Object> map = new HashMap<>();
        map.put("device_id", deviceAddress);
        // The name is read from the session at run time, so it is the value stored when the task
        // actually executes.
        map.put("device_name", MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceName());
        fragment.sendNotification(new Notification("CMD_PROJECT_PUBLIC", fragment.mediatorName, 1048597, map));
    }
}
