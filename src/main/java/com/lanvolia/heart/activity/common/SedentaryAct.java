/*
 * Lets the user view and edit one reminder per Bluetooth device: whether it is on, a start and end
 * time, and the weekdays it repeats on. All of it lives in the shared-preference string
 * "param_jiuzuo_json", a JSON object keyed by device id whose values are JSON strings holding
 * "alerm_week_day" plus start and end hour and minute. onEnd loads that entry into the fields and
 * labels. The time pickers and DataPickerAct edit it, with weekdays coming back through a
 * "RES_PROJECT_PUBLIC" notification. saveAlarm validates, writes the entry back, sends a
 * "CMD_PROJECT_PUBLIC" notification and closes the screen.
 */
package com.lanvolia.heart.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.model.AlarmModel;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.zenkun.datetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.json.JSONObject;

/**
 * 九座提醒的设置
 */
@ELayout(Layout = R.layout.activity_sedentary)
public class SedentaryAct extends PELMENEXBaseAct implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @EWidget(id = R.id.goBack)
    private ImageView goBackView;
    @EWidget(id = R.id.title)
    private TextView titleView;

    @EWidget(id = R.id.jiuZuoCheckBox)
    private CheckBox jiuZuoCheckBox;

    @EWidget(id = R.id.startTimeLayout)
    private RelativeLayout startTimeLayout;

    @EWidget(id = R.id.tvStartTimeSetting)
    TextView startTimeText;

    @EWidget(id = R.id.endTimeLayout)
    private RelativeLayout endTimeLayout;
    @EWidget(id = R.id.tvEndTimeSetting)
    TextView endTimeText;

    @EWidget(id = R.id.repeatLayout)
    private RelativeLayout repeatLayout;
    @EWidget(id = R.id.repeatTextView)
    private TextView repeatText;

    @EWidget(id = R.id.btnAddAlarm)
    private Button addAlarmButton;


    /**
     * Seven day entries, one per bit 0..6, built by buildWeekList, handed to DataPickerAct, and
     * replaced by the list that comes back in the notification; stays null if onEnd returns or
     * fails before building it.
     */
    private ArrayList<AlarmModel> alarmList;
    /**
     * Read from the device's "target_hour" setting; controls both the label format and the picker
     * mode.
     */
    boolean is24HourFormat;
    int startHour = 0;
    int startMinute = 0;
    int endHour = 0;
    int endMinute = 0;

    /**
     * Bits 0..6 are days (0 = Sunday up to 6 = Monday) and bit 7 is the on/off flag, the same
     * layout as the stored "alerm_week_day" value.
     */
    private int weekDaysBits = 0;

    //是否打开 关闭 标志
    private boolean initiallyEnabled = false;

    @Override
    public void initView(View v, Bundle savedInstanceState) {

        Session session = MelsaviaMyApplication.getInstance().getSession();
        // An empty device id is replaced by "" so the settings lookup always gets a string.
        is24HourFormat = SettingsJsonHelper.isSettingEnabled(MelsaviaMyApplication.getInstance(), BraceletUtils.defaultIfEmpty(session.getBluetoothDeviceId(), ""), "target_hour");
        onEnd();

        goBackView.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        repeatLayout.setOnClickListener(this);

        jiuZuoCheckBox.setOnCheckedChangeListener(this);
        addAlarmButton.setOnClickListener(this);
        titleView.setText(R.string.jiu_zuo_ti_xing);

    }

    private void onEnd() {
        try {
            //设置状态
            initiallyEnabled = isJiuZuoEnabled();
            if (initiallyEnabled) {
                jiuZuoCheckBox.setChecked(true);
            } else {
                jiuZuoCheckBox.setChecked(false);
            }

            //初始化时间
            String applyJsonStr = SharedPrefUtil.getString2(this, "param_jiuzuo_json", "");
            // With no connected device id the method stops here, after the checkbox is set but
            // before any times or days are loaded, so the labels keep their layout text and
            // alarmList stays null.
            if (BraceletUtils.isEmptyString(MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId())) {
                return;
            }

            JSONObject tpoObject;
            if (!BraceletUtils.isEmptyString(applyJsonStr)) {
                tpoObject = new JSONObject(applyJsonStr);
            } else {
                tpoObject = new JSONObject();
            }

            String jsonObjStr = "";
            if (tpoObject != null) {

                // The per-device value is itself a JSON string, so it is parsed a second time
                // below; a missing id gives an empty string and an empty object, which makes every
                // optInt return 0.
                jsonObjStr = tpoObject.optString(MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId());
            }

            JSONObject jsonObject;
            if (!BraceletUtils.isEmptyString(jsonObjStr)) {
                jsonObject = new JSONObject(jsonObjStr);
            } else {
                jsonObject = new JSONObject();
            }

            // Loaded raw, so bit 7 (the enabled flag) comes in with the day bits; formatWeekDays
            // and buildWeekList only look at bits 0..6.
            weekDaysBits = jsonObject.optInt("alerm_week_day");

            buildWeekList(weekDaysBits);

            startHour = jsonObject.optInt("START_HOUR");
            endHour = jsonObject.optInt("END_HOUR");
            startMinute = jsonObject.optInt("START_MINUTE");
            endMinute = jsonObject.optInt("END_MINUTE");
            //设置时间
            String startTime = DateUtils.formatMinutes(startHour * 60 + startMinute, is24HourFormat);
            // End minutes are capped at one day: for example, END_HOUR 24 and END_MINUTE 30 give
            // 1470, which is shown as 1440.
            String endTime = DateUtils.formatMinutes(endHour * 60 + endMinute > 1440 ? 1440 : endHour * 60 + endMinute, is24HourFormat);
            startTimeText.setText(startTime);
            endTimeText.setText(endTime);

            // formatWeekDays returns an empty string when no day bit is set, and that case falls
            // back to the "please choose" text.
            repeatText.setText(BraceletUtils.defaultIfEmpty(formatWeekDays(weekDaysBits), getResources().getString(R.string.plsase_choosen)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构造发送通知所用的Map参数
     */
    private HashMap<String, Object> buildNotificationParams(JSONObject jsonObject) {
        // Only the start hour, end hour and weekday bits are sent, each converted to its decimal
        // string by optString; the minutes are stored but not put in this map.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("START_HOUR", jsonObject.optString("START_HOUR"));
        params.put("END_HOUR", jsonObject.optString("END_HOUR"));
        params.put("alerm_week_day", jsonObject.optString("alerm_week_day"));
        return params;
    }


    /**
     * 星期
     */
    private void applyAlarmList(INotification notification) {

        // The bits are rebuilt from scratch from the checked days, which drops bit 7; saveAlarm
        // sets it again from the checkbox before storing.
        weekDaysBits = 0;
        alarmList = (ArrayList<AlarmModel>) notification.getObj();
        StringBuffer buffer = new StringBuffer();
        for (AlarmModel alarmModel : alarmList) {

            if (alarmModel.isCheck()) {
                buffer.append(alarmModel.getDay() + ",");
                if (alarmModel.getDay().equals(getResources().getString(R.string.sunday))) {
                    // Each checked day name is matched against the localized strings, so Sunday
                    // and Monday checked set bits 0 and 6.
                    weekDaysBits = BraceletUtils.setBit(0, weekDaysBits);
                }
                if (alarmModel.getDay().equals(getResources().getString(R.string.saturday))) {
                    weekDaysBits = BraceletUtils.setBit(1, weekDaysBits);
                }
                if (alarmModel.getDay().equals(getResources().getString(R.string.friday))) {
                    weekDaysBits = BraceletUtils.setBit(2, weekDaysBits);
                }
                if (alarmModel.getDay().equals(getResources().getString(R.string.thursday))) {
                    weekDaysBits = BraceletUtils.setBit(3, weekDaysBits);
                }
                if (alarmModel.getDay().equals(getResources().getString(R.string.wednesday))) {
                    weekDaysBits = BraceletUtils.setBit(4, weekDaysBits);
                }
                if (alarmModel.getDay().equals(getResources().getString(R.string.tuesday))) {
                    weekDaysBits = BraceletUtils.setBit(5, weekDaysBits);
                }
                if (alarmModel.getDay().equals(getResources().getString(R.string.monday))) {
                    weekDaysBits = BraceletUtils.setBit(6, weekDaysBits);
                }
            }
        }

        if (buffer.length() > 0) {

            // Drops the trailing comma added after the last day name.
            String weekString = buffer.toString().substring(0, buffer.toString().length() - 1);
            repeatText.setText(weekString);
        } else {
            repeatText.setText(R.string.plsase_choosen);
        }
    }

    /**
     * @param day 代表周的bit，第0位到第6位依次对应：周日、周六、周五、周四、周三、周二、周一。
     */
    private void buildWeekList(int day) {

        alarmList = new ArrayList<AlarmModel>();

        for (int i = 0; i <= 6; i++) {

            AlarmModel alarmModel = new AlarmModel();
            alarmModel.setAlarmId(0);
            alarmModel.setDay(DateUtils.getWeekDayName(i, this));
            // Each entry's checked state mirrors bit i of the stored value; the labels come from
            // DateUtils.getWeekDayName for the same index.
            boolean isOpen = BraceletUtils.isBitSet(i, day);
            if (isOpen) {
                alarmModel.setIsCheck(true);
            } else {
                alarmModel.setIsCheck(false);
            }
            alarmList.add(alarmModel);
        }

    }

    @Override
    public void handNotification(INotification notification) {
        if ("RES_PROJECT_PUBLIC".equals(notification.getName())) {
            switch (notification.getType()) {
                // This notification type carries the day list edited in DataPickerAct as its
                // object.
                case 1048609:
                    applyAlarmList(notification);
                    break;

            }
        }
    }

    @Override
    public void removeNotifications() {

    }

    @Override
    public void registNotifications() {

    }

    @Override
    public String[] listNotificationInterests() {
        // Only this name is listed, matching the single name handNotification reacts to.
        String[] interestsArray = {"RES_PROJECT_PUBLIC"};
        return interestsArray;
    }

    @Override
    public void handleException(SoftException exception) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onClick(View v) {

        // Each clickable view was registered in initView; the checkbox has its own listener, which
        // does nothing.
        switch (v.getId()) {

            case R.id.goBack:
                finish();
                break;
            case R.id.startTimeLayout:

                showStartTimePicker();
                break;

            case R.id.endTimeLayout:

                showEndTimePicker();
                break;

            case R.id.repeatLayout:

                openWeekDayPicker();
                break;

            case R.id.btnAddAlarm:

                saveAlarm();
                break;

        }
    }


    /**
     * 判断当前设备是否开启了九座提醒
     */
    private boolean isJiuZuoEnabled() {

        // Enabled means the current device has a stored entry whose "alerm_week_day" has bit 7
        // set; missing or unparsable data counts as off.
        boolean isJiuZuo = false;

        String tpoJson = SharedPrefUtil.getString2(this, "param_jiuzuo_json", "");
        if (!BraceletUtils.isEmptyString(tpoJson)) {

            String alarmJson;
            try {
                if (!BraceletUtils.isEmptyString(tpoJson)) {
                    JSONObject respJSON = new JSONObject(tpoJson);
                    if (respJSON != null) {
                        alarmJson = respJSON.optString(MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId());
                        //判断 这个设备的人所设置的bit 是否存在
                        if (!BraceletUtils.isEmptyString(alarmJson)
                                && BraceletUtils.isBitSet(7, new JSONObject(alarmJson).optInt("alerm_week_day"))) {
                            isJiuZuo = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isJiuZuo;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下返回键的操作

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A dialog is offered only when the checkbox differs from its loaded state. In that
            // case the key is consumed; otherwise it is passed to super.
            if (jiuZuoCheckBox.isChecked() != initiallyEnabled) {
                showMessageDialog(getResources().getString(R.string.is_save_setting), new SedentaryClickListener(this));
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private String formatWeekDays(int days) {
        StringBuffer buffer = new StringBuffer();

        if (BraceletUtils.isBitSet(0, days)) {

            buffer.append(getResources().getString(R.string.sunday) + ",");

        }
        if (BraceletUtils.isBitSet(1, days)) {
            buffer.append(getResources().getString(R.string.saturday) + ",");

        }
        if (BraceletUtils.isBitSet(2, days)) {
            buffer.append(getResources().getString(R.string.friday) + ",");

        }
        if (BraceletUtils.isBitSet(3, days)) {
            buffer.append(getResources().getString(R.string.thursday) + ",");

        }
        if (BraceletUtils.isBitSet(4, days)) {
            buffer.append(getResources().getString(R.string.wednesday) + ",");

        }
        if (BraceletUtils.isBitSet(5, days)) {
            buffer.append(getResources().getString(R.string.tuesday) + ",");

        }
        if (BraceletUtils.isBitSet(6, days)) {
            buffer.append(getResources().getString(R.string.monday) + ",");
        }
        // Days are listed in bit order, Sunday first and Monday last, and the trailing comma is
        // removed; with no day bits the result is empty.
        return buffer.length() > 0 ? buffer.toString().substring(0, buffer.length() - 1) : buffer.toString();
    }

    private void showStartTimePicker() {
        // The picker opens at the current start time; SedentaryStartTimeListener receives this
        // activity to report the chosen time.
        TimePickerDialog tpd = TimePickerDialog.newInstance(new SedentaryStartTimeListener(this), startHour, startMinute, is24HourFormat);

        tpd.show(getSupportFragmentManager(), "timeStartPicker");

    }

    private void showEndTimePicker() {
        TimePickerDialog tpd = TimePickerDialog.newInstance(new SedentaryEndTimeListener(this), endHour, endMinute, is24HourFormat);

        tpd.show(getSupportFragmentManager(), "timeEndPicker");
    }


    private void openWeekDayPicker() {

        Intent intent = new Intent(this, DataPickerAct.class);
        intent.putExtra("key", DataPickerAct.DataType.WEEK_DAY);
        // An empty list is sent when the day list was never built.
        intent.putExtra("dataList", alarmList == null ? new ArrayList() : alarmList);
        startActivity(intent);
    }


    /**
     * 保存
     */
    final void saveAlarm() {

        // validateInput shows its own toast on failure, and nothing is saved then.
        boolean isValid = validateInput();
        try {
            if (isValid) {

                if (jiuZuoCheckBox.isChecked()) {
                    // The checkbox state is written into bit 7, the same bit isJiuZuoEnabled reads
                    // back.
                    weekDaysBits = BraceletUtils.setBit(7, weekDaysBits);
                } else {
                    weekDaysBits = BraceletUtils.clearBit(7, weekDaysBits);
                }

                String applyJsonStr = SharedPrefUtil.getString2(this, "param_jiuzuo_json", "");

                // Without a device id there is no key to store under, so the method returns with
                // no save, no toast and no finish.
                if (BraceletUtils.isEmptyString(MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId())) {
                    return;
                }

                JSONObject tpoObject;
                if (!BraceletUtils.isEmptyString(applyJsonStr)) {
                    tpoObject = new JSONObject(applyJsonStr);
                } else {
                    tpoObject = new JSONObject();
                }

                String jsonObjStr = tpoObject.optString(MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId());


                JSONObject jsonObject;
                if (!BraceletUtils.isEmptyString(jsonObjStr)) {
                    jsonObject = new JSONObject(jsonObjStr);
                } else {
                    jsonObject = new JSONObject();
                }

                jsonObject.put("alerm_week_day", weekDaysBits);

                jsonObject.put("START_HOUR", startHour);
                jsonObject.put("END_HOUR", endHour);
                jsonObject.put("START_MINUTE", startMinute);
                jsonObject.put("END_MINUTE", endMinute);

                // The entry is stored as a string, not a nested object, matching how onEnd and
                // isJiuZuoEnabled read it; other devices' entries are kept.
                tpoObject.put(MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId(), jsonObject.toString());

                SharedPrefUtil.putString2(this, "param_jiuzuo_json", tpoObject.toString());

                // mediatorName is inherited from the base activity.
                sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName, 1048582, buildNotificationParams(jsonObject)));

                showToast(R.string.datapicker_act_setting_success);

                finish();

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 验证时间和日期
     *
     * @return true 更新推送的数据
     */
    private boolean validateInput() {

        boolean result = false;

        // Times are compared as minutes since midnight, and equal times are rejected: start 9:00
        // (540) and end 8:30 (510) give the toast.
        if (endHour * 60 + endMinute <= (startHour * 60 + startMinute)) {
            showToast(R.string.starttime_not_more_endtime);
        } else {

            // This runs after a day edit has cleared bit 7, so zero means no day is chosen; a
            // value loaded with only bit 7 set is nonzero and passes.
            if (weekDaysBits == 0) {
                showToast(R.string.plsease_choosen_repleat_week);
            } else {
                result = true;
            }
        }
        return result;
    }
}
