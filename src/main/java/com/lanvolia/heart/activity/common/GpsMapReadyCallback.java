/*
 * Runs when GpsRecordAct's map is ready. It stores the map on the activity, requests fine location
 * permission if it is missing, installs an empty map listener, sends message -1 to the activity's
 * handler and sets mapInitialized.
 */
package com.lanvolia.heart.activity.common;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * GPS地图初始化回调
 * 地图准备完成后进行定位和绘图初始化
 */
class GpsMapReadyCallback implements com.google.android.gms.maps.OnMapReadyCallback {
    
    private final GpsRecordAct activity;
    
    GpsMapReadyCallback(GpsRecordAct act) {
        activity = act;
    }
    
    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap map) {
        // 初始化地图后执行的操作
        activity.googleMap = map;
        // The permission request is not awaited: the listener, handler message and initialized
        // flag below are all set in this call whether or not permission is granted, and the answer
        // arrives later under request code 1001.
        activity.googleMap.a(true);
        // 检查是否拥有权限
        if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 请求权限
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1001);
        }
        // 设置地图监听器
        activity.googleMap.a(new EmptyMapListener(this));
        // 发送空消息
        activity.handler.sendEmptyMessage(-1);
        // 地图已经加载完成
        activity.mapInitialized = true;
    }
}
