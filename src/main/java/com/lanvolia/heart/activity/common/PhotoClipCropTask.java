/*
 * When run, starts a new thread running PhotoClipCropWorker, so the crop happens off the calling
 * thread.
 */
package com.lanvolia.heart.activity.common;

/**
 * 图片裁剪任务
 * 启动裁剪工作线程
 */
class PhotoClipCropTask implements Runnable {
    
    final PhotoClipAct activity;
    
    PhotoClipCropTask(PhotoClipAct act) {
        this.activity = act;
    }
    
    @Override
    public void run() {
        Thread thread = new Thread(new PhotoClipCropWorker(this));
        thread.start();
    }
}
