/*
 * Scans for bracelets, shows each found one as a bubble and binds the device the user picks.
 * initView marks the session as binding and checks Bluetooth before startScan. startScan schedules
 * BindScanTimerTask every second, starts BluetoothService once, clears old bubbles and posts
 * ScanDeviceTask after one second. Found-device notifications (type 1048596) are deduplicated by
 * c(). They are queued in pendingDevices while fewer than eight bubbles are shown or queued; the
 * rest go to extraDevices, reachable through the "more" button. A bind-success notification (type
 * 1048599) schedules BindRetryTask, records the bound state and closes the screen. onEnd pushes
 * the saved alarm and sedentary settings as command notifications.
 */
package com.lanvolia.heart.activity.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.command.UpdateBraceletInfoCmd;
import com.lanvolia.heart.model.AlarmModel;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.service.BluetoothService;
import com.lanvolia.heart.task.Task;
import com.lanvolia.heart.ui.CircleWaveView;
import com.lanvolia.heart.ui.LoadingDialog;
import com.lanvolia.heart.util.AppCleaner;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DensityUtil;
import com.lanvolia.heart.util.MessageDialog;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.melsavia.android_melsavia_ble.model.WristBand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.belveto.framework.controller.control.imp.Facede;
import org.belveto.framework.controller.util.imp.log.Logs;
import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.activity_device_bind_new)
public class DeviceBindNewAct extends PELMENEXBaseAct implements View.OnClickListener {
	@EWidget(id = R.id.goBack)
	private ImageView backButton;
	@EWidget(id = R.id.title)
	private TextView titleView;
	@EWidget(id = R.id.circleWaveView)
	private CircleWaveView waveView;
	@EWidget(id = R.id.imageView1)
	private ImageView bindButton;
	@EWidget(id = R.id.centerTextView)
	TextView statusText;
	@EWidget(id = R.id.progressLayout)
	private RelativeLayout progressLayout;
	@EWidget(id = R.id.progressImageView)
	private ImageView progressImage;
	@EWidget(id = R.id.layout)
	private AbsoluteLayout deviceLayout;
	@EWidget(id = R.id.tvRight)
	private TextView moreButton;
	/**
	 * Created on the first showBindConfirm and reused, with a new message and confirm listener for
	 * each device; onDestroy dismisses it.
	 */
	MessageDialog bindDialog;
	private LoadingDialog loadingDialog;

	/**
	 * Devices beyond the eight-bubble limit; passed whole to DeviceBindListAct and cleared by
	 * stopScan.
	 */
	private ArrayList<WristBand> extraDevices;
	/**
	 * Devices waiting to be drained by bindPendingDevices; cleared by stopScan.
	 */
	private LinkedList<WristBand> pendingDevices;
	/**
	 * c() values of every device queued for a bubble, used to drop repeat reports; cleared by
	 * stopScan but not by startScan.
	 */
	private ArrayList<String> foundAddresses;

	private Context context;
	// 是否已启动蓝牙服务
	private boolean scanStarted = false;
	// 气泡直径
	public int bubbleSize = 150;

	boolean placing = false;
	/**
	 * startScan replaces both on every call and stopScanTimers cancels and nulls them.
	 */
	private Timer scanTimer = null;
	private TimerTask scanTask = null;

	private WristBand currentDevice = null;
	/**
	 * Incremented for each BindTask started; bindPendingDevices stops once it exceeds 8.
	 */
	int addedCount = 0;

	/**
	 * 下发闹钟提醒和久坐提醒设置
	 * */
	final void onEnd() {
		Session session = MelsaviaMyApplication.getInstance().getSession();
		// 按保存的设置下发各闹钟提醒
		ArrayList<AlarmModel> listAlertModels = SettingsJsonHelper.getAlarmList(this, session.getBluetoothDeviceId());
		if (listAlertModels == null || listAlertModels.size() == 0) {
			for (int i = 0; i < 7; i++) {
				HashMap<String, Object> local = new HashMap<String, Object>();
				local.put("alermId", i);
				local.put("alerm_week_day", 0);
				local.put("ALERM_HOUR", 0);
				local.put("ALERM_MINUE", 0);
				sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName, 1048583, local));
			}
		} else {
			for (int j = 0; listAlertModels != null && j < listAlertModels.size(); j++) {
				AlarmModel localAlertModel = listAlertModels.get(j);
				HashMap<String, Object> local = new HashMap<String, Object>();
				local.put("alermId", localAlertModel.getAlarmId());
				local.put("alerm_week_day", localAlertModel.getWeek());
				local.put("ALERM_HOUR", localAlertModel.getHour());
				local.put("ALERM_MINUE", localAlertModel.getMinute());
				sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName, 1048583, local));
			}
		}

		// 按保存的设置下发久坐提醒
		AlarmModel sedentariness = SettingsJsonHelper.getJiuzuoAlarm(this, session.getBluetoothDeviceId());
		if (sedentariness == null) {
			HashMap<String, Object> sedentarinessData = new HashMap<String, Object>();
			sedentarinessData.put("alerm_week_day", 0);
			sedentarinessData.put("START_HOUR", 0);
			sedentarinessData.put("END_HOUR", 0);
			sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName, 1048582, sedentarinessData));
		} else {
			HashMap<String, Object> sedentarinessData = new HashMap<String, Object>();
			sedentarinessData.put("alerm_week_day", sedentariness.getWeek());
			sedentarinessData.put("START_HOUR", sedentariness.getStartHour());
			sedentarinessData.put("END_HOUR", sedentariness.getEndHour());
			sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName, 1048582, sedentarinessData));
		}
	}

	@Override
	public void initView(View v, Bundle savedInstanceState) {
		showBindButton();
		backButton.setOnClickListener(this);
		titleView.setText(R.string.device_bind_title);
		extraDevices = new ArrayList<WristBand>();
		foundAddresses = new ArrayList<String>();
		pendingDevices = new LinkedList<WristBand>();
		// The binding flag is cleared again in onDestroy.
		MelsaviaMyApplication.getInstance().getSession().setRunBind(true);
		Task.setState(1);
		checkBluetoothAndScan();
	}

	@Override
	public String[] listNotificationInterests() {
		return new String[] { "RES_UPDATE_PELMENEX", "RES_PROJECT_PUBLIC" };
	}

	@Override
	public void handNotification(INotification paramINotification) {
		if ("RES_UPDATE_PELMENEX".equals(paramINotification.getName())) {
			handleUpdateResult(paramINotification);
		} else if ("RES_PROJECT_PUBLIC".equals(paramINotification.getName())) {
			switch (paramINotification.getType()) {
			case 1048599:
				// The retry task is posted on the main looper three seconds ahead, before
				// onBindSuccess finishes the activity. A broadcast with a fixed action follows.
				new Handler(Looper.getMainLooper()).postDelayed(new BindRetryTask(this), 3000L);
				onBindSuccess(paramINotification);
				Intent intent = new Intent();
				intent.setAction("com.hinteen.time.broadcast");
				DeviceBindNewAct.this.sendBroadcast(intent);
				break;
			case 1048596:
				onDeviceFound(paramINotification);
				break;
			}
		}
	}

	/**
	 * 绑定成功回调
	 * 
	 * @param paramINotification
	 */
	private void onBindSuccess(INotification paramINotification) {
		statusText.setVisibility(View.VISIBLE);
		statusText.setText(R.string.bind_success);
		showToast(R.string.bind_success);
		// A true tag on the progress layout marks that the bind finished.
		progressLayout.setTag(true);
		progressImage.clearAnimation();
		AppCleaner cleaner = new AppCleaner();
		cleaner.recordActivity(context, cleaner.actTypeTwo);
		// 标记已绑定
		SharedPrefUtil.putBoolean2(DeviceBindNewAct.this, "isbind", true);
		finish();
	}

	/**
	 * 设备已发现回调
	 * 
	 * @param paramINotification
	 */
	private void onDeviceFound(INotification paramINotification) {
		// Duplicate and overflow devices return early. A null or non-WristBand object skips every
		// check but is still recorded below.
		if (null != paramINotification.getObj() && paramINotification.getObj() instanceof WristBand) {
			final WristBand wristBand = (WristBand) paramINotification.getObj();
			// 已存在的设备不在添加
			if (foundAddresses.contains(wristBand.c())) {
				return;
			}
			// Counts shown bubbles plus queued devices. For example, 5 bubbles and 3 queued make
			// 8, so the next new device goes to extraDevices. The "more" button is set up only the
			// first time it becomes visible.
			if (deviceLayout.getChildCount() + pendingDevices.size() >= 8) {
				// 最多显示8个手环,其余放入更多列表
				extraDevices.add(wristBand);
				if (moreButton.getVisibility() != View.VISIBLE) {
					moreButton.setText(R.string.more_device);
					moreButton.setVisibility(View.VISIBLE);
					moreButton.setOnClickListener(this);
				}
				return;
			} else {
				// 将需要添加的手环加入待添加队列
				pendingDevices.add(wristBand);
				foundAddresses.add(wristBand.c());
			}
		}
		AppCleaner cleaner = new AppCleaner();
		cleaner.recordActivity(context, cleaner.actTypeOne);
	}

	/**
	 * 显示绑定按钮
	 */
	private void showBindButton() {
		bindButton.setVisibility(View.VISIBLE);
		bindButton.setOnClickListener(this);
		// A false tag means "not scanning"; onClick reads it to choose between startScan and
		// stopScan.
		bindButton.setTag(false);
		waveView.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
	}

	/**
	 * 设置当前状态进度,隐藏绑定按钮,设备View,水波纹，显示进度图
	 */
	final void showProgressState() {
		// Hides the bind button, bubbles and wave, and shows the progress layout with a false tag
		// that onBindSuccess later sets to true.
		bindButton.setVisibility(View.GONE);
		deviceLayout.setVisibility(View.GONE);
		waveView.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		progressLayout.setOnClickListener(this);
		progressLayout.setTag(false);
	}

	/**
	 * 显示水波纹
	 */
	private void showWaveView() {
		waveView.setVisibility(View.VISIBLE);
	}

	/**
	 * 进度图旋转动画
	 */
	final void startProgressAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate2);
		if (animation != null) {
			progressImage.startAnimation(animation);
		}
	}

	/**
	 * 添加设备气泡
	 */
	void addDeviceView(WristBand wristBand) {
		if (wristBand != null) {
			LinearLayout layoutAdd = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ui_imageview, null);
			layoutAdd.bringToFront();
			ImageView imageView = (ImageView) layoutAdd.findViewById(R.id.imageView);
			imageView.bringToFront();
			layoutAdd.setTag(wristBand);

			TextView textView = (TextView) layoutAdd.findViewById(R.id.tvBluetoothDeviceName);
			textView.setText(BraceletUtils.defaultIfEmpty(wristBand.b(), getResources().getString(R.string.unknow)));
			// bubbleSize is recomputed from 120 dp on every add. The bubble itself uses 70% of it:
			// if bubbleSize is 240 px, the bubble is 168 by 168.
			bubbleSize = DensityUtil.dpToPx(120.0F, this);
			int[] poxy = pickFreePosition();
			AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams((int) (bubbleSize * 0.7), (int) (bubbleSize * 0.7), poxy[0], poxy[1]);
			layoutAdd.setLayoutParams(params);
			layoutAdd.setOnClickListener(new BindItemClickListener(this));
			// The image's drawable is cast to AnimationDrawable and started when present, so the
			// ui_imageview layout must give it an animation-list drawable.
			AnimationDrawable animDrawable = (AnimationDrawable) imageView.getDrawable();
			if (null != animDrawable) {
				animDrawable.start();
			}

			deviceLayout.addView(layoutAdd);

			// Cleared after each bubble is placed.
			placing = false;
		}
	}

	/**
	 * 更新结果回调
	 */
	private void handleUpdateResult(INotification paramINotification) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		@SuppressWarnings("unchecked")
		HashMap<String, Object> result = (HashMap<String, Object>) paramINotification.getObj();
		// The activity finishes whether or not SUCCESS is true; the toast appears only on success.
		boolean bSuccess = (Boolean) result.get("SUCCESS");
		if (bSuccess) {
			showToast(R.string.update_success);
		}
		finish();
	}

	/**
	 * 检查当前区域是否已有其他设备气泡存在
	 * 
	 * @param x
	 * @param y
	 * @return 区域空闲时为true
	 */
	private boolean isPositionFree(int x, int y, Rect rect) {
		// Tests a bubbleSize square at (x, y) against each child's global visible rect and returns
		// false at the first overlap. The rect argument is used only in the log line.
		boolean result = false;
		for (int i = 0; i < deviceLayout.getChildCount(); i++) {
			View view = deviceLayout.getChildAt(i);
			Rect tempRect = new Rect();
			if (view != null) {
				view.getGlobalVisibleRect(tempRect);
				Rect outRect = new Rect(x, y, x + bubbleSize, y + bubbleSize);
				if (Rect.intersects(tempRect, outRect)) {
					Logs.logPint("坐标点---->" + view.getTag().toString(), ",tempRect:" + tempRect.toString() + ",outRect:" + rect.toString());
					return result;
				}
			}
		}
		return true;
	}

	/**
	 * 批量添加设备
	 */
	final void bindPendingDevices() {
		int index = 0;
		// BindScanTimerTask resets addedCount before each call, and onDeviceFound keeps at most
		// eight devices queued, so the limit of nine is not reached and no polled device is
		// dropped. index restarts at 0 on every call.
		while ((currentDevice = pendingDevices.poll()) != null && addedCount <= 8) {
			addedCount++;
			WristBand device = currentDevice;
			// Each BindTask gets its position in this batch, starting at 0.
			new BindTask(this, device).setCallback(new BindTaskCallback(this)).setIndex(index).start();
			index++;
		}
	}

	void showBindConfirm(WristBand _paramBluetoothDevice) {
		if (bindDialog == null) {
			bindDialog = new MessageDialog(this);
		}
		// The message names the device by b(), falling back to the "unknow" string when it is
		// empty.
		bindDialog.setMessage(getResources().getString(R.string.bind_device_by_address, BraceletUtils.defaultIfEmpty(_paramBluetoothDevice.b(), getResources().getString(R.string.unknow))));
		bindDialog.setConfirmListener(new BindConfirmClickListener(this, _paramBluetoothDevice));
		if (!isFinishing()) {
			bindDialog.show();
		}
	}

	/**
	 * 为新气泡随机分配点坐标
	 */
	private int[] pickFreePosition() {
		// Draws random points inside the layout's visible size; the layout must have a positive
		// width and height, since Random.nextInt needs a positive bound. Points whose bubble would
		// overflow are redrawn without counting. Overlapping points count, so after 21 counted
		// tries the last point is returned even if it overlaps. With maxX 1000 and bubbleSize 240,
		// x must be at most 760.
		int[] poxy = new int[2];
		Rect rectParent = new Rect();
		deviceLayout.getGlobalVisibleRect(rectParent);
		int maxX = Math.abs(rectParent.right - rectParent.left);
		int maxY = Math.abs(rectParent.bottom - rectParent.top);
		Logs.logPint("坐标点---->1", "maxX:" + maxX + ",maxY:" + maxY);
		int maxDelayRetry = 20;
		int i = 0;
		// 超出范围的坐标不计入重试次数
		while (i <= maxDelayRetry) {
			poxy[0] = new Random().nextInt(maxX);
			poxy[1] = new Random().nextInt(maxY);
			// 获取中间提示文字所占的矩形区域
			Rect bandTextRect = new Rect();
			// This rect is only passed on for logging; the status text's area does not block a
			// position.
			statusText.getGlobalVisibleRect(bandTextRect);
			if ((poxy[0] + bubbleSize) > maxX || (poxy[1] + bubbleSize) > maxY) {
				continue;
			}
			if (isPositionFree(poxy[0], poxy[1], bandTextRect)) {
				Logs.logPint("坐标点---->2", "x:" + poxy[0] + ",y:" + poxy[1]);
				break;
			}
			i++;
		}
		return poxy;
	}

	/**
	 * 检查蓝牙并开启扫描
	 */
	private void checkBluetoothAndScan() {
		if ((MelsaviaMyApplication.getInstance().isBluetoothEnabled())) {
			startScan();
		} else {
			showMessageDialog(getResources().getString(R.string.open_bluetooth_device), new EnableBluetoothClickListener(this));
		}
	}

	/**
	 * 开始扫描
	 */
	final void startScan() {
		// A cancelled java.util.Timer cannot schedule again, so a fresh Timer is made on every
		// start.
		if (scanTimer == null) {
			scanTimer = new Timer();
		} else {
			scanTimer.cancel();
			scanTimer = null;
			scanTimer = new Timer();
		}
		if (scanTask != null) {
			scanTask.cancel();
			scanTask = null;
		}
		scanTask = new BindScanTimerTask(this);
		scanTimer.schedule(scanTask, 0, 1000);

		// The service is started at most once per activity instance, even when scanning restarts.
		if (!scanStarted) {
			scanStarted = true;
			// 启动蓝牙服务
			startBluetoothService();
		}
		for (int i = 0; i < deviceLayout.getChildCount(); i++) {
			if (deviceLayout.getChildAt(i) instanceof ImageView) {
				ImageView im = (ImageView) deviceLayout.getChildAt(i);
				Animation animation = im.getAnimation();
				if (null != animation) {
					animation.cancel();
				}
			}
		}
		waveView.setVisibility(View.VISIBLE);
		// Old bubbles are removed, but foundAddresses is kept, so a restart without stopScan does
		// not re-add devices already seen.
		deviceLayout.removeAllViews();
		statusText.setVisibility(View.VISIBLE);
		statusText.setText(R.string.searching);
		bindButton.setTag(true);
		// 显示水波纹
		showWaveView();
		// Sends command type 1048655 with an empty name and object before the delayed scan task
		// runs.
		Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048655, ""));
		// 延迟1秒钟搜索蓝牙设备
		new Handler(Looper.myLooper()).postDelayed(new ScanDeviceTask(this), 1000L);
	}

	/**
	 * 结束扫描
	 */
	private void stopScan() {
		// Clears all three device lists so a later scan can show the same devices again, then
		// posts BindStopNotifyTask after 200 ms.
		stopScanTimers();
		bindButton.setTag(false);
		waveView.setVisibility(View.INVISIBLE);
		statusText.setVisibility(View.VISIBLE);
		statusText.setText(R.string.search);
		deviceLayout.removeAllViews();
		extraDevices.clear();
		foundAddresses.clear();
		pendingDevices.clear();

		new Handler(Looper.getMainLooper()).postDelayed(new BindStopNotifyTask(this), 200);
	}

	/**
	 * 开启蓝牙服务
	 */
	private void startBluetoothService() {
		// Starts BluetoothService only if BraceletUtils reports it is not running already.
		if (!BraceletUtils.isBluetoothServiceRunning(this)) {
			Intent intent = new Intent(this, BluetoothService.class);
			startService(intent);
		}
	}

	/**
	 * 设备列表Activity
	 */
	private void openDeviceList() {
		Intent intent = new Intent(DeviceBindNewAct.this, DeviceBindListAct.class);
		// Passed as an ArrayList extra, so every WristBand in it must be serializable when the
		// intent is delivered.
		intent.putExtra("list", extraDevices);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBack:
			stopScan();
			// Leaving by the back button stops scanning and stores bindSucc as false before
			// finishing.
			SharedPrefUtil.putBoolean2(DeviceBindNewAct.this, "bindSucc", false);
			finish();
			break;
		case R.id.imageView1:
			if (MelsaviaMyApplication.getInstance().isBluetoothEnabled()) {
				// The tag is true while scanning (set by startScan) and false after stopScan or
				// showBindButton.
				if ((Boolean) v.getTag()) {
					stopScan();
				} else {
					startScan();
				}
			} else {
				showOpenBluetoothTip();
			}
			break;
		case R.id.tvRight:
			openDeviceList();
			break;
		}
	}

	/** Request code of the enable-Bluetooth prompt that EnableBluetoothClickListener opens. */
	static final int REQUEST_ENABLE_BLUETOOTH = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Scanning restarts only when the enable-Bluetooth prompt returns RESULT_OK; a refusal
		// leaves the screen idle.
		if (requestCode == REQUEST_ENABLE_BLUETOOTH && resultCode == RESULT_OK) {
			startScan();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fullScreen = true;
		super.onCreate(savedInstanceState);
		context = this;
	}

	@Override
	public void handleException(SoftException paramSoftException) {
		// Any reported exception dismisses the loading dialog if it is showing and closes the
		// screen.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		finish();
	}

	@Override
	public void registNotifications() {
		// Registered and removed under the same name, CMD_UPDATE_PELMENEX, in removeNotifications.
		registNotification("CMD_UPDATE_PELMENEX", new UpdateBraceletInfoCmd());
	}

	@Override
	public void removeNotifications() {
		removeNotification("CMD_UPDATE_PELMENEX");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bindDialog != null && bindDialog.isShowing()) {
			bindDialog.dismiss();
		}
		MelsaviaMyApplication.getInstance().getSession().setRunBind(false);
		// 记录启动来源
		SharedPrefUtil.putInt2(DeviceBindNewAct.this, "from_where", 214375);
		stopScanTimers();
	}

	/**
	 * 取消扫描定时任务
	 */
	final void stopScanTimers() {
		// Nulls both fields after cancelling, so a second call from stopScan and then onDestroy
		// does nothing.
		try {
			if (scanTimer != null) {
				scanTimer.cancel();
				scanTimer = null;
			}
			if (scanTask != null) {
				scanTask.cancel();
				scanTask = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
