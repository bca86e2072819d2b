/*
 * Reads and writes app settings kept as one JSON string under "SETTING_JSON_DTTA" in
 * SharedPrefUtil; the root object maps each action name to an object of attributes. Readers first
 * call hasSetting, which parses the string once to see whether the action exists, then parse it
 * again to fetch the attribute. Alarm lists and the sedentary reminder are read from separate
 * keys, "param_json" and "param_jiuzuo_json".
 */
package com.lanvolia.heart.util;

import android.content.Context;

import com.lanvolia.heart.model.AlarmModel;

import java.util.ArrayList;

import org.belveto.framework.controller.util.imp.log.Logs;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置JSON的读写工具
 */
public class SettingsJsonHelper {

	/** 读取setting中某个action下的字符串属性 */
	public static String getSettingString(Context context, String action, String attr) {
		// Returns "" when the action or attribute is missing or the JSON can't be parsed.
		String Result = "";
		if (hasSetting(context, action)) { // 如果有setting这个事物的话
			try {
				String jsonString = SharedPrefUtil.getString2(context, "SETTING_JSON_DTTA", "");
				JSONObject root = new JSONObject(jsonString);
				JSONObject action_J = root.optJSONObject(action); // setting之下分为多个事物
				if (action_J != null) {
					Result = action_J.optString(attr, "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return Result;
	}

	/**
	 * 读取闹钟列表
	 */

	public static ArrayList<AlarmModel> getAlarmList(Context context, String key) {
		// Three outcomes: an empty list when nothing is stored, null when the key is missing or
		// empty, and the alarms read so far if parsing fails part way.
		ArrayList<AlarmModel> list = new ArrayList<AlarmModel>();
		String jsonString = SharedPrefUtil.getString2(context, "param_json", "");
		if (!BraceletUtils.isEmptyString(jsonString)) {
			try {
				JSONObject root = new JSONObject(jsonString);
				String content = root.optString(key);
				if (root == null || BraceletUtils.isEmptyString(content)) {
					list = null;
				} else {
					JSONArray content_Array = new JSONArray(content);
					if (content_Array != null) {
						for (int i = 0; i < content_Array.length(); i++) {
							JSONObject alarm_Json = content_Array.optJSONObject(i);
							if (alarm_Json != null) {
								AlarmModel alarm = new AlarmModel();
								// Each field goes through parseIntOr, so a missing or non-numeric
								// value becomes 0. The week value is stored whole and is also
								// tested at bit 7 to set the checked flag.
								alarm.setAlarmId(BraceletUtils.parseIntOr(alarm_Json.optString("id"), 0));
								alarm.setHour(BraceletUtils.parseIntOr(alarm_Json.optString("hour"), 0));
								alarm.setMinute(BraceletUtils.parseIntOr(alarm_Json.optString("minute"), 0));
								int weekData = BraceletUtils.parseIntOr(alarm_Json.optString("week"), 0);
								alarm.setIsCheck(BraceletUtils.isBitSet(7, weekData));
								alarm.setWeek(weekData);
								list.add(alarm);
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public static void putSetting(Context context, String action, String param, Object attr) {
		try {
			// Read-modify-write of the whole settings string: missing root or action objects are
			// created, the attribute is set, and everything is saved back. If parsing throws,
			// nothing is saved.
			String jsB = SharedPrefUtil.getString2(context, "SETTING_JSON_DTTA", "");
			if (BraceletUtils.isEmptyString(jsB)) {
				jsB = new JSONObject().toString();
			}
			JSONObject root = new JSONObject(jsB);
			JSONObject json_action = root.optJSONObject(action);
			if (json_action == null) {
				json_action = new JSONObject();
			}
			json_action.put(param, attr);
			root.put(action, json_action);
			SharedPrefUtil.putString2(context, "SETTING_JSON_DTTA", root.toString());
			Logs.logPint("8888", root.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean getSettingBoolean(Context context, String action, String attr, boolean Default) {
		boolean Result = Default;
		if (hasSetting(context, action)) {
			try {
				String settringJson = SharedPrefUtil.getString2(context, "SETTING_JSON_DTTA", "");
				JSONObject root = new JSONObject(settringJson);
				JSONObject action_J = root.optJSONObject(action);
				if (action_J != null) {
					// Default also comes back when the attribute is absent, or is neither a
					// boolean nor the string "true" or "false", since optBoolean coerces those
					// strings.
					Result = action_J.optBoolean(attr, Default);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return Result;
	}

	/**
	 * 获取久坐的情况的信息
	 */
	public static AlarmModel getJiuzuoAlarm(Context context, String key) {
		AlarmModel alarm = new AlarmModel();
		String jsonString = SharedPrefUtil.getString2(context, "param_jiuzuo_json", "");
		// Without a bound device id, this returns a new AlarmModel with nothing read. Missing or
		// empty JSON is treated as an empty object, so absent fields read as 0.
		if (!BraceletUtils.isEmptyString(MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId())) {
			try {
				JSONObject root = null;
				if (!BraceletUtils.isEmptyString(jsonString)) {
					root = new JSONObject(jsonString);
				} else {
					root = new JSONObject();
				}

				String content = "";
				if (root != null) {
					content = root.optString(key);
				}

				JSONObject content_Json = null;
				if (!BraceletUtils.isEmptyString(content)) {
					content_Json = new JSONObject(content);
				} else {
					content_Json = new JSONObject();
				}

				alarm.setWeek(content_Json.optInt("alerm_week_day"));
				alarm.setStartHour(content_Json.optInt("START_HOUR"));
				alarm.setStartMinute(content_Json.optInt("START_MINUTE"));
				alarm.setEndHour(content_Json.optInt("END_HOUR"));
				alarm.setEndMinute(content_Json.optInt("END_MINUTE"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return alarm;
	}

	public static boolean isSettingEnabled(Context context, String action, String attr) {
		return getSettingBoolean(context, action, attr, false);
	}

	/**
	 * 判断setting中是否有该action的内容
	 */

	private static boolean hasSetting(Context context, String action) {
		String jsonString = SharedPrefUtil.getString2(context, "SETTING_JSON_DTTA", "");
		if (!BraceletUtils.isEmptyString(jsonString)) {
			try {
				JSONObject root = new JSONObject(jsonString);
				// Only a JSON object counts; an action stored as a string or number reads as
				// absent.
				JSONObject action_J = root.optJSONObject(action);
				if (action_J != null)
					return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
