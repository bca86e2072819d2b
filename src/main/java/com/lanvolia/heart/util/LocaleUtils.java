package com.lanvolia.heart.util;

import android.content.Context;

import com.lanvolia.heart.R;

import java.util.Locale;

/**
 * Language of the phone and the "App" text (app name and version) sent with every upload.
 */
public class LocaleUtils {

    /** Language code of the phone, e.g. "de". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLanguage(Context context) {
        // A null configuration locale falls back to the default locale.
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null ? locale.getLanguage() : getLanguage();
    }

    /** App name, a space, then the version name. */
    public static String getAppName(Context context) {
        // The name and the version are joined by one space. getAppInfo and getLocaleTag return
        // this same text.
        return context.getString(R.string.app_name) + " " + getAppVersion(context);
    }

    public static String getAppInfo(Context context) {
        return getAppName(context);
    }

    public static String getLocaleTag(Context context) {
        return getAppName(context);
    }

    public static String getAppVersion(Context context) {
        return NetworkUtils.getAppVersionName(context);
    }
}
