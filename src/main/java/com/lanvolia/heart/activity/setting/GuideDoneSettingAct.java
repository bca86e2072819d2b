/*
 * Final step of the first-run guide: it shows a step goal and a sleep goal on two rulers, then
 * either saves both goals or hands the sleep goal back to the caller. initView seeds the sleep
 * goal from the shared Session, fills the rulers and labels, and hides the step widgets when a
 * "from" extra is present; both ruler listeners receive this activity. Next copies both goals into
 * the Session and preferences, computes a maximum heart rate from the Session's height, weight and
 * age, opens NewFrameAct and finishes. The previous button and the back key return a "sleep" extra
 * instead.
 */
package com.lanvolia.heart.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.PELMENEXBaseAct;
import com.lanvolia.heart.activity.common.NewFrameAct;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.ui.ScaleRulerView;
import com.lanvolia.heart.util.AppCleaner;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * 引导设置完成页面
 * 
 */
@ELayout(Layout = R.layout.activity_guide_done)
public class GuideDoneSettingAct extends PELMENEXBaseAct implements View.OnClickListener {
	// 当前控件属性
	@EWidget(id = R.id.sport_goal)
	TextView sportGoalText;
	@EWidget(id = R.id.tv_target)
	private TextView targetText;
	@EWidget(id = R.id.sleep_goal)
	TextView sleepGoalText;

	@EWidget(id = R.id.preButton)
	private Button preButton;

	@EWidget(id = R.id.nextButton)
	private Button nextButton;

	@EWidget(id = R.id.sport_picker)
	private ScaleRulerView sportPicker;
	@EWidget(id = R.id.sleep_picker)
	private ScaleRulerView sleepPicker;

	// 进入设置界面和，跳过设置的布局
	@EWidget(id = R.id.frameLayout)
	private FrameLayout frameLayout;

	/**
	 * Assigned in onCreate, so it is set before any click arrives.
	 */
	private Context context;

	/**
	 * These goals are package-private, so the ruler listeners, which are in the same package and
	 * get this activity, can reach them; sleep is in minutes, as the H/M formatting below shows.
	 */
	int targetSteps=15000;
	int targetSleep =490;
	/**
	 * Sleep goal as it was on entry, returned by the back key so that leaving that way discards
	 * ruler changes made to targetSleep.
	 */
	int defaultSleep =490;
	@Override
	public void handNotification(INotification noti) {

	}

	@Override
	public void handleException(SoftException e) {

	}

	@Override
	public void initView(View view, Bundle savedInstanceState) {
		Session mSession = MelsaviaMyApplication.getInstance().getSession();
		// A stored goal of 0 counts as unset, so the 490 default stays.
		if(mSession!=null && mSession.getTargetSleep()!=0){
			targetSleep =mSession.getTargetSleep();
			defaultSleep =targetSleep;
		}

		preButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		// The rulers take coarser units: 15000 steps becomes 15, and 490 minutes becomes 49 on the
		// sleep ruler.
		sportPicker.setValueAndRange(targetSteps / 1000, 99, 2);
		sleepPicker.setValueAndRange(targetSleep / 10, 72, 30);
		// 490 minutes shows as 490 / 60 = 8 and 490 % 60 = 10, giving "8H10M".
		sleepGoalText.setText(targetSleep / 60 + "H" + targetSleep % 60 + "M");
		sportGoalText.setText(targetSteps +getResources().getString(R.string.day_steps));
		sportPicker.setValueChangeListener(new GuideDoneStepsRulerListener(this));
		sleepPicker.setValueChangeListener(new GuideDoneSleepRulerListener(this));

		// A "from" extra means the page was opened to edit the sleep goal alone, so guide
		// navigation and all step widgets are hidden and the previous button reads as done.
		if (null != this.getIntent().getStringExtra("from")) {
			frameLayout.setVisibility(View.GONE);
			preButton.setText(getResources().getString(R.string.done_text));
			targetText.setVisibility(View.GONE);
			sportGoalText.setVisibility(View.GONE);
			sportPicker.setVisibility(View.GONE);
		}else {
			targetText.setVisibility(View.VISIBLE);
			sportGoalText.setVisibility(View.VISIBLE);
			sportPicker.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public String[] listNotificationInterests() {
		return new String[0];
	}

	@Override
	public void registNotifications() {

	}

	@Override
	public void removeNotifications() {

	}

	@Override
	public void onClick(View v) {
		Intent redata = null;
		switch (v.getId()) {
		// Returns the possibly changed sleep goal without writing it to the Session or to
		// preferences.
		case R.id.preButton:
				redata = new Intent();
				redata.putExtra("sleep", targetSleep);
				setResult(RESULT_OK, redata);

			AppCleaner appCleaner=new AppCleaner();
			appCleaner.recordActivity(context,appCleaner.actTypeEleven);

			this.finish();
			break;
		case R.id.nextButton:
			Session mSession = MelsaviaMyApplication.getInstance().getSession();

			mSession.setTargetSteps(targetSteps);
			mSession.setTargetSleep(targetSleep);

			MelsaviaMyApplication.getInstance().setSession(mSession);

			// The key "target_stepses" holds the sleep goal, not steps.
			SharedPrefUtil.putString2(this, "target_steps",targetSteps+"");
			SharedPrefUtil.putString2(this, "target_stepses",targetSleep+"");
			// Type 1048619 is the same code on which the other guide pages finish when it arrives
			// in a RES_PROJECT_PUBLIC notification.
			this.sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName, 1048619,true));
			this.changeView(NewFrameAct.class);
			SharedPrefUtil.putBoolean2(this, "PARAM_GUIDE_SETTING_DONE",true);
			// Height is stored in centimetres and divided down to metres, so "165" becomes 1.65;
			// height, weight and age must all parse as numbers at this point.
			int maxHeartRate= BraceletUtils.calculateMaxHeartRate(Float.parseFloat(mSession.getHeight()) / 100,Float.parseFloat(mSession.getWeight()),Integer.parseInt(mSession.getAge()));
			System.out.println("max heart : "+maxHeartRate);
			SharedPrefUtil.putInt2(this, "HRMAX",maxHeartRate);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// 返回键：带回原睡眠目标并关闭页面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent redata = new Intent();
			redata.putExtra("sleep", defaultSleep);
			setResult(RESULT_OK, redata);
			this.finish();
			return true;
		}

		return super.onKeyDown(keyCode, e);
	}
}
