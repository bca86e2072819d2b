/*
 * Receives the camera's autofocus result for MirrorActivity and hides its crosshair view once
 * focus succeeds; a failed focus or a null crosshair leaves everything as it is.
 */
package com.lanvolia.heart.activity.common;

import android.hardware.Camera;
import android.view.View;

/**
 * 相机自动对焦回调
 * 对焦成功后隐藏十字准线
 */
class CameraAutoFocusCallback implements Camera.AutoFocusCallback {
    
    private final MirrorActivity activity;
    
    CameraAutoFocusCallback(MirrorActivity act) {
        this.activity = act;
    }
    
    /**
     * 自动对焦完成回调
     *
     * @param success 对焦是否成功
     * @param camera 相机对象
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // 自动对焦成功，隐藏十字准线
        if (success && activity.crosshairView != null) {
            // INVISIBLE keeps the crosshair's layout space, so surrounding views do not move.
            activity.crosshairView.setVisibility(View.INVISIBLE);
        }
    }
}
