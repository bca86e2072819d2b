/*
 * Shows a live camera preview drawn through a selectable GPUImage filter, and lets the user pick
 * and tune filters, take a photo, switch cameras and share a photo. The inner CameraController
 * opens the camera on resume and releases it on stop, handing each opened camera to the GPUImage
 * that draws on the surface view. A capture can come from the capture button or from a framework
 * notification; both go through the capturing flag to takePhoto, then takePicture, then a picture
 * callback. initView must run before onResume, since it builds gpuImage and cameraHelper, which
 * the controller reads directly. The Bluetooth connection state decides whether starting and
 * stopping the session is announced by notification.
 */
package com.lanvolia.heart.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.PELMENEXBaseFragment;
import com.lanvolia.heart.adapter.ImageFilterAdapter;
import com.lanvolia.heart.model.GPUImageFilterModel;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.util.camera.CameraHelper;
import com.lanvolia.heart.util.camera.GPUImageFilterTools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.belveto.framework.view.widget.HorizontalListView;

/**
 * Fragment that implements the click, filter-list and seek-bar listeners itself, so one instance
 * handles every control registered in initView.
 */
@ELayout(Layout = R.layout.fragment_camera)
public class CameraFragment extends PELMENEXBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {

    @EWidget(id = R.id.img_switch_camera)
    private ImageView switchCameraButton;
    @EWidget(id = R.id.seekBar)
    private SeekBar filterSeekBar;
    @EWidget(id = R.id.button_capture)
    private ImageView captureButton;
    @EWidget(id = R.id.listView)
    private HorizontalListView filterList;
    @EWidget(id = R.id.lvJingZi)
    private LinearLayout mirrorLayout;
    @EWidget(id = R.id.btn_share)
    private Button shareButton;
    @EWidget(id = R.id.surfaceView)
    GLSurfaceView surfaceView;
    /**
     * Renders camera frames through the current filter onto surfaceView; created in initView and
     * given to the camera in CameraController.startPreview.
     */
    GPUImage gpuImage;
    private CameraController cameraController;
    private CameraHelper cameraHelper;
    private BaseAdapter filterAdapter;
    /**
     * The filter now set on gpuImage, compared by class in setFilter to skip reapplying the same
     * kind of filter.
     */
    private GPUImageFilter filter;
    /**
     * Built for the current filter in setFilter; seek-bar progress goes through it, and it is null
     * until the first filter is set.
     */
    private GPUImageFilterTools.FilterAdjuster filterAdjuster;
    /**
     * Filter choices in list order; index 0 is checked and applied by default in setupFilters.
     */
    private ArrayList<GPUImageFilterModel> filterModels;
    Bitmap bitmap = null;// 相片bitmap
    String photoPath = "";// 相片的绝对路径
    /**
     * Guard against overlapping captures: set before takePhoto and reset to false when takePhoto
     * catches an exception.
     */
    boolean capturing = false;
    private int cameraId = 0;

    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * Create a File for saving an image or video
     */
    File createOutputFile(int type) {
        // Stays null for a type other than MEDIA_TYPE_IMAGE or MEDIA_TYPE_VIDEO, and null is also
        // returned when the folder cannot be created.
        File mediaFile = null;
        String appName = getResources().getString(R.string.app_name);
        File mediaStorageDir = new File(
            Environment
                .getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), appName);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
            .format(new Date());
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath()
                + File.separator + "IMG_" + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath()
                + File.separator + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }

    private void setFilter(GPUImageFilter filter) {
        // With Java precedence this reads as: no filter yet, or a non-null filter of a different
        // class. Picking Contrast while Contrast is active changes nothing and keeps the existing
        // adjuster and its setting.
        if (this.filter == null || filter != null
            && !this.filter.getClass().equals(filter.getClass())) {
            this.filter = filter;
            gpuImage.setFilter(this.filter);
            // A new adjuster is needed because the old one is bound to the filter just replaced.
            filterAdjuster = new GPUImageFilterTools.FilterAdjuster(this.filter);
        }
    }

    /**
     * Returns {width, height}, or {0, 0} for an empty list or when the list throws (a null list is
     * caught the same way).
     */
    private int[] chooseLargestSize(List<Camera.Size> supportedPreviewSizes) {
        int[] cameraSize = new int[] { 0, 0 };
        try {
            cameraSize[0] = 0;
            cameraSize[1] = 0;
            if (supportedPreviewSizes.size() > 1) {
                for (Camera.Size size : supportedPreviewSizes) {
                    // A size replaces the current pick only if it is at least as large in both
                    // width and height, so the result depends on list order. For 640x480,
                    // 1280x720, 1024x768: 0x0 becomes 640x480, then 1280x720; 1024x768 is skipped
                    // because 1024 is less than 1280.
                    if (size.width >= cameraSize[0]
                        && size.height >= cameraSize[1]) {
                        cameraSize[0] = size.width;
                        cameraSize[1] = size.height;
                    }
                }
            } else if (supportedPreviewSizes.size() == 1) {
                Camera.Size size = supportedPreviewSizes.get(0);
                cameraSize[0] = size.width;
                cameraSize[1] = size.height;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cameraSize;
    }

    /**
     * Rotates by angle degrees into a new bitmap of the full source, with no filtering.
     */
    static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
            source.getHeight(), matrix, false);
    }

    private void takePhoto() {
        // If the camera is null the condition short-circuits to the else branch, whose takePicture
        // then throws; the catch clears capturing so the next capture request is accepted.
        try {
            if (getCameraController().camera != null
                && getCameraController().camera.getParameters().getFocusMode()
                    .equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                takePicture();
            } else {
                takePicture();
            }
        } catch (Exception e) {
            e.printStackTrace();
            capturing = false;
        }
    }

    private void setupFilters() {
        filterModels.add(new GPUImageFilterModel(getResources().getString(
            R.string.contrast), R.drawable.icon_camera1,
            GPUImageFilterTools.FilterType.CONTRAST, true));
        filterModels.add(new GPUImageFilterModel(getResources().getString(
            R.string.pixelation), R.drawable.icon_camera2,
            GPUImageFilterTools.FilterType.PIXELATION, true));
        filterModels.add(new GPUImageFilterModel(getResources().getString(
            R.string.sepia), R.drawable.icon_camera3, GPUImageFilterTools.FilterType.SEPIA, true));
        filterModels.add(new GPUImageFilterModel(getResources().getString(
            R.string.emboss), R.drawable.icon_camera4, GPUImageFilterTools.FilterType.EMBOSS, true));
        filterModels
            .add(new GPUImageFilterModel(getResources().getString(
                R.string.posterize), R.drawable.icon_camera5,
                GPUImageFilterTools.FilterType.POSTERIZE, true));
        filterModels
            .add(new GPUImageFilterModel(getResources().getString(
                R.string.vignette), R.drawable.icon_camera6,
                GPUImageFilterTools.FilterType.VIGNETTE, true));
        filterModels.add(new GPUImageFilterModel(getResources().getString(
            R.string.gaussian_blur), R.drawable.icon_camera7,
            GPUImageFilterTools.FilterType.GAUSSIAN_BLUR, true));
        filterModels.add(new GPUImageFilterModel(getResources().getString(
            R.string.sketch), R.drawable.icon_camera8, GPUImageFilterTools.FilterType.SKETCH,
            false));
        filterModels.add(new GPUImageFilterModel(getResources().getString(
            R.string.invert), R.drawable.icon_camera10, GPUImageFilterTools.FilterType.INVERT,
            false));
        // Checks the first entry and applies its filter, so the preview starts with the Contrast
        // filter selected.
        filterModels.get(0).setIsCheck(true);
        setFilter(GPUImageFilterTools.createFilterForType(getActivity(), filterModels.get(0)
            .getFilterType()));
    }

    private void shareImage() {
        try {
            File image = new File(photoPath);
            // Only an existing file is shared; otherwise the user gets a toast instead of a
            // chooser.
            if (image != null && image.exists()) {
                Uri uri = Uri.fromFile(image);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    getResources().getString(R.string.friend_share));
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the chooser start as a new task.
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(sharingIntent, getResources()
                    .getString(R.string.share_camera)));
            } else {
                showToast(R.string.photo_not_product_not_share);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void takePicture() {
        // Reads the field directly; takePhoto has already created the controller through
        // getCameraController.
        Camera.Parameters parameters = cameraController.camera.getParameters();
        if (parameters != null) {
            try {
                Display display = ((WindowManager)getActivity().getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay();
                int[] cameraSize = chooseLargestSize(parameters
                    .getSupportedPictureSizes());
                // {0, 0} means no picture size could be chosen, so the display size is used for
                // both picture and preview.
                if (cameraSize[0] == 0 && cameraSize[1] == 0) {
                    parameters.setPictureSize(display.getWidth(),
                        display.getHeight());
                    parameters.setPreviewSize(display.getWidth(),
                        display.getHeight());
                } else {
                    parameters.setPictureSize(cameraSize[0], cameraSize[1]);
                }
                // Asks the camera to rotate the JPEG by 90 degrees.
                parameters.setRotation(90);
                parameters.setPictureFormat(ImageFormat.JPEG);

                // Sets the quality through the raw parameter key with value 100.
                parameters.set("jpeg-quality", 100);

                // Any failure while building or applying parameters is only logged; the picture is
                // still taken below with whatever settings the camera holds.
                cameraController.camera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only the third (JPEG) callback is supplied, so PictureTakenCallback receives the
        // compressed image and the shutter and raw stages get no callback.
        cameraController.camera.takePicture(null, null,
            new PictureTakenCallback(this));
    }

    /**
     * Lazily creates the controller, so the null checks on its result in the callers never fail.
     */
    public CameraController getCameraController() {
        if (cameraController == null) {
            cameraController = new CameraController();
        }
        return cameraController;
    }

    /**
     * Must be called before CameraController.start or switchCamera, which use the cameraHelper
     * field directly; initView calls it.
     */
    public CameraHelper getCameraHelper() {
        if (cameraHelper == null) {
            cameraHelper = new CameraHelper(getActivity());
        }
        return cameraHelper;
    }

    public void startCameraSession() {
        try {
            if (getCameraController() != null) {
                getCameraController().start();
            }
            // When Bluetooth is connected, sends CMD_PROJECT_PUBLIC with this mediator and flag
            // true, then confirms by toast; otherwise only a toast says the device is not
            // connected.
            if (MelsaviaMyApplication.getInstance().getBluetoothState()
                .isConnect()) {
                sendNotification(new Notification("CMD_PROJECT_PUBLIC",
                    mediatorName, 1048592, true));
                showToast(R.string.bluetooth_control_camera);
            } else {// 未连接和断开状态
                showToast(R.string.device_not_connect_camera);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopCameraSession() {
        try {
            if (getCameraController() != null) {
                getCameraController().stop();
            }
            // Sends the matching notification with flag false, but only while connected; no toast
            // is shown when disconnected.
            if (MelsaviaMyApplication.getInstance().getBluetoothState()
                .isConnect()) {
                sendNotification(new Notification("CMD_PROJECT_PUBLIC",
                    mediatorName, 1048592, false));
                showToast(R.string.camera_close);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleException(SoftException e) {

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Listeners and filters are wired before the adapter is built, since setupFilters fills
        // filterModels and also needs gpuImage to exist.
        filterModels = new ArrayList<GPUImageFilterModel>();
        captureButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        filterSeekBar.setOnSeekBarChangeListener(this);
        shareButton.setOnClickListener(this);
        gpuImage = new GPUImage(getActivity());
        gpuImage.setGLSurfaceView(surfaceView);
        setupFilters();
        filterAdapter = new ImageFilterAdapter(getActivity(), filterModels);
        filterList.setAdapter(filterAdapter);
        filterList.setOnItemClickListener(this);
        if (mirrorLayout.getBackground() != null) {
            // Alpha 200 of 255 makes the layout background partly transparent.
            mirrorLayout.getBackground().setAlpha(200);
        }
        // The switch button stays visible only when both a front and a back camera exist, so
        // cycling cameras always has at least two to choose from.
        if (!getCameraHelper().hasFrontCamera()
            || !getCameraHelper().hasBackCamera()) {
            switchCameraButton.setVisibility(View.GONE);
        }
    }

    @Override
    public String[] listNotificationInterests() {
        // Only this name is delivered to handNotification.
        return new String[] { "RES_PROJECT_PUBLIC" };
    }

    @Override
    public void handNotification(INotification notification) {

        if ("RES_PROJECT_PUBLIC".equals(notification.getName())) {

            switch (notification.getType()) {
                // The one notification type acted on; it follows the same guarded capture path as
                // the capture button.
                case 1048613:
                    // Only one capture starts while capturing is true. In this class only a failed
                    // capture sets it back to false.
                    if (!capturing) {
                        capturing = true;
                        takePhoto();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.img_switch_camera:// 切换相机
            if (getCameraController() != null) {
                // Releases the current camera and opens the next one by index.
                getCameraController().switchCamera();
            }
            break;
        case R.id.btn_share:// 分享
            shareImage();
            break;
        case R.id.button_capture:
            if (!capturing) {
                capturing = true;
                takePhoto();
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
        long id) {
        GPUImageFilterModel model = (GPUImageFilterModel)parent.getItemAtPosition(position);
        // Checks the entry whose filter type matches the tapped one and unchecks all others, so
        // exactly one entry is checked when types are distinct.
        for (int i = 0; i < filterModels.size(); i++) {// 把点中的效果框勾上
            GPUImageFilterModel filterModel = filterModels.get(i);
            if (filterModel.getFilterType() == model.getFilterType()) {
                filterModel.setIsCheck(true);
            } else {
                filterModel.setIsCheck(false);
            }
            filterModels.set(i, filterModel);
        }
        // Redraws the list so the check marks follow the new selection.
        filterAdapter.notifyDataSetChanged();
        if (model != null) {
            // The seek bar is shown only for filters flagged as adjustable; Sketch and Invert hide
            // it.
            if (model.isShowSeekBar()) {
                filterSeekBar.setVisibility(View.VISIBLE);
            } else {
                filterSeekBar.setVisibility(View.GONE);
            }
            GPUImageFilter filter = GPUImageFilterTools.createFilterForType(getActivity(),
                model.getFilterType());
            if (filter != null) {
                // setFilter ignores the tap when the tapped filter has the same class as the
                // active one.
                setFilter(filter);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
        boolean fromUser) {
        if (filterAdjuster != null) {
            // Passes the raw progress value; how it maps to a filter parameter is up to the
            // adjuster.
            filterAdjuster.adjust(progress);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opening the camera here and releasing it in onStop keeps it open only while the fragment
        // is visible.
        startCameraSession();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStop() {
        super.onStop();
        stopCameraSession();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private class CameraController {

        /**
         * Index passed to cameraHelper.openCamera, advanced by switchCamera.
         */
        private int cameraId = 0;
        /**
         * Null whenever no camera is open; start uses this to avoid opening twice.
         */
        private Camera camera;

        private void startPreview(int cameraId) {
            // On failure camera stays null, so a later start tries again.
            camera = openCamera(cameraId);
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous picture focus is set only when the device lists it as supported.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            // Rotation and facing come from the helper for the current index and are passed to
            // GPUImage to orient the preview.
            int rotation = cameraHelper.getCameraDisplayOrientation(getActivity(), this.cameraId);
            CameraHelper.CameraInfo cameraInfo = new CameraHelper.CameraInfo();
            cameraHelper.getCameraInfo(this.cameraId, cameraInfo);
            // facing value 1 is the front camera, whose preview is mirrored
            boolean flipHorizontal = cameraInfo.facing == 1;
            // The last argument disables vertical flipping.
            gpuImage.setUpCamera(camera, rotation, flipHorizontal, false);
        }

        private Camera openCamera(int id) {
            Camera camera = null;
            try {
                camera = cameraHelper.openCamera(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return camera;
        }

        /**
         * Clears the preview callback before release so no frame is delivered to a released
         * camera. Calling this when camera is already null does nothing.
         */
        private void releaseCamera() {
            if (camera == null) {
                return;
            }
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }

        /**
         * Does nothing if a camera is already open, so repeated resumes without a stop reuse it.
         */
        public void start() {
            if (camera == null) {
                startPreview(cameraId);
            }
        }

        public void stop() {
            releaseCamera();
        }

        public void switchCamera() {
            releaseCamera();
            // Wraps around the camera count; with two cameras the index goes 0, 1, 0.
            cameraId = (cameraId + 1) % cameraHelper.getNumberOfCameras();
            startPreview(this.cameraId);
        }

    }

}
