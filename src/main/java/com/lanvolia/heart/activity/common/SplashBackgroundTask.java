package com.lanvolia.heart.activity.common;

import com.lanvolia.heart.util.BraceletUtils;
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
			long lastCheck = Long.parseLong(SharedPrefUtil.getString2(activity, "LAST_UPDATE_CHECK", "0"));
			if (now - lastCheck < SplshAct.UPDATE_CHECK_INTERVAL) {
				return;
			}
			SharedPrefUtil.putString2(activity, "LAST_UPDATE_CHECK", String.valueOf(now));

			// Same envelope as ApiRequestBuilder: method, time and auth = md5(md5(time|method|salt)).
			String method = "check_update";
			JSONObject request = new JSONObject();
			request.put("method", method);
			request.put("time", now);
			request.put("auth", BraceletUtils.md5Hex(BraceletUtils.md5Hex(now + "|" + method + "|" + "YOUR_API_SALT")));
			JSONObject content = new JSONObject();
			content.put("platform", "android");
			content.put("version", NetworkUtils.getAppVersionName(activity));
			request.put("content", content);
			activity.sendNotification(new Notification("CMD_CHECK_UPDATE", activity.mediatorName, request));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
