/*
 * Wraps the android.hardware.Camera statics. It counts and opens cameras and finds the first
 * camera facing a given way. It computes the preview rotation from the display rotation and the
 * camera's mounting orientation. It also copies facing and orientation into the app's own
 * CameraInfo holder.
 */
package com.lanvolia.heart.util.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;

/**
 * 相机辅助: counts and opens the cameras and works out the preview rotation for the screen.
 */
public class CameraHelper {

    /**
     * The context is not stored or used.
     */
    public CameraHelper(Context context) {
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    /**
     * Camera.open throws a RuntimeException when the camera is in use or cannot be opened; nothing
     * here catches it.
     */
    public Camera openCamera(int id) {
        return Camera.open(id);
    }

    public boolean hasFrontCamera() {
        return getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT) != -1;
    }

    public boolean hasBackCamera() {
        return getCameraId(Camera.CameraInfo.CAMERA_FACING_BACK) != -1;
    }

    /**
     * Returns the lowest camera id whose facing matches, or -1 when none does or there are no
     * cameras.
     */
    private int getCameraId(int facing) {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < count; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        return -1;
    }

    /**
     * Degrees to rotate the preview so it stands upright on the screen; a front camera is
     * mirrored, so its rotation is counted the other way.
     */
    public int getCameraDisplayOrientation(Activity activity, int cameraId) {
        // Display rotation constants become degrees; an unknown value falls through to the default
        // and leaves 0.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera: the display degrees are added, so orientation 270 with the display at
            // 90 gives (270 + 90) % 360 = 0.
            result = (info.orientation + degrees) % 360;
        } else {
            // Back camera: the display degrees are subtracted. The +360 keeps the value
            // non-negative before %, because Java's remainder takes the dividend's sign. For
            // example, orientation 90 with the display at 270 gives (90 - 270 + 360) % 360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * Fills the caller's object in place instead of returning a new one; cameraInfo must not be
     * null.
     */
    public void getCameraInfo(int cameraId, CameraInfo cameraInfo) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        cameraInfo.facing = info.facing;
        cameraInfo.orientation = info.orientation;
    }

    /**
     * A mutable holder with the same two fields as Camera.CameraInfo, so callers need not depend
     * on the framework class.
     */
    public static class CameraInfo {
        public int facing;
        public int orientation;
    }
}
