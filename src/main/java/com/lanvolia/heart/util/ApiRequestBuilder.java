/*
 * Builds the payloads sent to the server: a sleep chart string, and JSON request objects for
 * login, registration, password reset and update checks. Each request builder starts from
 * buildRequest, which fills in method, time and auth, and then nests its own fields under
 * "content". Exceptions are printed and swallowed, so callers always get an object back, possibly
 * with fields missing.
 */
package com.lanvolia.heart.util;

import android.content.Context;

import com.lanvolia.heart.R;

import org.belveto.framework.controller.util.imp.DevicesUtils;
import org.json.JSONObject;

/**
 * 用于生成请求数据
 */
public class ApiRequestBuilder {

	/**
	 * Returns "[{'name':'<deep label>','data':<deep>},{'name':'<light label>','data':<light>}]"
	 * with single-quoted keys. Deep and light are pasted in unquoted, so they must already be
	 * literal values: deep "[3,4]" gives 'data':[3,4]. Returns "" if anything throws.
	 */
	public static String buildSleepData(Context context, String deep, String light) {
		String content = "";
		try {
			String deepSleepString = "{'name':'" // 深睡
					+ context.getString(R.string.deep_sleep) + "','data':" + deep + "}";
			String lightSleepString = "{'name':'" // 浅睡
					+ context.getString(R.string.light_sleep) + "','data':" + light + "}";

			StringBuffer sb = new StringBuffer();
			sb.append("[");
			sb.append(deepSleepString).append(",").append(lightSleepString);
			sb.append("]");
			content = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Auth is md5Hex applied to "time|method|salt", then md5Hex applied again to that result. The
	 * same time value is sent in "time", so both fields must come from this one clock reading.
	 */
	private static JSONObject buildRequest(String method) {

		JSONObject service = new JSONObject();
		try {
			long time = System.currentTimeMillis();
			String auth = BraceletUtils.md5Hex(time + "|" + method + "|" + "YOUR_API_SALT");
			service.put("method", method);
			service.put("time", time);
			service.put("auth", BraceletUtils.md5Hex(auth));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return service;
	}

	public static JSONObject buildPasswordResetRequest(String userName, String password) {
		JSONObject paramJSON = buildRequest("passwd_reset");
		try {
			JSONObject contentJSON = new JSONObject();
			contentJSON.put("user_name", userName);
			contentJSON.put("passwd", password);
			paramJSON.put("content", contentJSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paramJSON;
	}

	public static JSONObject buildRegisterRequest(String userName, String password, String deviceId) {
		JSONObject paramJSON = buildRequest("register");
		try {
			JSONObject contentJSON = new JSONObject();
			contentJSON.put("user_name", userName);
			contentJSON.put("passwd", password);
			contentJSON.put("device_id", deviceId);
			paramJSON.put("content", contentJSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paramJSON;
	}

	public static JSONObject buildCheckUpdateRequest(String version) {
		JSONObject paramJSON = buildRequest("check_update");
		try {
			JSONObject contentJSON = new JSONObject();
			contentJSON.put("platform", "android");
			contentJSON.put("version", version);
			paramJSON.put("content", contentJSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paramJSON;
	}

	public static JSONObject buildLoginRequest(String userName, String password, String deviceId, String appInfo) {
		JSONObject paramJSON = buildRequest("login");
		try {
			JSONObject contentJSON = new JSONObject();
			contentJSON.put("user_name", userName);
			contentJSON.put("passwd", password);
			contentJSON.put("appInfo", appInfo);

			// Device details go in a nested device_info object; model and os fall back to "未知"
			// when DevicesUtils returns an empty value.
			JSONObject deviceInfoJSON = new JSONObject();
			deviceInfoJSON.put("device_id", deviceId);
			deviceInfoJSON.put("platform", "android");
			deviceInfoJSON.put("model", BraceletUtils.defaultIfEmpty(DevicesUtils.getDeviceMode(), "未知"));
			deviceInfoJSON.put("os", BraceletUtils.defaultIfEmpty(DevicesUtils.getSystemVersion(), "未知"));
			contentJSON.put("device_info", deviceInfoJSON);
			paramJSON.put("content", contentJSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paramJSON;
	}

}
