/*
 * Keeps the list of notification apps as a map in a private preferences file. getAppMap reads
 * every entry back and turns the keys and the "MaxApp" value into Integers. saveAppMap replaces
 * the whole file with the map it is given.
 */
package com.lanvolia.heart.util.dw038update.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The apps whose notifications go to the wearable, kept in preferences: "MaxApp" holds the highest
 * index used, each index holds a package name.
 */
public final class NotificationAppList {

	public static final String PRIMARY_APP = "com.tencent.mm";
	public static final String SECONDARY_APP = "com.tencent.mobileqq";

	private static final String PREFS_NAME = "notification_app_list";
	private static final String MAX_APP = "MaxApp";

	private static NotificationAppList instance;

	private NotificationAppList() {
	}

	public static synchronized NotificationAppList getInstance() {
		if (instance == null) {
			instance = new NotificationAppList();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return MelsaviaMyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public Map<Object, Object> getAppMap() {
		Map<Object, Object> appMap = new HashMap<Object, Object>();
		for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
			String value = String.valueOf(entry.getValue());
			if (MAX_APP.equals(entry.getKey())) {
				appMap.put(MAX_APP, Integer.valueOf(value));
			} else {
				// An entry stored as "3" -> package comes back under the Integer key 3; a key that
				// is not a number throws NumberFormatException.
				appMap.put(Integer.valueOf(entry.getKey()), value);
			}
		}
		return appMap;
	}

	public void saveAppMap(Map<Object, Object> appMap) {
		SharedPreferences.Editor editor = prefs().edit();
		// Clearing first drops any entry missing from appMap, so the map passed must be complete,
		// "MaxApp" included.
		editor.clear();
		for (Map.Entry<Object, Object> entry : appMap.entrySet()) {
			editor.putString(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
		}
		// commit writes on the calling thread, and its boolean result is ignored.
		editor.commit();
	}
}
