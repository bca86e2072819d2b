/*
 * Lists the alarms stored for the current bracelet and lets the user add, edit or toggle them.
 * Alarms live in the "param_json" preference as a JSON object keyed by the session's Bluetooth
 * device id, whose value is a JSON array, itself serialized as a string, of records with string
 * fields id, hour, minute and week. onEnd rebuilds alarmList from that store; initView fills the
 * list before the adapter is created, and handNotification reloads it and redraws when
 * RES_PROJECT_PUBLIC arrives with one of three types. A toggle inside a row rewrites that record,
 * saves the store and sends a CMD_PROJECT_PUBLIC notification, while adding or tapping a row hands
 * off to AlarmAddAct.
 */
package com.lanvolia.heart.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.PELMENEXBaseAct;
import com.lanvolia.heart.adapter.AlarmListAdapter;
import com.lanvolia.heart.model.AlarmModel;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ELayout(Layout = R.layout.acitivty_alarm_setting)
public class AlarmSettingAct extends PELMENEXBaseAct implements View.OnClickListener, AdapterView.OnItemClickListener,
        AlarmListAdapter.OnAlarmChangedListener {

    @EWidget(id = R.id.goBack)
    private ImageView goBack;
    @EWidget(id = R.id.title)
    private TextView title;
    @EWidget(id = R.id.listView)
    private ListView listView;
    @EWidget(id = R.id.tvRight)
    private TextView tvRight;
    @EWidget(id = R.id.btnAddAlarm)
    private Button btnAddAlarm;

    /**
     * Rebuilt in place by onEnd; this same instance is handed to the adapter in initView, so a
     * reload clears and refills it rather than replacing it.
     */
    private ArrayList<AlarmModel> alarmList;
    private AlarmListAdapter alarmListAdapter;

    /**
     * Returns true when no alarms are stored for the current device.
     */
    private boolean isAlarmListEmpty(String paramsJson) {
        // Starts true and becomes false only once the device key maps to a non-empty array; an
        // empty store or a missing device id keeps it true. If parsing throws, the exception is
        // logged and the flow falls through to false, leaving addAlarm's own parse to decide.
        boolean isEmpty = true;
        if (!BraceletUtils.isEmptyString(paramsJson)
                && !BraceletUtils.isEmptyString(MelsaviaMyApplication.getInstance().getSession()
                        .getBluetoothDeviceId())) {
            try {
                // optString returns an empty string when this device id has no entry, which the
                // next check treats as no alarms.
                String response1 = new JSONObject(paramsJson).optString(MelsaviaMyApplication.getInstance()
                        .getSession().getBluetoothDeviceId());
                if (BraceletUtils.isEmptyString(response1)) {
                    return isEmpty;
                }
                JSONArray jsonArray = new JSONArray(response1);
                if (null == jsonArray) {
                    return isEmpty;
                }
                if (jsonArray.length() == 0) {
                    return isEmpty;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isEmpty = false;
        }
        return isEmpty;
    }

    /**
     * Opens AlarmAddAct in save mode unless the device already holds six or more alarms, in which
     * case only the alerm_more toast appears. Example: an array of length 5 lets the add screen
     * open; length 6 blocks it.
     */
    private void addAlarm() {
        final String paramsJson = SharedPrefUtil.getString2(AlarmSettingAct.this,
                "param_json", "");
        if (isAlarmListEmpty(paramsJson)) {
            Intent intent = new Intent(this, AlarmAddAct.class);
            intent.putExtra("key", AlarmAddAct.AlarmType.ALARM_SAVE);
            startActivity(intent);
        } else {
            JSONObject object;
            try {
                object = new JSONObject(paramsJson);
                String response1 = object.optString(MelsaviaMyApplication.getInstance().getSession()
                        .getBluetoothDeviceId());
                if (null != object && !BraceletUtils.isEmptyString(response1)) {
                    JSONArray jsonArray = new JSONArray(response1);
                    if (null != jsonArray) {
                        if (jsonArray.length() >= 6) {
                            showToast(R.string.alerm_more);
                        } else {
                            Intent intent = new Intent(this, AlarmAddAct.class);
                            intent.putExtra("key", AlarmAddAct.AlarmType.ALARM_SAVE);
                            startActivity(intent);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The notification payload is not read; the list is rebuilt from preferences and the adapter
     * is told to redraw.
     */
    private void loadData(INotification mNotification) {
        onEnd();
        alarmListAdapter.notifyDataSetChanged();
    }

    /**
     * Clears alarmList first, so any early return (no stored JSON, no entry for this device)
     * leaves the list empty rather than stale.
     */
    private void onEnd() {
        String paramsJson = SharedPrefUtil.getString2(AlarmSettingAct.this,
                "param_json", "");

        alarmList.clear();
        JSONObject object = null;
        try {
            if (!BraceletUtils.isEmptyString(paramsJson)) {
                object = new JSONObject(paramsJson);// 以键值对的形式返回巨佳个过的JSON对象
            }
            if (null == object) {
                return;
            }

            // Each device's alarms are a JSON array serialized into a string value, so the value
            // is read as a string and parsed a second time.
            String response1 = object.optString(MelsaviaMyApplication.getInstance().getSession()
                    .getBluetoothDeviceId());

            if (null == object || BraceletUtils.isEmptyString(response1)) {
                return;
            }

            JSONArray jsonArray = new JSONArray(response1);

            if (null == jsonArray) {
                return;
            }

            for (int i = 0; i < jsonArray.length() && null != jsonArray; i++) {
                // optJSONObject yields null for entries that are not objects; those are skipped
                // instead of aborting the whole load.
                JSONObject json = jsonArray.optJSONObject(i);
                if (null != json) {
                    AlarmModel alarmModel = new AlarmModel();
                    // Every field is stored as text and falls back to 0 when missing or not
                    // numeric, so a malformed record becomes an alarm with id, hour and minute 0.
                    int id = BraceletUtils.parseIntOr(
                            json.optString("id"), 0);
                    alarmModel.setAlarmId(id);
                    alarmModel.setHour(BraceletUtils.parseIntOr(
                            json.optString("hour"), 0));
                    alarmModel.setMinute(BraceletUtils.parseIntOr(
                            json.optString("minute"), 0));
                    // The raw week mask is kept on the model, while its 0x07 bit becomes the
                    // checked state and the other bits become the day label.
                    int week = BraceletUtils.parseIntOr(
                            json.optString("week"), 0);
                    alarmModel.setIsCheck(isRepeatDay(week));
                    alarmModel.setDay(formatWeekDays(week));
                    alarmModel.setWeek(week);
                    alarmList.add(alarmModel);
                }
            }
        } catch (Exception e1) {
            // A parse failure partway through the array keeps the records already added.
            e1.printStackTrace();
        }
    }

    @Override
    public void handNotification(INotification mNotification) {
        // Types 1048583, 1048585 (delete) and 1048610 all lead to a reload from preferences, so the
        // list follows the stored state after any change.
        if ("RES_PROJECT_PUBLIC".equals(mNotification.getName())) {// 闹钟功能都在这个回调里进行操作
            switch (mNotification.getType()) {

                case 1048583:
                case 1048585:
                case 1048610:
                    /* 增加，删除，修改都是在这里 */
                    loadData(mNotification);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        // tvRight serves as the add button; btnAddAlarm is hidden further down.
        goBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        title.setText(R.string.alerm_setting);
        // The list has to exist before onEnd runs, since onEnd starts by clearing it.
        alarmList = new ArrayList<AlarmModel>();

        onEnd();// //闹钟

        Session session = MelsaviaMyApplication.getInstance().getSession();
        // Reads the per-device "target_hour" setting, with an empty device id when none is set,
        // and passes it to the adapter as isHour.
        boolean isHour = SettingsJsonHelper.isSettingEnabled(
                MelsaviaMyApplication.getInstance(),
                BraceletUtils.defaultIfEmpty(session.getBluetoothDeviceId(), ""), "target_hour");
        // The activity is also the adapter's OnAlarmChangedListener, so toggles inside a row
        // arrive in onAlarmChanged.
        alarmListAdapter = new AlarmListAdapter(this, alarmList, isHour, this);
        listView.setAdapter(alarmListAdapter);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);

        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.add_alerm);
        btnAddAlarm.setVisibility(View.GONE);
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{
                "RES_PROJECT_PUBLIC",
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goBack:
                finish();
                break;
            case R.id.tvRight:
                addAlarm();
                break;
            default:
                break;
        }
    }

    @Override
    public void registNotifications() {
    }

    @Override
    public void removeNotifications() {

    }

    @Override
    public void handleException(SoftException mException) {

    }

    /**
     * Copies the stored string fields into the map carried by the outgoing notification, under the
     * key names as they stand; the values stay strings.
     */
    private HashMap<String, Object> buildAlarmMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("alermId", json.optString("id"));
        map.put("ALERM_HOUR", json.optString("hour"));
        map.put("ALERM_MINUE", json.optString("minute"));
        map.put("alerm_week_day", json.optString("week"));
        return map;
    }

    /**
     * Replaces the stored record whose id equals the model's id, writes the whole object back to
     * "param_json", then sends the record as a CMD_PROJECT_PUBLIC notification of type 1048583 and
     * shows a success toast. An exception thrown before the preference write is logged and skips
     * the write, the notification and the toast.
     */
    private void updateAlarm(AlarmModel data) {
        try {
            final String paramsJson = SharedPrefUtil.getString2(this,
                    "param_json", "");
            JSONObject object = null;
            if (!BraceletUtils.isEmptyString(paramsJson)) {
                object = new JSONObject(paramsJson);
            }

            // Returns before touching the store when no model is given.
            if (null == data) {
                return;
            }

            String response1 = object.optString(MelsaviaMyApplication.getInstance().getSession()
                    .getBluetoothDeviceId());

            if (BraceletUtils.isEmptyString(response1)) {
                return;
            }

            JSONArray jsonArray = new JSONArray(response1);
            int flag = 0;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                if (BraceletUtils.parseIntOr(json.optString("id"), 0) == data.getAlarmId()) {
                    flag = i;
                    break;
                }
            }
            JSONObject jo = alarmToJson(data);
            // put(index, value) overwrites the entry at flag instead of appending, so the array
            // keeps its length.
            jsonArray.put(flag, jo);
            // The array goes back as a string, matching how onEnd and isAlarmListEmpty read it.
            object.put(MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId(),
                    jsonArray.toString());
            SharedPrefUtil.putString2(AlarmSettingAct.this, "param_json",
                    object.toString());
            sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName,
                    1048583, buildAlarmMap(jo)));
            showToast(R.string.datapicker_act_setting_success);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Whether bit 7 of the week mask is set; it backs the item's checked state.
     */
    private boolean isRepeatDay(int week) {
        return BraceletUtils.isBitSet(0x07, week);
    }

    /**
     * Builds a comma-separated list of localized day names from positions 0 to 6, which map in
     * order to sunday, saturday, friday, thursday, wednesday, tuesday and monday, then cuts off
     * the trailing comma. Example: with positions 0 and 6 set, the result is the sunday string, a
     * comma, then the monday string; with none set it is empty.
     */
    private String formatWeekDays(int week) {
        StringBuffer sb = new StringBuffer();
        if (BraceletUtils.isBitSet(0x07, week)) {
            sb.append("");
        }
        if (BraceletUtils.isBitSet(0, week)) {
            sb.append(getResources().getString(R.string.sunday) + ",");
        }
        if (BraceletUtils.isBitSet(1, week)) {
            sb.append(getResources().getString(R.string.saturday) + ",");
        }
        if (BraceletUtils.isBitSet(2, week)) {
            sb.append(getResources().getString(R.string.friday) + ",");
        }
        if (BraceletUtils.isBitSet(3, week)) {
            sb.append(getResources().getString(R.string.thursday) + ",");
        }
        if (BraceletUtils.isBitSet(4, week)) {
            sb.append(getResources().getString(R.string.wednesday) + ",");
        }
        if (BraceletUtils.isBitSet(5, week)) {
            sb.append(getResources().getString(R.string.tuesday) + ",");
        }
        if (BraceletUtils.isBitSet(6, week)) {
            sb.append(getResources().getString(R.string.monday) + ",");
        }
        return sb.toString().length() > 0 ? sb.toString().substring(0, sb.toString().length() - 1)
                : sb.toString();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a row opens AlarmAddAct in delete mode with the row's model as "data_value";
        // passing an object through putExtra requires AlarmModel to be Serializable or Parcelable.
        AlarmModel alarm = (AlarmModel) parent.getItemAtPosition(position);
        if (null != alarm) {
            Intent intent = new Intent(AlarmSettingAct.this, AlarmAddAct.class);
            intent.putExtra("key", AlarmAddAct.AlarmType.ALARM_DELETE);
            intent.putExtra("data_value", alarm);
            startActivity(intent);
        }
    }

    /**
     * Produces the stored record shape, with every value as a string. The week written back has
     * its 0x07 bit set or cleared from isCheck, so the checked state survives the next onEnd,
     * which reads that same bit through isRepeatDay.
     */
    private JSONObject alarmToJson(AlarmModel model) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("hour", "" + model.getHour());
        object.put("minute", "" + model.getMinute());
        int week = model.getWeek();
        if (model.isCheck()) {
            week = BraceletUtils.setBit(0x07, week);
        } else {
            week = BraceletUtils.clearBit(0x07, week);
        }
        object.put("week", "" + week);
        object.put("id", "" + model.getAlarmId());

        return object;

    }

    /**
     * Adapter callback for a changed row; it saves and broadcasts the row through updateAlarm.
     */
    @Override
    public void onAlarmChanged(AlarmModel item) {
        updateAlarm(item);
    }

}
