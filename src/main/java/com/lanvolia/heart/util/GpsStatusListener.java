/*
 * Counts the satellites used in the current GPS fix and reports that count to GpsRecorder's
 * satellite-count callback on each satellite status event.
 */
package com.lanvolia.heart.util;

import android.location.GpsSatellite;
import android.location.GpsStatus;

import java.util.Iterator;

class GpsStatusListener implements GpsStatus.Listener {

	final GpsRecorder owner;

	GpsStatusListener(GpsRecorder owner) {
		this.owner = owner;
	}

	@Override
	public void onGpsStatusChanged(int event) {
		// The shared count is reset on every event, so after any other event type it reads 0 until
		// the next status event.
		owner.satelliteCount = 0;
		switch (event) {
		case GpsStatus.GPS_EVENT_FIRST_FIX:
			break;
		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
			// 获取卫星颗数的默认最大值
			GpsStatus gpsStatus=owner.locationManager.getGpsStatus(null);
			int maxSatellites = gpsStatus.getMaxSatellites();
			// 创建一个迭代器遍历所有卫星，统计参与定位的卫星数
			try {
				Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
				// Counting stops once the count exceeds the reported maximum. If no callback was
				// set, the call below throws, and the catch prints the error.
				while (iters.hasNext() && owner.satelliteCount <= maxSatellites) {
					GpsSatellite gpsSatellite = iters.next();
					if (gpsSatellite.usedInFix()) {
						owner.satelliteCount++;
					}
				}
				owner.satelliteCountListener.onSatelliteCountChanged(owner.satelliteCount);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
