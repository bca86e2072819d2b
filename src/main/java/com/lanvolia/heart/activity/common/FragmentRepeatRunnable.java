/*
 * When run, closes the fragment's page-browse record; the current time becomes the page end time
 * first, so finishPage works with the end time already in place.
 */
package com.lanvolia.heart.activity.common;

import com.lanvolia.heart.util.PageBrowseUploader;

/**
 * Fragment页面浏览记录任务
 * 记录页面结束时间并结束页面浏览记录
 */
class FragmentRepeatRunnable implements Runnable {
    
    private final PELMENEXBaseFragment fragment;
    
    FragmentRepeatRunnable(PELMENEXBaseFragment frag) {
        this.fragment = frag;
    }
    
    @Override
    public void run() {
        // 页面结束时间
        PageBrowseUploader.setPageEndTime(System.currentTimeMillis(), fragment);
        // 页面数据上传更新
        PageBrowseUploader.finishPage(fragment);
    }
}
