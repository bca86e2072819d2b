/*
 * Closes out a page-browse record for an activity when run; the current time is stored as the page
 * end time first, so finishPage runs with the end time already set.
 */
package com.lanvolia.heart.activity.common;

import com.lanvolia.heart.util.PageBrowseUploader;

/**
 * Activity页面浏览记录任务
 * 记录页面结束时间并结束页面浏览记录
 */
class ActivityRepeatRunnable implements Runnable {
    
    private final PELMENEXBaseAct activity;
    
    ActivityRepeatRunnable(PELMENEXBaseAct act) {
        this.activity = act;
    }
    
    @Override
    public void run() {
        // 页面结束时间
        PageBrowseUploader.setPageEndTime(System.currentTimeMillis(), activity);
        // 页面浏览数据更新
        PageBrowseUploader.finishPage(activity);
    }
}
