package com.lanvolia.heart.activity.common;

import com.lanvolia.heart.util.ApiRequestBuilder;
import com.lanvolia.heart.util.NetworkUtils;
import com.lanvolia.heart.util.SharedPrefUtil;

import org.belveto.framework.model.controlMode.imp.Notification;
import org.json.JSONObject;

/**
 * Start-up work off the main thread: asks the server whether a newer app exists, at most once
 * every UPDATE_CHECK_INTERVAL. The answer arrives as RES_CHECK_UPDATE in the splash.
 */
class SplashBackgroundTask implements Runnable {

	final SplshAct activity;

	SplashBackgroundTask(SplshAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			long now = System.currentTimeMillis();
			// A default of "0" makes the first run always check. A stamp that is not a number
			// throws and skips the check.
			long lastCheck = Long.parseLong(SharedPrefUtil.getString2(activity, "LAST_UPDATE_CHECK", "0"));
			if (now - lastCheck < SplshAct.UPDATE_CHECK_INTERVAL) {
				return;
			}
			// Stamped before the request, so a failed request still waits a full interval.
			SharedPrefUtil.putString2(activity, "LAST_UPDATE_CHECK", String.valueOf(now));

			JSONObject request = ApiRequestBuilder.buildCheckUpdateRequest(NetworkUtils.getAppVersionName(activity));
			activity.sendNotification(new Notification("CMD_CHECK_UPDATE", activity.mediatorName, request));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
