/*
 * Handles crop results for PhotoClipAct. Message 1111 saves the bitmap; on success it closes the
 * loading dialog, shows a toast, sends the saved path with a command chosen by clipType and
 * finishes the activity, and on failure it closes the dialog and recycles the bitmap. Message 1112
 * closes the dialog and shows the failure toast, and 2222 only shows the toast.
 */
package com.lanvolia.heart.activity.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.lanvolia.heart.R;

import org.belveto.framework.model.controlMode.imp.Notification;

/**
 * 图片裁剪Handler
 * 处理裁剪成功/失败消息
 */
class PhotoClipHandler extends Handler {
    
    private final PhotoClipAct activity;
    
    PhotoClipHandler(PhotoClipAct act) {
        activity = act;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 裁剪成功
            case 1111:
                activity.clipBitmap = (Bitmap) msg.obj;
                // saveBitmap runs only for a non-null bitmap, and its result alone decides between
                // finishing and the recycle path.
                if (activity.clipBitmap != null && activity.saveBitmap(activity.clipBitmap)) {
                    activity.loadingDialog.dismiss();
                    activity.showToast(R.string.photo_clip_clip_success);
                    // clipType DeviceBindName sends command 1048639; any other value, null
                    // included, sends 1048627.
                    if ("DeviceBindName".equals(activity.clipType)) {
                        activity.sendNotification(new Notification("CMD_PROJECT_PUBLIC", activity.mediatorName, 1048639, activity.savedPath));
                    } else {
                        activity.sendNotification(new Notification("CMD_PROJECT_PUBLIC", activity.mediatorName, 1048627, activity.savedPath));
                    }
                    activity.finish();
                } else {
                    activity.loadingDialog.dismiss();
                    // Nulling the field after recycle keeps later code from using the recycled
                    // bitmap.
                    if (activity.clipBitmap != null && !activity.clipBitmap.isRecycled()) {
                        activity.clipBitmap.recycle();
                        activity.clipBitmap = null;
                    }
                }
                break;
            // 裁剪失败
            case 1112:
                activity.loadingDialog.dismiss();
                activity.showToast(R.string.photo_clip_clip_failure);
                break;
            case 2222:
                activity.showToast(R.string.photo_clip_clip_failure);
                break;
        }
    }
}
