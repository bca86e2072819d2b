/*
 * Runs a camera screen with a full-size PreviewView and a centred "+" crosshair. A picture can be
 * taken with the capture button or by a RES_PROJECT_PUBLIC notification of type 1048613. Both
 * paths share the captured flag, so only one picture is requested until onPictureTaken writes the
 * JPEG under the public Pictures folder, restarts the camera and resets the flag. When the
 * Bluetooth state reports a connection, resume sends CMD_PROJECT_PUBLIC type 1048592 with true and
 * destroy sends it with false. The back key sends an enable packet built with false through the
 * BLE command manager, and a touch-down shows the crosshair and starts autofocus.
 */
package com.lanvolia.heart.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.a_2;
import com.lanvolia.heart.R;
import com.lanvolia.heart.ui.PreviewView;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.melsavia.android_melsavia_ble.connection.BleGattManager;
import com.melsavia.android_melsavia_ble.connection.command.BleCommand;
import com.melsavia.android_melsavia_ble.connection.command.CommandManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.belveto.framework.view.BaseActivity;

@ELayout(Layout = R.layout.fragment_camera)
public class MirrorActivity extends BaseActivity implements Camera.PictureCallback, View.OnClickListener {
	Activity activity;
	/**
	 * Set to this in onCreate and passed to the BLE calls in onKeyDown.
	 */
	Context context;
	@com.lidroid.xutils.view.a.d(a = R.id.switch_camera)
	private ImageView switch_camera;
	@com.lidroid.xutils.view.a.d(a = R.id.btn_capture)
	private ImageView btn_capture;
	@com.lidroid.xutils.view.a.d(a = R.id.layout)
	private RelativeLayout frameLayout;

	PreviewView previewView;
	TextView crosshairView;

	/**
	 * Set false right after takePicture2 and back to true only in stopPreview, so repeated taps or
	 * notifications before onPictureTaken are ignored.
	 */
	private boolean captured = true; // 第一次也可以拍照

	private void scanMediaFile(File file) // 声明广播，刷新系统相册，否则的话不能立即从相册中访问图片
	{
		Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		i.setData(Uri.fromFile(file));
		sendBroadcast(i);
	}

	// 手机拍照
	private void startPreview() {
		if (crosshairView != null) {
			crosshairView.setVisibility(View.VISIBLE);
		}
		if (previewView != null) {
			// The focus result goes to a CameraAutoFocusCallback built with this activity.
			previewView.autoFocus2(new CameraAutoFocusCallback(this));
		}
	}

	private void stopPreview() {
		if (previewView != null) {
			previewView.restartCamera();
		}
		// Re-enables capture only after the picture has been handled in onPictureTaken.
		captured = true;
	}

	public void closeCamera() {
		// Any exception from the Bluetooth state lookup or the send is printed and swallowed, so
		// onDestroy still reaches super.onDestroy.
		try {
			if (MelsaviaMyApplication.getInstance().getBluetoothState().isConnect()) {
				sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName, 1048592, false));
				showToast(R.string.camera_close);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handNotification(INotification notification) {
		if ("RES_PROJECT_PUBLIC".equals(notification.getName())) {
			switch (notification.getType()) {
			case 1048613:
				// Uses the same guard as the capture button, so a notification and a tap cannot
				// both request a picture.
				if (captured) {
					if (previewView != null)
						previewView.takePicture2(this);
					captured = false;
				}
				break;
			}
		}
	}

	@Override
	public void handleException(SoftException error) {
	}

	@Override
	public void initView(View view, Bundle savedInstanceState) {
	}

	@Override
	public String[] listNotificationInterests() {
		return new String[] { "RES_PROJECT_PUBLIC" };
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_camera:
			if (previewView != null)
				previewView.switchCamera();
			break;
		case R.id.btn_capture:
			if (captured) {
				if (previewView != null)
					previewView.takePicture2(this);
				captured = false;
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		setContentView(R.layout.activity_mirror_setting);
		// switch_camera, btn_capture and frameLayout are first used after this call.
		a_2.a(this);
		// 拍照预览
		previewView = new PreviewView(this);
		previewView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// Both rl and frameLayout refer to R.id.layout; the crosshair is added after the preview,
		// so the RelativeLayout draws it on top.
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.layout);
		rl.addView(previewView);
		previewView.setKeepScreenOn(true);
		// 准星
		crosshairView = new TextView(this);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		crosshairView.setLayoutParams(lp2);
		crosshairView.setTextSize(20.0f);
		crosshairView.setText("+");
		crosshairView.setGravity(Gravity.CENTER);
		frameLayout.addView(crosshairView);

		btn_capture.setOnClickListener(this);
		switch_camera.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Fields are nulled before the camera is released, so later touches, clicks and
		// notifications skip the preview work; closeCamera then sends the closing notification.
		crosshairView = null;
		if (previewView != null) {
			previewView.releaseCamera2();
			previewView = null;
		}
		closeCamera();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回退出命令
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			// Built and sent on every back press, before super runs the normal back handling.
			byte fun[] = BleGattManager.getInstance(context).buildEnablePacket(false);
			BleCommand command = new BleCommand(context, fun);
			CommandManager.getInstance().sendCommand(command);

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		String path = getResources().getString(R.string.app_name);
		// The target folder is Pictures/<app name>. If it neither exists nor can be created,
		// nothing is written, stopPreview is not called and captured stays false.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), path);
		if (dir.exists() || dir.mkdirs()) {
			// The name is the current time in milliseconds, for example 123456789.jpg.
			String time = String.format("%d.jpg", System.currentTimeMillis());
			String strFileName = dir.getPath() + File.separator + time;
			File f = new File(strFileName);
			FileOutputStream fos;
			// Write errors are only printed, so stopPreview and the media scan still run even when
			// the file is missing or incomplete.
			try {
				fos = new FileOutputStream(f);
				try {
					fos.write(data);
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			stopPreview();
			scanMediaFile(f); // 刷新相册显示
		}
	}

	@Override
	public void registNotifications() {
	}

	@Override
	protected void onResume() {
		// Runs on every resume. While connected, the true-valued 1048592 notification and its
		// toast repeat each time the screen returns; otherwise only the not-connected toast shows.
		super.onResume();
		// 进入摄像机发送命令
		if (MelsaviaMyApplication.getInstance().getBluetoothState().isConnect()) {
			// 让手表去控制手机拍照和关闭
			sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName, 1048592, true));
			showToast(R.string.bluetooth_control_camera);
		} else {
			// 弹出提示面板
			showToast(R.string.device_not_connect_camera);

		}
	}

	@Override
	public void removeNotifications() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Only ACTION_DOWN does any work; the event is still passed on to super either way.
		try {
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startPreview();
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			default:
				break;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return super.onTouchEvent(e);
	}

}
