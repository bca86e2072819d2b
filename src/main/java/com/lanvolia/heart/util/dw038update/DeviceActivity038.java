/*
 * Runs the firmware update screen for the connected bracelet. initView requests device info,
 * starts a connection check, registers the listeners and a Bluetooth state receiver, and holds a
 * dim-screen wake lock until onDestroy. When device info arrives in handNotification, the server's
 * latest version is compared with the device's and the local firmware file is checked. The outcome
 * is stored as an Integer tag on the round view, and onSleepViewClick switches on that tag. Later
 * steps go through handler messages and through helper runnables and listeners built with this
 * activity, while the static instance and updating fields expose its state beyond the instance.
 */
package com.lanvolia.heart.util.dw038update;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.PELMENEXBaseAct;
import com.lanvolia.heart.model.BluetoothDeviceModel;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.entry.HttpResultEntryModel;
import com.lanvolia.heart.ui.MetaballView;
import com.lanvolia.heart.ui.SleepRoundView;
import com.lanvolia.heart.util.AppCleaner;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.NetworkUtils;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.util.i6update.FirmwareUpdater;
import com.melsavia.android_melsavia_ble.model.Power;

import java.io.File;

import org.belveto.framework.controller.net.bitmap.tsz.utils.BitmapUtils;
import org.belveto.framework.controller.util.imp.FrameworkApplication;
import org.belveto.framework.controller.util.imp.SDCardUtils;
import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.activity_dfu)
public class DeviceActivity038 extends PELMENEXBaseAct implements View.OnClickListener {
	/**
	 * Static, so it outlives this activity; finishDownload sets it back to false when the transfer
	 * ends.
	 */
	public static boolean updating = false;
	@EWidget(id = R.id.sleepView)
	public SleepRoundView sleepRoundView;
	@EWidget(id = R.id.metaballView)
	MetaballView metaballView;
	@EWidget(id = R.id.tvError)
	TextView errorText;
	@EWidget(id = R.id.title)
	private TextView titleView;
	@EWidget(id = R.id.goBack)
	private ImageView goBackView;
	@EWidget(id = R.id.update_tip)
	TextView updateTipView; //038 update tip
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Set by finishDownload and kept across recreation through the saved state, which holds it
	 * only while deviceModel is non-null.
	 */
	boolean sendOver = false;
	BluetoothDeviceModel deviceModel;
	/**
	 * Points at the current activity once initView runs; onDestroy does not reset it.
	 */
	public static DeviceActivity038 instance;
	boolean pending = false;
	boolean active = false;
	FirmwareUpdater updater;
	/**
	 * Filled in by isFirmwareReady; stays empty when no firmware file name or storage is
	 * available.
	 */
	String firmwarePath = "";
	/**
	 * Holds -1 until a power notification arrives, then 1 when the reported key code is above 5
	 * and 0 otherwise; update requests are gated on it.
	 */
	private int powerLevel = -1;
	PowerManager powerManager;
	PowerManager.WakeLock wakeLock;
	Context context = this;
	static int count = 0;
	@SuppressLint("HandlerLeak")
	Handler handler = new DeviceHandler(this);

	/**
	 * Registered in initView and removed again in onDestroy, as is ctrlListener below.
	 */
	private com.mediatek.wearable.f wearableListener = new ConnectionListener(this); //连接的监听

	private com.mediatek.ctrl.b.a.d ctrlListener = new TransferStatusListener(this); //传输状态的监听

	/**
	 * Cancelled with interruption in onDestroy.
	 */
	AsyncTask<Void, Void, Void> asyncTask = new TransferTask(this); //传输线程

	/**
	 * Listens for ACTION_STATE_CHANGED from initView until onDestroy unregisters it.
	 */
	private BroadcastReceiver bluetoothStateReceiver = new StateReceiver(this);

	/**
	 * The view's Integer tag picks the action: 4097 reruns the connection check, 4098 starts an
	 * update if the battery is known to be high enough, and 4096 or 4099 fall through and do
	 * nothing. A tag that is not an Integer makes the cast throw.
	 */
	private void onSleepViewClick(View v) {
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 4097:
			startConnectionCheck(); // click to check for connection
			break;
		case 4098:
			// For example, a reported key code of 6 gives powerLevel 1, so message 1004 is sent;
			// while no power report has come, powerLevel is still -1 and only a toast appears.
			if (powerLevel == 1) {
				Message message = new Message();
				message.what = 1004;
				handler.sendMessage(message);
			} else if (powerLevel == 0) {
				showToast(R.string.device_power);
			} else {
				showToast(R.string.getting_device_power);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * True only when the server reports a newer version and a firmware file exists at the path
	 * from getFirmwarePath; firmwarePath is updated as a side effect. The version lookup is a
	 * synchronous network request made on the calling thread.
	 */
	private boolean isFirmwareReady(BluetoothDeviceModel deviceModel) {
		boolean r = false;
		String deviceId = deviceModel.getDeviceModel();
		String currentVersion = deviceModel.getDeviceVersion();
		String latestVersion = fetchLatestVersion(deviceId);
		if (isNewerVersion(latestVersion, currentVersion)) {
			firmwarePath = getFirmwarePath(deviceModel.getDeviceModel());
			if (!BraceletUtils.isEmpty(firmwarePath)) {
				if (new File(firmwarePath).exists()) {
					r = true;
				}
			}
		}

		return r;
	}

	/**
	 * Compares dot-separated parts numerically from left to right, and the first unequal pair
	 * decides. For "1.2.10" against "1.2.9" the first two parts tie and 10 > 9 gives true; equal
	 * versions give false.
	 */
	private boolean isNewerVersion(String latestVersion, String currentVersion) {
		boolean r = false;
		if (BraceletUtils.isEmpty(latestVersion) || BraceletUtils.isEmpty(currentVersion)) {
			return r;
		}
		String[] latest = latestVersion.split("\\.");
		String[] current = currentVersion.split("\\.");
		// Versions with different part counts, such as "1.3" and "1.2.9", are treated as not
		// newer.
		if (latest.length != current.length) {
			return r;
		}
		for (int i = 0; i < latest.length; i++) {
			String latestVer = latest[i];
			String currentVer = current[i];
			if (BraceletUtils.parseInt(latestVer, 0) > BraceletUtils.parseInt(currentVer, 0)) {
				r = true;
				break;
			} else if (BraceletUtils.parseInt(latestVer, 0) < BraceletUtils.parseInt(currentVer, 0)) {
				break;
			}
		}
		return r;
	}

	/**
	 * Returns an empty string when offline, when the request returns null or when it throws, and
	 * isNewerVersion then reports no update.
	 */
	private String fetchLatestVersion(String deviceModel) {
		if (!NetworkUtils.isNetworkAvailable(MelsaviaMyApplication.getInstance())) {
			return "";
		}
		String r = "";
		try {
			HttpResultEntryModel httpResultEntryModel = NetworkUtils.requestSync("linksmart_firmcheck", NetworkUtils.buildDeviceInfo(this, deviceModel));
			if (httpResultEntryModel != null) {
				r = httpResultEntryModel.getVersion();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}

	/**
	 * Error code 3 gets the disconnecting message and any other code gets the aborting one; both
	 * paths re-enable the view, show the code and close the activity.
	 */
	final void onDfuError(int error) {
		if (error == 3) {
			Toast.makeText(this, getString(R.string.dfu_status_disconnecting), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, getString(R.string.dfu_status_aborting), Toast.LENGTH_LONG).show();
		}
		errorText.setText(R.string.dfu_status_aborted);
		sleepRoundView.setEnabled(true);

		showToast("Upload failed: Error code=" + error);
		finish();
	}

	/**
	 * 后台线程调用
	 */
	final void runInBackground() {

		// LooperRunnable runs on a new thread on each call.
		new Thread(new LooperRunnable(this)).start();

	}

	/**
	 * 开始检测连接
	 */
	private void startConnectionCheck() {
		// The view stays disabled while the check runs; each branch posts its result three seconds
		// later on the main thread, and the error text is hidden only when Bluetooth is on and
		// connected.
		sleepRoundView.setEnabled(false);
		sleepRoundView.setCurrentArc(0, 0);
		new Handler(Looper.getMainLooper()).post(new ShowProgressRunnable(this));

		// check for connection
		if (!MelsaviaMyApplication.getInstance().isBluetoothEnabled()) {
			new Handler(Looper.getMainLooper()).postDelayed(new ShowNotOpenRunnable(this), 3 * 1000);
		} else if (!MelsaviaMyApplication.getInstance().getBluetoothState().isConnect()) {
			new Handler(Looper.getMainLooper()).postDelayed(new ShowNotConnectRunnable(this), 3 * 1000);
		} else {
			errorText.setVisibility(View.GONE);
			new Handler(Looper.getMainLooper()).postDelayed(new ConnectCheckRunnable(this), 3 * 1000);
		}
	}

	/**
	 * 请求设备信息
	 */
	private void requestDeviceInfo() {
		// request for device info
		sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName, 1048632, null));
	}

	/**
	 * 确认升级提示 自定义的提示框
	 */
	final void confirmUpdate() {
		// Only offered while connected; when the stored sdk_version is 2 a different tip replaces
		// the default, and ScanClickListener handles the dialog choice.
		if (MelsaviaMyApplication.getInstance().getBluetoothState().isConnect()) {
			String tip = getResources().getString(R.string.sure_update);
			int sdkVersion = SharedPrefUtil.getInt2(MelsaviaMyApplication.getInstance().getApplicationContext(), "sdk_version", 0);
			if (sdkVersion == 2) {
				tip = getString(R.string.app_sdk_tip);
			}

			showMessageDialog(tip, new ScanClickListener(this));

		} else {
			showToast(R.string.pelmenex_not_connect);
		}
	}

	/**
	 * 开始下载
	 */
	final void startDownload() {
		// Disabling the view first stops a second click from starting another BindCheckRunnable
		// thread.
		sleepRoundView.setEnabled(false);
		new Thread(new BindCheckRunnable(this)).start();
	}

	/**
	 * 不用升级
	 */
	final void showLastVersion() {
		// Same end state as the not-ready branch in handNotification, except that the arc is left
		// as it is; tag 4096 makes later clicks do nothing.
		errorText.setText(R.string.last_version);
		errorText.setVisibility(View.VISIBLE);
		metaballView.setVisibility(View.GONE);
		sleepRoundView.setTag(Integer.valueOf(4096));
		sleepRoundView.setEnabled(false);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void sendStartMessage() {
		// Handled by DeviceHandler under what code 1001.
		Message message = new Message();
		message.what = 1001;
		handler.sendMessage(message);
	}

	final void checkWearableState() {
		Log.i("Hinteenhjj", com.mediatek.wearable.g.a().g() + "---0---");

		// When g() returns 0, j() is called first; either way TrackTickTask runs two seconds later
		// on the Looper of the calling thread.
		if (com.mediatek.wearable.g.a().g() == 0) {
			com.mediatek.wearable.g.a().j();
		}
		new Handler().postDelayed(new TrackTickTask(this), 2000);
	}

	/**
	 * 后台线程中启动扫描连接服务，线程没有别的任务，所以启动后结束Looper
	 */
	final void initLooperTask() {
		// Looper.myLooper() is null on a thread without a Looper, so this must run on a Looper
		// thread such as the one runInBackground starts.
		startService(new Intent(context, SearchConnectService.class));
		Looper.myLooper().quit();
	}

	private void disconnectWearable() {
		// c() runs only when h() or i() is true, while a null BluetoothDevice is passed every
		// time.
		if (com.mediatek.wearable.g.a().h() || com.mediatek.wearable.g.a().i()) {
			com.mediatek.wearable.g.a().c();
		}
		com.mediatek.wearable.g.a().a((BluetoothDevice) null);
	}

	/**
	 * 传输完成
	 */
	final void finishDownload() {
		// Marks the transfer done, sends notification 1048618, stores isbind as true and leaves
		// the screen one second later through ExitRunnable.
		Log.d("DeviceActicity038", "[doFinishAction] BT donwload finished");
		sendOver = true;
		updating = false;
		errorText.setText(R.string.dfu_status_completed);
		sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName, 1048618, null));
		SharedPrefUtil.putBoolean2(MelsaviaMyApplication.getInstance(), "isbind", true);
		new Handler().postDelayed(new ExitRunnable(this), 1000);

	}

	/**
	 * Returns an empty string when storage is unavailable, when the session has no firmware file
	 * name or when building the path throws; otherwise the path is the "dfu" disk cache directory
	 * joined with that name.
	 */
	public String getFirmwarePath(String bin) {
		String firmwarePath = "";
		Session session = MelsaviaMyApplication.getInstance().getSession();
        String binName = "";
        try {
            if (SDCardUtils.sdIsAvailable()) {
                binName = session.getFirmwareFileName();
                if (BraceletUtils.isEmpty(binName)) {
                    return firmwarePath;
                }
                firmwarePath = BitmapUtils.getDiskCacheDir(FrameworkApplication.getFrameworkInstance(),
                        "dfu").getAbsolutePath()
                        + File.separator
                        + binName;
            }
        } catch (Exception e) {
            firmwarePath = "";
            e.printStackTrace();
        }
		return firmwarePath;
    }

	void onEnd() {
		// Stops the SearchConnectService that initLooperTask started; called from onDestroy.
		stopService(new Intent(DeviceActivity038.this, SearchConnectService.class));
	}

	public void onUpdateProgress(int mProgress, boolean completed) {
		// A value of -7 reports an abort and 100 a finished update. Any other value is a
		// percentage, shown on the view and in the text unless completed is set, in which case
		// only the view is re-enabled. For example, 42 with completed false puts 42 into the
		// progress string.
		switch (mProgress) {
		case -7:
			errorText.setText(R.string.dfu_status_aborted);
			new Handler().postDelayed(new NotificationCancelTask(this), 200);
			sleepRoundView.setEnabled(true);
			break;
		case 100: // dfu success
			Message message = new Message();
			message.what = 1006;
			handler.sendMessage(message);
			AppCleaner appCleaner=new AppCleaner();
			appCleaner.recordActivity(context,appCleaner.actTypeFive);
			break;
		default:
			if (completed) {
				sleepRoundView.setEnabled(true);

			} else {
				new Handler(Looper.getMainLooper()).post(new ProgressUpdater(this, mProgress));
				errorText.setText(getString(R.string.progress, mProgress));
			}
			break;
		}
	}

	@Override
	public void handNotification(INotification iNotification) {
		// Only RES_PROJECT_PUBLIC is listed in listNotificationInterests, and only types 1048594
		// (device info) and 1048640 (power) are acted on.
		if ("RES_PROJECT_PUBLIC".equals(iNotification.getName())) {
			switch (iNotification.getType()) {
			case 1048594:
				deviceModel = (BluetoothDeviceModel) iNotification.getObj();
				metaballView.setVisibility(View.GONE);
				if (deviceModel != null) {
					// check for new version
					if (!isFirmwareReady(deviceModel)) {
						errorText.setText(R.string.last_version);
						errorText.setVisibility(View.VISIBLE);
						metaballView.setVisibility(View.GONE);
						sleepRoundView.setTag(Integer.valueOf(4096));
						sleepRoundView.setEnabled(false);
						sleepRoundView.setCurrentArc(0, 720);
						return;
					}
					sleepRoundView.setEnabled(true);
					errorText.setText(R.string.click_update);
					errorText.setVisibility(View.VISIBLE);
					// Tag 4098 routes the next click through the same power check that follows.
					sleepRoundView.setTag(Integer.valueOf(4098));
					sleepRoundView.setCurrentArc(0, 720);

					if (powerLevel == 1) {
						Message message = new Message();
						message.what = 1004;
						handler.sendMessage(message);
					} else if (powerLevel == 0) {
						showToast(R.string.device_power);
					} else {
						showToast(R.string.getting_device_power);
					}

				} else {
					errorText.setText(R.string.device_info_not_get);
					errorText.setVisibility(View.VISIBLE);
					sleepRoundView.setTag(Integer.valueOf(4097));
					sleepRoundView.setEnabled(true);
					sleepRoundView.setCurrentArc(0, 720);
				}
				break;
			case 1048640: //device power
				// A key code of 5 or less sets powerLevel 0, and 6 or more sets 1; any other
				// object leaves powerLevel as it was.
				if (iNotification.getObj() instanceof Power && iNotification.getObj() != null) {
					Power power = (Power) iNotification.getObj();
					if (power.getKeyCode() > 5) {
						powerLevel = 1;
					} else {
						powerLevel = 0;
					}
				}
				break;

			}

		}

	}

	@Override
	public void handleException(SoftException softException) {

	}

	@Override
	public void initView(View view, Bundle savedInstance) {
		// is038update stays true until onDestroy; a saved deviceModel comes back from the "bean"
		// entry.
		instance = this;
		SharedPrefUtil.putBoolean2(MelsaviaMyApplication.getInstance(), "is038update", true);
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (savedInstance != null) {
			deviceModel = (BluetoothDeviceModel) savedInstance.getSerializable("bean");
		}

		// Tag 4099 matches no click case, so the round view does nothing until handNotification
		// retags it.
		sleepRoundView.setTag(4099);
		titleView.setText(R.string.pelmenex_update);
		goBackView.setOnClickListener(this);
		sleepRoundView.setOnClickListener(this);
		requestDeviceInfo(); //请求设备信息
		startConnectionCheck(); //开始连接检测
		com.mediatek.wearable.g.a().a(wearableListener); // 监听连接
		com.mediatek.ctrl.b.a.a.a(this).a(ctrlListener);  //监听传输状态
		IntentFilter stateChangeFilter = new IntentFilter();
		stateChangeFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(bluetoothStateReceiver, stateChangeFilter);
        powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        wakeLock = this.powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "screen");
        // Not reference counted, so the single release in onDestroy frees it however many times it
        // was acquired.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
	}

	@Override
	public String[] listNotificationInterests() {
		return new String[] { "RES_PROJECT_PUBLIC" };
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		int sdkVersion = SharedPrefUtil.getInt2(MelsaviaMyApplication.getInstance().getApplicationContext(), "sdk_version", 0);
		if (sdkVersion == 2) {
			finish();
		}

		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sleepView: // update device firmware
			onSleepViewClick(v);
			break;
		case R.id.goBack:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes initView: releases the wake lock, stops the search service, removes both
		// listeners and unregisters the Bluetooth receiver; isbind is stored as true on every
		// exit.
		Log.d("DeviceActicity038", "ondestroy");
        this.updater = null;
        updateTipView.setVisibility(View.GONE);
        wakeLock.release();
        disconnectWearable();
        SharedPrefUtil.putBoolean2(MelsaviaMyApplication.getInstance(), "is038update",
                false);
        SharedPrefUtil.putBoolean2(MelsaviaMyApplication.getInstance(), "isbind", true);
        this.onEnd();
        com.mediatek.wearable.g.a().a(false);
        com.mediatek.wearable.g.a().b(this.wearableListener);
        com.mediatek.ctrl.b.a.a.a(this).b(this.ctrlListener);
        this.asyncTask.cancel(true);
        unregisterReceiver(bluetoothStateReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Falls back to false when the key is absent, which happens when deviceModel was null at
		// save time.
		sendOver = savedInstanceState.getBoolean("sendOver", false);
	}
	@Override
	protected void onResume() {
		super.onResume();
    }

	@Override
	public void onSaveInstanceState(Bundle saveState) {
		super.onSaveInstanceState(saveState);
		// Both keys are written only when deviceModel is set.
		if (deviceModel != null) {
			saveState.putSerializable("bean", deviceModel);
			saveState.putBoolean("sendOver", sendOver);
		}
	}

	@Override
	public void registNotifications() {

	}

	@Override
	public void removeNotifications() {

	}
}
