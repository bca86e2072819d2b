package com.lanvolia.heart.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 扫码相机: one back camera shared by the scanner screen. The screen is portrait, so the preview
 * is turned 90 degrees and its frames are turned the same way before decoding.
 */
public final class CameraManager {

    /**
     * Created once by init with the first context. get() returns null until init has run.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private final PreviewCallback previewCallback;
    private final AutoFocusCallback autoFocusCallback;
    private Camera camera;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private Point screenResolution;
    // preview size as the camera delivers it (landscape)
    private Point cameraResolution;
    private boolean previewing;

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
        previewCallback = new PreviewCallback(this);
        autoFocusCallback = new AutoFocusCallback();
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back camera");
            }
            // The surface is attached before configure, which only sets parameters and
            // orientation.
            camera.setPreviewDisplay(holder);
            configure(camera);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            // previewing is reset as well, so preview can start again after the next openDriver.
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    private void configure(Camera camera) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        Camera.Parameters parameters = camera.getParameters();
        // the preview is landscape: compare with the screen turned on its side
        int wantWidth = Math.max(screenResolution.x, screenResolution.y);
        int wantHeight = Math.min(screenResolution.x, screenResolution.y);
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            long bestDiff = Long.MAX_VALUE;
            for (Camera.Size size : sizes) {
                // The distance is the sum of the width and height differences, and the first of
                // equal sizes wins. e.g. against 1920x1080, 1280x720 scores 1000.
                long diff = Math.abs(size.width - wantWidth) + Math.abs(size.height - wantHeight);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = size;
                }
            }
        }
        // Without a size list, the camera's current preview size is kept, so cameraResolution
        // always matches the delivered frames.
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            cameraResolution = new Point(best.width, best.height);
        } else {
            Camera.Size current = parameters.getPreviewSize();
            cameraResolution = new Point(current.width, current.height);
        }
        camera.setParameters(parameters);
        // This turns only the on-screen preview. Callback frames stay landscape and must be turned
        // before buildLuminanceSource.
        camera.setDisplayOrientation(90);
    }

    void setPreviewing(boolean previewing) {
        this.previewing = previewing;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // The one-shot callback and both handlers are cleared, so no frame or focus message
            // reaches a handler after stopping.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            autoFocusCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * Hands the next preview frame to the handler as message what, with the frame bytes as obj
     * and its width and height as arg1 and arg2.
     */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, what);
            // One-shot: each call delivers one frame, and the handler must ask again for the next.
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public void requestAutoFocus(Handler handler, int what) {
        if (camera != null && previewing) {
            autoFocusCallback.setHandler(handler, what);
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                // a camera without auto focus keeps its fixed focus
                e.printStackTrace();
            }
        }
    }

    Point getCameraResolution() {
        return cameraResolution;
    }

    /**
     * The square of the screen the user aims the code into: 5/8 of the screen width, centred.
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // e.g. on 1080x1920 the square is 675 wide, with left 202 and top 622.
            int width = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
            int left = (metrics.widthPixels - width) / 2;
            int top = (metrics.heightPixels - width) / 2;
            framingRect = new Rect(left, top, left + width, top + width);
        }
        return framingRect;
    }

    /**
     * The framing rectangle in the coordinates of a frame that has been turned upright (its
     * width is the camera's preview height).
     */
    private Rect getFramingRectInPreview() {
        // Cached on first use, like framingRect, from the screen size and the preview size chosen
        // in configure.
        if (framingRectInPreview == null) {
            Rect rect = new Rect(getFramingRect());
            // e.g. preview 1280x720 on a 1080x1920 screen: left 202 becomes 202*720/1080 = 134,
            // top 622 becomes 622*1280/1920 = 414.
            int uprightWidth = cameraResolution.y;
            int uprightHeight = cameraResolution.x;
            rect.left = rect.left * uprightWidth / screenResolution.x;
            rect.right = rect.right * uprightWidth / screenResolution.x;
            rect.top = rect.top * uprightHeight / screenResolution.y;
            rect.bottom = rect.bottom * uprightHeight / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * Cuts the framing rectangle out of an upright frame.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        // Clamped so the crop stays inside the frame even when the frame is smaller than the
        // scaled rectangle.
        int left = Math.max(0, Math.min(rect.left, width - 1));
        int top = Math.max(0, Math.min(rect.top, height - 1));
        int cropWidth = Math.min(rect.width(), width - left);
        int cropHeight = Math.min(rect.height(), height - top);
        // false: the crop is not mirrored.
        return new PlanarYUVLuminanceSource(data, width, height, left, top, cropWidth, cropHeight, false);
    }
}
