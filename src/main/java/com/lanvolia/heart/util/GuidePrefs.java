/*
 * Records which guide screens have been shown as one "|"-separated string under "guide_activity"
 * in the "my_pref" preferences; name matching ignores case.
 */
package com.lanvolia.heart.util;

import android.content.Context;
import android.content.SharedPreferences;

public class GuidePrefs {

	/**
	 * 判断是否已显示
	 */
	public static boolean isGuideShown(Context context, String guideActivity) {
		// A null context, or a null or empty name, reads as not shown.
		if (context == null || guideActivity == null || "".equalsIgnoreCase(guideActivity))
			return false;
		SharedPreferences sharedPreferences = context.getSharedPreferences("my_pref", Context.MODE_WORLD_READABLE);
		String guideStrings = sharedPreferences.getString("guide_activity", "");
		for (String string : guideStrings.split("\\|")) {
			if (guideActivity.equalsIgnoreCase(string)) {
				return true;
			}
		}

		return false;

	}

	/**
	 * 设置已被显示
	 */
	public static void markGuideShown(Context context, String guideActivity) {
		if (context == null || guideActivity == null || "".equalsIgnoreCase(guideActivity))
			return;
		SharedPreferences sp = context.getSharedPreferences("my_pref", Context.MODE_WORLD_READABLE);
		String guideStrings = sp.getString("guide_activity", "");
		StringBuilder sb = new StringBuilder(guideStrings);
		// Appends without checking for duplicates and always adds a leading separator: "" becomes
		// "|Main", then "|Main|Setting". The empty first entry never matches, because empty names
		// are rejected.
		sb.append("|").append(guideActivity);
		context.getSharedPreferences("my_pref", Context.MODE_WORLD_READABLE).edit().putString("guide_activity", sb.toString()).commit();
	}
}
