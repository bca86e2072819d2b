/*
 * Runs a camera barcode scanner whose decoded text is treated as a Bluetooth MAC address to bind.
 * The camera driver is opened once a preview surface exists, either straight away in onResume or
 * later in surfaceCreated, and it is closed in onPause together with the decode handler. A valid
 * address is sent out as a bind command, and a progress dialog stays up until a RES_PROJECT_PUBLIC
 * notification of type 1048599 arrives; that notification closes the dialog and finishes the
 * screen.
 */
package com.lanvolia.heart.activity.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.lanvolia.heart.R;
import com.lanvolia.heart.ui.LoadingDialog;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.zxing.camera.CameraManager;
import com.lanvolia.heart.zxing.decoding.CaptureActivityHandler;
import com.lanvolia.heart.zxing.decoding.ScanIdleTimer;
import com.lanvolia.heart.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import org.belveto.framework.controller.util.imp.log.Logs;
import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.activity_qr_code)
public class QRCodeActivity extends PELMENEXBaseAct implements
		SurfaceHolder.Callback{
	@EWidget(id = R.id.goBack)
	private ImageView goBack;
	@EWidget(id = R.id.llException)
	private LinearLayout llException;
	@EWidget(id = R.id.title)
	private TextView title;

	/**
	 * Tracks whether the preview surface currently exists, so onResume knows whether it can open
	 * the camera at once.
	 */
	private boolean hasSurface;
	private boolean playBeep;
	private boolean vibrate;
	private String characterSet;
	private MediaPlayer mediaPlayer;
	private ViewfinderView viewfinderView;
	/**
	 * Decode handler created once the camera is open and dropped to null in onPause, so a new one
	 * is made on the next resume.
	 */
	private CaptureActivityHandler handler;
	private ScanIdleTimer idleTimer;
	private Vector<BarcodeFormat> decodeFormats;
	private LoadingDialog progressDialog;
	private final MediaPlayer.OnCompletionListener beepListener = new QRCodeCompletionListener(this);
	
	


	@Override
	public void handNotification(INotification notification) {
		// Only type 1048599 of this notification is acted on; other types are ignored.
		if ("RES_PROJECT_PUBLIC".equals(notification.getName())) {
			switch (notification.getType()) {
			case 1048599:
				dismissDialogSafely(getProgressDialog());
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void handleException(SoftException e) {
	}

	@Override
	public void initView(View view, Bundle bundle) {
		title.setText(R.string.scan_code);
		goBack.setOnClickListener(new QRCodeCloseClickListener(this));
	}

	@Override
	public String[] listNotificationInterests() {
		return new String[] {  "RES_PROJECT_PUBLIC"};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// CameraManager must be initialised before onResume or surfaceCreated call
		// CameraManager.get().
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

		hasSurface = false;
		idleTimer = new ScanIdleTimer(this);
	}

	@Override
	protected void onDestroy() {
		idleTimer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The handler is stopped before the camera driver is closed, so no decoding keeps running
		// against a closed camera.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onResume() {
		super.onResume();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			// Push-buffer surfaces were required for camera preview on older Android versions.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		decodeFormats = null;
		characterSet = null;

		// playBeep is reset to false here, and initBeepSound does its work only when playBeep is
		// true and no player exists yet.
		playBeep = false;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

	}

	/**
	 * Opens the camera on the given surface. If that fails, the error layout is shown and no
	 * handler is created; a RuntimeException also hides the viewfinder.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			llException.setVisibility(View.VISIBLE);
			return;
		} catch (RuntimeException e) {
			viewfinderView.setVisibility(View.GONE);
			llException.setVisibility(View.VISIBLE);
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice when onResume has already done so for an
		// existing surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	/**
	 * Gives the decode code access to the viewfinder overlay.
	 */
	public ViewfinderView onEnd() {
		return viewfinderView;
	}

	/**
	 * A barcode has been decoded: gives feedback and binds the scanned
	 * device address.
	 * 
	 * @param rawResult
	 *            The decoded result.
	 * @param barcode
	 *            The bitmap passed with the result, not used here.
	 */
	public void handleDecodeResult(com.google.zxing.Result rawResult, Bitmap barcode) {

		// Records scan activity and gives feedback before validating the result, so a null result
		// still vibrates before the exception is thrown.
		idleTimer.onActivity();
		playBeepAndVibrate();

		if (rawResult == null) {
			throw new IllegalArgumentException(
					"Argument 'rawResult' must not be null!");
		}
		if (BraceletUtils.isEmptyString(rawResult.getText().toString())) {
			showToast(R.string.mac_address_is_empty);
			return;
		}
		// 判断是否能配对
		Logs.logPint("8888", "扫描到的地址:" + rawResult.getText().toString());
		// Only text that BraceletUtils accepts as a MAC address reaches getRemoteDevice, which
		// rejects malformed addresses with an exception.
		if (BraceletUtils.isMacAddress(rawResult.getText().toString())) {
			BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(rawResult.getText().toString());
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("device_id", rawResult.getText().toString());
			map.put("device_name", device.getName());
			// The map carries the scanned address and the device name reported by the adapter. The
			// dialog shown next is closed by handNotification when the response arrives.
			sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName, 1048597, map));
			getProgressDialog().setMessage(R.string.is_binding);
			showDialogSafely(getProgressDialog());
		}else{
			showToast(R.string.mac_address_is_error);
		}

	}

	public Handler getCaptureHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// Plays the beep at one tenth of full volume on both channels.
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// If the sound cannot be loaded, the player is discarded and later scans only
				// vibrate.
				mediaPlayer = null;
			}
		}
	}

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for 200 milliseconds when vibrate is true, which onResume sets.
			vibrator.vibrate(200L);
		}
	}


	/**
	 * Created lazily so that handNotification and handleDecodeResult share one dialog instance.
	 */
	public LoadingDialog getProgressDialog() {
		if (null == progressDialog) {
			progressDialog = new LoadingDialog(this);
		}
		return progressDialog;
	}

	@Override
	public void registNotifications() {
	}

	@Override
	public void removeNotifications() {
	}
}
