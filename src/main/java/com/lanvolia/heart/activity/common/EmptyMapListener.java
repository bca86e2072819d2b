/*
 * Map callback with an empty method body; GpsMapReadyCallback installs it on the map.
 */
package com.lanvolia.heart.activity.common;

/**
 * 地图监听器
 * 空实现
 */
class EmptyMapListener implements com.google.android.gms.maps.c.a {
    
    private final GpsMapReadyCallback parent;
    
    EmptyMapListener(GpsMapReadyCallback parent) {
        this.parent = parent;
    }
    
    @Override
    public void a() {
    }
}
