/*
 * Drives GpsService from messages keyed by arg1: 1 increments totalTime and pushes data to the UI,
 * 2 clears the track, subscribes to location updates and stamps startTime, and 3 unsubscribes,
 * saves if asked, then zeroes each running statistic and sportStatus.
 */
package com.lanvolia.heart.service;

import android.os.Handler;
import android.os.Message;

import com.lanvolia.heart.util.GpsRecorder;

import java.util.Map;

class GpsHandler extends Handler {
  final GpsService service;

  GpsHandler(GpsService service) {
    this.service = service;
  }

  public void handleMessage(Message message) {
    switch (message.arg1) {
      case 1:
        ++service.totalTime;
        service.sendDataToUi();
        break;
      case 2:
        service.trackPoints.clear();
        GpsRecorder.getInstance().startUpdates();
        GpsRecorder.getInstance().addLocationListener(service);
        service.startTime = System.currentTimeMillis();
        break;
      case 3:
        // Case 3 needs a Map with a Long "startTime" and a Boolean "isSave"; a missing key fails
        // on unboxing.
        Map data = (Map) message.obj;
        service.startTime = (Long) data.get("startTime");
        boolean isSave = (Boolean) data.get("isSave");
        GpsRecorder.getInstance().stopUpdates();
        GpsRecorder.getInstance().removeLocationListener(service);
        if (isSave) {
          service.saveTrackAndReset();
        }
        service.totalTime = 0;
        service.totalDistance = 0;
        service.pace = 0;
        service.speed = 0;
        service.totalCalories = 0;
        service.sportStatus = 0;
        break;
    }
  }
}
