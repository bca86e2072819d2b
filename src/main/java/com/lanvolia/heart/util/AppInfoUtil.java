/*
 * Lists installed apps as ApkInfo items carrying package name, display label and icon, leaving out
 * any package whose name appears in a fixed exclusion string.
 */
package com.lanvolia.heart.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lanvolia.heart.model.ApkInfo;

import java.util.ArrayList;
import java.util.List;

public class AppInfoUtil {
    /**
     * Returns an empty list when the package manager reports no packages, and null if any lookup
     * throws (for example if a package disappears mid-scan). Packages with a null PackageInfo or
     * an empty package name are skipped.
     */
    public static List<ApkInfo> getApkInfoList(PackageManager pm) {
        List<ApkInfo> list = new ArrayList();
        try {
            List<PackageInfo> allPackList = pm.getInstalledPackages(0);
            if (allPackList != null && allPackList.size() > 0) {
                for (int i = 0; i < allPackList.size(); i++) {
                    PackageInfo pInfo = (PackageInfo) allPackList.get(i);
                    if (!(pInfo == null || BraceletUtils.isEmptyString(pInfo.packageName))) {
                        ApplicationInfo applicationInfo = pm.getApplicationInfo(pInfo.packageName, 0);
                        if (applicationInfo != null) {
                            String apkSimpleName = pm.getApplicationLabel(applicationInfo).toString();
                            ApkInfo apkInfo = new ApkInfo();
                            // Icon and label are loaded for every package, including those the
                            // filter below then drops.
                            apkInfo.setDrawable(pInfo.applicationInfo.loadIcon(pm));
                            apkInfo.setAppName(pInfo.packageName);
                            apkInfo.setAppSimpleName(apkSimpleName);
                            Log.d("devlog", "getApkInfoList: " + apkSimpleName);
                            if (isAllowedPackage(pInfo)) {
                                list.add(apkInfo);
                            }
                        }
                    }
                }
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    private static boolean isAllowedPackage(PackageInfo pInfo) {
        // Uses String.contains on a concatenation of several package names, so any name that is a
        // substring of that text is excluded, not only exact matches.
        return !"com.facebook.katanacom.twitter.androidcom.whatsappcom.skype.rovercom.tencent.mobileqqcom.tencent.mm".contains(pInfo.packageName);
    }
}
