/*
 * A SurfaceView that shows an android.hardware.Camera preview, driven by its own surface
 * callbacks. surfaceCreated finds the back-facing camera id and opens the default camera.
 * surfaceChanged starts the preview through startCamera2, which uses setCamera to bind the holder,
 * set JPEG format and attach an error callback. surfaceDestroyed releases the camera. The open,
 * start, release, focus and capture methods run under lock, and previewing records whether
 * stopPreview is needed before release.
 */
package com.lanvolia.heart.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;

public class PreviewView extends SurfaceView implements SurfaceHolder.Callback {

	private Object lock = new Object();
	private Camera camera;
	/**
	 * Set true once startPreview has been called; releaseCamera2 reads it to stop the preview
	 * before releasing, then clears it.
	 */
	private boolean previewing;
	private SurfaceHolder holder;

	/**
	 * Filled in by surfaceCreated only when the SDK is above Froyo; switchCamera steps through ids
	 * modulo this count.
	 */
	private int cameraCount;
	/**
	 * Id of the open camera as tracked by switchCamera; starts at the back-facing id found in
	 * surfaceCreated.
	 */
	private int currentCameraId;
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Integer> cameraIdMap = new HashMap<Integer, Integer>();
	/**
	 * Defaults to 0, so getCameraState reports true until currentCameraId moves away from it.
	 */
	private int backCameraId = 0;

	public PreviewView(Context context) {
		super(context);
		initHolder();
	}

	public PreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHolder();
	}

	public PreviewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHolder();
	}

	private void initHolder() {
		holder = getHolder();
		// Registering this view as callback is what makes surface creation, change and destruction
		// open, start and release the camera.
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	ShutterCallback shutterCallback = new CameraShutterCallback(this);

	PictureCallback pictureCallback = new CameraPictureCallback(this);

	/**
	 * Camera.open() with no argument opens the first back-facing camera; on any exception camera
	 * is left null, and later methods skip null.
	 */
	private void openDefaultCamera() {
		Log.i("Camera_Preview",
				"openCamera()...");
        synchronized (this.lock) {
			try {
				camera = Camera.open();
				camera.setDisplayOrientation(90);
			} catch (Exception ex) {
				ex.printStackTrace();
				camera = null;
			}
		}
	}

	private void openSelectedCamera() {
		Log.i("Camera_Preview",
				"openCamera()...");
        synchronized (this.lock) {
			try {

				// Id 0 is chosen while currentCameraId equals backCameraId, otherwise id 1;
				// restartCamera reopens through this.
				if (getCameraState()) {
					this.camera = Camera.open(0);
				} else {
					this.camera = Camera.open(1);
				}
				camera.setDisplayOrientation(90);
			} catch (Exception ex) {
				ex.printStackTrace();
				camera = null;
			}
		}
	}

	/**
	 * Each binding step has its own catch, so a failed preview display does not prevent the error
	 * callback; a failure in getParameters or setParameters skips both.
	 */
	private void setCamera(Camera camera) {
		this.camera = camera;
		if (this.camera != null) {
			try {
				Camera.Parameters params = camera.getParameters();
				params.setPictureFormat(ImageFormat.JPEG);
				camera.setParameters(params);
				try {
					camera.setPreviewDisplay(holder);
				} catch (Exception ex) {
					Log.e("Camera_Preview",
							"startCamera()...setPreviewDisplay...", ex);
				}
				try {
					camera.setErrorCallback(new CameraErrorCallback(this));
				} catch (Exception ex) {
					Log.e("Camera_Preview",
							"startCamera()...setErrorCallback...", ex);
				}
			} catch (Exception ex) {
				Log.e("Camera_Preview",
						"startCamera()...setPictureFormat...", ex);
			}
		}
	}

	public void releaseCamera2() {
		Log.i("Camera_Preview",
				"releaseCamera()...");
        synchronized (this.lock) {
			try {
				if (camera != null) {
					if (previewing) {
						camera.stopPreview();
						previewing = false;
					}
					camera.release();
					camera = null;
				}
			} catch (Exception ex) {
				Log.e("Camera_Preview",
						"releaseCamera()...", ex);
			}
		}
	}

	public void autoFocus2(AutoFocusCallback autoFocusCallback) {
		Log.i("Camera_Preview",
				"autoFocus()...");
        synchronized (this.lock) {
			try {
				if (camera != null) {
					camera.autoFocus(autoFocusCallback);
				}
			} catch (Exception ex) {
				Log.e("Camera_Preview",
						"autoFocus()...", ex);
			}
		}
	}

	/**
	 * The caller's callback receives the JPEG data; the raw data goes to the class's own
	 * pictureCallback. Throws inside the lock if camera is null, which the catch only logs.
	 */
	public void takePicture2(PictureCallback rawPictureCallback) {
		Log.i("Camera_Preview",
				"takePicture()...");
        synchronized (this.lock) {
			try {
				camera.takePicture(shutterCallback, this.pictureCallback,
						rawPictureCallback);
			} catch (Exception ex) {
				Log.e("Camera_Preview",
						"takePicture()...", ex);
			}
		}
	}

	/**
	 * Acts only when a camera is open; both helpers take the lock themselves.
	 */
	public void restartCamera() {
		if (camera != null) {
			camera.release();
			camera = null;
			openSelectedCamera();
			startCamera2();
		}
	}

	public void startCamera2() {
		Log.i("Camera_Preview",
				"startCamera()...");
        synchronized (this.lock) {
			try {
				if (camera != null) {
					setCamera(camera);
					camera.startPreview();
					previewing = true;
				}
			} catch (Exception ex) {
				Log.e("Camera_Preview",
						"startCamera()...", ex);
				// The lock is already held here, but Java monitors are reentrant, so
				// releaseCamera2 can take it again; afterwards camera is null.
				releaseCamera2();
			}
		}
	}

	public void switchCamera() {

		Log.e("switchCamera=",
				"in switch: " + Thread.currentThread().getId() + "");

		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}

		// Cycles ids: with cameraCount 2 and currentCameraId 0 this opens 1, and the next call
		// opens 0.
		camera = Camera.open((currentCameraId + 1) % cameraCount);
		camera.setDisplayOrientation(90);
		// Updated only after Camera.open returns, so a throwing open leaves the id unchanged.
		currentCameraId = (currentCameraId + 1) % cameraCount;
		setCamera(camera);

		requestLayout();
		previewing = true;
		camera.startPreview();
	}

	/*
	 * true back false front 
	 */
	public boolean getCameraState() {
		return currentCameraId == backCameraId;
	}

	public int getNumberOfCameras() {
		// Camera.getNumberOfCameras exists from API 9, one above Froyo; older versions report a
		// single camera.
		if (getSDKVersionNumber() > Build.VERSION_CODES.FROYO) {
			return Camera.getNumberOfCameras();
		}
		return 1;
	}

	public int getSDKVersionNumber() {
		int sdkVersion;
		try {
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException nfe) {
			// A non-numeric value becomes 0, which fails the Froyo checks and takes the
			// single-camera path.
			sdkVersion = 0;
		}

		return sdkVersion;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.i("Camera_Preview",
				"surfaceChanged()...");
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			requestLayout();
			// Reapplies the current parameters and restarts preview; startCamera2 then rebinds the
			// holder and starts again.
			camera.setParameters(parameters);
			camera.startPreview();
		}
		startCamera2();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (getSDKVersionNumber() > Build.VERSION_CODES.FROYO) {
			cameraCount = getNumberOfCameras();
			CameraInfo cameraInfo = new CameraInfo();
			// If several cameras face back, the last one found becomes both current and back id.
			for (int i = 0; i < cameraCount; i++) {
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
					currentCameraId = i;
					backCameraId = i;
				}
			}
		}
		// Opened here so surfaceChanged, which follows creation, finds a camera to start.
		openDefaultCamera();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i("Camera_Preview",
				"surfaceDestroyed()...");
		releaseCamera2();
	}

}
