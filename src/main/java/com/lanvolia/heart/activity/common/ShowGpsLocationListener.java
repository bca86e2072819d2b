/*
 * Location change listener installed by ShowGpsMapReadyCallback; its callback ignores every
 * location update it receives.
 */
package com.lanvolia.heart.activity.common;

import android.location.Location;

/**
 * GPS定位更改监听器
 * 空实现
 */
class ShowGpsLocationListener implements com.google.android.gms.maps.GoogleMap.OnMyLocationChangeListener {
    
    private final ShowGpsMapReadyCallback parent;
    
    ShowGpsLocationListener(ShowGpsMapReadyCallback parent) {
        this.parent = parent;
    }
    
    /**
     * 位置变化回调
     *
     * @param location 位置信息
     */
    @Override
    public void onMyLocationChange(Location location) {
    }
}
