/*
 * Lists the packages installed on the device and turns each kept one into an InstallApkInfo.
 * getInstallApkList walks the PackageManager list, drops one named package, and filters by the
 * system flag according to APK_TYPE. It then hands each remaining package to getApkInfos, which
 * copies the label, package name, version and icon.
 */
package org.belveto.framework.controller.util.imp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import org.belveto.framework.model.controlMode.imp.InstallApkInfo;

public class InstallApkUtil {
	/**
	 * Loads the label and icon through the PackageManager, so each call does resource work per
	 * package; pack.applicationInfo is dereferenced directly and must not be null.
	 */
	private static InstallApkInfo getApkInfos(Context mContext, PackageInfo pack) {
		PackageManager pm = mContext.getPackageManager();
		InstallApkInfo mApkInfo = new InstallApkInfo();
		String appName = pack.applicationInfo.loadLabel(pm).toString();
		String pakegeName = pack.packageName;
		String versionName = pack.versionName;
		int versionCode = pack.versionCode;
		Drawable icom = pack.applicationInfo.loadIcon(pm);
		mApkInfo.setmApkName(appName);
		mApkInfo.setmApkPackage(pakegeName);
		mApkInfo.setmVersionName(versionName);
		mApkInfo.setmVersionCode(versionCode);
		mApkInfo.setmIcomBmp(icom);
		StringBuffer bf = new StringBuffer();
		mApkInfo.setmSize(bf.toString());
		return mApkInfo;
	}

	/**
	 * 获取
	 * 
	 * @param mContext
	 * @param mType
	 * @return
	 */
	public static List<InstallApkInfo> getInstallApkList(Context mContext,
			APK_TYPE mType, String rejectPacName) {
		// A null context skips the scan and returns this empty list rather than null.
		List<InstallApkInfo> packages = new ArrayList<InstallApkInfo>();
		if (mContext != null) {
			PackageManager packageManager = mContext.getPackageManager();
			List<PackageInfo> packageInfos = packageManager
					.getInstalledPackages(0);
			for (int i = 0; i < packageInfos.size(); i++) {
				PackageInfo packageInfo = packageInfos.get(i);
				// 排除被拒绝的软件包
				if (rejectPacName != null && rejectPacName.trim().length() > 0
						&& rejectPacName.equals(packageInfo.packageName)) {
					// Only an exact, non-blank name is excluded; a null or whitespace-only
					// rejectPacName excludes nothing.
					continue;
				}
				if (mType == APK_TYPE.APK_ALL) {
					packages.add(getApkInfos(mContext, packageInfo));
				} else if (mType == APK_TYPE.APK_SYSTEM) {
					// FLAG_SYSTEM set means a system app, and APK_CUSTOM below keeps the
					// complement, so for the same list ALL equals SYSTEM plus CUSTOM. A null mType
					// matches no branch and yields an empty list.
					if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
						packages.add(getApkInfos(mContext, packageInfo));
					}
				} else if (mType == APK_TYPE.APK_CUSTOM) {
					if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
						packages.add(getApkInfos(mContext, packageInfo));
					}
				}
			}
		}
		return packages;
	}

}
