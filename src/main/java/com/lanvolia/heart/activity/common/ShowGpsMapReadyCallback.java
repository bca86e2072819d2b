/*
 * Runs when ShowGPSAct's map is ready: it stores the map on the activity, asks for fine location
 * permission if it is missing, and installs a location listener that ignores updates.
 */
package com.lanvolia.heart.activity.common;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * GPS地图初始化回调
 * 地图准备完成后进行定位初始化
 */
class ShowGpsMapReadyCallback implements com.google.android.gms.maps.OnMapReadyCallback {
    
    private final ShowGPSAct activity;
    
    ShowGpsMapReadyCallback(ShowGPSAct act) {
        this.activity = act;
    }
    
    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap map) {
        activity.map = map;
        // The permission request is not awaited; the listener below is set in the same call
        // whether or not permission is granted, and the answer arrives later under request code
        // 1001.
        activity.map.a(true);

        // 检查是否拥有权限
        if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 请求权限
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1001);
        }
        // 设置定位变化监听器
        activity.map.setOnMyLocationChangeListener(new ShowGpsLocationListener(this));
    }
}
