/*
 * Shows one on/off switch per notification source plus a "close all" switch, all stored per paired
 * Bluetooth device through SettingsJsonHelper. Each switch view's tag holds its current Boolean
 * state. onEnd loads that state from storage into the switches on every resume and after "close
 * all" is toggled. onClick flips one stored value, repaints that switch from the stored result and
 * then flips the tag. After loading, the screen asks the user to grant notification-listener
 * access if this package does not hold it.
 */
package com.lanvolia.heart.activity.common;

import android.content.ComponentName;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * 消息推送设置页面
 */
@ELayout(Layout = R.layout.activity_push_message)
public class PushMessageAct extends PELMENEXBaseAct implements View.OnClickListener {

	/**
	 * Switch views are bound from the layout by the EWidget annotations; initView below uses them,
	 * so they must be bound before it runs.
	 */
	@EWidget(id = R.id.goBack)
	private ImageView goBack;
	@EWidget(id = R.id.title)
	private TextView title;
	@EWidget(id = R.id.phoneCallCheckBox)
	private TextView phoneCallCheckBox;
	@EWidget(id = R.id.messageCheckBox)
	private TextView messageCheckBox;
	@EWidget(id = R.id.facebookCheckBox)
	private TextView facebookCheckBox;
	@EWidget(id = R.id.twitterCheckBox)
	private TextView twitterCheckBox;
	@EWidget(id = R.id.whatCheckBox)
	private TextView whatCheckBox;
	@EWidget(id = R.id.skypeCheckBox)
	private TextView skypeCheckBox;
	@EWidget(id = R.id.qqCheckBox)
	private TextView qqCheckBox;
	@EWidget(id = R.id.weChatCheckBox)
	private TextView weChatCheckBox;
	@EWidget(id = R.id.gmailCheckBox)
	private TextView gmailCheckBox;
	@EWidget(id = R.id.allCheckBox)
	private TextView allCheckBox;
	@EWidget(id = R.id.add_more)
	private Button add_more;

	@Override
	public void handNotification(INotification notification) {

	}

	@Override
	public void handleException(SoftException e) {

	}

	/**
	 * Registers this activity as click handler for every switch and the add button; the back arrow
	 * gets its own listener.
	 */
	@Override
	public void initView(View view, Bundle bundle) {
		phoneCallCheckBox.setOnClickListener(this);
		messageCheckBox.setOnClickListener(this);
		facebookCheckBox.setOnClickListener(this);
		twitterCheckBox.setOnClickListener(this);
		weChatCheckBox.setOnClickListener(this);
		whatCheckBox.setOnClickListener(this);
		skypeCheckBox.setOnClickListener(this);
		qqCheckBox.setOnClickListener(this);
		gmailCheckBox.setOnClickListener(this);
		allCheckBox.setOnClickListener(this);
		goBack.setOnClickListener(new PushMessageCloseClickListener(this));
		title.setText(R.string.message_push);
		add_more.setOnClickListener(this);

	}

	/**
	 * Listens for no notifications, so handNotification is never reached with data here.
	 */
	@Override
	public String[] listNotificationInterests() {
		return new String[] {};
	}

	@Override
	public void registNotifications() {

	}

	@Override
	public void removeNotifications() {

	}

	/**
	 * Toggles the setting behind the clicked switch using the state held in the view's tag. For
	 * example, a tag of true writes false, the background turns to ic_switch_off and the tag
	 * becomes false.
	 */
	@Override
	public void onClick(View view) {
		// Any exception in the handler is printed and the rest of the handler is skipped, so the
		// tag may keep its old value.
		try {
			// Every key is stored under the Bluetooth device id of the current session, so each
			// paired device keeps its own set of switches.
			Session session = MelsaviaMyApplication.getInstance().getSession();
			// The tag is set by onEnd, which runs in onResume before the user can click.
			Boolean status = (Boolean) view.getTag();
			switch (view.getId()) {
			case R.id.phoneCallCheckBox:
				// The switch is repainted from the value read back from storage, not from the
				// local negation, so the image matches what was saved.
				SettingsJsonHelper.putSetting(this, session.getBluetoothDeviceId(), "PHONE_CALL", !status);
				if (SettingsJsonHelper.isSettingEnabled(this, session.getBluetoothDeviceId(), "PHONE_CALL")) {
					phoneCallCheckBox.setBackgroundResource(R.drawable.ic_switch_on);
				} else {
					phoneCallCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
				}
				break;
			case R.id.messageCheckBox:
				SettingsJsonHelper.putSetting(this, session.getBluetoothDeviceId(), "MESSAGE", !status);
				if (SettingsJsonHelper.isSettingEnabled(this, session.getBluetoothDeviceId(), "MESSAGE")) {
					messageCheckBox.setBackgroundResource(R.drawable.ic_switch_on);
				} else {
					messageCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
				}
				break;
			case R.id.facebookCheckBox:
				SettingsJsonHelper.putSetting(this, session.getBluetoothDeviceId(), "FACEBOOK", !status);
				if (SettingsJsonHelper.isSettingEnabled(this, session.getBluetoothDeviceId(), "FACEBOOK")) {
					facebookCheckBox.setBackgroundResource(R.drawable.ic_switch_on);
				} else {
					facebookCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
				}
				break;
			case R.id.twitterCheckBox:
				SettingsJsonHelper.putSetting(this, session.getBluetoothDeviceId(), "TWITTER", !status);
				if (SettingsJsonHelper.isSettingEnabled(this, session.getBluetoothDeviceId(), "TWITTER")) {
					twitterCheckBox.setBackgroundResource(R.drawable.ic_switch_on);
				} else {
					twitterCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
				}
				break;
			case R.id.whatCheckBox:
				SettingsJsonHelper.putSetting(this, session.getBluetoothDeviceId(), "WHATAPP", !status);
				if (SettingsJsonHelper.isSettingEnabled(this, session.getBluetoothDeviceId(), "WHATAPP")) {
					whatCheckBox.setBackgroundResource(R.drawable.ic_switch_on);
				} else {
					whatCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
				}
				break;
			case R.id.skypeCheckBox:
				SettingsJsonHelper.putSetting(this, session.getBluetoothDeviceId(), "SKYPE", !status);
				if (SettingsJsonHelper.isSettingEnabled(this, session.getBluetoothDeviceId(), "SKYPE")) {
					skypeCheckBox.setBackgroundResource(R.drawable.ic_switch_on);
				} else {
					skypeCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
				}
				break;
			case R.id.qqCheckBox:
				SettingsJsonHelper.putSetting(this, session.getBluetoothDeviceId(), "QQ", !status);
				if (SettingsJsonHelper.isSettingEnabled(this, session.getBluetoothDeviceId(), "QQ")) {
					qqCheckBox.setBackgroundResource(R.drawable.ic_switch_on);
				} else {
					qqCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
				}
				break;
			case R.id.weChatCheckBox:
				SettingsJsonHelper.putSetting(this, session.getBluetoothDeviceId(), "WECHAT", !status);
				if (SettingsJsonHelper.isSettingEnabled(this, session.getBluetoothDeviceId(), "WECHAT")) {
					weChatCheckBox.setBackgroundResource(R.drawable.ic_switch_on);
				} else {
					weChatCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
				}
				break;
			case R.id.gmailCheckBox:
				SettingsJsonHelper.putSetting(this, session.getBluetoothDeviceId(), "GMAIL", !status);
				if (SettingsJsonHelper.isSettingEnabled(this, session.getBluetoothDeviceId(), "GMAIL")) {
					gmailCheckBox.setBackgroundResource(R.drawable.ic_switch_on);
				} else {
					gmailCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
				}
				break;
			case R.id.allCheckBox:
				// Turning "close all" on or off has a wider effect, so onEnd reloads and repaints
				// every switch instead of just this one.
				SettingsJsonHelper.putSetting(this, session.getBluetoothDeviceId(), "CLOSE_ALL", !status);
				if (SettingsJsonHelper.isSettingEnabled(this, session.getBluetoothDeviceId(), "CLOSE_ALL")) {
					allCheckBox.setBackgroundResource(R.drawable.ic_switch_on);
				} else {
					allCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
				}
				onEnd();
				break;
			case R.id.add_more:
				// Opens the app list screen; no setting is written for this button.
				changeView(APPListActivity.class);
				break;
			default:
				break;
			}
			// Keeps the tag in step with the value just written, so the next click flips it back.
			view.setTag(!status);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the stored settings for the session's device and repaints every switch, then checks
	 * notification access. When CLOSE_ALL is true, all individual switches are drawn off while
	 * their stored values and tags stay as they were. When it is false, each one is read with a
	 * default of true.
	 */
	private void onEnd() {
		Session session = MelsaviaMyApplication.getInstance().getSession();
		// CLOSE_ALL defaults to false, so a device with no saved settings shows every individual
		// source switched on.
		boolean isSelected = SettingsJsonHelper.getSettingBoolean(this, session.getBluetoothDeviceId(), "CLOSE_ALL", false);
		allCheckBox.setTag(isSelected);
		if (isSelected) {
			allCheckBox.setBackgroundResource(R.drawable.ic_switch_on);
			phoneCallCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
			messageCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
			facebookCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
			twitterCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
			whatCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
			skypeCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
			qqCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
			weChatCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
			gmailCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
		} else {
			// Each source defaults to true when its key has never been written.
			isSelected = SettingsJsonHelper.getSettingBoolean(this, session.getBluetoothDeviceId(), "PHONE_CALL", true);
			if (isSelected) {
				phoneCallCheckBox.setBackgroundResource(R.drawable.ic_switch_on);
			} else {
				phoneCallCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
			}
			phoneCallCheckBox.setTag(isSelected);

			isSelected = SettingsJsonHelper.getSettingBoolean(this, session.getBluetoothDeviceId(), "MESSAGE", true);
			if (isSelected) {
				messageCheckBox.setBackgroundResource(R.drawable.ic_switch_on);
			} else {
				messageCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
			}
			messageCheckBox.setTag(isSelected);

			isSelected = SettingsJsonHelper.getSettingBoolean(this, session.getBluetoothDeviceId(), "FACEBOOK", true);
			if (isSelected) {
				facebookCheckBox.setBackgroundResource(R.drawable.ic_switch_on);
			} else {
				facebookCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
			}
			facebookCheckBox.setTag(isSelected);

			isSelected = SettingsJsonHelper.getSettingBoolean(this, session.getBluetoothDeviceId(), "TWITTER", true);
			if (isSelected) {
				twitterCheckBox.setBackgroundResource(R.drawable.ic_switch_on);
			} else {
				twitterCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
			}
			twitterCheckBox.setTag(isSelected);

			isSelected = SettingsJsonHelper.getSettingBoolean(this, session.getBluetoothDeviceId(), "WHATAPP", true);
			if (isSelected) {
				whatCheckBox.setBackgroundResource(R.drawable.ic_switch_on);
			} else {
				whatCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
			}
			whatCheckBox.setTag(isSelected);

			isSelected = SettingsJsonHelper.getSettingBoolean(this, session.getBluetoothDeviceId(), "SKYPE", true);
			if (isSelected) {
				skypeCheckBox.setBackgroundResource(R.drawable.ic_switch_on);
			} else {
				skypeCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
			}
			skypeCheckBox.setTag(isSelected);

			isSelected = SettingsJsonHelper.getSettingBoolean(this, session.getBluetoothDeviceId(), "QQ", true);
			if (isSelected) {
				qqCheckBox.setBackgroundResource(R.drawable.ic_switch_on);
			} else {
				qqCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
			}
			qqCheckBox.setTag(isSelected);

			isSelected = SettingsJsonHelper.getSettingBoolean(this, session.getBluetoothDeviceId(), "WECHAT", true);
			if (isSelected) {
				weChatCheckBox.setBackgroundResource(R.drawable.ic_switch_on);
			} else {
				weChatCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
			}
			weChatCheckBox.setTag(isSelected);

			isSelected = SettingsJsonHelper.getSettingBoolean(this, session.getBluetoothDeviceId(), "GMAIL", true);
			if (isSelected) {
				gmailCheckBox.setBackgroundResource(R.drawable.ic_switch_on);
			} else {
				gmailCheckBox.setBackgroundResource(R.drawable.ic_switch_off);
			}
			gmailCheckBox.setTag(isSelected);
		}
		// Runs whichever branch was taken, so the prompt can appear on every resume until access
		// is granted.
		if (!isNotificationListenerEnabled()) {
			showNotificationPrompt();
		}
	}

	/**
	 * Shows a dialog whose button listener takes the user to grant notification access.
	 */
	private void showNotificationPrompt() {
		showMessageDialog(getResources().getString(R.string.please_open_notification),
				new PushMessageSettingsClickListener(this));
	}

	/**
	 * The secure setting is a colon-separated list of flattened component names. For example,
	 * "pkg.one/pkg.one.Listener:pkg.two/pkg.two.L" splits into two names, and the check succeeds
	 * if either one's package equals this app's package.
	 */
	private boolean isNotificationListenerEnabled() {
		boolean isEnabled = false;
		String pkgName = getPackageName();
		final String flat = Settings.Secure.getString(getContentResolver(),
				"enabled_notification_listeners");
		Log.d("hinteen", "isEnabled: " + flat);
		// A null or empty setting means no listener is enabled, and the method returns false.
		if (!TextUtils.isEmpty(flat)) {
			final String[] names = flat.split(":");
			for (int i = 0; i < names.length; i++) {
				final ComponentName cn = ComponentName.unflattenFromString(names[i]);
				// Entries that cannot be parsed give null and are skipped.
				if (cn != null) {
					if (TextUtils.equals(pkgName, cn.getPackageName())) {
						isEnabled = true;
						break;
					}
				}
			}
		}
		return isEnabled;
	}

	/**
	 * Reloads on every return to the screen, so changes made elsewhere or on the settings page are
	 * reflected.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		onEnd();
	}

}
