/*
 * Lets the user review and change five vibration settings, each with a mode and a count, stored as
 * one list under the "shock" preference key. initView loads the list, writing defaults if none is
 * stored, then fills the ten value labels and wires the clicks. A click on a row starts
 * ShockModeSettingAct with a type code from 0 to 9 and the current value. onActivityResult uses
 * the echoed type to update one label and, through updateShockItem, one map in acticityList.
 * Changes reach preferences only when the save button runs saveAndFinish; the back arrow closes
 * without writing.
 */
package com.lanvolia.heart.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.PELMENEXBaseAct;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.belveto.framework.controller.control.imp.Facede;
import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * 震动类
 */
@ELayout(Layout = R.layout.activity_shock)
public class ShockAct extends PELMENEXBaseAct implements View.OnClickListener {

	/**
	 * Five maps in fixed positions: 0 phone, 1 alarm, 2 schedule, 3 longsit, 4 message. Each holds
	 * "index" (the mode, shown plus one), "number" (the count, shown with the ci text) and "type",
	 * which this screen only carries along.
	 */
	ArrayList<Map<String, Integer>> acticityList;

	/**
	 * Each setting has a model row and a times row that open the picker, plus a modelValue and a
	 * timeValue label that show its current choice.
	 */
	@EWidget(id = R.id.shock_phone_model)
	RelativeLayout shock_phone_model;

	@EWidget(id = R.id.shock_phone_times)
	RelativeLayout shock_phone_times;

	@EWidget(id = R.id.shock_alarm_model)
	RelativeLayout shock_alarm_model;

	@EWidget(id = R.id.shock_alarm_times)
	RelativeLayout shock_alarm_times;

	@EWidget(id = R.id.shock_schedule_model)
	RelativeLayout shock_schedule_model;

	@EWidget(id = R.id.shock_schedule_times)
	RelativeLayout shock_schedule_times;

	@EWidget(id = R.id.shock_longsit_model)
	RelativeLayout shock_longsit_model;

	@EWidget(id = R.id.shock_longsit_times)
	RelativeLayout shock_longsit_times;

	@EWidget(id = R.id.shock_message_model)
	RelativeLayout shock_message_model;

	@EWidget(id = R.id.shock_message_times)
	RelativeLayout shock_message_times;

	@EWidget(id = R.id.shock_phone_modelValue)
	TextView shock_phone_modelValue;

	@EWidget(id = R.id.shock_phone_timeValue)
	TextView shock_phone_timeValue;

	@EWidget(id = R.id.shock_alarm_modelValue)
	TextView shock_alarm_modelValue;

	@EWidget(id = R.id.shock_alarm_timeValue)
	TextView shock_alarm_timeValue;

	@EWidget(id = R.id.shock_schedule_modelValue)
	TextView shock_schedule_modelValue;

	@EWidget(id = R.id.shock_schedule_timeValue)
	TextView shock_schedule_timeValue;

	@EWidget(id = R.id.shock_longsit_modelValue)
	TextView shock_longsit_modelValue;

	@EWidget(id = R.id.shock_longsit_timeValue)
	TextView shock_longsit_timeValue;

	@EWidget(id = R.id.shock_message_modelValue)
	TextView shock_message_modelValue;

	@EWidget(id = R.id.shock_message_timeValue)
	TextView shock_message_timeValue;

	@EWidget(id = R.id.goBack)
	ImageView backView;

	@EWidget(id = R.id.tvRight)
	TextView saveView;

	/**
	 * onEnd must run before bindListeners because the click handlers read acticityList, which
	 * stays null until onEnd loads or builds it.
	 */
	@Override
	public void initView(View view, Bundle savedInstanceState) {
		saveView.setVisibility(View.VISIBLE);
		saveView.setText(getString(R.string.save));

		onEnd();
		bindListeners();
	}

	private void onEnd() {
		// The stored object is cast unchecked, and the code below expects at least five maps in
		// the order described on the field.
		acticityList = (ArrayList<Map<String, Integer>>) SharedPrefUtil
				.getObject(MelsaviaMyApplication.getInstance(), "shock");

		// Null means nothing is saved yet. Defaults with mode index 0 and count 5 are built for
		// all five rows and written back at once, so the next load finds them.
		if (acticityList == null) {
			acticityList = new ArrayList<Map<String, Integer>>();
			// Only the type value differs between the default maps (1, 0, 5, 3, 2 in row order),
			// and this class never changes it afterwards.
			Map<String, Integer> phoneMap = new HashMap<String, Integer>();
			phoneMap.put("index", 0);
			phoneMap.put("number", 5);
			phoneMap.put("type", 1);

			Map<String, Integer> alarmMap = new HashMap<String, Integer>();
			alarmMap.put("index", 0);
			alarmMap.put("number", 5);
			alarmMap.put("type", 0);

			Map<String, Integer> scheduleMap = new HashMap<String, Integer>();
			scheduleMap.put("index", 0);
			scheduleMap.put("number", 5);
			scheduleMap.put("type", 5);

			Map<String, Integer> longsitmap = new HashMap<String, Integer>();
			longsitmap.put("index", 0);
			longsitmap.put("number", 5);
			longsitmap.put("type", 3);

			Map<String, Integer> messageMap = new HashMap<String, Integer>();
			messageMap.put("index", 0);
			messageMap.put("number", 5);
			messageMap.put("type", 2);

			acticityList.add(phoneMap);
			acticityList.add(alarmMap);
			acticityList.add(scheduleMap);
			acticityList.add(longsitmap);
			acticityList.add(messageMap);

			SharedPrefUtil.putObject(MelsaviaMyApplication.getInstance(), "shock", acticityList);
		}

		Map<String, Integer> phoneMap = acticityList.get(0);
		Map<String, Integer> alarmMap = acticityList.get(1);
		Map<String, Integer> scheduleMap = acticityList.get(2);
		Map<String, Integer> longsitMap = acticityList.get(3);
		Map<String, Integer> messageMap = acticityList.get(4);

		// Mode labels add one to index, so the default index 0 shows as mode 1. Counts show as the
		// number followed by the ci string, for example "5" plus ci.
		shock_alarm_modelValue.setText(getString(R.string.shock_mode) + " " + (alarmMap.get("index") + 1));
		shock_alarm_timeValue.setText(alarmMap.get("number") + getResources().getString(R.string.ci));
		shock_longsit_modelValue.setText(getString(R.string.shock_mode) + " " + (longsitMap.get("index") + 1));
		shock_longsit_timeValue.setText(longsitMap.get("number") + getResources().getString(R.string.ci));
		shock_phone_modelValue.setText(getString(R.string.shock_mode) + " " + (phoneMap.get("index") + 1));
		shock_phone_timeValue.setText(phoneMap.get("number") + getResources().getString(R.string.ci));
		shock_schedule_modelValue.setText(getString(R.string.shock_mode) + " " + (scheduleMap.get("index") + 1));
		shock_schedule_timeValue.setText(scheduleMap.get("number") + getResources().getString(R.string.ci));
		shock_message_modelValue.setText(getString(R.string.shock_mode) + " " + (messageMap.get("index") + 1));
		shock_message_timeValue.setText(messageMap.get("number") + getResources().getString(R.string.ci));
	}

	/**
	 * 更新某一项的震动设置
	 * 
	 * @param shockIndex
	 *            0：通话 1：闹钟 2：日程 3：久坐 4：短信
	 * @param type
	 *            0：修改模式 1:修改次数
	 * @param number
	 *            值多少
	 */
	private void updateShockItem(int shockIndex, int type, int number) {
		// Removes the map and inserts a new one at the same position, so row order is kept and the
		// list still holds five entries.
		Map<String, Integer> temp = acticityList.remove(shockIndex);
		int zzcs = temp.get("index");
		int pdcs = temp.get("number");
		int tzfs = temp.get("type");
		// type 1 replaces number and keeps index; any other type replaces index and keeps number.
		// Example: updateShockItem(1, 1, 8) on alarm {index 0, number 5, type 0} leaves {index 0,
		// number 8, type 0}.
		if (type == 1) {
			temp = new HashMap<String, Integer>();
			temp.put("index", zzcs);
			temp.put("number", number);
			temp.put("type", tzfs);

			acticityList.add(shockIndex, temp);

		} else {

			temp = new HashMap<String, Integer>();
			temp.put("index", number);
			temp.put("number", pdcs);
			temp.put("type", tzfs);

			acticityList.add(shockIndex, temp);

		}
	}

	/**
	 * All ten rows, plus the back and save views, share onClick, which tells them apart by view
	 * id.
	 */
	private void bindListeners() {
		shock_phone_model.setOnClickListener(this);
		shock_phone_times.setOnClickListener(this);

		shock_alarm_model.setOnClickListener(this);
		shock_alarm_times.setOnClickListener(this);

		shock_schedule_model.setOnClickListener(this);
		shock_schedule_times.setOnClickListener(this);

		shock_longsit_model.setOnClickListener(this);
		shock_longsit_times.setOnClickListener(this);

		shock_message_model.setOnClickListener(this);
		shock_message_times.setOnClickListener(this);

		backView.setOnClickListener(this);
		saveView.setOnClickListener(this);
	}

	/**
	 * Writes the list to preferences first, then passes the same list in a Notification to Facede,
	 * and closes only after both.
	 */
	private void saveAndFinish() {
		SharedPrefUtil.putObject(MelsaviaMyApplication.getInstance(), "shock", acticityList);
		Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048646, acticityList));
		finish();
	}

	@Override
	public String[] listNotificationInterests() {
		return new String[0];
	}

	@Override
	public void handNotification(INotification data) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ShockModeSettingAct replies with code 0 on save and on both of its back paths, so this
		// branch sees each of those replies. Its type extra is the code sent in onClick: even
		// codes are modes, odd codes are counts, and the code divided by two is the row. Code 5,
		// for example, updates the schedule count label and row 2's number. Backing out of the
		// picker returns the starting value, so the update rewrites what was already there.
		if (resultCode == 0) {
			switch (data.getIntExtra("type", 0)) {
			case 0:
				shock_phone_modelValue.setText(getString(R.string.shock_mode) + " " + (data.getIntExtra("number", 0) + 1));
				updateShockItem(0, 0, data.getIntExtra("number", 0));
				break;
			case 1:
				shock_phone_timeValue.setText(data.getIntExtra("number", 0) + getResources().getString(R.string.ci));
				updateShockItem(0, 1, data.getIntExtra("number", 0));
				break;
			case 2:

				shock_alarm_modelValue.setText(getString(R.string.shock_mode) + " " + (data.getIntExtra("number", 0) + 1));
				updateShockItem(1, 0, data.getIntExtra("number", 0));
				break;
			case 3:
				shock_alarm_timeValue.setText(data.getIntExtra("number", 0) + getResources().getString(R.string.ci));
				updateShockItem(1, 1, data.getIntExtra("number", 0));
				break;
			case 4:
				shock_schedule_modelValue.setText(getString(R.string.shock_mode) + " " + (data.getIntExtra("number", 0) + 1));
				updateShockItem(2, 0, data.getIntExtra("number", 0));
				break;
			case 5:
				shock_schedule_timeValue.setText(data.getIntExtra("number", 0) + getResources().getString(R.string.ci));
				updateShockItem(2, 1, data.getIntExtra("number", 0));
				break;
			case 6:
				shock_longsit_modelValue.setText(getString(R.string.shock_mode) + " " + (data.getIntExtra("number", 0) + 1));
				updateShockItem(3, 0, data.getIntExtra("number", 0));
				break;
			case 7:
				shock_longsit_timeValue.setText(data.getIntExtra("number", 0) + getResources().getString(R.string.ci));
				updateShockItem(3, 1, data.getIntExtra("number", 0));
				break;
			case 8:
				shock_message_modelValue.setText(getString(R.string.shock_mode) + " " + (data.getIntExtra("number", 0) + 1));
				updateShockItem(4, 0, data.getIntExtra("number", 0));
				break;
			case 9:
				shock_message_timeValue.setText(data.getIntExtra("number", 0) + getResources().getString(R.string.ci));
				updateShockItem(4, 1, data.getIntExtra("number", 0));
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every row opens the same picker with request code 0. The type extra alone says which row
		// and field the reply belongs to, and number carries that field's current value so the
		// picker can mark it as selected.
		Intent intent = new Intent(this, ShockModeSettingAct.class);
		switch (v.getId()) {
		case R.id.shock_phone_model:
			intent.putExtra("type", 0);
			intent.putExtra("number", acticityList.get(0).get("index"));
			startActivityForResult(intent, 0);
			break;
		case R.id.shock_phone_times:
			intent.putExtra("type", 1);
			intent.putExtra("number", acticityList.get(0).get("number"));
			startActivityForResult(intent, 0);
			break;
		case R.id.shock_alarm_model:
			intent.putExtra("type", 2);
			intent.putExtra("number", acticityList.get(1).get("index"));
			startActivityForResult(intent, 0);
			break;
		case R.id.shock_alarm_times:
			intent.putExtra("type", 3);
			intent.putExtra("number", acticityList.get(1).get("number"));
			startActivityForResult(intent, 0);
			break;
		case R.id.shock_schedule_model:
			intent.putExtra("type", 4);
			intent.putExtra("number", acticityList.get(2).get("index"));
			startActivityForResult(intent, 0);
			break;
		case R.id.shock_schedule_times:
			intent.putExtra("type", 5);
			intent.putExtra("number", acticityList.get(2).get("number"));
			startActivityForResult(intent, 0);
			break;
		case R.id.shock_longsit_model:
			intent.putExtra("type", 6);
			intent.putExtra("number", acticityList.get(3).get("index"));
			startActivityForResult(intent, 0);
			break;
		case R.id.shock_longsit_times:
			intent.putExtra("type", 7);
			intent.putExtra("number", acticityList.get(3).get("number"));
			startActivityForResult(intent, 0);
			break;
		case R.id.shock_message_model:
			intent.putExtra("type", 8);
			intent.putExtra("number", acticityList.get(4).get("index"));
			startActivityForResult(intent, 0);
			break;
		case R.id.shock_message_times:
			intent.putExtra("type", 9);
			intent.putExtra("number", acticityList.get(4).get("number"));
			startActivityForResult(intent, 0);
			break;
		// Leaves without saving, so edits made since opening stay out of preferences.
		case R.id.goBack:
			finish();
			break;
		case R.id.tvRight:
			saveAndFinish();
			break;
		default:
			break;

		}

	}
}
