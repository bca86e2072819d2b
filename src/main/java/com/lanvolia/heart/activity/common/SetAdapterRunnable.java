/*
 * Attaches the loaded ApkInfoAdapter to the app list view of AppListLoadTask's activity and hides
 * its progress bar.
 */
package com.lanvolia.heart.activity.common;

import android.view.View;

import com.lanvolia.heart.adapter.ApkInfoAdapter;

/**
 * 设置适配器任务
 * 设置应用列表Adapter并隐藏加载框
 */
class SetAdapterRunnable implements Runnable {
    
    private final AppListLoadTask host;
    private final ApkInfoAdapter adapter;
    
    SetAdapterRunnable(AppListLoadTask task, ApkInfoAdapter adapter) {
        this.host = task;
        this.adapter = adapter;
    }
    
    /**
     * This touches views, so it has to run on the UI thread.
     */
    @Override
    public void run() {
        host.activity.appListView.setAdapter(adapter);
        host.activity.progressBar.setVisibility(View.GONE);
    }
}
