/*
 * Crops the image on a worker thread and reports to the activity's handler: message 1112 when
 * getCroppedImage throws, and message 1111 with the bitmap whenever clipBitmap is non-null
 * afterwards.
 */
package com.lanvolia.heart.activity.common;

/**
 * 图片裁剪工作任务
 * 执行裁剪操作并发送结果消息
 */
class PhotoClipCropWorker implements Runnable {
    
    private final PhotoClipCropTask task;
    
    PhotoClipCropWorker(PhotoClipCropTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        try {
            task.activity.clipBitmap = task.activity.cropImage.getCroppedImage();
        } catch (Exception e) {
            e.printStackTrace();
            task.activity.handler.obtainMessage(1112).sendToTarget();
        }
        // A null crop result sends no success message.
        if (task.activity.clipBitmap != null) {
            task.activity.handler.obtainMessage(1111, task.activity.clipBitmap).sendToTarget();
        }
    }
}
