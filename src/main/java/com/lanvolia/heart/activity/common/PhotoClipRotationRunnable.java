/*
 * When run, resets PhotoClipAct's rotate button to its default rotation icon.
 */
package com.lanvolia.heart.activity.common;

import com.lanvolia.heart.R;

/**
 * 旋转按钮恢复初始状态任务
 * 恢复旋转图标为默认图片
 */
class PhotoClipRotationRunnable implements Runnable {
    
    private final PhotoClipAct activity;
    
    PhotoClipRotationRunnable(PhotoClipAct act) {
        this.activity = act;
    }
    
    @Override
    public void run() {
        // 恢复旋转图标为初始状态
        activity.rotateImage.setImageResource(R.drawable.icon_photo_clip_rotation);
    }
}
