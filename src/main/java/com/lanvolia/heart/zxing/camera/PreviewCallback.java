/*
 * Sends one camera preview frame to the handler that last registered. setHandler stores the target
 * and its message code. onPreviewFrame sends the frame bytes, with the camera resolution as arg1
 * and arg2, and then clears the target.
 */
package com.lanvolia.heart.zxing.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * Passes one preview frame on to the handler that asked for it.
 */
final class PreviewCallback implements Camera.PreviewCallback {
    private final CameraManager cameraManager;
    private Handler previewHandler;
    private int previewMessage;

    PreviewCallback(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    void setHandler(Handler previewHandler, int previewMessage) {
        this.previewHandler = previewHandler;
        this.previewMessage = previewMessage;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point cameraResolution = cameraManager.getCameraResolution();
        // Without a resolution the frame is skipped, and the handler is kept for the next frame.
        if (previewHandler != null && cameraResolution != null) {
            Message message = previewHandler.obtainMessage(previewMessage, cameraResolution.x,
                    cameraResolution.y, data);
            message.sendToTarget();
            // Clearing the handler makes the callback one-shot, so each frame request needs a new
            // setHandler call.
            previewHandler = null;
        }
    }
}
