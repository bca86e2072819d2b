/*
 * Shows the app version and the bracelet firmware version, and opens the firmware-update and DFU
 * screens. initView first fills the firmware text from a per-device stored setting, then sends a
 * CMD_PROJECT_PUBLIC request. A RES_PROJECT_PUBLIC reply of the matching type replaces that text
 * with the version the device reports and writes a device record through BraceletDeviceDao.
 * Tapping the firmware row does something only while Bluetooth is connected, and onEnd then
 * chooses the update screen from the bracelet model.
 */
package com.lanvolia.heart.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolia.heart.R;
import com.lanvolia.heart.dao.BraceletDeviceDao;
import com.lanvolia.heart.model.BluetoothDeviceModel;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3BraceletDeviceModel;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.util.dw038update.DeviceActivity038;
import com.lanvolia.heart.util.i6update.DeviceActivity;
import com.melsavia.android_melsavia_ble.util.HexUtils;

import org.belveto.framework.controller.util.imp.DevicesUtils;
import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * 手环设备信息界面
 */
@ELayout(Layout = R.layout.activity_device_info)
public class DeviceInfoAct extends PELMENEXBaseAct implements View.OnClickListener {

	@EWidget(id = R.id.goBack)
	private ImageView backView;
	@EWidget(id = R.id.title)
	private TextView titleView;
	@EWidget(id = R.id.appVersionTextView)
	private TextView appVersionView;
	@EWidget(id = R.id.gujianLayout)
	private RelativeLayout firmwareLayout;
	@EWidget(id = R.id.gujianTextView)
	private TextView firmwareTextView;
	@EWidget(id = R.id.DFUAid)
	private RelativeLayout dfuLayout;

	BluetoothDeviceModel deviceModel;

	/**
	 * Chooses the update screen. If no bracelet model is set, it shows a toast instead. An I6
	 * device goes to DeviceActivity, F1/P1/P2 models go to DeviceActivity038, and any other model
	 * goes to DFUAct. hasI6Device is checked before the model family, so it takes precedence.
	 */
	private void onEnd() {
		if (!BraceletUtils.isModelUnset(this)) {
			if(BraceletUtils.hasI6Device(this)){
				Intent intent = new Intent(this, DeviceActivity.class);
				startActivity(intent);
			}else {
				if (BraceletUtils.isF1OrP1OrP2Model()){
					Intent intent = new Intent(this, DeviceActivity038.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(this, DFUAct.class);
					startActivity(intent);
				}
			}
		}else{
			Toast.makeText(this,R.string.device_update_tip,Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void handNotification(INotification notification) {
		String notificationName = notification.getName();
		// Only the name listed in listNotificationInterests is handled; other notification names
		// are ignored.
		if ("RES_PROJECT_PUBLIC".equals(notificationName)) {
			switch (notification.getType()) {
			// This is the reply type whose payload is a BluetoothDeviceModel; every other type
			// falls through to default and does nothing.
			case 1048594: {
				BluetoothDeviceModel deviceBean = (BluetoothDeviceModel) notification.getObj();
				if (deviceBean != null) {
					firmwareTextView.setText(deviceBean.getDeviceVersion());
					// 保存固件版本到数据库
					Session unibandSession = MelsaviaMyApplication.getInstance().getSession();
					// Builds a record from the current session: device name and id, two empty
					// strings, today's date as yyyy-MM-dd, the uid as text, "1" and the device
					// image path.
					TbV3BraceletDeviceModel braceletDeviceModel = new TbV3BraceletDeviceModel(
							unibandSession.getBluetoothDeviceName(), unibandSession.getBluetoothDeviceId(), "", "",
							DateUtils.formatDate(System.currentTimeMillis(),"yyyy-MM-dd"), String.valueOf(unibandSession.getUid()),
							String.valueOf(1), unibandSession.getDeviceImagePath());
					braceletDeviceModel.setBluetoothDeviceVersion(deviceBean.getDeviceVersion());
					// The model is copied only when it is non-null and non-empty, so a blank model
					// in the reply does not overwrite the record's model field.
					if (deviceBean.getDeviceModel() != null && !deviceBean.getDeviceModel().equals("")) {
						braceletDeviceModel.setBluetoothDeviceModel(deviceBean.getDeviceModel());
					}
					// The update is keyed by uid plus device id, the same pair the record was
					// built from.
					BraceletDeviceDao.getInstance().update(String.valueOf(unibandSession.getUid()),
							unibandSession.getBluetoothDeviceId(), braceletDeviceModel);
				}
			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Exceptions from the framework are deliberately ignored on this screen.
	 */
	@Override
	public void handleException(SoftException softException) {
	}

	@Override
	public void initView(View view, Bundle savedInstanceState) {
		// deviceModel is restored only when onSaveInstanceState stored it under "bean"; otherwise
		// it stays null.
		if (savedInstanceState != null) {
			deviceModel = (BluetoothDeviceModel)savedInstanceState.getSerializable("bean");
		}

		titleView.setText(R.string.version_info);
		backView.setOnClickListener(this);
		firmwareLayout.setOnClickListener(this); // ---固件
		dfuLayout.setOnClickListener(this); // DFU升级
		// The DFU row is visible only when the stored HADI5_BIND flag is true; a missing value
		// defaults to false and hides the row.
		boolean isOpen = SharedPrefUtil.getBoolean2(MelsaviaMyApplication.getInstance(), "HADI5_BIND", false);
		if(isOpen){
			dfuLayout.setVisibility(View.VISIBLE);
		}else{
			dfuLayout.setVisibility(View.GONE);
		}
		// Formats the text as app version followed by the SDK version in parentheses, e.g.
		// "1.0(3)".
		appVersionView.setText(DevicesUtils.getVersion(this) + "(" + HexUtils.getSdkVersion() + ")");
		// 从数据库中获取手环固件版本
		String deviceVersion = SettingsJsonHelper.getSettingString(this,
				MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId(), "GUJIAN_VERSION");
		// The cached value is only a placeholder; the reply to the request sent below replaces it.
		// An empty value falls back to the "unknown" string.
		if (!BraceletUtils.isEmptyString(deviceVersion)) {
			firmwareTextView.setText(deviceVersion);
		} else {
			firmwareTextView.setText(R.string.unknow);
		}
		// The request carries a null payload and the sender's mediatorName. The answer comes back
		// as RES_PROJECT_PUBLIC and is handled in handNotification.
		sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName, 1048618, null));
	}

	@Override
	public String[] listNotificationInterests() {
		return new String[] { "RES_PROJECT_PUBLIC" };
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBack: // 返回
			finish();
			break;
		case R.id.gujianLayout: // 跳转到检测固件界面
			// Update screens need a live connection, so without one the user is asked to reconnect
			// instead.
			if (checkBluetoothConnected()) {
				onEnd();
			} else {
				showToast(R.string.try_aglin_connect_device);
			}
			break;
		case R.id.DFUAid:// DFU
			Intent intent = new Intent(this, DFUAidAct.class); // DFU辅助升级
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Storing only a non-null model keeps the "bean" key absent, and initView then restores
		// null.
		if (deviceModel != null) {
			outState.putSerializable("bean", deviceModel);
		}
	}

	/**
	 * This screen registers no command handler of its own; it only sends CMD_PROJECT_PUBLIC and
	 * listens for the reply.
	 */
	@Override
	public void registNotifications() {
	}

	@Override
	public void removeNotifications() {
	}
}
