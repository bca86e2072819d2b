/*
 * Static lookups of the app's version name, read from PackageManager, and of the OS release and
 * device model, read from Build.
 */
package org.belveto.framework.controller.util.imp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 设备与应用信息
 */
public class DevicesUtils {

    /**
     * @return 应用的版本名，取不到时返回null
     */
    public static String getVersion(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * @return 系统版本，如 "9"
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * @return 手机型号
     */
    public static String getDeviceMode() {
        return Build.MODEL;
    }
}
