/*
 * Receives satellite-level callbacks from GpsRecorder and stores each reported level in the owning
 * GpsService's sportStatus field.
 */
package com.lanvolia.heart.service;

import com.lanvolia.heart.util.GpsRecorder;

class GpsLevelListener implements GpsRecorder.GpsLevelCallback {
    final GpsService service;

    GpsLevelListener(GpsService service) {
        this.service = service;
    }

    @Override
    public void onSatelliteCountChanged(int level) {
        this.service.sportStatus = level;
    }
}
