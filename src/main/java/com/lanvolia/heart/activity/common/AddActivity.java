/*
 * Screen for adding or editing one sport goal group: a sport type and target value picked in child
 * screens, a reminder time and the repeat weekdays. initView restores state from a saved bundle or
 * the launching intent, then setupListeners wires the widgets and bindGroupModel fills them from
 * an existing group. Each checkbox change runs refreshCalorie, which rebuilds the weekRepeat bit
 * field and the calorie goal shown on valueButton. On confirm, fillModel copies widget state into
 * the model, SportGroupManager updates or inserts it, and the per-weekday group lists are
 * broadcast before alarms are reloaded.
 */
package com.lanvolia.heart.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.alarm.AlarmManager2;
import com.lanvolia.heart.dao.SportGroupManager;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3SportGroupModel;
import com.lanvolia.heart.util.AppCleaner;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.SportNewType;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belveto.framework.controller.control.imp.Facede;
import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout=R.layout.activity_add)
public class AddActivity
extends PELMENEXBaseAct
implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
  @EWidget(id=R.id.btnValue)
  private Button valueButton;
  @EWidget(id=R.id.btnSure)
  private Button sureButton;
  
  /**
   * Whether the reminder time is formatted in 24-hour form; it is set only in bindGroupModel from
   * the device's "target_hour" setting, so it stays false while adding a new group.
   */
  boolean is24Hour;
  @EWidget(id=R.id.goBack)
  private ImageView backButton;
  @EWidget(id=R.id.title)
  private TextView titleView;
  @EWidget(id=R.id.layoutSportType)
  private RelativeLayout sportTypeLayout;
  @EWidget(id=R.id.tvSportTitle)
  private TextView sportTitleView;
  @EWidget(id=R.id.ivSportType)
  private ImageView sportTypeIcon;
  @EWidget(id=R.id.layoutSportTime)
  private RelativeLayout sportTimeLayout;
  @EWidget(id=R.id.tvSportTimeValue)
  private TextView sportTimeValueView;
  @EWidget(id=R.id.ivSportRemindRight)
  private CheckBox remindCheckBox;
  @EWidget(id=R.id.layoutRemind)
  private RelativeLayout remindLayout;
  @EWidget(id=R.id.tvRemindTimeValue)
  TextView remindTimeView;
  /**
   * Reminder time picked by the user; fillModel stores it as minutes since midnight, e.g. 7:30
   * becomes 7 * 60 + 30 = 450.
   */
  int hour = 0, minute = 0;
  
  @EWidget(id=R.id.layoutMonday)
  private LinearLayout mondayLayout;
  @EWidget(id=R.id.btnMonday)
  CheckBox mondayCheckBox;
  @EWidget(id=R.id.layoutTuesday)
  private LinearLayout tuesdayLayout;
  @EWidget(id=R.id.btnTuesday)
  CheckBox tuesdayCheckBox;
  @EWidget(id=R.id.layoutWednesday)
  private LinearLayout wednesdayLayout;
  @EWidget(id=R.id.btnWednesday)
  CheckBox wednesdayCheckBox;
  @EWidget(id=R.id.layoutThursday)
  private LinearLayout thursdayLayout;
  @EWidget(id=R.id.btnThursday)
  CheckBox thursdayCheckBox;
  @EWidget(id=R.id.layoutFriday)
  private LinearLayout fridayLayout;
  @EWidget(id=R.id.btnFriday)
  CheckBox fridayCheckBox;
  @EWidget(id=R.id.layoutSaturday)
  private LinearLayout saturdayLayout;
  @EWidget(id=R.id.btnSaturday)
  CheckBox saturdayCheckBox;
  @EWidget(id=R.id.layoutSunday)
  private LinearLayout sundayLayout;
  @EWidget(id=R.id.btnSunday)
  CheckBox sundayCheckBox;
  
  /**
   * Repeat days as bits: index 6 is Monday down to index 0 for Sunday, written in refreshCalorie
   * and read in setWeekdayChecks; zero means no day and fails isInputValid.
   */
  int weekRepeat = 0;
  private SportNewType sportType = null;
  /**
   * Chooses the value label and picker: steps for walking, a count for sit-ups, pull-ups, push-ups
   * and jumps, and time for any other sport.
   */
  private SportTypeNumAct.SportNumType numType = null;
  private Context context = (Context) this;
  
  /**
   * Group being edited; null while adding, and set back to null after a rejected insert so that a
   * later confirm tries a fresh insert.
   */
  private TbV3SportGroupModel groupModel = null;
  
  /**
   * Opens the value picker with request code 292 for the current numType; before a sport type is
   * chosen numType is null, so only a toast shows.
   */
  private void openNumTypePicker(SportTypeNumAct.SportNumType paramSportNumType)
  {
    if (paramSportNumType != null)
    {
      Intent localIntent = new Intent(this, SportTypeNumAct.class);
      localIntent.putExtra("key", paramSportNumType);
      startActivityForResult(localIntent, 292);
      return;
    }
    showToast(R.string.please_choosen_sport_type);
  }
  
  /**
   * Fills the widgets from an existing group. setWeekdayChecks fires refreshCalorie through
   * listeners already attached, so the goal calorie is written to valueButton afterwards to keep
   * the stored value.
   */
  private void bindGroupModel(TbV3SportGroupModel paramBaseSportModel){
    if (paramBaseSportModel != null)
    {
      this.sportType = BraceletUtils.getSportTypeByValue(paramBaseSportModel.getSportType());
      if (this.sportType != null){
        this.sportTypeIcon.setImageResource(this.sportType.getSportRes());
        if (this.sportType == SportNewType.SPORT_TYPE_WALKING)
        {
          this.sportTitleView.setText(R.string.tv_sport_step);
          this.numType = SportTypeNumAct.SportNumType.SPORT_NUM_STEPS;
          this.sportTimeValueView.setText(BraceletUtils.defaultIfEmpty(String.valueOf(paramBaseSportModel.getSportSteps()), "0"));
        } else if ((this.sportType == SportNewType.SPORT_TYPE_SITUP) || (this.sportType == SportNewType.SPORT_TYPE_PULLUP) || (this.sportType == SportNewType.SPORT_TYPE_PUSHUP) || (this.sportType == SportNewType.SPORT_TYPE_JUMP)){
          this.sportTitleView.setText(R.string.tv_sport_count);
          this.numType = SportTypeNumAct.SportNumType.SPORT_NUM_COUNT;
          this.sportTimeValueView.setText(BraceletUtils.defaultIfEmpty(String.valueOf(paramBaseSportModel.getCount()), "0"));
        } else {
          this.sportTitleView.setText(R.string.tv_sport_time);
          this.numType = SportTypeNumAct.SportNumType.SPORT_NUM_TIME;
          this.sportTimeValueView.setText(BraceletUtils.defaultIfEmpty(String.valueOf(paramBaseSportModel.getDuration()), "0"));
        }
        if (paramBaseSportModel.getClockSwitch() == 1){
          // 0 and 8 are View.VISIBLE and View.GONE.
          this.remindTimeView.setVisibility(0);
          remindCheckBox.setChecked(true);
        } else {
          remindTimeView.setVisibility(8);
          remindCheckBox.setChecked(false);
        }
        Session localSession = MelsaviaMyApplication.getInstance().getSession();
        this.is24Hour = SettingsJsonHelper.isSettingEnabled(MelsaviaMyApplication.getInstance(), BraceletUtils.defaultIfEmpty(localSession.getBluetoothDeviceId(), ""), "target_hour");
        int i = paramBaseSportModel.getClockTime();
        Log.d("8888", "initOtherModel: " + paramBaseSportModel);
        // Clock time is minutes since midnight, formatted according to is24Hour.
        String str = DateUtils.formatClockTime(i, this.is24Hour);
        this.remindTimeView.setText(str);
        this.weekRepeat = paramBaseSportModel.getWeekRepeat();
        // Only checks boxes and never unchecks, so it relies on all seven starting unchecked.
        setWeekdayChecks(weekRepeat);
        valueButton.setText(getString(R.string.calerie, "" + paramBaseSportModel.getGoalCalorie()));
        // The tag holds the numeric goal that fillModel reads back; the text is for display only.
        valueButton.setTag(Double.valueOf(paramBaseSportModel.getGoalCalorie()));
      }
    }
  }
  
  /**
   * Updates the label, numType and icon for a newly picked sport and clears the value text, so
   * isInputValid rejects until a value in the new unit is picked.
   */
  private void applySportType(SportNewType paramSportType)
  {
    if (paramSportType != null)
    {
      if (paramSportType == SportNewType.SPORT_TYPE_WALKING)
      {
        this.sportTitleView.setText(R.string.tv_sport_step);
        this.numType = SportTypeNumAct.SportNumType.SPORT_NUM_STEPS;
      }else if ((paramSportType == SportNewType.SPORT_TYPE_SITUP) || (paramSportType == SportNewType.SPORT_TYPE_PULLUP) || (paramSportType == SportNewType.SPORT_TYPE_PUSHUP) || (paramSportType == SportNewType.SPORT_TYPE_JUMP)){
        this.sportTitleView.setText(R.string.tv_sport_count);
        this.numType = SportTypeNumAct.SportNumType.SPORT_NUM_COUNT;
      } else {
        this.sportTitleView.setText(R.string.tv_sport_time);
        this.numType = SportTypeNumAct.SportNumType.SPORT_NUM_TIME;
      }
      this.sportTypeIcon.setImageResource(paramSportType.getSportRes());
      this.sportTimeValueView.setText("");
    }
  }
  
  /**
   * Copies widget state into the given model and returns it. Any exception is printed, and the
   * model is returned filled only up to the failing step.
   */
  private TbV3SportGroupModel fillModel(TbV3SportGroupModel groupModel){
    try{
      groupModel.setClockSwitch(remindCheckBox.isChecked()?1:0);
      // Example: 7:30 is stored as 450; setupListeners splits it back with / 60 and % 60.
      groupModel.setClockTime(hour * 60 + minute);
      if (valueButton.getTag() != null) {
        groupModel.setGoalCalorie((Double)valueButton.getTag());
      } else {
        groupModel.setGoalCalorie(0D);
      }
      if (sportType != null){
        // Daily goal is sport energy times the entered value, truncated to int and written to
        // every weekday, e.g. energy 0.5 and value 30 give 15.
        int tempVal = (int)(sportType.getEnergy() * BraceletUtils.parseIntOr(sportTimeValueView.getText().toString(), 0));
        groupModel.setMonGoalCal(tempVal);
        groupModel.setTueGoalCal(tempVal);
        groupModel.setWedGoalCal(tempVal);
        groupModel.setThurGoalCal(tempVal);
        groupModel.setFriGoalCal(tempVal);
        groupModel.setSatGoalCal(tempVal);
        groupModel.setSunGoalCal(tempVal);
      } else {
        groupModel.setMonGoalCal(0D);
        groupModel.setTueGoalCal(0D);
        groupModel.setWedGoalCal(0D);
        groupModel.setThurGoalCal(0D);
        groupModel.setFriGoalCal(0D);
        groupModel.setSatGoalCal(0D);
        groupModel.setSunGoalCal(0D);
      }

      Session localSession = MelsaviaMyApplication.getInstance().getSession();
      groupModel.setUid(String.valueOf(localSession.getUid()));
      groupModel.setBluetoothDeviceId(localSession.getBluetoothDeviceId());
      groupModel.setSportType(sportType.getSportValue());
      groupModel.setWeekRepeat(weekRepeat);
      // Exactly one of steps, count and duration gets the entered value and the other two are
      // zeroed, using the same sport grouping as applySportType.
      if (this.sportType == SportNewType.SPORT_TYPE_WALKING){
        groupModel.setDuration(0);
        groupModel.setCount(0);
        groupModel.setSportSteps(BraceletUtils.parseIntOr(sportTimeValueView.getText().toString(), 0));
      } else if ((sportType == SportNewType.SPORT_TYPE_SITUP) || (sportType == SportNewType.SPORT_TYPE_PULLUP) || (sportType == SportNewType.SPORT_TYPE_PUSHUP) || (sportType == SportNewType.SPORT_TYPE_JUMP)){
        groupModel.setDuration(0);
        groupModel.setCount(BraceletUtils.parseIntOr(sportTimeValueView.getText().toString(), 0));
        groupModel.setSportSteps(0);
      } else {
        groupModel.setDuration(BraceletUtils.parseIntOr(sportTimeValueView.getText().toString(), 0));
        groupModel.setCount(0);
        groupModel.setSportSteps(0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return groupModel;
  }
  
  /**
   * Bit 6 maps to Monday, bit 5 to Tuesday, and so on down to bit 0 for Sunday, matching
   * refreshCalorie.
   */
  private void setWeekdayChecks(int weekRepeat){
    if (BraceletUtils.isBitSet(6, weekRepeat)) {
      mondayCheckBox.setChecked(true);
    }
    if (BraceletUtils.isBitSet(5, weekRepeat)) {
      tuesdayCheckBox.setChecked(true);
    }
    if (BraceletUtils.isBitSet(4, weekRepeat)) {
      wednesdayCheckBox.setChecked(true);
    }
    if (BraceletUtils.isBitSet(3, weekRepeat)) {
      thursdayCheckBox.setChecked(true);
    }
    if (BraceletUtils.isBitSet(2, weekRepeat)) {
      fridayCheckBox.setChecked(true);
    }
    if (BraceletUtils.isBitSet(1, weekRepeat)) {
      saturdayCheckBox.setChecked(true);
    }
    if (BraceletUtils.isBitSet(0, weekRepeat)) {
      sundayCheckBox.setChecked(true);
    }
  }
  
  /**
   * In edit mode the sport type row is disabled, and for walking groups the repeat days are locked
   * too. Runs after initView has set groupModel and sportType.
   */
  private void lockSportTypeEditing(){
    if (groupModel != null){
      sportTypeLayout.setEnabled(false);
      if ((sportType != null) && (sportType == SportNewType.SPORT_TYPE_WALKING)){
        mondayLayout.setEnabled(false);
        mondayCheckBox.setEnabled(false);
        tuesdayLayout.setEnabled(false);
        tuesdayCheckBox.setEnabled(false);
        wednesdayLayout.setEnabled(false);
        wednesdayCheckBox.setEnabled(false);
        thursdayLayout.setEnabled(false);
        thursdayCheckBox.setEnabled(false);
        fridayLayout.setEnabled(false);
        fridayCheckBox.setEnabled(false);
        saturdayLayout.setEnabled(false);
        saturdayCheckBox.setEnabled(false);
        sundayLayout.setEnabled(false);
        sundayCheckBox.setEnabled(false);
      }
    }
  }
  
  private void setupListeners(){
    // 获取跳转类型: 0：增加 1：修改
    int type = getIntent().getIntExtra("flag",0);
    //判断是否可以进行数据更改
    lockSportTypeEditing();
    sportTypeLayout.setOnClickListener(this);
    remindLayout.setOnClickListener(this);
    sportTimeLayout.setOnClickListener(this);
    backButton.setOnClickListener(this);
    titleView.setText(R.string.tv_add_activity);
    sportTitleView.setText(R.string.tv_sport_step);
    remindCheckBox.setOnCheckedChangeListener(this);
    mondayCheckBox.setOnCheckedChangeListener(this);
    tuesdayCheckBox.setOnCheckedChangeListener(this);
    wednesdayCheckBox.setOnCheckedChangeListener(this);
    thursdayCheckBox.setOnCheckedChangeListener(this);
    fridayCheckBox.setOnCheckedChangeListener(this);
    saturdayCheckBox.setOnCheckedChangeListener(this);
    sundayCheckBox.setOnCheckedChangeListener(this);
    this.sureButton.setOnClickListener(this);
    // Flag 1 means edit and expects an mGroupModel extra, so the reminder starts at the stored
    // time, e.g. 450 gives 7 and 30; otherwise it starts at the current hour and minute.
    if (type != 1){
      hour = DateUtils.getTimeField(System.currentTimeMillis(),11);
      minute = DateUtils.getTimeField(System.currentTimeMillis(),12);
    } else {
      hour = (groupModel.getClockTime() / 60);
      minute = (groupModel.getClockTime() % 60);
    }
    mondayLayout.setOnClickListener(new DayCheckClickListener(this));
    tuesdayLayout.setOnClickListener(new TuesdayLayoutClickListener(this));
    wednesdayLayout.setOnClickListener(new WednesdayLayoutClickListener(this));
    thursdayLayout.setOnClickListener(new ThursdayLayoutClickListener(this));
    fridayLayout.setOnClickListener(new FridayLayoutClickListener(this));
    saturdayLayout.setOnClickListener(new SaturdayLayoutClickListener(this));
    sundayLayout.setOnClickListener(new SundayLayoutClickListener(this));
    // Runs after every listener is attached, so the checkbox changes made while binding pass
    // through refreshCalorie.
    bindGroupModel(groupModel);
  }
  
  private void openSportTypePicker()
  {
    // Request code 291; the chosen type comes back in onActivityResult.
    startActivityForResult(new Intent(this, SportTypeActivity.class), 291);
  }
  
  private void showTimePicker(){
    // The dialog opens at the current hour and minute, and this activity is handed to the listener
    // that receives the chosen time.
    com.zenkun.datetimepicker.time.TimePickerDialog localTimePickerDialog = com.zenkun.datetimepicker.time.TimePickerDialog.newInstance(new RemindTimeSetListener(this), hour, minute, this.is24Hour);
    // The current hour and minute are also stored in shared preferences under "hour" and "minute"
    // before the dialog shows.
    SharedPrefUtil.putInt2(getBaseContext(), "hour", hour);
    SharedPrefUtil.putInt2(getBaseContext(), "minute", this.minute);
    localTimePickerDialog.show(getSupportFragmentManager(),"pickerDialog");
  }
  
  /**
   * Saves the group, then publishes per-day lists and reloads alarms before closing. Any exception
   * is printed and the screen stays open.
   */
  private void saveModel(){
    try{
      if (groupModel != null){
        groupModel = fillModel(groupModel);
        SportGroupManager.getInstance().updateById(this.groupModel.getId(), groupModel);
        Session localSession = MelsaviaMyApplication.getInstance().getSession();
        // For a walking group, the edited step target also becomes the session's target steps.
        if (this.sportType == SportNewType.SPORT_TYPE_WALKING){
          localSession.setTargetSteps(this.groupModel.getSportSteps());
          MelsaviaMyApplication.getInstance().setSession(localSession);
        }
      } else {
        this.groupModel = new TbV3SportGroupModel();
        groupModel = fillModel(groupModel);
        // Only one group per sport type may exist; on a duplicate the new model is dropped so the
        // next confirm starts over.
        if (SportGroupManager.getInstance().existsSportType(groupModel.getSportType())){
          showToast(R.string.not_insert_sport_type);
          groupModel = null;
          return;
        }
        SportGroupManager.getInstance().save(groupModel);
      }
      Session localSession = MelsaviaMyApplication.getInstance().getSession();
      HashMap localHashMap = new HashMap();
      // Each returned day index keys, as a string, the groups stored for that user, device and
      // day.
      ArrayList<Integer> times = BraceletUtils.getSetBitIndices(groupModel.getWeekRepeat());
      for (int i = 0; (times!=null)&&(i < times.size()); i++){
        int day = times.get(i);
        List localList = SportGroupManager.getInstance().findByDeviceAndWeekday(String.valueOf(localSession.getUid()), localSession.getBluetoothDeviceId(), day);
        localHashMap.put(String.valueOf(day), localList);
      }
      // The map goes out through the framework facade as a CMD_PROJECT_PUBLIC notification; then
      // AlarmManager2 reloads the alarms.
      Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048629, localHashMap));
      AlarmManager2.getInstance().loadAlarms(this);
      finish();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Restores state from the saved bundle if there is one, else reads the group to edit from the
   * intent. Either way sportType and weekRepeat are set before setupListeners locks and binds the
   * widgets.
   */
  @Override
  public void initView(View paramView, Bundle paramBundle)
  {
    if (paramBundle != null)
    {
      this.sportType = ((SportNewType) paramBundle.getSerializable("key"));
      this.weekRepeat = paramBundle.getInt("weekRepeat");
      this.numType = (SportTypeNumAct.SportNumType)paramBundle.getSerializable("numType");
      this.groupModel = ((TbV3SportGroupModel) paramBundle.getSerializable("mGroupModel"));
    }else{
      this.groupModel = ((TbV3SportGroupModel)getIntent().getSerializableExtra("mGroupModel"));
      if (this.groupModel != null){
        this.weekRepeat = groupModel.getWeekRepeat();
        this.sportType = BraceletUtils.getSportTypeByValue(groupModel.getSportType());
      }
    }
    setupListeners();
  }
  
  /**
   * Same save flow as saveModel; onClick uses it when the reminder is off or has no time shown.
   */
  private void saveModelWithClock(){
    try{
      if (this.groupModel != null){
        groupModel = fillModel(groupModel);
        groupModel.getClockSwitch();
        SportGroupManager.getInstance().updateById(this.groupModel.getId(), groupModel);
        Session localSession = MelsaviaMyApplication.getInstance().getSession();
        if (this.sportType == SportNewType.SPORT_TYPE_WALKING){
          localSession.setTargetSteps(groupModel.getSportSteps());
          MelsaviaMyApplication.getInstance().setSession(localSession);
        }
      } else {
        this.groupModel = new TbV3SportGroupModel();
        groupModel = fillModel(groupModel);
        if (SportGroupManager.getInstance().existsSportType(groupModel.getSportType())){
          showToast(R.string.not_insert_sport_type);
          groupModel = null;
          return;
        }
        SportGroupManager.getInstance().save(groupModel);
      }
      Session localSession = MelsaviaMyApplication.getInstance().getSession();
      HashMap localHashMap = new HashMap();
      ArrayList<Integer> times = BraceletUtils.getSetBitIndices(groupModel.getWeekRepeat());
      for (int i = 0; (times!=null)&&(i < times.size()); i++){
        int day = times.get(i);
        List localList = SportGroupManager.getInstance().findByDeviceAndWeekday(String.valueOf(localSession.getUid()), localSession.getBluetoothDeviceId(), day);
        localHashMap.put(String.valueOf(day), localList);
      }
      Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048629, localHashMap));
      AlarmManager2.getInstance().loadAlarms(this);
      finish();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Checks sport type, then value, then repeat days, and toasts only the first one missing.
   */
  private boolean isInputValid(){
    boolean valid = false;
    if (this.sportType == null) {
      showToast(R.string.please_choosen_sport_type);
    } else if (BraceletUtils.isEmptyString(sportTimeValueView.getText().toString())) {
      showToast(R.string.please_choosen_type_value);
    } else if (this.weekRepeat == 0){
      showToast(R.string.please_setting_repeat_date);
    } else {
      valid = true;
    }
    return valid;
  }
  
  /**
   * True only when the reminder box is checked and a reminder time is shown.
   */
  private boolean isRemindEnabled(){
    return (this.remindCheckBox.isChecked()) && (!BraceletUtils.isEmptyString(this.remindTimeView.getText().toString()));
  }

  @Override
  public void handNotification(INotification iNotification) {
    
  }

  /**
   * Returns no interests; handNotification above is empty to match.
   */
  @Override
  public String[] listNotificationInterests() {
    return new String[0];
  }

  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    // -1 is Activity.RESULT_OK; cancelled or empty results change nothing.
    if ((paramIntent == null) || (paramInt2 != -1)){
      return;
    }
    switch (paramInt1){
      case 291:
        // A new sport type voids the old repeat days and reminder text; onEnd unchecks every day,
        // and each uncheck passes through refreshCalorie.
        this.sportType = ((SportNewType)paramIntent.getSerializableExtra("key"));
        this.weekRepeat = 0;
        this.remindTimeView.setText("");
        onEnd();
        // applySportType clears the value text, so the following refreshCalorie only updates
        // reminder visibility.
        applySportType(this.sportType);
        refreshCalorie();
        break;
      case 292:
        // The picker returns the chosen number under "key", with 0 if it is absent.
        int stepCount = paramIntent.getIntExtra("key", 0);
        this.sportTimeValueView.setText(String.valueOf(stepCount));
        refreshCalorie();
        break;
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean){
    // Any change to a day box or the reminder box recomputes the bit field and the calorie goal.
    refreshCalorie();
  }
  
  @Override
  public void onClick(View paramView){
    switch (paramView.getId()){
      case R.id.layoutSportType:
        openSportTypePicker();
        break;
      case R.id.layoutSportTime:
        openNumTypePicker(this.numType);
        break;
      case R.id.layoutRemind:
        showTimePicker();
        break;
      case R.id.btnSure:
        // With valid input, a reminder that is on goes through saveModel and any other case
        // through saveModelWithClock; invalid input saves nothing.
        if (isInputValid()&&isRemindEnabled()){
          saveModel();
        }else if(isInputValid()){
          saveModelWithClock();
          if (groupModel != null) {
            finish();
          }
        }
        // Recorded on every confirm press, whether or not anything was saved.
        AppCleaner appCleaner = new AppCleaner();
        appCleaner.recordActivity(this.context, appCleaner.actTypeTwelve);
        break;
      case R.id.goBack:
        finish();
        break;
    }
  }
  
  /**
   * Unchecks all seven days; called when the sport type changes.
   */
  public void onEnd(){
    this.mondayCheckBox.setChecked(false);
    this.tuesdayCheckBox.setChecked(false);
    this.wednesdayCheckBox.setChecked(false);
    this.thursdayCheckBox.setChecked(false);
    this.fridayCheckBox.setChecked(false);
    this.saturdayCheckBox.setChecked(false);
    this.sundayCheckBox.setChecked(false);
  }
  
  @Override
  protected void onSaveInstanceState(Bundle paramBundle){
    super.onSaveInstanceState(paramBundle);
    if (this.sportType != null){
      paramBundle.putSerializable("key", this.sportType);
    }
    if (this.numType != null){
      paramBundle.putSerializable("numType", this.numType);
    }
    if (this.groupModel != null){
      paramBundle.putSerializable("mGroupModel", this.groupModel);
    }
    paramBundle.putInt("weekRepeat", this.weekRepeat);
  }
  
  /**
   * Shows or hides the reminder time. Only when a value and a sport type exist does it rebuild
   * weekRepeat from the seven boxes and set the goal to checked days times the daily value, e.g.
   * energy 0.5, value 30 and three days give 15 * 3 = 45.
   */
  public void refreshCalorie(){
    int weekIndex = 0;
    if (this.remindCheckBox.isChecked()) {
      this.remindTimeView.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE keeps the row's space, unlike the GONE used in bindGroupModel.
      this.remindTimeView.setVisibility(View.INVISIBLE);
    }
    if ((!BraceletUtils.isEmptyString(sportTimeValueView.getText().toString()))&&(sportType!=null)){
      int tempValue = (int)(sportType.getEnergy() * BraceletUtils.parseIntOr(sportTimeValueView.getText().toString(), 0));
      if (mondayCheckBox.isChecked()){
        weekIndex++;
        weekRepeat = BraceletUtils.setBit(6, weekRepeat);
      } else {
        weekRepeat = BraceletUtils.clearBit(6, weekRepeat);
      }
      if (tuesdayCheckBox.isChecked()){
        weekIndex++;
        weekRepeat = BraceletUtils.setBit(5, weekRepeat);
      } else {
        weekRepeat = BraceletUtils.clearBit(5, weekRepeat);
      }
      if (wednesdayCheckBox.isChecked()){
        weekIndex++;
        weekRepeat = BraceletUtils.setBit(4, weekRepeat);
      }else {
        weekRepeat = BraceletUtils.clearBit(4, weekRepeat);
      }
      if (thursdayCheckBox.isChecked()){
        weekIndex++;
        weekRepeat = BraceletUtils.setBit(3, weekRepeat);
      }else {
        weekRepeat = BraceletUtils.clearBit(3, weekRepeat);
      }
      if (fridayCheckBox.isChecked()){
        weekIndex++;
        weekRepeat = BraceletUtils.setBit(2, weekRepeat);
      }else {
        weekRepeat = BraceletUtils.clearBit(2, weekRepeat);
      }
      if (saturdayCheckBox.isChecked()){
        weekIndex++;
        weekRepeat = BraceletUtils.setBit(1, weekRepeat);
      }else {
        weekRepeat = BraceletUtils.clearBit(1, weekRepeat);
      }
      if (sundayCheckBox.isChecked()){
        weekIndex++;
        weekRepeat = BraceletUtils.setBit(0, weekRepeat);
      } else {
        weekRepeat = BraceletUtils.clearBit(0, weekRepeat);
      }
      // weekIndex counts the checked days; with none checked the goal becomes 0.
      int calValue = weekIndex * tempValue;
      valueButton.setText(getString(R.string.calerie, "" + calValue));
      valueButton.setTag(Double.valueOf(calValue));
    }
  }
}
