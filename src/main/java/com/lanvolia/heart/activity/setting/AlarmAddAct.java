/*
 * Edits one band alarm. initView fills the time and the weekday boxes either from the AlarmModel
 * passed in or from the current time. Save or delete then rewrites this device's array in the
 * param_json store, sends the band a command and closes the screen. hour, minute and timeText are
 * package-visible, and the time picker's listener is given this activity.
 */
package com.lanvolia.heart.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.PELMENEXBaseAct;
import com.lanvolia.heart.model.AlarmModel;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.zenkun.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.HashMap;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加/编辑闹钟. Extra "key" is ALARM_SAVE for a new alarm, ALARM_DELETE for a stored one (passed
 * as "data_value"), which can then be saved with new values or deleted. Alarms are kept in the
 * "param_json" preference: an object keyed by Bluetooth device id whose value is a JSON array
 * string of {id, hour, minute, week}. Week bits: 6 = Monday ... 0 = Sunday, 7 = enabled.
 */
@ELayout(Layout = R.layout.views_alarm_add)
public class AlarmAddAct extends PELMENEXBaseAct implements View.OnClickListener {

    /**
     * Passed as the serializable "key" extra; a missing or different value leaves the screen in
     * ALARM_SAVE.
     */
    public enum AlarmType {
        ALARM_SAVE,
        ALARM_DELETE
    }

    // the band holds alarm ids 0 to 6
    private static final int MAX_ALARM_ID = 6;

    @EWidget(id = R.id.goBack)
    private ImageView goBack;
    @EWidget(id = R.id.title)
    private TextView title;
    @EWidget(id = R.id.tvRight)
    private TextView tvRight;
    @EWidget(id = R.id.alarm_time_layout)
    private LinearLayout timeLayout;
    @EWidget(id = R.id.alarm_time_text)
    TextView timeText;
    @EWidget(id = R.id.alarm_delete)
    private Button deleteButton;

    /**
     * Ids are listed in week-bit order, Sunday at index 0 up to Monday at index 6, so
     * dayBoxes[bit] holds the box for that bit.
     */
    private final int[] dayIds = new int[]{R.id.alarm_week_sunday, R.id.alarm_week_saturday,
            R.id.alarm_week_friday, R.id.alarm_week_thursday, R.id.alarm_week_wednesday,
            R.id.alarm_week_tuesday, R.id.alarm_week_monday};
    // index = week bit
    private final CheckBox[] dayBoxes = new CheckBox[7];

    int hour;
    int minute;
    /**
     * Read once in initView from the device's target_hour setting, and used both for the display
     * and for the picker.
     */
    private boolean is24Hour;
    private AlarmType alarmType = AlarmType.ALARM_SAVE;
    /**
     * The stored alarm being edited, or null for a new one. It decides whether saveAlarm reuses an
     * id, whether buildWeek keeps the enabled bit and whether deleteAlarm acts.
     */
    private AlarmModel alarm;

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        goBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.save);
        // The day boxes are looked up by id here rather than through @EWidget, so that they can be
        // indexed by week bit.
        for (int bit = 0; bit < 7; bit++) {
            dayBoxes[bit] = (CheckBox) findViewById(dayIds[bit]);
        }

        // The device id goes through BraceletUtils.defaultIfEmpty with "" as the fallback before
        // the setting is read.
        is24Hour = SettingsJsonHelper.isSettingEnabled(MelsaviaMyApplication.getInstance(),
                BraceletUtils.defaultIfEmpty(deviceId(), ""), "target_hour");

        Object type = getIntent().getSerializableExtra("key");
        if (type instanceof AlarmType) {
            alarmType = (AlarmType) type;
        }
        Object data = getIntent().getSerializableExtra("data_value");
        // Editing needs both ALARM_DELETE and an AlarmModel in data_value; if either is missing,
        // the screen falls back to a new alarm at the current time with the delete button hidden.
        if (alarmType == AlarmType.ALARM_DELETE && data instanceof AlarmModel) {
            alarm = (AlarmModel) data;
            hour = alarm.getHour();
            minute = alarm.getMinute();
            for (int bit = 0; bit < 7; bit++) {
                // Each box is checked from its own bit of the stored week; enabled bit 7 has no
                // box and is handled by buildWeek instead.
                dayBoxes[bit].setChecked(BraceletUtils.isBitSet(bit, alarm.getWeek()));
            }
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            alarmType = AlarmType.ALARM_SAVE;
            Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            deleteButton.setVisibility(View.GONE);
        }
        title.setText(R.string.alerm_setting);
        timeText.setText(formatTime(hour, minute, true));
    }

    private String deviceId() {
        return MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId();
    }

    /**
     * 12/24 h display of the alarm time, e.g. 7:05 PM or 19:05.
     */
    String formatTime(int hour, int minute, boolean isStart) {
        // Converts the time to minutes since midnight for DateUtils, so 19:05 becomes 19 * 60 + 5
        // = 1145 and is shown as 19:05 or 7:05 PM, depending on is24Hour.
        return DateUtils.formatTime(hour * 60 + minute, is24Hour);
    }

    private void showTimePicker() {
        // The picker opens at the current hour and minute in the chosen 12/24-hour mode, and its
        // listener is given this activity.
        TimePickerDialog dialog = TimePickerDialog.newInstance(new AlarmTimeSetListener(this, true), hour, minute, is24Hour);
        dialog.show(getSupportFragmentManager(), "alarmTimePicker");
    }

    /**
     * The week is rebuilt from the boxes on every save. With the bits as the class header lists
     * them, Monday and Sunday on a new alarm give bits 6, 0 and 7: 64 + 1 + 128 = 193.
     */
    private int buildWeek() {
        int week = 0;
        for (int bit = 0; bit < 7; bit++) {
            if (dayBoxes[bit].isChecked()) {
                week = BraceletUtils.setBit(bit, week);
            }
        }
        // a new alarm starts enabled, an edited one keeps its switch
        if (alarm == null || alarm.isCheck()) {
            // 0x07 here is bit number 7, the enabled flag, not a mask of the low three bits.
            week = BraceletUtils.setBit(0x07, week);
        }
        return week;
    }

    /**
     * An empty or missing preference gives a fresh object; malformed JSON throws to the caller,
     * which prints the error and leaves the store unchanged.
     */
    private JSONObject readStore() throws Exception {
        String paramsJson = SharedPrefUtil.getString2(this, "param_json", "");
        return BraceletUtils.isEmptyString(paramsJson) ? new JSONObject() : new JSONObject(paramsJson);
    }

    /**
     * The device's entry is a JSON array encoded as a string, so it is parsed a second time here;
     * a missing key gives "" and so an empty array.
     */
    private JSONArray readAlarms(JSONObject store) throws Exception {
        String alarms = store.optString(deviceId());
        return BraceletUtils.isEmptyString(alarms) ? new JSONArray() : new JSONArray(alarms);
    }

    /**
     * The smallest id from 0 to 6 that no stored alarm uses, -1 when all are taken.
     */
    private int freeAlarmId(JSONArray alarms) {
        // Tests each candidate id against every entry, so stored ids 0, 1 and 3 return 2. An entry
        // that is not an object, or whose id parses to -1, never counts as using an id.
        for (int id = 0; id <= MAX_ALARM_ID; id++) {
            boolean used = false;
            for (int i = 0; i < alarms.length(); i++) {
                JSONObject json = alarms.optJSONObject(i);
                if (json != null && BraceletUtils.parseIntOr(json.optString("id"), -1) == id) {
                    used = true;
                    break;
                }
            }
            if (!used) {
                return id;
            }
        }
        return -1;
    }

    private void saveAlarm() {
        try {
            JSONObject store = readStore();
            JSONArray alarms = readAlarms(store);
            int id;
            int index = -1;
            // An edited alarm keeps its id and replaces, in place, the entry with that id; if no
            // entry has that id, index stays -1 and the new entry is appended.
            if (alarm != null) {
                id = alarm.getAlarmId();
                for (int i = 0; i < alarms.length(); i++) {
                    JSONObject json = alarms.optJSONObject(i);
                    if (json != null && BraceletUtils.parseIntOr(json.optString("id"), -1) == id) {
                        index = i;
                        break;
                    }
                }
            } else {
                id = freeAlarmId(alarms);
                // A new alarm is refused with a toast when no id is free or six entries already
                // exist; in that case neither the store nor the band is touched.
                if (id < 0 || alarms.length() >= 6) {
                    showToast(R.string.alerm_more);
                    return;
                }
            }
            // All four fields are stored as strings, which is why the readers parse ids with
            // parseIntOr.
            JSONObject jo = new JSONObject();
            jo.put("id", "" + id);
            jo.put("hour", "" + hour);
            jo.put("minute", "" + minute);
            jo.put("week", "" + buildWeek());
            if (index >= 0) {
                alarms.put(index, jo);
            } else {
                alarms.put(jo);
            }
            // stored before the command goes out: its answer reloads the list from the store
            store.put(deviceId(), alarms.toString());
            SharedPrefUtil.putString2(this, "param_json", store.toString());

            // The band command carries the saved entry's four values as strings, under keys of its
            // own naming.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("alermId", jo.optString("id"));
            map.put("ALERM_HOUR", jo.optString("hour"));
            map.put("ALERM_MINUE", jo.optString("minute"));
            map.put("alerm_week_day", jo.optString("week"));
            sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName, 1048583, map));
            showToast(R.string.datapicker_act_setting_success);
            // The screen closes right after the command is sent, without waiting for the band's
            // answer.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteAlarm() {
        // Only a stored alarm can be deleted; for a new alarm the delete button is hidden and this
        // returns without doing anything.
        if (alarm == null) {
            return;
        }
        try {
            JSONObject store = readStore();
            JSONArray alarms = readAlarms(store);
            JSONArray kept = new JSONArray();
            // Rebuilds the array without entries carrying this alarm's id; entries that are not
            // JSON objects are dropped as well.
            for (int i = 0; i < alarms.length(); i++) {
                JSONObject json = alarms.optJSONObject(i);
                if (json != null && BraceletUtils.parseIntOr(json.optString("id"), -1) != alarm.getAlarmId()) {
                    kept.put(json);
                }
            }
            // As in saveAlarm, the store is written before the band command goes out.
            store.put(deviceId(), kept.toString());
            SharedPrefUtil.putString2(this, "param_json", store.toString());
            // 1048585: clear this alarm slot on the band
            sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName, 1048585, alarm.getAlarmId()));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goBack:
                finish();
                break;
            case R.id.tvRight:
                saveAlarm();
                break;
            case R.id.alarm_time_layout:
                showTimePicker();
                break;
            case R.id.alarm_delete:
                deleteAlarm();
                break;
            default:
                break;
        }
    }

    @Override
    public void handNotification(INotification notification) {
    }

    @Override
    public String[] listNotificationInterests() {
        // Registers for RES_PROJECT_PUBLIC, which reaches handNotification and gets no action
        // there.
        return new String[]{"RES_PROJECT_PUBLIC"};
    }

    @Override
    public void registNotifications() {
    }

    @Override
    public void removeNotifications() {
    }

    @Override
    public void handleException(SoftException e) {
    }
}
