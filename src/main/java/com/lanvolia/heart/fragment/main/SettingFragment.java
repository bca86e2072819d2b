/*
 * Backs a bracelet settings screen. It reads per-device settings through SettingsJsonHelper and
 * SharedPrefUtil to draw switch states and value labels, and hides rows the current model does not
 * support. Whenever a setting is changed or a picker dialog is shown, it sends CMD_PROJECT_PUBLIC
 * notifications through sendPublicCommand. refreshSettings runs in onResume and whenever the
 * fragment is unhidden, and it stores each switch's state as a Boolean in the view tag;
 * toggleSwitch reads that tag, so a refresh must come before any switch tap. onClick routes taps,
 * most behind checkBluetoothReady, and picker dialogs are built once, reused, and hand option
 * clicks to listener classes that receive this fragment.
 */
package com.lanvolia.heart.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.DeviceBindNameAct;
import com.lanvolia.heart.activity.common.DeviceInfoAct;
import com.lanvolia.heart.activity.common.DrinkListAct;
import com.lanvolia.heart.activity.common.PELMENEXBaseFragment;
import com.lanvolia.heart.activity.common.PushMessageAct;
import com.lanvolia.heart.activity.common.SedentaryAct;
import com.lanvolia.heart.activity.setting.AlarmSettingAct;
import com.lanvolia.heart.activity.setting.ShockAct;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.util.IosDialog;
import com.lanvolia.heart.util.MessageDialog;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.melsavia.android_melsavia_ble.config.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.json.JSONObject;

/**
 * Views come from fragment_setting, and each EWidget field is tied to the view with that id;
 * initView and refreshSettings use these fields with no null checks, so they rely on that binding
 * having been done.
 */
@ELayout(Layout = R.layout.fragment_setting)
public class SettingFragment extends PELMENEXBaseFragment implements View.OnClickListener {
    // 绑定
    @EWidget(id = R.id.tvBind)
    private TextView deviceNameView;
    // 绑定状态
    @EWidget(id = R.id.tvBindName)
    private TextView bindStatusView;
    // 同步时间
    @EWidget(id = R.id.bluetoothTimeLayout)
    private RelativeLayout syncTimeLayout;
    /**
     * Shared by showBindConfirmDialog and showTimeSyncDialog; each call overwrites its message and
     * confirm listener, so the dialog opened last decides what confirm does.
     */
    MessageDialog messageDialog;
    // 单位
    IosDialog unitDialog;
    // 屏幕颜色
    IosDialog screenColorDialog;
    // 语言设置
    IosDialog languageDialog;
    // 日期格式
    IosDialog dateFormatDialog;
    // 返回键
    @EWidget(id = R.id.goBack)
    private ImageView backButton;
    // 设置title
    @EWidget(id = R.id.title)
    private TextView titleView;
    // 右边按钮
    @EWidget(id = R.id.tvRight)
    private TextView rightTextView;
    // 闹钟布局
    @EWidget(id = R.id.alarmLayout)
    private RelativeLayout alarmLayout;
    // 久坐
    @EWidget(id = R.id.jiuZuoLayout)
    private RelativeLayout sedentaryLayout;
    // 绑定
    @EWidget(id = R.id.bindLayout)
    private RelativeLayout bindLayout;
    // 推送
    @EWidget(id = R.id.bluetoothMsgLayout)
    private RelativeLayout pushMessageLayout;
    // 版本信息
    @EWidget(id = R.id.versionInfoLayout)
    private RelativeLayout versionInfoLayout;
    // 自定义推送
    @EWidget(id = R.id.customPushMsgLayout)
    private RelativeLayout drinkLayout;
    // 震动
    @EWidget(id = R.id.ShockLayout)
    private RelativeLayout shockLayout;
    // 久坐
    @EWidget(id = R.id.jiuZuoValueTextView)
    private TextView sedentaryValueView;
    // 亮度
    @EWidget(id = R.id.lightLayout)
    private RelativeLayout lightLayout;
    /**
     * These switch-style TextViews show on or off only through their background drawable, and
     * their logical state is kept as a Boolean tag, written by refreshSettings and flipped by
     * toggleSwitch.
     */
    @EWidget(id = R.id.lightCheckBox)
    private TextView lightSwitch;
    // 划屏
    @EWidget(id = R.id.fanzhuanCheckBox)
    private TextView gestureSwitch;
    // 运动监测
    @EWidget(id = R.id.checkSportCheckBox)
    private TextView checkSportSwitch;
    // 睡眠监测
    @EWidget(id = R.id.sleepCheckBox)
    private TextView sleepSwitch;
    // 单位
    @EWidget(id = R.id.unitValueTextView)
    TextView unitValueView;
    // 屏幕颜色
    @EWidget(id = R.id.changeColorTextView)
    TextView screenColorView;
    // 语言设置
    @EWidget(id = R.id.changeLanguageTextView)
    TextView languageView;
    // 日期格式
    @EWidget(id = R.id.dateFormatTextView)
    TextView dateFormatView;
    /**
     * Shown or hidden by updateFeatureVisibility from list bluesF; tapping it opens the date
     * format picker without a connection check.
     */
    @EWidget(id = R.id.dateFormatLayout)
    private RelativeLayout dateFormatLayout;
    // 单位布局
    @EWidget(id = R.id.yingzhiLayout)
    private RelativeLayout unitLayout;
    // 屏幕颜色
    @EWidget(id = R.id.heibaiqiehuanLayout)
    private RelativeLayout screenColorLayout;
    // 语言设置
    @EWidget(id = R.id.zhongyingqiehuanlayout)
    private RelativeLayout languageLayout;
    // 运动检测
    @EWidget(id = R.id.checkSportLayout)
    private RelativeLayout checkSportLayout;
    // 显示 24小时/12小时
    @EWidget(id = R.id.hourCheckBox)
    private TextView hourSwitch;

    /**
     * 发送公共命令
     * @param commandTag
     */
	void sendPublicCommand(int commandTag, boolean open) {
		// Wraps the command type and on/off flag in a Notification named CMD_PROJECT_PUBLIC from
		// this mediator; refreshSettings builds the same notification directly when it needs a
		// null body.
		sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName,
				commandTag, open));
	}

	/**
	 * Handles the five switch rows; onClick only calls it after checkBluetoothReady passes, and
	 * the switch on view id picks which per-device key to write.
	 */
	private void toggleSwitch(View view) {
		Session session = MelsaviaMyApplication.getInstance().getSession();
		// The tag holds the state before the tap; a tag that refreshSettings never set would be
		// null and fail when unboxed in the negations below.
		Boolean isChecked = (Boolean) view.getTag();
		Log.d("isChecked", "checkBoxClick: " + isChecked);
		switch (view.getId()) {
		// 时间格式
			case R.id.hourCheckBox:
				// The new value is saved first and then read back, so the drawable reflects what
				// the helper stored rather than the local variable.
				SettingsJsonHelper.putSetting(getActivity(), session.getBluetoothDeviceId(), "target_hour", !isChecked);
				if (SettingsJsonHelper.isSettingEnabled(getActivity(), session.getBluetoothDeviceId(), "target_hour")) {
					hourSwitch.setBackgroundResource(R.drawable.ic_switch_on);
				} else {
					hourSwitch.setBackgroundResource(R.drawable.ic_switch_off);
				}
				// Every switch sends the same command type 1048581, with the new on/off value as
				// the flag.
				sendPublicCommand(1048581, !isChecked);
				break;
			case R.id.sleepCheckBox:
				SettingsJsonHelper.putSetting(getActivity(), session.getBluetoothDeviceId(), "target_sleep", !isChecked);
				// Unlike the other switches, sleep is read back with a default of true, which
				// matches how refreshSettings treats a missing target_sleep key.
				if (SettingsJsonHelper.getSettingBoolean(getActivity(), session.getBluetoothDeviceId(), "target_sleep", true)) {
					sleepSwitch.setBackgroundResource(R.drawable.ic_switch_on);
				} else {
					sleepSwitch.setBackgroundResource(R.drawable.ic_switch_off);
				}
				sendPublicCommand(1048581, !isChecked);
				break;
			// 划屏
			case R.id.fanzhuanCheckBox:
				SettingsJsonHelper.putSetting(getActivity(), session.getBluetoothDeviceId(), "target_gesture", !isChecked);
				if (SettingsJsonHelper.isSettingEnabled(getActivity(), session.getBluetoothDeviceId(), "target_gesture")) {
					gestureSwitch.setBackgroundResource(R.drawable.ic_switch_on);
				} else {
					gestureSwitch.setBackgroundResource(R.drawable.ic_switch_off);
				}
				sendPublicCommand(1048581, !isChecked);
				break;
			// 运动监测
			case R.id.checkSportCheckBox:
				SettingsJsonHelper.putSetting(getActivity(), session.getBluetoothDeviceId(), "target_check_sport", !isChecked);
				if (SettingsJsonHelper.isSettingEnabled(getActivity(), session.getBluetoothDeviceId(), "target_check_sport")) {
					checkSportSwitch.setBackgroundResource(R.drawable.ic_switch_on);
				} else {
					checkSportSwitch.setBackgroundResource(R.drawable.ic_switch_off);
				}
				sendPublicCommand(1048581, !isChecked);
				break;
			// 亮度
			case R.id.lightCheckBox:
				SettingsJsonHelper.putSetting(getActivity(), session.getBluetoothDeviceId(), "target_light", !isChecked);

				if (SettingsJsonHelper.isSettingEnabled(getActivity(), session.getBluetoothDeviceId(), "target_light")) {
					lightSwitch.setBackgroundResource(R.drawable.ic_switch_on);
				} else {
					lightSwitch.setBackgroundResource(R.drawable.ic_switch_off);
				}
				sendPublicCommand(1048581, !isChecked);
				break;
		}

		// Flipping the tag after saving keeps it in step with storage: a tag of false saves true,
		// shows on and leaves true, so the next tap saves false.
		view.setTag(!isChecked);
	}

	/**
	 * 初始化单位dialog控件选中事件
	 * @param session
	 * @param englishUnit
	 * @param chineseUnit
	 */
	private void initUnitDialog(final Session session,
			TextView englishUnit, TextView chineseUnit) {
		// Each option gets its own listener holding both views, so it can recolor them;
		// showUnitDialog passes chosen_photo in the englishUnit slot, so make_photo ends up with
		// the chinese_unit text.
		chineseUnit.setOnClickListener(new ChineseUnitListener(this,session,englishUnit,chineseUnit));
		chineseUnit.setText(R.string.chinese_unit);
		englishUnit.setOnClickListener(new EnglishUnitListener(this,session,englishUnit,chineseUnit));
		englishUnit.setText(R.string.english_unit);
		TextView cancel = (TextView) unitDialog.getWindow().findViewById(
				R.id.cancel);
		// 初始单位复选框
		initDialogCheckedSetting(session, englishUnit, chineseUnit, 1);
		cancel.setTextColor(getResources().getColor(R.color.blue_font));
		// Each call rewires the listeners and labels on the reused dialog before showing it.
		showDialogSafely(unitDialog);
	}

    /**
     * 设置状态回显逻辑
     * @param session
     * @param weChatRadio
     * @param faceBookRadio
     * @param type 1 单位， 2 屏幕颜色， 3语言设置
     */
    final void initDialogCheckedSetting(Session session, TextView weChatRadio, TextView faceBookRadio,
                                        final int type) {
        // Start from the "setting off" look: the first view highlighted in blue_font and the
        // second in the plain dialog color.
        weChatRadio.setTextColor(getResources().getColor(R.color.blue_font));
        faceBookRadio.setTextColor(getResources().getColor(
                R.color.buttom_dialog_text_color));
        boolean open = false;

        // Type 1 reads target_yingzhi, 2 reads target_colorscreen and 3 reads target_language; any
        // other type leaves open false and keeps the default colors.
        switch (type) {
            case 1:
                open = SettingsJsonHelper.isSettingEnabled(getActivity(), session.getBluetoothDeviceId(),
                        "target_yingzhi");
                break;
            case 2:
                open = SettingsJsonHelper.isSettingEnabled(getActivity(), session.getBluetoothDeviceId(),
                        "target_colorscreen");
                break;
            case 3:
                open = SettingsJsonHelper.isSettingEnabled(getActivity(), session.getBluetoothDeviceId(),
                        "target_language");
                break;
        }

        // When the stored flag is on, the colors swap so the second view is highlighted; either
        // way command 1048581 is sent with the flag, so only opening the dialog already sends it.
        if (open) {
            weChatRadio.setTextColor(getResources().getColor(
                    R.color.buttom_dialog_text_color));
            faceBookRadio.setTextColor(getResources().getColor(R.color.blue_font));
            sendPublicCommand(1048581, true);
        } else {
            sendPublicCommand(1048581, false);
        }
    }

    /**
     * 根据不同的型号进行功能设置显隐
     * @param deviceModel
     */
    private void updateFeatureVisibility(String deviceModel) {
        // 手环机型集合
        Map<String, List<String>> typeMap = new HashMap<>();
        // 自定义喝水
        List<String> bluesS = new ArrayList<>();
        // Each list names the models that show one row; a model in none of the lists ends with
        // every one of these rows set to GONE.
        bluesS.add("I7S");
        bluesS.add("I7S2");
        bluesS.add("I6HR");
        bluesS.add("Z100");
        bluesS.add("I5H");
        bluesS.add("F1");
        bluesS.add("P1");
        bluesS.add("P2");
        bluesS.add("I6H9");
        bluesS.add("I6NH");
        bluesS.add("V6");
        // 单位
        List<String> bluesT = new ArrayList<>();
        // Unit list: the same as the drink list but with I5+5 in place of V6.
        bluesT.add("I7S");
        bluesT.add("I7S2");
        bluesT.add("I6HR");
        bluesT.add("Z100");
        bluesT.add("I5H");
        bluesT.add("F1");
        bluesT.add("P1");
        bluesT.add("P2");
        bluesT.add("I6H9");
        bluesT.add("I6NH");
        bluesT.add("I5+5");
        // 屏幕颜色
        List<String> bluesW = new ArrayList<>();
        // Screen color is offered only for I7S and I7S2.
        bluesW.add("I7S");
        bluesW.add("I7S2");
        // 亮度
        List<String> bluesX = new ArrayList<>();
        // Brightness is offered only for I5+5.
        bluesX.add("I5+5");
        // 强烈振动
        List<String> bluesH = new ArrayList<>();
        // Strong vibration list: the drink list without I7S, I7S2 and V6.
        bluesH.add("I6HR");
        bluesH.add("Z100");
        bluesH.add("I5H");
        bluesH.add("F1");
        bluesH.add("P1");
        bluesH.add("P2");
        bluesH.add("I6H9");
        bluesH.add("I6NH");
        // 语言切换
        List<String> bluesE = new ArrayList<>();
        // Language row list, the same members as the drink list.
        bluesE.add("I7S");
        bluesE.add("I7S2");
        bluesE.add("I6HR");
        bluesE.add("Z100");
        bluesE.add("I5H");
        bluesE.add("F1");
        bluesE.add("P1");
        bluesE.add("P2");
        bluesE.add("I6H9");
        bluesE.add("I6NH");
        bluesE.add("V6");
        // 日期格式
        List<String> bluesF = new ArrayList<>();
        // Date format list, the same members as the strong vibration list in another order.
        bluesF.add("I6HR");
        bluesF.add("I6H9");
        bluesF.add("I6NH");
        bluesF.add("P1");
        bluesF.add("P2");
        bluesF.add("F1");
        bluesF.add("Z100");
        bluesF.add("I5H");
        // 自定义喝水
        drinkLayout.setVisibility(isModelSupported(
                bluesS, deviceModel) ? View.VISIBLE : View.GONE);
        // 单位
        unitLayout.setVisibility(isModelSupported(
                bluesT, deviceModel) ? View.VISIBLE : View.GONE);
        // 屏幕颜色
        screenColorLayout.setVisibility(isModelSupported(
                bluesW, deviceModel) ? View.VISIBLE : View.GONE);
        // 亮度
        lightLayout.setVisibility(isModelSupported(
                bluesX, deviceModel) ? View.VISIBLE : View.GONE);
        // 强烈振动
        shockLayout.setVisibility(isModelSupported(bluesH, deviceModel) ? View.VISIBLE: View.GONE);
        // 语言切换
        languageLayout.setVisibility(isModelSupported(bluesE, deviceModel) ? View.VISIBLE: View.GONE);
        // 日期风格
        boolean showDateFormat = isModelSupported(bluesF, deviceModel);
        // Each row gets VISIBLE or GONE, never INVISIBLE, so hidden rows take no space in the
        // layout.
        dateFormatLayout.setVisibility(showDateFormat ? View.VISIBLE : View.GONE);
    }

    /**
     * Models containing P1, P2 or I5H match by substring, checked in that order; any other model
     * needs an exact entry. For example "P1-PRO" contains "P1", so it passes for any list holding
     * "P1", while "I7S3" fails the I7S lists. A null model would throw here.
     */
    boolean isModelSupported(List<String> supportedModels, String deviceModel){
        if(deviceModel.contains("P1")){
            // The ternary just returns the contains result unchanged.
            return supportedModels.contains("P1") ? true : false;
        }else if(deviceModel.contains("P2")){
            return supportedModels.contains("P2") ? true : false;
        }else if(deviceModel.contains("I5H")){
            return supportedModels.contains("I5H") ? true : false;
        }
        return supportedModels.contains(deviceModel);
    }

	/**
	 * Despite its name, this shows no dialog; it only sets the bind status text to connected or
	 * not connected from the bluetooth state.
	 */
	private void getDialog() {
		if (MelsaviaMyApplication.getInstance().getBluetoothState()
				.isConnect()) {
            bindStatusView.setText(R.string.already_bind_connect);
		} else {
            bindStatusView.setText(R.string.already_bind_not_connect);
		}
	}

	/**
	 * Reads a JSON map in preference param_jiuzuo_json keyed by the session's device id and
	 * returns bit 7 of that device's alerm_week_day value; the result drives the sedentary row's
	 * open or close label.
	 */
	private boolean isAlarmEnabled() {
        boolean enabled = false;
        // A missing preference yields the empty string, which skips parsing and returns false.
        String blockDataJson = SharedPrefUtil.getString2(getActivity(),
                "param_jiuzuo_json", "");
        if (!BraceletUtils.isEmptyString(blockDataJson)) {
            try {
                if (!BraceletUtils.isEmptyString(blockDataJson)) {
                    // The outer emptiness check already covers this one, and a JSONObject from the
                    // constructor cannot be null, so the inner checks never change the path.
                    JSONObject blockDataObj = new JSONObject(blockDataJson);
                    if (blockDataObj != null) {
                        String blockDataTargetJson = blockDataObj
                                .optString(MelsaviaMyApplication.getInstance()
                                        .getSession().getBluetoothDeviceId());
                        if (!BraceletUtils.isEmptyString(blockDataTargetJson)
                                ) {
                            JSONObject blockDataObjTarget = new JSONObject(
                                    blockDataTargetJson);
                            // optInt gives 0 when the key is absent, so bit 7 is unset and the
                            // result is false.
                            int weekDayBit = blockDataObjTarget
                                    .optInt("alerm_week_day");
                            enabled = BraceletUtils.isBitSet(7, weekDayBit);
                        }
                    }
                }

            } catch (Exception e) {
                // Any parse error is only printed, and the method returns false, so bad stored
                // JSON shows the row as closed.
                e.printStackTrace();
            }
        }
		return enabled;
	}

	/**
	 * 前台刷新设置项
	 */
	private void refreshSettings() {
		// Raises a shared flag in AppConfig.Flags before the refresh runs.
		AppConfig.Flags.settingRefreshed = true;
		Session userInfo = MelsaviaMyApplication.getInstance().getSession();

		// Command 1048618 goes out with a null body only while connected; the labels below are
		// still refreshed from local storage when the device is disconnected.
		if (MelsaviaMyApplication.getInstance().getBluetoothState()
				.isConnect()) {
			sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName,
					1048618, null));
		}
		getDialog();

		// Falls back to the not_deivice_name string when the session has no device name.
		deviceNameView.setText(BraceletUtils
				.defaultIfEmpty(userInfo.getBluetoothDeviceName(),
						getResources().getString(R.string.not_deivice_name)));
		deviceNameView.setVisibility(View.VISIBLE);
		if (!isAlarmEnabled()) {
            sedentaryValueView.setText(R.string.close);
		} else {
            sedentaryValueView.setText(R.string.open);
		}
		// 亮度
		boolean open = SettingsJsonHelper.isSettingEnabled(getActivity(), userInfo.getBluetoothDeviceId(), "target_light");
		// Each switch gets the drawable and the Boolean tag from the same stored value, which
		// keeps toggleSwitch's tag in line with what is saved.
		if (open) {
            lightSwitch.setBackgroundResource(R.drawable.ic_switch_on);
		} else {
            lightSwitch.setBackgroundResource(R.drawable.ic_switch_off);
		}
		lightSwitch.setTag(open);
		// 划屏
		boolean open2 = SettingsJsonHelper.isSettingEnabled(getActivity(), userInfo.getBluetoothDeviceId(), "target_gesture");
		if (open2) {
            gestureSwitch.setBackgroundResource(R.drawable.ic_switch_on);
		} else {
            gestureSwitch.setBackgroundResource(R.drawable.ic_switch_off);
		}
		gestureSwitch.setTag(open2);
		// 运动监测
		boolean open5 = SettingsJsonHelper.getSettingBoolean(getActivity(), userInfo.getBluetoothDeviceId(), "target_check_sport", true);
		// Sport and sleep monitoring default to on when no value is stored; the other switches use
		// isSettingEnabled.
		if (open5) {
            checkSportSwitch.setBackgroundResource(R.drawable.ic_switch_on);
		} else {
            checkSportSwitch.setBackgroundResource(R.drawable.ic_switch_off);
		}
		checkSportSwitch.setTag(open5);
		// 睡眠监测
		boolean open6 = SettingsJsonHelper.getSettingBoolean(getActivity(), userInfo.getBluetoothDeviceId(), "target_sleep", true);
		if (open6) {
            sleepSwitch.setBackgroundResource(R.drawable.ic_switch_on);
		} else {
            sleepSwitch.setBackgroundResource(R.drawable.ic_switch_off);
		}
		sleepSwitch.setTag(open6);
		// 单位
        unitValueView.setText(R.string.chinese_unit);
		// The label starts as the Chinese unit and only changes to English when target_yingzhi is
		// on; the tag records which was chosen.
		boolean open3 = SettingsJsonHelper.isSettingEnabled(getActivity(), userInfo.getBluetoothDeviceId(), "target_yingzhi");
		if (open3) {
            unitValueView.setText(R.string.english_unit);
			unitValueView.setTag(true);
		} else {
			unitValueView.setTag(false);
		}
		// 屏幕颜色
        screenColorView.setText(R.string.blcak_screen);
		boolean open4 = SettingsJsonHelper.isSettingEnabled(getActivity(), userInfo.getBluetoothDeviceId(), "target_colorscreen");
		if (open4) {
            screenColorView.setText(R.string.white_screen);
			screenColorView.setTag(true);
		} else {
			screenColorView.setTag(false);
		}
		// 语言切换
		/**
		 * 获取保存的语言
		 * Italian 2
		 * Deutsch 5
		 */
		int language = SharedPrefUtil.getInt2(MelsaviaMyApplication.getInstance(),"target_language", BraceletUtils.isI5HModel() ? 5 : 255);
        // The stored code is normalized before display. Example: a non-I6 model with no saved
        // value reads 255 and drops to 0, showing English.
        if (!BraceletUtils.isI6Model() && language == 255){
            language = 0;
        }
		// I5H models cannot show 2 or 255; both fall back to 0.
		if(BraceletUtils.isI5HModel() && (language ==2 || language == 255)){
			language = 0 ;
		}
		// Code 5 is kept only for F1, P1 or P2 models; elsewhere it becomes 0.
		if (!BraceletUtils.isF1OrP1OrP2Model() && language == 5) {
			language = 0;
		}
		// Codes 0, 1, 2, 5 and 255 each have a label; any other code leaves languageView with its
		// previous text.
		switch (language) {
			case 0:
                languageView.setText(getResources().getString(R.string.Language_english));
				break;
			case 1:
                languageView.setText(getResources().getString(R.string.Language_chinese));
				break;
			case 2:
                languageView.setText(getResources().getString(R.string.language_italian));
				break;
			case 5:
                languageView.setText(getResources().getString(R.string.German));
				break;
			case 255:
                languageView.setText(getResources().getString(R.string.simplestyle));
				break;
			// Unknown codes fall through without changing the text.
			default:
				break;
		}
		//时间格式
		boolean isOpen = SettingsJsonHelper.isSettingEnabled(getActivity(), userInfo.getBluetoothDeviceId(), "target_hour");
		if (isOpen) {
            hourSwitch.setBackgroundResource(R.drawable.ic_switch_on);
		} else {
            hourSwitch.setBackgroundResource(R.drawable.ic_switch_off);
		}
		hourSwitch.setTag(isOpen);
		//日期格式设置
		boolean isDefaultFormat = SettingsJsonHelper.getSettingBoolean(getActivity(), userInfo.getBluetoothDeviceId(), "TARGET_FORMAT", true);
		// TARGET_FORMAT defaults to true and shows DD_MM; the tag is the inverse of the stored
		// flag, false for DD_MM and true for MM_DD.
		if(isDefaultFormat){
			dateFormatView.setText(getString(R.string.DD_MM));
			dateFormatView.setTag(false);
		}else{
			dateFormatView.setText(getString(R.string.MM_DD));
			dateFormatView.setTag(true);
		}
	}

	@Override
	public String[] listNotificationInterests() {
		// RES_PROJECT_PUBLIC is the only name listed, matching the single name handNotification
		// checks.
		return new String[]{"RES_PROJECT_PUBLIC"};
	}

	/**
	 * Empty body: nothing is registered or removed here.
	 */
	@Override
	public void registNotifications() {

	}

	@Override
	public void removeNotifications() {

	}

	@Override
	public void handleException(SoftException e) {

	}

	@Override
	public void handNotification(INotification notification) {
		// Replies of type 1048599 or 1048626 both refresh the bind status text and then send a
		// broadcast; other types are ignored.
		if ("RES_PROJECT_PUBLIC".equals(notification.getName())) {
			int type = notification.getType();
			switch (type) {
				case 1048599:
				case 1048626:
					getDialog();
					Intent intent = new Intent();
					intent.setAction("com.hinteen.time.broadcast");
					// The broadcast carries only the action string, with no extras.
					getActivity().sendBroadcast(intent);
					break;
			}
		}
	}

    @Override
    public void initView(View contentView, Bundle savedInstanceState) {
        // Every row and switch routes through this fragment's onClick, which tells them apart by
        // view id.
        lightSwitch.setOnClickListener(this);
        gestureSwitch.setOnClickListener(this);
        checkSportSwitch.setOnClickListener(this);
        sleepSwitch.setOnClickListener(this);
        unitLayout.setOnClickListener(this);
        screenColorLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        hourSwitch.setOnClickListener(this);
        alarmLayout.setOnClickListener(this);
        sedentaryLayout.setOnClickListener(this);
        drinkLayout.setOnClickListener(this);
        bindLayout.setOnClickListener(this);
        syncTimeLayout.setOnClickListener(this);
        pushMessageLayout.setOnClickListener(this);
        versionInfoLayout.setOnClickListener(this);
        // 返回键
        backButton.setOnClickListener(this);
        shockLayout.setOnClickListener(this);
        // 标题
        titleView.setText(R.string.tv_setting);
        // 右标题
        rightTextView.setVisibility(View.GONE);
        // Row visibility is decided once here from the model reported at this point;
        // refreshSettings does not recompute it.
        String deviceModel = BraceletUtils.getDeviceModel();
        updateFeatureVisibility(deviceModel);
        dateFormatLayout.setOnClickListener(this);
        // 运动检测
        if (BraceletUtils.isI6Model()) {
			// Sport monitoring uses its own model check, isI6Model, instead of a list in
			// updateFeatureVisibility.
			checkSportLayout.setVisibility(View.VISIBLE);
		} else {
			checkSportLayout.setVisibility(View.GONE);
		}
    }

    /**
     * 展示警报界面
     */
    private void openAlarmSetting() {
        // Opens the alarm screen through the base fragment's changeView.
        changeView(AlarmSettingAct.class);
    }

    /**
     * 展示久坐界面
     */
    private void openSedentary() {
        // Opens the sedentary screen with a plain startActivity call.
        startActivity(new Intent(getActivity(), SedentaryAct.class));
    }

    /**
	 * 显示对话框提示
	 */
	private void showBindConfirmDialog() {
		// The dialog is created only once, and only while the fragment has an activity.
		if (messageDialog == null && getActivity() != null) {
			messageDialog = new MessageDialog(getActivity());
		}
		messageDialog.setMessage(getResources().getString(R.string.is_aglin_bind_device));
		// A fresh listener gets this fragment, so confirming goes back to it.
		messageDialog.setOnConfirmListener(new SettingDisconnectListener(this));
		// show is skipped when the activity is gone or finishing, which keeps a dialog off a
		// closing window.
		if (getActivity() != null && !getActivity().isFinishing()){
            messageDialog.show();
        }
	}

	/**
	 * 显示同步 界面
	 */
	private void showTimeSyncDialog() {
		// Reuses the same messageDialog as the bind prompt, replacing its message and confirm
		// listener.
		if (messageDialog == null && getActivity() != null) {
			messageDialog = new MessageDialog(getActivity());
		}
		messageDialog.setMessage(getResources().getString(R.string.is_asyc_bluetooth_device_and_mobile_time));
		messageDialog.setOnConfirmListener(new ConfirmSyncListener(this));
		if (getActivity() != null && !getActivity().isFinishing()){
            messageDialog.show();
        }
	}

	/**
	 * 单位显示
	 */
	private void showUnitDialog() {
		// The unit picker is built on first use and reused afterwards.
		if (unitDialog == null){
            unitDialog = new IosDialog(getActivity(), R.layout.ui_ios_dialog);
        }
		Session session = MelsaviaMyApplication.getInstance().getSession();
		TextView englishUnit = (TextView) unitDialog.getWindow().findViewById(
				R.id.make_photo);
		TextView chineseUnit = (TextView) unitDialog.getWindow().findViewById(
				R.id.chosen_photo);
		// The make_photo view goes in as chineseUnit and chosen_photo as englishUnit;
		// initUnitDialog sets their labels to match that order.
		initUnitDialog(session, chineseUnit, englishUnit);
	}

    /**
     * 语言切换对话框
     */
    private void showLanguageDialog() {
        // The language picker reuses the same ui_ios_dialog layout, with extra rows for simple
        // style, Italian and German.
        if (languageDialog == null) {
            languageDialog = new IosDialog(getActivity(), R.layout.ui_ios_dialog);
        }
        Window halfDialogWindow = languageDialog.getWindow();
        TextView tvChinese = (TextView) halfDialogWindow.findViewById(R.id.make_photo);
        TextView tvTop = (TextView) halfDialogWindow.findViewById(R.id.view_line_buttom);
        TextView tvEnglish = (TextView) halfDialogWindow.findViewById(R.id.chosen_photo);
        TextView tvSimple = (TextView) halfDialogWindow.findViewById(R.id.simpleStyle);
        TextView tvTop0 = (TextView) halfDialogWindow.findViewById(R.id.line_simple);
        TextView tvTop2 = (TextView) halfDialogWindow.findViewById(R.id.italian_line);
        TextView tvItalian = (TextView) halfDialogWindow.findViewById(R.id.italian_text);
        TextView tvTop5 = (TextView) halfDialogWindow.findViewById(R.id.line_de);
        TextView tvDe = (TextView) halfDialogWindow.findViewById(R.id.deStyle);
        // Italian is first shown unconditionally, then the model checks below override it.
        tvTop2.setVisibility(View.VISIBLE);
		tvItalian.setVisibility(View.VISIBLE);
        tvItalian.setText(getString(R.string.language_italian));
		// Base layout: I6 models show Italian and simple style but no Chinese; others show Chinese
		// with no Italian or simple style. German is hidden in both.
		if (BraceletUtils.isI6Model()) {
            tvTop2.setVisibility(View.VISIBLE);
            tvItalian.setVisibility(View.VISIBLE);
            tvSimple.setVisibility(View.VISIBLE);
            tvTop0.setVisibility(View.VISIBLE);
            tvChinese.setVisibility(View.GONE);
            tvTop.setVisibility(View.GONE);
            tvTop5.setVisibility(View.GONE);
            tvDe.setVisibility(View.GONE);
		}else {
			//如果手环不支持，则隐藏
            tvTop2.setVisibility(View.GONE);
			tvItalian.setVisibility(View.GONE);
            tvSimple.setVisibility(View.GONE);
            tvTop0.setVisibility(View.GONE);
            tvChinese.setVisibility(View.VISIBLE);
            tvTop.setVisibility(View.VISIBLE);
			tvTop5.setVisibility(View.GONE);
            tvDe.setVisibility(View.GONE);
		}
		// Later checks override earlier ones: basic-language models also lose Italian, Chinese and
		// simple style, whatever the I6 result was.
		if(BraceletUtils.isBasicLanguageModel()){
            tvTop2.setVisibility(View.GONE);
			tvItalian.setVisibility(View.GONE);
            tvChinese.setVisibility(View.GONE);
            tvTop.setVisibility(View.GONE);
            tvSimple.setVisibility(View.GONE);
            tvTop0.setVisibility(View.GONE);
		}
		// I5H gets German without Italian, while F1, P1 and P2 get both Italian and German; these
		// two branches are the last say on visibility.
		if(BraceletUtils.isI5HModel()){
            tvTop2.setVisibility(View.GONE);
			tvItalian.setVisibility(View.GONE);
            tvChinese.setVisibility(View.GONE);
            tvTop.setVisibility(View.GONE);
            tvSimple.setVisibility(View.GONE);
			tvTop5.setVisibility(View.VISIBLE);
            tvDe.setVisibility(View.VISIBLE);
		} else if(BraceletUtils.isF1OrP1OrP2Model()){
            tvTop2.setVisibility(View.VISIBLE);
			tvItalian.setVisibility(View.VISIBLE);
            tvChinese.setVisibility(View.GONE);
            tvTop.setVisibility(View.GONE);
            tvSimple.setVisibility(View.GONE);
			tvTop5.setVisibility(View.VISIBLE);
            tvDe.setVisibility(View.VISIBLE);
		}
        // Every language listener gets all five views, so one click can recolor the whole list.
        tvSimple.setOnClickListener(new SimpleStyleClickListener(this,tvChinese,tvEnglish,tvSimple,tvItalian,tvDe));
        tvSimple.setText(R.string.simplestyle);
        tvChinese.setOnClickListener(new LanguageChineseClickListener(this,tvChinese,tvEnglish,tvSimple,tvItalian,tvDe));
        tvChinese.setText(R.string.Language_chinese);
        tvEnglish.setOnClickListener(new LanguageEnglishClickListener(this,tvChinese,tvEnglish,tvSimple,tvItalian,tvDe));
        tvItalian.setOnClickListener(new ItalianLanguageListener(this,tvChinese,tvEnglish,tvSimple,tvItalian,tvDe));
		tvDe.setOnClickListener(new GermanLanguageListener(this,tvChinese,tvEnglish,tvSimple,tvItalian,tvDe));
        // 初始化语言状态
		int language = SharedPrefUtil.getInt2(MelsaviaMyApplication.getInstance(),
					"target_language", 255);
		// Opening the dialog already saves the stored code back and sends command 1048581 through
		// highlightLanguage; here a missing value defaults to 255, while refreshSettings uses 5
		// for I5H models.
		highlightLanguage(language, tvChinese, tvEnglish, tvSimple,tvItalian,tvDe);
        tvEnglish.setText(R.string.Language_english);
        TextView cancel = (TextView) languageDialog.getWindow().findViewById(
                R.id.cancel);
        cancel.setTextColor(getResources().getColor(R.color.blue_font));
        showDialogSafely(languageDialog);
    }

	/**
	 * 高亮显示设置语言
	 * @param language
	 * @param chinese
	 * @param en
	 */
	final void highlightLanguage(int language,TextView chinese, TextView en,TextView simpleStyle,TextView italian,TextView deStyle){
        // 保存语言设置
		SharedPrefUtil.putInt2(MelsaviaMyApplication.getInstance(), "target_language", language);
        // The selected language is drawn in red and the others in blue_font: 0 English, 1 Chinese,
        // 2 Italian, 5 German, 255 simple style. Any other code leaves the colors as they were.
        switch (language) {
            case 0:
                chinese.setTextColor(getResources().getColor(R.color.blue_font));
                en.setTextColor(getResources().getColor(R.color.red));
                simpleStyle.setTextColor(getResources().getColor(R.color.blue_font));
                italian.setTextColor(getResources().getColor(R.color.blue_font));
				deStyle.setTextColor(getResources().getColor(R.color.blue_font));
                break;
            case 1:
                chinese.setTextColor(getResources().getColor(R.color.red));
                en.setTextColor(getResources().getColor(R.color.blue_font));
                simpleStyle.setTextColor(getResources().getColor(R.color.blue_font));
                italian.setTextColor(getResources().getColor(R.color.blue_font));
				deStyle.setTextColor(getResources().getColor(R.color.blue_font));
                break;
			case 2:
                chinese.setTextColor(getResources().getColor(R.color.blue_font));
                en.setTextColor(getResources().getColor(R.color.blue_font));
                simpleStyle.setTextColor(getResources().getColor(R.color.blue_font));
                italian.setTextColor(getResources().getColor(R.color.red));
				deStyle.setTextColor(getResources().getColor(R.color.blue_font));
				break;
            case 255:
                chinese.setTextColor(getResources().getColor(R.color.blue_font));
                en.setTextColor(getResources().getColor(R.color.blue_font));
                simpleStyle.setTextColor(getResources().getColor(R.color.red));
                italian.setTextColor(getResources().getColor(R.color.blue_font));
				deStyle.setTextColor(getResources().getColor(R.color.blue_font));
                break;

			case 5:
				chinese.setTextColor(getResources().getColor(R.color.blue_font));
				en.setTextColor(getResources().getColor(R.color.blue_font));
				simpleStyle.setTextColor(getResources().getColor(R.color.blue_font));
				italian.setTextColor(getResources().getColor(R.color.blue_font));
				deStyle.setTextColor(getResources().getColor(R.color.red));
				break;
        }
        // The command goes out with true for any code, including codes with no case above.
        sendPublicCommand(1048581, true);
    }

	/**
	 * 日期格式对话框设置
	 */
	private void showDateFormatDialog() {
		// The date format picker is built once and reused; its two options get
		// MonthDayFormatListener and DayMonthFormatListener.
		if(dateFormatDialog == null){
			dateFormatDialog = new IosDialog(getActivity(), R.layout.ui_ios_dialog);
		}
		Session session = MelsaviaMyApplication.getInstance().getSession();
		Window halfDialogWindow = dateFormatDialog.getWindow();
		TextView tvTop3 = (TextView) halfDialogWindow.findViewById(R.id.make_photo);
		TextView tvTop4 = (TextView) halfDialogWindow.findViewById(R.id.chosen_photo);
		// Unlike the unit and screen color pickers, no current-choice highlighting is applied
		// before showing.
		tvTop3.setOnClickListener(new MonthDayFormatListener(this, session));
		tvTop3.setText(getString(R.string.MM_DD));
		tvTop4.setOnClickListener(new DayMonthFormatListener(this, session));
		tvTop4.setText(getString(R.string.DD_MM));
		TextView cancel = (TextView) halfDialogWindow.findViewById(R.id.cancel);
		cancel.setTextColor(getResources().getColor(R.color.blue_font));
		showDialogSafely(dateFormatDialog);
	}

    /**
     * 屏幕颜色设置对话框
     */
    private void showScreenColorDialog() {
        // The screen color picker is built once and reused on later taps.
        if(screenColorDialog == null){
            screenColorDialog = new IosDialog(getActivity(), R.layout.ui_ios_dialog);
        }
        Session session = MelsaviaMyApplication.getInstance().getSession();
        Window halfDialogWindow = screenColorDialog.getWindow();
        TextView tvTop3 = (TextView) halfDialogWindow.findViewById(R.id.make_photo);
        TextView tvTop4 = (TextView) halfDialogWindow.findViewById(R.id.chosen_photo);
        tvTop3.setOnClickListener(new BlackScreenListener(this,session,tvTop4,tvTop3));
        tvTop3.setText(R.string.blcak_screen);
        tvTop4.setOnClickListener(new WhiteScreenListener(this,session,tvTop4,tvTop3));
        tvTop4.setText(R.string.white_screen);
        TextView cancel = (TextView) halfDialogWindow.findViewById(R.id.cancel);
        // The white option is the first view, so it is highlighted while target_colorscreen is off
        // and the black option while it is on.
        initDialogCheckedSetting(session, tvTop4, tvTop3, 2);
        cancel.setTextColor(getResources().getColor(R.color.blue_font));
        showDialogSafely(screenColorDialog);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the fragment becomes visible, since labels may have changed while
        // other screens were shown.
        if(!hidden){
			refreshSettings();
        }
    }

    /**
	 * 当Activity可见时，检测开关的状态
	 */
	@Override
	public void onResume() {
		// Runs after the base class resume, so switch tags and labels are current whenever the
		// screen is shown.
		super.onResume();
		refreshSettings();
	}

	@Override
	public void onClick(View v) {
		// Most rows need checkBluetoothReady and otherwise show try_aglin_connect_device; back,
		// tvRight, push messages, date format and device info skip that check.
		switch (v.getId()) {
            case R.id.goBack:
                getActivity().finish();
                break;
            case R.id.tvRight:
                showBindConfirmDialog();
                break;
            case R.id.jiuZuoLayout:
                if (!checkBluetoothReady()) {
                    showToast(R.string.try_aglin_connect_device);
                } else {
                    openSedentary();
                }
                break;
            case R.id.bindLayout:
                if (!checkBluetoothReady()) {
                    showToast(R.string.try_aglin_connect_device);
                } else {
                    changeView(DeviceBindNameAct.class);
                }
                break;
            case R.id.alarmLayout:
                // 查看设备是否连接
                if (!checkBluetoothReady()) {
                    showToast(R.string.try_aglin_connect_device);
                } else {
                    openAlarmSetting();
                }
                break;
            case R.id.bluetoothTimeLayout:
                if (!checkBluetoothReady()) {
                    showToast(R.string.try_aglin_connect_device);
                } else {
                    showTimeSyncDialog();
                }
                break;
            case R.id.ShockLayout://强烈振动
                if (!checkBluetoothReady()) {
                    showToast(R.string.try_aglin_connect_device);
                } else {
                    changeView(ShockAct.class);
                }
                break;
            case R.id.bluetoothMsgLayout:
                changeView(PushMessageAct.class);
                break;
            case R.id.customPushMsgLayout://自定义喝水
                if (!checkBluetoothReady()) {
                    showToast(R.string.try_aglin_connect_device);
                } else {

                    changeView(DrinkListAct.class);
                }
                break;
            // All five switches share one gate; toggleSwitch then sorts them by id.
            case R.id.hourCheckBox:
            case R.id.sleepCheckBox:
            case R.id.fanzhuanCheckBox:
            case R.id.checkSportCheckBox:
            case R.id.lightCheckBox:
                // 查看设备是否连接
                if (!checkBluetoothReady()) {
                    showToast(R.string.try_aglin_connect_device);
                } else {
                    toggleSwitch(v);
                }
                break;
            case R.id.yingzhiLayout:
                // 查看设备是否连接
                if (!checkBluetoothReady()) {
                    showToast(R.string.try_aglin_connect_device);
                } else {
                    showUnitDialog();
                }
                break;
            case R.id.heibaiqiehuanLayout:
                // 查看设备是否连接
                if (!checkBluetoothReady()) {
                    showToast(R.string.try_aglin_connect_device);
                } else {
                    showScreenColorDialog();
                }
                break;
			case R.id.zhongyingqiehuanlayout:
				if(!checkBluetoothReady()){
					showToast(R.string.try_aglin_connect_device);
				}else{
					showLanguageDialog();
				}
				break;
            case R.id.dateFormatLayout:
                // The date format picker opens even when the device is not ready.
                showDateFormatDialog();
                break;
            case R.id.versionInfoLayout://设备信息
                changeView(DeviceInfoAct.class);
                break;
            // Any other id does nothing.
            default:
		}
	}

}
