/*
 * Lets the user pick a date, a time and a text for a drink reminder, then checks and stores it.
 * Any intent extras put the screen in edit mode and fill the fields from the model under
 * "data_value". Saving then goes through saveAlarm; a new reminder goes through saveDrink. Both
 * check that the text is not blank, that a date is set and the chosen moment is not past, and the
 * per-day count. They then reach onEnd, which writes the entry into the per-device JSON array
 * under "schedule_json" in shared preferences and sends it as a notification of type 1048584.
 * saveDrink also stores a TbV3DrinkModel through DrinkDao and closes the screen.
 */
package com.lanvolia.heart.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.dao.DrinkDao;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3DrinkModel;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.ByteLimitTextWatcher;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.zenkun.datetimepicker.date.DatePickerDialog;
import com.zenkun.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for adding or editing a drink reminder
 */
@ELayout(Layout = R.layout.activity_add_drink)
public class AddDrinkAct extends PELMENEXBaseAct implements View.OnClickListener{

	@EWidget(id = R.id.goBack)
	private ImageView backButton;
	@EWidget(id = R.id.tvRight)
	private TextView saveButton;
	
	/**
	 * Chooses whether onEnd appends a new schedule entry (Drink_SAVE) or overwrites the one
	 * matching editingModel; edit mode sets the other value.
	 */
	public enum DrinkType{
		Drink_DELETE,Drink_SAVE
	}
	private DrinkType drinkType=DrinkType.Drink_SAVE;
	/**
	 * Set only in edit mode, to the model passed in; onEnd's edit branch uses its id to find and
	 * replace the stored schedule entry, and does nothing while it is null.
	 */
	private TbV3DrinkModel editingModel=null;
	@EWidget(id = R.id.tvCustomDate)
	TextView dateText;
	@EWidget(id = R.id.tvCustomTime)
	TextView timeText;
	@EWidget(id = R.id.etPushContent)
	EditText contentEdit;
	/**
	 * Read once in initView from the per-device "target_hour" setting; it chooses 24-hour or AM/PM
	 * text in formatTime and the clock style of the time picker.
	 */
	boolean use24Hour;
	/**
	 * The chosen time of day, starting at 0:00; checkDateTime turns hour and minute into
	 * milliseconds past the parsed date.
	 */
	int hour=0;
	int minute=0;
	/**
	 * The chosen date; a zero in any of the three means no date has been picked yet, which
	 * checkDateTime refuses.
	 */
	int year=0;
	int month=0;
	int day=0;
	private static final String KEY_HOUR = "hour";
	private static final String KEY_MINUTE = "minute";
	/**
	 * Both are rewritten on every checkDateTime call: the parsed date text and the time-of-day
	 * offset in milliseconds.
	 */
	long timeMillis=0;
	long offsetMillis=0;
	/**
	 * Copied from the edit box just before onEnd runs, because buildScheduleJson reads this field
	 * rather than the view.
	 */
	String content="";
	/**
	 * The same object as editingModel in edit mode; it is sent unchanged in the type-10000
	 * notification.
	 */
	TbV3DrinkModel extraModel=null;
	boolean editMode=false;
	@Override
	public void handNotification(INotification notification) {

	}

	@Override
	public String[] listNotificationInterests() {
		// No interests are listed, so this screen receives no notifications and handNotification
		// stays empty.
		return new String[0];
	}

	@Override
	public void initView(View datas, Bundle savedInstanceState) {
		// Only hour and minute come back from the bundle, under the same keys onSaveInstanceState
		// writes.
		if (savedInstanceState != null) {
			hour = savedInstanceState.getInt(KEY_HOUR);
			minute = savedInstanceState.getInt(KEY_MINUTE);
		}

		backButton.setOnClickListener(this);
		saveButton.setText(R.string.save);
		saveButton.setOnClickListener(this);
		saveButton.setVisibility(View.VISIBLE);
		dateText.setOnClickListener(this);
		timeText.setOnClickListener(this);
		final Session session=MelsaviaMyApplication.getInstance().getSession();
		// Must be read before the edit-mode branch below, which formats the stored time with it.
		use24Hour = SettingsJsonHelper.isSettingEnabled(MelsaviaMyApplication.getInstance(), BraceletUtils.defaultIfEmpty(session.getBluetoothDeviceId(), ""), "target_hour");;
		final Intent addIntent=getIntent();
		// Any extras at all mean edit mode; the "data_value" entry is then cast to TbV3DrinkModel
		// and must be present.
		if(addIntent.getExtras()!=null){
			editMode=true;
			extraModel=(TbV3DrinkModel)addIntent.getExtras().get("data_value");
			editingModel=extraModel;
			drinkType=DrinkType.Drink_DELETE;
			// Shown as year-MM-dd with a zero-padded month and day, the same form
			// isDailyLimitReached builds and checkDateTime parses.
			dateText.setText(extraModel.getYear()+"-"+DateUtils.padZero(extraModel.getMonth())+"-"+DateUtils.padZero(extraModel.getDay()));
			timeText.setText(formatTime(extraModel.getHour(), extraModel.getMinute(), use24Hour));
			contentEdit.setText(extraModel.getPushContent());
			hour=extraModel.getHour();
			minute=extraModel.getMinute();
			year=extraModel.getYear();
			month=extraModel.getMonth();
			day=extraModel.getDay();
		}else{
			editMode=false;
		}
		ContentChangeCallback changeLister = new ContentChangeCallback(this);
		ByteLimitTextWatcher contentListener = new ByteLimitTextWatcher(contentEdit,changeLister,52);
		contentEdit.addTextChangedListener(contentListener);
	}



	private void showTimePicker(){
        // Opens on the current hour and minute; TimeSetCallback receives the picked values.
        TimePickerDialog.newInstance(new TimeSetCallback(this), hour, minute, use24Hour).show(getSupportFragmentManager(), "pickerDialog");
	}
	private void showDatePicker(){
		// The month field is 1-based and the picker counts from 0, so the picker gets month - 1;
		// edit mode opens it on the reminder's own date.
		if(!editMode){
			// While the date text still shows the placeholder, the picker starts on today;
			// otherwise it starts on the date already shown.
			if(dateText.getText().toString().equals(this.getResources().getString(R.string.plsase_choosen))){
				year = DateUtils.getField(System.currentTimeMillis(), Calendar.YEAR);
				month = DateUtils.getField(System.currentTimeMillis(), Calendar.MONTH);
				day = DateUtils.getField(System.currentTimeMillis(), Calendar.DAY_OF_MONTH);
			}else{
				timeMillis=DateUtils.parseToMillis(dateText.getText().toString(),"yyyy-MM-dd");
				year = DateUtils.getField(timeMillis, Calendar.YEAR);
				month = DateUtils.getField(timeMillis, Calendar.MONTH);
				day = DateUtils.getField(timeMillis, Calendar.DAY_OF_MONTH);
			}
		}
        DatePickerDialog.a(new DateSetCallback(this), year, month - 1, day).show(getSupportFragmentManager(), "pickerDialog");

	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_HOUR, hour);
		outState.putInt(KEY_MINUTE, minute);
	}

	/**
	 * In 24-hour mode, hour 9 and minute 5 give "09:05". Otherwise hours from 12 up get PM and
	 * drop 12, except 12 itself, and hour 0 shows as 12. So 13 becomes 1 PM, 12 stays 12 PM and 0
	 * becomes 12 AM.
	 */
	String formatTime(int hour, int minute, boolean use24Hour) {
		String timeString;
		String format;
		if (use24Hour) {
			format = "";
			String sh = "";
			if(hour<10) sh="0"+hour+":";
			else sh=hour+":";
			if(0<=minute&&minute<10)  sh=sh+"0"+minute;
			else sh=sh+minute;
			timeString = sh;
		} else {
			format = hour >= 12 ? "PM" : "AM";
			hour = hour >= 12 ? (hour == 12 ? 12 : hour - 12) : hour;
			switch(hour){
			case 0:
				hour=12;
				break;
			}
			timeString = BraceletUtils.padTwoDigits(hour) + ":" + BraceletUtils.padTwoDigits(minute)+" "+format;
		}

		return timeString;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCustomDate:
			showDatePicker();
			break;
		case R.id.tvCustomTime:
			showTimePicker();
			break;
		case R.id.goBack:
			finish();
			break;
		case R.id.tvRight:
			// Edit mode saves through saveAlarm, which first sends the old entry as type 10000; a
			// new reminder goes through saveDrink, which also writes the database.
			if(editMode){
				saveAlarm();
			}else{
				saveDrink();	
			}
			break;
		}
	}
	/**保存到闹钟上面***/
	private void saveAlarm(){
		if(BraceletUtils.isEmptyString(contentEdit.getText().toString().trim())){
			this.showToast(R.string.input_push_content);	
			return;
		}
		if(!checkDateTime()){
			this.showToast(R.string.input_push_date_and_time);
			return;
		}
		if(isDailyLimitReached()){
			this.showToast(R.string.maximum_number_of_times);
			return;
		}
		if(isTotalLimitReached()){
			this.showToast(R.string.schedules_total);
		}
		content=contentEdit.getText().toString();
		sendAlarmNotification();
		// SaveDelayRunnable is posted to the main looper to run 300 ms after sendAlarmNotification
		// has returned.
		new Handler(getMainLooper()).postDelayed(new SaveDelayRunnable(this), 300);
	}
	/**save to database**/
	private void saveDrink(){
		if(BraceletUtils.isEmptyString(contentEdit.getText().toString().trim())){
			this.showToast(R.string.input_push_content);	
			return;
		}
		if(!checkDateTime()){
			this.showToast(R.string.input_push_date_and_time);
			return;
		}
		if(isDailyLimitReached()){
			this.showToast(R.string.maximum_number_of_times);
			return;
		}
		if(isTotalLimitReached()){
			this.showToast(R.string.schedules_total);
		}
		content=contentEdit.getText().toString();
		
		// onEnd runs before the model is stored, so the schedule JSON is written and the
		// notification sent first. onEnd repeats checkDateTime and does nothing if that fails.
		onEnd();
		
		final Session session=MelsaviaMyApplication.getInstance().getSession();
		TbV3DrinkModel drinkModel=new TbV3DrinkModel(String.valueOf(session.getUid()), session.getBluetoothDeviceId(),1, year, month, day, hour, minute, "", contentEdit.getText().toString());
		DrinkDao.getInstance().save(drinkModel);
		DrinkDao.getInstance().refreshDrinkList();
		finish();
	}
	/***At most four reminders on the same day***/
	private boolean isDailyLimitReached() {
		// Counts the entries from findDrinks(2) whose date, built as year-MM-dd with month 3
		// padded to "03", equals the date text. At four or more, a fifth reminder for that day is
		// refused.
		List<TbV3DrinkModel> pushModelList = DrinkDao.getInstance().findDrinks(2);
		final int MAX_REPEAT_TIME = 4;
		int REPEAT_COUNT=0;
		for (int i = 0; i < pushModelList.size(); i++) {
			TbV3DrinkModel model=pushModelList.get(i);
			String dateMessage=model.getYear()+"-"+(model.getMonth()<10?("0"+model.getMonth()):(model.getMonth()))+"-"+(model.getDay()<10?("0"+model.getDay()):(model.getDay()));
			if(dateText.getText().toString().equals(dateMessage)){
				REPEAT_COUNT++;
			}
		}
		if(REPEAT_COUNT>=MAX_REPEAT_TIME){
			return true;
		}
		return false;
	}
	/**Maximum alarm of 20**/
	private boolean isTotalLimitReached(){
		// True once findDrinks(2) already holds 20 or more entries.
		List<TbV3DrinkModel> pushModelList = DrinkDao.getInstance().findDrinks(2);
		int totalCount=pushModelList.size();
		final int MAX_REPEAT_TIME = 20;
		if(totalCount>=MAX_REPEAT_TIME){
			return true;
		}
		return false;	
	}
	/**check time error or not**/
	private boolean checkDateTime(){
		boolean isPass=false;
		Long currentMillis=new Date().getTime();
		// The shown date parsed with "yyyy-MM-dd" plus the time offset; for 8:30 the offset is
		// 8*3600000 + 30*60000 = 30600000 ms.
		timeMillis=DateUtils.parseToMillis(dateText.getText().toString(),"yyyy-MM-dd");
		this.offsetMillis=hour*60*60*1000+minute*60*1000;
		long selectedMillis=timeMillis+offsetMillis;
		// A zero year, month or day means no date was ever picked, so a different toast is shown
		// and the check fails; the past-time test runs only for a complete date.
		if (!(year == 0 || month == 0 || day == 0)) {
			if (selectedMillis < currentMillis) {
				showToast(R.string.choosen_error_date);
			} else {
				isPass=true;
			}
		} else {
			showToast(R.string.choosen_alerm_schedule_date);
		}
		return isPass;
	}
	private void sendAlarmNotification(){
		// Type 10000 carries extraModel, the reminder as it was before the edit: the band drops that
		// schedule before onEnd sends the edited one.
		sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName, 10000, extraModel));
		onEnd();		
	}


	/**
	 * Renames the stored keys to the ALERM_* and alermId keys the notification carries; the values
	 * stay the strings buildScheduleJson wrote. A missing key stops the copying and returns the
	 * map filled so far.
	 */
	private HashMap<String, Object> buildAlarmMap(JSONObject jsonObject) {
		HashMap<String,Object> map = new HashMap<String, Object>();
		try {
			map.put("ALERM_HOUR",jsonObject.get("hour"));
			map.put("ALERM_MINUE",jsonObject.get("minute"));
			map.put("ALERM_MONTH",jsonObject.get("month"));
			map.put("ALERM_DAY",jsonObject.get("day"));
			map.put("ALERM_CONTENT",jsonObject.get("content"));
			map.put("ALERM_YEAR",jsonObject.get("year"));
			map.put("alermId",jsonObject.get("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}



		return map;
	}

	/**
	 * "schedule_json" holds one JSON object whose keys are Bluetooth device ids and whose values
	 * are JSON array strings of entries. Nothing is written or sent unless checkDateTime passes
	 * again here.
	 */
	private void onEnd(){
		if(this.checkDateTime()){
			String paramsJson=SharedPrefUtil.getString2(this, "schedule_json", "");
			JSONObject paramsObject=null;
			String jsonArrayParams = null;
			try {
				if(!BraceletUtils.isEmptyString(paramsJson)){
					paramsObject=new JSONObject(paramsJson);
					jsonArrayParams=paramsObject.optString(MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// First entry for this device: a new array gets an entry with id 0, and nothing is
			// stored or sent when the session has no device id.
			if(BraceletUtils.isEmptyString(paramsJson)||BraceletUtils.isEmptyString(jsonArrayParams)){//Nothing stored yet for this device
				try{
					JSONArray jsonArray=null;
					if(BraceletUtils.isEmptyString(jsonArrayParams)){
						jsonArray=new JSONArray();
					}else{
						jsonArray=new JSONArray(jsonArrayParams);
					}
					final JSONObject jsonObject=buildScheduleJson(0);
					jsonArray.put(jsonObject);
					if(paramsObject==null){
						paramsObject=new JSONObject();
					}
					if(!BraceletUtils.isEmptyString(MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId())){
						paramsObject.put(MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId(), jsonArray.toString());
						SharedPrefUtil.putString2(this, "schedule_json", paramsObject.toString());
						final Notification notification=new Notification("CMD_PROJECT_PUBLIC", mediatorName, 1048584, buildAlarmMap(jsonObject));
						sendNotification(notification);
						this.showToast(R.string.datapicker_act_setting_success);
					}
				}catch(Exception exception){
					exception.printStackTrace();
				}
			}else{//Data is stored
				// New reminder: the entry id is the array length, so with three entries stored the
				// new one gets id "3".
				if(drinkType==DrinkType.Drink_SAVE){
					try{
						if(paramsObject==null){
							paramsObject=new JSONObject();
						}
						jsonArrayParams=paramsObject.optString(MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId());
						if(paramsObject!=null&&!BraceletUtils.isEmptyString(jsonArrayParams)){
							JSONArray jsonArray=new JSONArray(jsonArrayParams);
							if(jsonArray==null){
								jsonArray=new JSONArray();
							}
							final JSONObject jsonObject=buildScheduleJson(jsonArray.length());
							jsonArray.put(jsonObject);
							paramsObject.put(MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId(), jsonArray.toString());
							SharedPrefUtil.putString2(this, "schedule_json", paramsObject.toString());
							final Notification notification=new Notification("CMD_PROJECT_PUBLIC", mediatorName, 1048584, buildAlarmMap(jsonObject));
							sendNotification(notification);
							this.showToast(R.string.datapicker_act_setting_success);
						}
					}catch(Exception exception){
						exception.printStackTrace();
					}
				}else{
					try{
						if(editingModel!=null){
							if(paramsObject==null){
								paramsObject=new JSONObject();
							}
							jsonArrayParams=paramsObject.optString(MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId());
							if(paramsObject!=null&&!BraceletUtils.isEmptyString(jsonArrayParams)){
								JSONArray jsonArray=new JSONArray(jsonArrayParams);
								if(jsonArray==null){
									jsonArray=new JSONArray();
								}
								int updateIndex=0;
								// Finds the position of the entry whose "id" parses to the edited
								// model's id; an id that is not a number reads as 0.
								for(int i=0;i<jsonArray.length();i++){
									JSONObject updateObject=jsonArray.optJSONObject(i);
									int erquipId=BraceletUtils.parseIntOr(updateObject.optString("id"), 0);
									if(erquipId==editingModel.getId()){
										updateIndex=i;
										break;
									}
								}
								// The replacement keeps the edited model's id and is written with
								// put(index, value), which overwrites that position rather than
								// inserting.
								final JSONObject jsonObject=buildScheduleJson(editingModel.getId());
								jsonArray.put(updateIndex,jsonObject);
								paramsObject.put(MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId(), jsonArray.toString());
								SharedPrefUtil.putString2(this, "schedule_json", paramsObject.toString());
								final Notification notification=new Notification("CMD_PROJECT_PUBLIC", mediatorName, 1048584, buildAlarmMap(jsonObject));
								sendNotification(notification);
								this.showToast(R.string.datapicker_act_setting_success);
							}
						}
					}catch(Exception exception){
						exception.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Every value, id included, is stored as a string, so readers parse them back, as the lookup
	 * in onEnd does for "id".
	 */
	private JSONObject buildScheduleJson(int index){
		JSONObject typeObject=new JSONObject();
		try {
			typeObject.put("hour",""+hour);
			typeObject.put("minute",""+minute);
			typeObject.put("month",""+month);
			typeObject.put("day",""+day);
			typeObject.put("content",content);
			typeObject.put("year",""+year);
			typeObject.put("id",""+index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return typeObject;
	}
}
