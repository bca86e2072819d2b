/*
 * Builds an ApkInfoAdapter from the installed-app list, read through the activity's PackageManager
 * on whatever thread runs this task. It then hands the adapter to SetAdapterRunnable on the UI
 * thread.
 */
package com.lanvolia.heart.activity.common;

import com.lanvolia.heart.adapter.ApkInfoAdapter;
import com.lanvolia.heart.util.AppInfoUtil;

class AppListLoadTask implements Runnable {
    final APPListActivity activity;

    AppListLoadTask(APPListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApkInfoAdapter adapter = new ApkInfoAdapter(AppInfoUtil.getApkInfoList(activity.getPackageManager()), activity);
        activity.runOnUiThread(new SetAdapterRunnable(this, adapter));
    }
}
