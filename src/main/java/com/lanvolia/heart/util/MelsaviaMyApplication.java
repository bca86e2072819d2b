/*
 * The app's Application object, reachable anywhere through the static getInstance once onCreate
 * has run. It owns process-wide state: the user Session (cached and persisted in shared
 * preferences), the list of open activities, the Sport.db database, Bluetooth and band-request
 * state, and the LayoutParams used by the floating alert. onCreate sets up, in order, crash
 * reporting, the wearable services, optional test mode, the weather SDK and the X5 web view.
 */
package com.lanvolia.heart.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.WindowManager;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.PELMENEXBaseAct;
import com.lanvolia.heart.activity.common.NewFrameAct;
import com.lanvolia.heart.model.BluetoothStateModel;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.util.dw038update.MainService;
import com.lanvolia.heart.util.dw038update.WearableHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import interfaces.heweather.com.interfacesmodule.view.HeConfig;

import java.io.File;
import java.util.ArrayList;

import org.belveto.framework.controller.database.FinalDb;
import org.belveto.framework.controller.util.imp.FrameworkApplication;

public class MelsaviaMyApplication extends FrameworkApplication {

	/** 工程存储路径 */
	public static final String storageDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "pelmenex";
	/**
	 * Set in onCreate; getInstance returns null before then.
	 */
	private static MelsaviaMyApplication instance;

	public static MelsaviaMyApplication getInstance() {
		return instance;
	}

	public WindowManager.LayoutParams getLayoutParams() {
		return layoutParams;
	}

	/**
	 * One shared object that FloatingAlertManager.getAlertView overwrites on every call.
	 */
	private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

	public void setSession(Session session) {
		this.session = session;
		// Persisting under "PARAM_SESSION" lets getSession restore the session after the process
		// restarts.
		SharedPrefUtil.putObject(this, "PARAM_SESSION", session);
	}

	private Session session;
	private ArrayList<PELMENEXBaseAct> activities;

	public synchronized ArrayList<PELMENEXBaseAct> getActivities() {
		if (activities == null) {
			activities = new ArrayList<PELMENEXBaseAct>();
		}
		return activities;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before initServices, which passes instance to WearableHelper.init.
		instance = this;
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
		com.melsavia.android_melsavia_ble.b.a.a_2.a = true;
		// getSession may reload the session from preferences; the run-bind flag is cleared on the
		// cached object at each start.
		if (getSession() != null)
			getSession().setRunBind(false);
		initServices();
		if (isTestMode()) {
			TestModeManager.getInstance(this).start();
		}
		HeConfig.init("YOUR_HEWEATHER_PUBLIC_ID", "YOUR_HEWEATHER_KEY");
		WebViewInitCallback callback = new WebViewInitCallback(this);
		QbSdk.initX5Environment(getApplicationContext(), callback);

	}

	private FinalDb database;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed here, before onCreate, so classes from secondary dex files can
		// load.
		MultiDex.install(this);
	}

	/**
	 * 关闭已记录的activity，传入的是NewFrameAct时不关闭
	 * 
	 * @param activity
	 */

	public synchronized void finishAllActivities(PELMENEXBaseAct activity) {
		if (activities != null) {
			for (int i = 0; i < activities.size(); i++) {
				PELMENEXBaseAct temp = activities.get(i);
				// The test is on the passed activity, not on temp. If it is a NewFrameAct, nothing
				// is finished; otherwise every recorded activity not already finishing is
				// finished, the passed one included.
				if (!(activity instanceof NewFrameAct) && !temp.isFinishing())
					temp.finish();
			}
		}
	}

	/**
	 * 退出应用：关闭除传入的activity以外所有已记录且仍在运行的activity
	 *
	 * @param activity
	 */
	public synchronized void exit(PELMENEXBaseAct activity) {
		// A copy: finish() takes each activity out of the list.
		for (PELMENEXBaseAct temp : new ArrayList<PELMENEXBaseAct>(getActivities())) {
			// Identity check: only the exact instance passed in is kept open.
			if (temp != activity && !temp.isFinishing())
				temp.finish();
		}
	}

	public AppState getAppState() {
		return appState;
	}

	private AppState appState = new AppState();

	/**
	 * What the band last asked of the phone: camera opened by the band's key, find-phone request.
	 */
	public static class AppState {
		private boolean selfOpenCamera;
		private boolean findPhone;

		public void setSelfOpenCamera(boolean selfOpenCamera) {
			this.selfOpenCamera = selfOpenCamera;
		}

		public void setFindPhone(boolean findPhone) {
			this.findPhone = findPhone;
		}
	}

	public FinalDb getDatabase() {
		// Created on the first call and reused afterwards.
		if (database == null)
			database = FinalDb.create(this, "Sport.db", true);// 初始化
		return database;
	}

	/**
	 * 设置是否测试模式
	 */

	public void setTestMode(boolean b) {
		// Stored under "IS_TEST"; onCreate reads it only at startup to decide whether to start
		// TestModeManager.
		SharedPrefUtil.putBoolean2(this, "IS_TEST", b);
	}

	public BluetoothStateModel getBluetoothState() {
		if (bluetoothState == null) {
			bluetoothState = new BluetoothStateModel();
		}
		return bluetoothState;
	}

	/**
	 * 判断蓝牙是否开启
	 */

	public boolean isBluetoothEnabled() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// A device without a Bluetooth adapter reports false rather than failing.
		if (mBluetoothAdapter == null) {
			return false;
		}
		return mBluetoothAdapter.isEnabled();
	}

	public boolean isTestMode() {
		return SharedPrefUtil.getBoolean2(this, "IS_TEST", false);
	}

	private BluetoothStateModel bluetoothState;
	private boolean testFlag = false;

	public Session getSession() {
		// Reloads from preferences whenever there is no session or it has no device id, and falls
		// back to a new Session, so it never returns null. While no device is bound, it re-reads
		// preferences on every call.
		if (session == null || BraceletUtils.isEmptyString(session.getBluetoothDeviceId())) {
			session = (Session) SharedPrefUtil.getObject(this, "PARAM_SESSION");
			if (session == null) {
				session = new Session();
			}
		}
		return session;
	}

	private void initServices() {
		boolean ret_ble = true;
		// BLE support is checked only on API 18 and later, and is only logged here.
		if (android.os.Build.VERSION.SDK_INT >= 18) {
			// 只有API 18以及以上以及机器支持BLE的时候才能使用 BLE功能
			ret_ble = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
			Log.d("AppManager/Application", "onCreate(), LE support = " + ret_ble);
		}
		// 初始化穿戴设备管理，传入wearable_config配置
		Log.d("AppManager/Application", "WearableManager init " + com.mediatek.wearable.g.a().a(true, getApplicationContext(), null, R.xml.wearable_config));
		// MainService is started only when it reports that it isn't running.
		if (!MainService.isRunning()) {
			Log.i("AppManager/Application", "start MainService!");
			getApplicationContext().startService(new Intent(getApplicationContext(), MainService.class));
		}
		WearableHelper.init(instance, R.xml.wearable_config);
		if (WearableHelper.isReady()) {
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Stops test mode whether or not onCreate started it.
		TestModeManager.getInstance(this).stop();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		TestModeManager.getInstance(this).stop();
	}
}
