/*
 * Checks whether the connected bracelet needs a firmware update and then drives the update. On
 * start it sends an info request, then checkConnection shows a loading animation and posts delayed
 * tasks that report Bluetooth off or bracelet not connected, or that request info with a timeout.
 * Replies arrive in handNotification: a device-info reply compares the server's latest version
 * with the bracelet's and checks for the downloaded file, and a power reply sets powerState. The
 * dial's tag picks what a tap does. Confirming an update runs UpdateWorker on a thread, and
 * receivers and onDfuStatusChanged feed progress, completion and abort back into the UI.
 */
package com.lanvolia.heart.util.i6update;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.PELMENEXBaseAct;
import com.lanvolia.heart.dfu.DFUScanner;
import com.lanvolia.heart.dfu.DfuService;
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
import com.melsavia.android_melsavia_ble.model.Power;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.belveto.framework.controller.net.bitmap.tsz.utils.BitmapUtils;
import org.belveto.framework.controller.util.imp.FrameworkApplication;
import org.belveto.framework.controller.util.imp.SDCardUtils;
import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.activity_dfu)
public class DeviceActivity extends PELMENEXBaseAct implements View.OnClickListener {
	PowerManager powerManager;
	/**
	 * Screen-dim wake lock, acquired in initView and released in onDestroy, so the screen stays on
	 * while this screen is open.
	 */
	PowerManager.WakeLock wakeLock;
	UpdateHelper helper;
	/**
	 * Set in initView and returned by getInstance, for code that has no reference to the activity.
	 */
	public static DeviceActivity instance;
	@EWidget(id = R.id.sleepView)
	public SleepRoundView sleepRoundView;
	private BluetoothAdapter bluetoothAdapter;
	public FirmwareUpdater dfuManager;
	/**
	 * Filled by isFirmwareReady only when the server version is newer; otherwise it keeps its
	 * previous value.
	 */
	String firmwarePath = "";
	HashMap<String, BluetoothDevice> devicesByAddress;
	ArrayList<BluetoothDevice> devices;
	@EWidget(id = R.id.title)
	private TextView titleView;
	@EWidget(id = R.id.goBack)
	private ImageView goBackView;
	@EWidget(id = R.id.metaballView)
	MetaballView metaballView;
	/**
	 * Bracelet info from the 1048594 reply, or restored from saved state; null means no info yet,
	 * which ConnectTimeoutTask treats as a timeout.
	 */
	BluetoothDeviceModel deviceModel;
	@EWidget(id = R.id.tvError)
	TextView errorText;
	BluetoothDevice bluetoothDevice;
	@EWidget(id = R.id.update_tip)
	private TextView updateTipView;
	private Handler handler;
	/**
	 * Written only by the 1048640 power reply; read before any update starts.
	 */
	private int powerState = -1;// -1代表未获取，0代表电量不足，1代表电量充足
	private boolean pending = false;
	/**
	 * Set to true by status 0 and to false by status 2 in handleDfuStatus.
	 */
	boolean dfuStarted = false;
	BroadcastReceiver gattUpdateReceiver;
	BroadcastReceiver progressReceiver;
	BroadcastReceiver connectionReceiver;
	DFUScanner scanner;
	Context context = this;
	Timer timer = null;
	boolean cancelled = false;
	/**
	 * Last value passed to updateProgress; beginUpdate compares it with 4.
	 */
	int progress;

	public static DeviceActivity getInstance() {
		return instance;
	}

	private BluetoothAdapter.LeScanCallback leScanCallback = new DeviceScanCallback(this);
	private final BroadcastReceiver stateReceiver = new DeviceStateReceiver(this);
	

	
	/**
	 * Dispatches on the dial's tag: 4097 checks the connection again, and 4098 starts the update
	 * only when power is known to be sufficient, otherwise it explains with a toast. Any other
	 * tag, such as 4096 (latest version) or 4099 (initial), does nothing. The tag is unboxed, so
	 * it must be an Integer; initView sets one before it attaches the listener.
	 */
	private void handleSleepViewClick(View v) { 
		switch ((Integer)v.getTag()) {
		case 4097:// 检查连接
			checkConnection();
			break;
		case 4098:// 升级状态
			if (powerState == 1) {
				startFirmwareUpdate();
			} else if (powerState == 0) {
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
	 * True only when the server reports a newer version and the firmware file named in the session
	 * exists on disk. For example, server 1.2.0 against bracelet 1.1.9 with the file present gives
	 * true. As a side effect it stores firmwarePath.
	 */
	private boolean isFirmwareReady(BluetoothDeviceModel model) {
		
		String latestVersion = fetchLatestVersion(model.getDeviceModel());
		if (isVersionNewer(latestVersion,  model.getDeviceVersion())) {
			firmwarePath = getFirmwareFilePath(model.getDeviceModel());
			if (!BraceletUtils.isEmptyString(firmwarePath) && new File(firmwarePath).exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares the dot-separated parts from left to right as integers, using parseIntOr with 0 as
	 * the fallback, and returns at the first difference. Equal versions, empty versions or
	 * versions with different part counts give false. For example, "2.10" against "2.9" gives true
	 * at the second part because 10 > 9, while "1.0" against "1.0.1" gives false because the
	 * counts differ.
	 */
	private boolean isVersionNewer(String latestVersion, String localVersion) {
		//判断版本号不为空
		if (!BraceletUtils.isEmptyString(latestVersion) &&
			!BraceletUtils.isEmptyString(localVersion)) {
			String[] newsplit = latestVersion.split("\\.");
			String[] oldsplit = localVersion.split("\\.");
			//判断点数量相同
			if (newsplit.length == oldsplit.length) {
				for (int i = 0; i < newsplit.length; i++) {
					int newItem = BraceletUtils.parseIntOr(newsplit[i], 0);
					int oldItem = BraceletUtils.parseIntOr(oldsplit[i], 0);
					if (newItem > oldItem) {
						return true;
					} else if (newItem < oldItem) {
						//若高位版本号即已小，则不需要继续比较
						return false;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns "" when there is no network or when the request throws or returns null;
	 * isVersionNewer then gives false, so no update is offered.
	 */
	private String fetchLatestVersion(String deviceModel) {
		String version = "";
		//无网络，直接返回无
		if (!NetworkUtils.isNetworkConnected(MelsaviaMyApplication.getInstance())) {
			return version;
		}
		
		try {
			HttpResultEntryModel syncRequest = NetworkUtils.requestSync("linksmart_firmcheck",
					NetworkUtils.buildDeviceInfo(this, deviceModel));
			version = (syncRequest != null ? syncRequest.getVersion() : "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * new Handler() binds to the calling thread's looper, so this must run on a thread that has
	 * one. DfuStartTask runs 1.5 s after status 0.
	 */
	void handleDfuStatus(int status) {
		if (status == 0) {
			dfuStarted = true;
			new Handler().postDelayed(new DfuStartTask(this), 1500);
		} else if (status == 2) {
			dfuStarted = false;
		}
	}

	/**
	 * Passes progress to the updater and broadcasts it through UpdateProfile.sendStatus, with code
	 * 101 when updateType is 2 and 100 otherwise.
	 */
	final void updateProgress(int progress) {
		this.progress = progress;
		dfuManager.setProgress(progress);
		if (dfuManager.updateType == 2) {
			UpdateProfile.sendStatus(this, 101, String.valueOf(progress));
		} else {
			UpdateProfile.sendStatus(this, 100, String.valueOf(progress));
		}
	}

	private void showUploadError(int error) {
		showToast("Upload failed: " + no.nordicsemi.android.a.a.b(error) + " (" + (error & -12289) + ")");
	}

	/**
	 * Disables the dial and resets its arc, shows the loading animation, and then after 3 s
	 * reports Bluetooth off or not connected, or, when connected, hides the error text and
	 * requests device info with a timeout.
	 */
	private void checkConnection() {
		sleepRoundView.setEnabled(false);
		//初始化表盘 动画，转动0角度
		sleepRoundView.setCurrentArc(0, 0);
		
		//显示加载动画
		new Handler(Looper.getMainLooper()).post(new ShowMetaballTask(this));
		//如果手机未打开蓝牙...
		if (!MelsaviaMyApplication.getInstance().isBluetoothEnabled()) {
			//提示蓝牙未打开
			new Handler(Looper.getMainLooper()).postDelayed(new BluetoothOffTask(this), 3000);
		} else if (!MelsaviaMyApplication.getInstance().getBluetoothState().isConnect()) {
			//手环未连接
			new Handler(Looper.getMainLooper()).postDelayed(new NotConnectedTask(this), 3000);
		} else {
			//手环已连接
			errorText.setVisibility(View.GONE);
			//请求手环信息并检测超时
			new Handler(Looper.getMainLooper()).postDelayed(new ConnectCheckTask(this), 3000);
		}
	}
	
	//获取手环硬件信息
	private void requestDeviceInfo() {
		// Sent once from initView, before checkConnection runs.
		sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName,
				1048632, null));
	}

	/**
	 * Works only while the bracelet is connected. The confirm dialog shows app_sdk_tip when the
	 * stored sdk_version is 2 and sure_update otherwise; confirming runs UpdateClickListener.
	 */
	private void startFirmwareUpdate() {
		if (MelsaviaMyApplication.getInstance().getBluetoothState().isConnect()) {
			String info = getResources().getString(R.string.sure_update);
			showMessageDialog(SharedPrefUtil.getInt2(MelsaviaMyApplication.getInstance().getApplicationContext(),"sdk_version",0) ==2?getString(R.string.app_sdk_tip):info,
					new UpdateClickListener(this));
		} else {
			showToast(R.string.pelmenex_not_connect);
		}
	}

	/**
	 * The dial stays disabled here; the update work itself runs off the main thread in
	 * UpdateWorker.
	 */
	final void startDfuThread() {
		//禁用主按钮
		sleepRoundView.setEnabled(false);
		//显示升级提示
		updateTipView.setVisibility(View.VISIBLE);
		
		//在子线程中执行
		Thread thread = new Thread(new UpdateWorker(this));
		thread.start();
	}
	//最新版本
	final void showLastVersion() {
		errorText.setText(R.string.last_version);
		errorText.setVisibility(View.VISIBLE);
		
		metaballView.setVisibility(8);
		sleepRoundView.setTag(Integer.valueOf(4096));
		sleepRoundView.setEnabled(false);
	}

	/**
	 * Starts the DFU scan, plus a Timer that runs ScanTimerTask at once and then every second on
	 * the Timer's own thread.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void startDfuScan() {
		//开始扫描DFU设备
		this.scanner = new DFUScanner(this, null, false);
		this.scanner.startDFUUpdate();
		this.timer = new Timer();
		this.timer.schedule(new ScanTimerTask(this), 0, 1000);
	}
	
	/**
	 * Sets the max packet to 240 only when the last progress was 4, and sets the packet count to
	 * 240 for updateType 1 and to 1 otherwise. It then broadcasts BluetoothGattUpdate with step 1,
	 * which gattUpdateReceiver is registered for.
	 */
	final void beginUpdate() {
		this.errorText.setText(R.string.dfu_updateing);
		Intent intent = new Intent();
		if (this.progress == 4) {
			int position = Integer.decode("240");
			dfuManager.setMaxPacket(position);
		}
		int status = dfuManager.updateType == 1 ? Integer.parseInt("240") : 1;
		dfuManager.getTransfer().setPacketCount(status);
		intent.setAction("BluetoothGattUpdate");
		intent.putExtra("step", 1);
		sendBroadcast(intent);
	}

	final void stopDfuService() {
		stopService(new Intent(this, DfuService.class));
	}
	
	/**
	 * Joins the "dfu" disk cache directory with the firmware file name stored in the session. It
	 * returns "" when the SD card is unavailable, when no file name is stored, or when any step
	 * throws.
	 */
	public String getFirmwareFilePath(String deviceModel) {
		String firmwareFilePath = "";
		Session session = MelsaviaMyApplication.getInstance().getSession();
		try {
			if (SDCardUtils.sdIsAvailable()) {
				String firmwareFileName = session.getFirmwareFileName();
				if (!BraceletUtils.isEmptyString(firmwareFileName)) {
					firmwareFilePath = BitmapUtils.getDiskCacheDir(FrameworkApplication.getFrameworkInstance(), "dfu").getAbsolutePath() + File.separator+firmwareFileName ;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			firmwareFilePath = "";
		}
		return firmwareFilePath;
	}

	/**
	 * Status 100 means completed. Any other status is either an error, shown as a toast with the
	 * dial re-enabled, or a progress value that is posted to ProgressTask and written into
	 * errorText. On completion it records the action, requests bracelet info again, stores isbind
	 * = true and runs CompletedTask after 200 ms.
	 */
	public void onDfuStatusChanged(int status, boolean isError) {
		switch (status) {
			case -7:// 升级中止
			{
				errorText.setText(R.string.dfu_status_aborted);
				new Handler().postDelayed(new AbortedTask(this), 200);
				sleepRoundView.setEnabled(true);
				break;
			}
			case 100:
			{
				
				AppCleaner appCleaner = new AppCleaner();
				appCleaner.recordActivity(context, appCleaner.actTypeFive);
				
				errorText.setText(R.string.dfu_status_completed);
				sendNotification(new Notification("CMD_PROJECT_PUBLIC",
						mediatorName, 1048618, null));
				SharedPrefUtil.putBoolean2(MelsaviaMyApplication.getInstance(), "isbind", true);
				new Handler().postDelayed(new CompletedTask(this), 200);
				break;
			}
			default:
				if (isError) {
					sleepRoundView.setEnabled(true);
					showUploadError(status);
				} else {
					//主线程中更新进度
					new Handler(Looper.getMainLooper()).post(new ProgressTask(this, status));
					errorText.setText(getString(R.string.progress, status));
				}
				break;
		}
	}
	
	//收集特征
	public void collectCharacteristics(){
		//读取所有的服务和特征
		for (BluetoothGattService gattService : GattHolder.getGatt().getServices() ) {
			// Keeps the control, packet, version and status characteristics in the updater's list
			// in the order they are found, and stores the service characteristic in GattHolder.
			// GattHolder's gatt must already be set; before service discovery, getServices is
			// empty.
			for (BluetoothGattCharacteristic gattChar : gattService.getCharacteristics()) {
				if(gattChar.getUuid().equals(UpdateProfile.CONTROL_UUID)){
					dfuManager.characteristics.add(gattChar);
				} else if(gattChar.getUuid().equals(UpdateProfile.PACKET_UUID)){
					dfuManager.characteristics.add(gattChar);
				} else if(gattChar.getUuid().equals(UpdateProfile.VERSION_UUID)){
					dfuManager.characteristics.add(gattChar);
				} else if(gattChar.getUuid().equals(UpdateProfile.STATUS_UUID)){
					dfuManager.characteristics.add(gattChar);
				} else if(gattChar.getUuid().equals(UpdateProfile.SERVICE_CHAR_UUID)){
					GattHolder.setCharacteristic(gattChar);
				}
				
			}
			
		}
		
		// Starts the transfer with whatever characteristics were collected.
		dfuManager.startTransfer();
	}

	/**
	 * Releases the updater before the screen closes.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(SharedPrefUtil.getInt2(MelsaviaMyApplication.getInstance().getApplicationContext(),"sdk_version",0) ==2 ){
			finish();

		}
		dfuManager.release();
		finish();
		

	}

	
	@Override
	public void removeNotifications() {

	}

	
	@Override
	public void registNotifications() {

	}
	/**
	 * Saves deviceModel under "bean" so initView can restore it after the activity is recreated.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (deviceModel != null) {
			outState.putSerializable("bean", deviceModel);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	/**
	 * Releases the wake lock, closes the shared gatt, stores isbind = true, unregisters the three
	 * receivers and stops a running DFU scan. The catch covers a receiver that was never
	 * registered.
	 */
	@Override
	protected void onDestroy() {
		Log.d("ScanActivity", "ondestroy");
		helper = null;
		this.wakeLock.release();
		this.updateTipView.setVisibility(8);
		if (GattHolder.getGatt() != null) {
			GattHolder.getGatt().close();
		}
		SharedPrefUtil.putBoolean2(MelsaviaMyApplication.getInstance(), "isbind", true);
		try {
			unregisterReceiver(this.gattUpdateReceiver);
			unregisterReceiver(this.progressReceiver);
			unregisterReceiver(this.connectionReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		if (this.scanner != null && this.scanner.mIsScanning) {
			this.scanner.stopScan();
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.goBack:
			finish();
			break;
		case R.id.sleepView:
			handleSleepViewClick(v);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Only RES_PROJECT_PUBLIC notifications reach handNotification.
	 */
	@Override
	public String[] listNotificationInterests() {
		return new String[] {"RES_PROJECT_PUBLIC"};
	}
	@Override
	public void handleException(SoftException e) {
	
	}
	/**
	 * Type 1048594 carries the bracelet info. Null gives the retry state (tag 4097), an up-to-date
	 * bracelet gives the latest-version state (tag 4096, dial disabled), and newer firmware that
	 * is ready gives tag 4098 and starts the update at once if power is already known to be
	 * sufficient. Type 1048640 carries a Power.
	 */
	@Override
	public void handNotification(INotification message) {
		String notiName = message.getName();
		if("RES_PROJECT_PUBLIC".equals(notiName)) {
			Log.d("updater","handNotification: "+message.getType());
			switch (message.getType()) {
			case 1048594:
				deviceModel = (BluetoothDeviceModel) message.getObj();
				metaballView.setVisibility(8);
				
				if(deviceModel != null) {
					if(!isFirmwareReady(deviceModel)) {
						//提示最新版本
						errorText.setText(R.string.last_version);
						errorText.setVisibility(View.VISIBLE);
						metaballView.setVisibility(8);
						sleepRoundView.setTag(Integer.valueOf(4096));
						sleepRoundView.setEnabled(false);
						sleepRoundView.setCurrentArc(0, 720);
					} else {
						//有可用的新固件
						sleepRoundView.setEnabled(true);
						errorText.setText(R.string.click_update);
						errorText.setVisibility(View.VISIBLE);
						sleepRoundView.setTag(Integer.valueOf(4098));
						sleepRoundView.setCurrentArc(0, 720);
						
						if (powerState == 1) {
							startFirmwareUpdate();
						} else if (powerState == 0) {
							showToast(R.string.device_power);
						} else {
							showToast(R.string.getting_device_power);
						}
					}
				} else {
					//本地没有获取到手环信息
					errorText.setText(R.string.device_info_not_get);
					errorText.setVisibility(View.VISIBLE);
					sleepRoundView.setTag(Integer.valueOf(4097));
					sleepRoundView.setEnabled(true);
					sleepRoundView.setCurrentArc(0, 720);
				}
				break;
			case 1048640:
				if (message.getObj() instanceof Power && message.getObj() != null) {
					Power powerStatus = (Power) message.getObj();
					//电量阈值
					if (powerStatus.getKeyCode() > 50) {
						powerState = 1;
					} else {
						powerState = 0;
					}
				}
				break;
			default:
				break;
			}
		}
	}

	
	
	/**
	 * Order matters. The dial gets tag 4099 before its click listener is attached, the updater
	 * exists before any callback uses it, and the info request goes out before checkConnection.
	 * The receivers are registered afterwards, because checkConnection only posts delayed work.
	 */
	@Override
	public void initView(View view, Bundle savedInstanceState) {
		instance = this;
		//初始化手机默认蓝牙
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		devicesByAddress = new HashMap();
		devices = new ArrayList();
		handler = new Handler();
		dfuManager = new DeviceFirmwareUpdater(this);
		if (savedInstanceState != null) {
			deviceModel = (BluetoothDeviceModel) savedInstanceState.getSerializable("bean");
		}
		sleepRoundView.setTag(Integer.valueOf(4099));
		titleView.setText(R.string.pelmenex_update);
		goBackView.setOnClickListener(this);
		sleepRoundView.setOnClickListener(this);
		//发送获取手环信息指令
		requestDeviceInfo();
		checkConnection();
		//升级步骤广播
		gattUpdateReceiver = new GattUpdateReceiver(this);
		//升级进度广播
		progressReceiver = new ProgressReceiver(this);
		//检测手环连接状态广播
		connectionReceiver = new ConnectionStateReceiver(this);
		//接收 信息['BluetoothGattUpdate','ProgressUpdate','ConnectionState']
		registerReceiver(gattUpdateReceiver, new IntentFilter("BluetoothGattUpdate"));
		registerReceiver(progressReceiver, new IntentFilter("ProgressUpdate"));
		registerReceiver(connectionReceiver, new IntentFilter("ConnectionState"));
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		//屏幕调暗，开启wakeLock锁，设置引用计数为true会造成锁的计数为n，必须要释放n次才能释放锁
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "screen");
		wakeLock.setReferenceCounted(false);
		wakeLock.acquire();
	}
	


}
