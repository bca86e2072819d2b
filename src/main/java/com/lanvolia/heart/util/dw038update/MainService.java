/*
 * Runs as a Service that, on creation, marks itself running, makes sure NotificationAppList holds
 * two app entries plus a "MaxApp" counter of the highest key, and then registers its receivers and
 * listeners. registerReceivers wires a receiver for a fixed set of custom actions, listeners
 * handed to other components, a battery receiver, an SMS receiver, a call-state listener and a
 * notification handler. onDestroy removes most of these and clears the running flag.
 * startSmsService and startCallService check that flag and restart the service through a static
 * helper when it is false.
 */
package com.lanvolia.heart.util.dw038update;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.util.dw038update.leprofiles.LeProfileManager;
import com.lanvolia.heart.util.dw038update.leprofiles.callback.LeProfileListener;
import com.lanvolia.heart.util.dw038update.notification.CallStateListener;
import com.lanvolia.heart.util.dw038update.notification.NotificationAppList;
import com.lanvolia.heart.util.dw038update.notification.NotificationHandler;
import com.lanvolia.heart.util.dw038update.notification.NotificationReceiver;
import com.lanvolia.heart.util.dw038update.notification.SmsService;
import com.lanvolia.heart.util.dw038update.notification.SystemNotificationService;

import java.util.Map;

public final class MainService extends Service {
	
	private static MainService instance = null;
	
	/**
	 * Read when the class loads, so the application instance must already exist at that point.
	 */
	static final Context appContext = MelsaviaMyApplication.getInstance().getApplicationContext();
	
	/** 主服务是否正在运行  */
	private static boolean running = false;
	
	public static boolean initialized = false;
	
	private static NotificationReceiver notificationReceiver = null;
	
	//设置通知
	public static void setNotificationReceiver(NotificationReceiver notification) {
		notificationReceiver = notification;
	}
	
	//提示通知是否正在运行
	public static boolean isRunning() {
		return running;
	}
	
	public static void clearNotificationReceiver(){
		notificationReceiver = null;			
	}
	
	private boolean smsRegistered = false;
	private boolean callRegistered = false;
	private boolean systemRegistered = false;
	
	private SmsService smsService = null;
	private SystemNotificationService systemService = null;
	private CallStateListener phoneStateListener = null;
	private NotificationHandler notificationListener = null;
	private int status = -1;
	/**
	 * Both listeners are registered in registerReceivers and removed in onDestroy.
	 */
	private com.mediatek.wearable.f wearableListener = new MainWearableListener(this);
	private LeProfileListener leProfileListener = new MainLeProfileListener(this);
	
	public MainService() {
		Log.i("AppManager/MainService", "MainService(), MainService in construction!");
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		Log.i("AppManager/MainService", "onCreate()");
		super.onCreate();
		
		instance = this;
		/** 启动注册各种监听 */	
		running = true;
		// Each app sits under an integer key and "MaxApp" holds the highest key in use, so a
		// missing app is appended under MaxApp + 1; with MaxApp 3 the app lands under key 4 and
		// MaxApp becomes 4.
		Map<Object, Object> proPackageName = NotificationAppList.getInstance().getAppMap();
		if (proPackageName.size() == 0) {			
			proPackageName.put("MaxApp", 3);
			proPackageName.put(3, NotificationAppList.PRIMARY_APP);
			proPackageName.put(3, NotificationAppList.SECONDARY_APP);
			NotificationAppList.getInstance().saveAppMap(proPackageName);
		}
		if (!proPackageName.containsValue(NotificationAppList.PRIMARY_APP)) {
			// toString followed by parseInt accepts MaxApp whether the saved map holds it as a
			// number or as text; a map without MaxApp makes toString throw.
			int num = Integer.parseInt(proPackageName.get("MaxApp").toString());
			proPackageName.remove("MaxApp");
			proPackageName.put("MaxApp", num+1);
			proPackageName.put(num+1, NotificationAppList.PRIMARY_APP);
			NotificationAppList.getInstance().saveAppMap(proPackageName);
		}
		if (!proPackageName.containsValue(NotificationAppList.SECONDARY_APP)) {
			int num = Integer.parseInt(proPackageName.get("MaxApp").toString());
			proPackageName.remove("MaxApp");
			proPackageName.put("MaxApp", num+1);
			proPackageName.put(num+1, NotificationAppList.SECONDARY_APP);
			NotificationAppList.getInstance().saveAppMap(proPackageName);
		}
		
		registerReceivers();
	}
	
	@Override
	public void onDestroy() {
		Log.i("AppManager/MainService", "onDestroy()");
		// connectionReceiver and the listeners from registerReceivers are taken off again here.
		unregisterReceiver(connectionReceiver);
		com.mediatek.wearable.g NSM = com.mediatek.wearable.g.a();
		NSM.b(com.mediatek.ctrl.notification.a.a(appContext));
		if (WearableSupport.isSupported()) {
		}
		NSM.b(wearableListener);
		LeProfileManager.getInstance().clearListener();
		running = false;
		/** 停止注册各种监听 */	
		unregisterReceiver(systemService);
		// The single unregisterReceiver call above drops all three registrations of systemService
		// made in registerSystemReceiver.
		systemService = null;
		stopNotificationService();
		((TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE))
				.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		// LISTEN_NONE ends the call-state callbacks started in startCallService.
		callRegistered = false;
	}
	
	private void resetState() {
		
	}
	
	private static void startMainService() {
		// Uses the static appContext, so any caller can start the service.
		Log.i("AppManager/MainService", "startMainService()");
		Intent intent = new Intent(appContext, MainService.class);
		appContext.startService(intent);
		
	}
	
	
	private void registerReceivers() {
		// connectionReceiver is a field initialized at construction, so it is ready before
		// onCreate calls this.
		Log.i("AppManager/MainService", "registerService()");
		IntentFilter connectionIntentFilter = new IntentFilter();
		connectionIntentFilter.addAction("com.mtk.QUERY_MTK_BLUETOOTH_CONNECTION");
		connectionIntentFilter.addAction("com.mtk.ACTOIN_QUERY_SMARTWATCH_SYNC_DATA");
		connectionIntentFilter.addAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");				
		connectionIntentFilter.addAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_DATA");
		connectionIntentFilter.addAction("com.mtk.ACTION_BLUETOOTH_SEND_MREE_CMD");
		connectionIntentFilter.addAction("com.mtk.ACTION_BLUETOOTH_SEND_MREE_DATA");
		connectionIntentFilter.addAction("com.mtk.shake_hand_fail");
		connectionIntentFilter.addAction("Wearable.action.ReceiveCMD");
		connectionIntentFilter.addAction("Wearable.ReadDataParser.Error");        			
		registerReceiver(connectionReceiver, connectionIntentFilter);
			
		com.mediatek.wearable.g NSM = com.mediatek.wearable.g.a();

		NSM.a(com.mediatek.ctrl.notification.a.a(appContext));		

		NSM.a(com.mediatek.ctrl.a.b.a());
				
		if (WearableSupport.isSupported()) {
		}
		NSM.a(wearableListener);     		         		
		LeProfileManager.getInstance().registerListener(leProfileListener);	
		com.mediatek.ctrl.b.a.a.a(appContext);
   		registerSystemReceiver();
   		startSmsService();  	
   		startCallService();  	
   		startNotificationService();
	}
	
		
	public void cleanUp() {
		resetState();
	}
	

	public void startNotificationService() {
		// Each call builds a new NotificationHandler and hands it over; stopNotificationService
		// passes null instead.
		Log.i("AppManager/MainService", "startNotificationService()");
		
		notificationListener = new NotificationHandler();
		com.mediatek.ctrl.notification.a.a(notificationListener);
	}
	
	
	public void stopNotificationService() {
		Log.i("AppManager/MainService", "stopNotificationService()");
		com.mediatek.ctrl.notification.a.a((com.mediatek.ctrl.notification.b)null);
		notificationListener = null;
	}
	
	/**
	 * 注册系统广播
	 */
	void registerSystemReceiver() {
		// One receiver serves three filters; ACTION_BATTERY_CHANGED is sticky, so registering it
		// delivers the current battery state right away.
		IntentFilter intentFilter;
		systemService = new SystemNotificationService();
		
		intentFilter = new IntentFilter(Intent.ACTION_BATTERY_LOW);
		registerReceiver(systemService, intentFilter);
		IntentFilter powerConnectedFilter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
		registerReceiver(systemService, powerConnectedFilter);
		IntentFilter batteryChangedFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(systemService, batteryChangedFilter);
	}
	
	
	//提示sms服务开启
	public void startSmsService() {
		// When running is false the service is started first; from onCreate running is already
		// true. The receiver object is reused if present but registered again on every call.
		Log.i("AppManager/MainService", "startSmsService()");
		if (!running) {
			startMainService();
		}
		
		if (smsService == null)
			smsService = new SmsService();
		
		IntentFilter intentFilter = new IntentFilter("com.mtk.btnotification.SMS_RECEIVED");
		registerReceiver(smsService, intentFilter);
		smsRegistered = true;
		
	}
	
	//提示电话服务开启
	public void startCallService() {
		// Calling listen with the same listener replaces its earlier event mask, so repeated calls
		// keep a single call-state registration.
		Log.i("AppManager/MainService", "startCallService()");
		if (!running) {
			startMainService();
		}
		
		if (phoneStateListener == null)
			phoneStateListener = new CallStateListener(appContext);
		
		TelephonyManager telephonyManager = (TelephonyManager)appContext.getSystemService(
																Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		callRegistered = true;
		
	}
	
	
	private final BroadcastReceiver connectionReceiver = new ConnectionReceiver(this);
}
