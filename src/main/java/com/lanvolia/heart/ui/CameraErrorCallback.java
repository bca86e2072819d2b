/*
 * Handles Camera errors for a PreviewView by logging the error code, releasing the camera through
 * the view, and showing a centered short toast that contains the code.
 */
package com.lanvolia.heart.ui;

import android.hardware.Camera;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

class CameraErrorCallback implements Camera.ErrorCallback {
    final PreviewView previewView;

    CameraErrorCallback(PreviewView previewView) {
        this.previewView = previewView;
    }

    @Override
    public void onError(int error, Camera camera) {
        Log.e("Camera_Preview", "onError()..." + error);
        // The camera is released before the toast is shown, so the preview no longer holds a
        // camera that has failed.
        previewView.releaseCamera2();

        Toast toast = Toast.makeText(previewView.getContext(), "拍照时错误:" + error, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
