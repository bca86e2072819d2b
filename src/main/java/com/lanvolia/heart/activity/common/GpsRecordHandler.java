/*
 * Handler for GpsRecordAct that, on any message, sends a CMD_GPS_MAPS_DATA notification carrying
 * the activity's start time, end time and record id.
 */
package com.lanvolia.heart.activity.common;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.belveto.framework.model.controlMode.imp.Notification;

/**
 * GPS运动记录Handler
 * 地图准备完成后请求GPS轨迹数据
 */
class GpsRecordHandler extends Handler {
    
    private final GpsRecordAct activity;
    
    GpsRecordHandler(GpsRecordAct act) {
        activity = act;
    }
    
    @Override
    public void handleMessage(Message msg) {
        // msg.what is not checked, so every message triggers the request; the three values are
        // read from the activity when the message is handled.
        Map<String, Object> map = new HashMap<>();
        map.put("startTime", activity.startTime);
        map.put("endTime", activity.endTime);
        map.put("activityId", activity.recordId);
        activity.sendNotification(new Notification("CMD_GPS_MAPS_DATA", activity.mediatorName, map));
    }
}
