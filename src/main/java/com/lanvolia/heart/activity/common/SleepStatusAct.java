/*
 * Shows sleep data for one week or one month at a time. Previous and next buttons move through
 * periods, and the title both labels the period and toggles between week and month. initView seeds
 * the current week, month and year, attaches or restores the two tagged fragments in a shared
 * container, then calls refreshDateLabel. refreshDateLabel rewrites the title and broadcasts the
 * type and value of the shown period so the fragments can load it. Tapping the title only sends a
 * request; the switch happens when the matching response reaches handNotification and then
 * handleDateTypeChange.
 */
package com.lanvolia.heart.activity.common;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.fragment.main.home.HomeTopSleepMonthFragment;
import com.lanvolia.heart.fragment.main.home.WeeklySleepStatusFragment;

import java.util.Calendar;
import java.util.HashMap;

import org.belveto.framework.controller.control.imp.Facede;
import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.activity_detailsleep)
public class SleepStatusAct extends PELMENEXBaseAct implements View.OnClickListener{
	/**
	 * Tags used both to add the fragments and to find them again with findFragmentByTag after the
	 * activity is recreated.
	 */
	public static String WEEK_FRAGMENT_TAG = "TAG_TOP_WEEK_DATA";
	public static String MONTH_FRAGMENT_TAG = "TAG_TOP_MONTH_DATA";

	@EWidget(id = R.id.title)
	private TextView titleView;
	@EWidget(id = R.id.nextButton)
	private ImageView nextButton;
	@EWidget(id = R.id.preButton)
	private ImageView preButton;
	@EWidget(id = R.id.ivLeft)
	private ImageView backIcon;

	private int pageIndex = 0;

	private WeeklySleepStatusFragment weekFragment;
	private HomeTopSleepMonthFragment monthFragment;

	/**
	 * weekValue holds a date string inside the shown week; the week's start and end are derived
	 * from it on every refresh.
	 */
	private String weekValue = "";//周
	private int monthValue = 0;//月
	public int yearValue = 0;//年

	/**
	 * Holds either "TAG_DATE_WEEK" or "TAG_DATE_MONTH"; every navigation branch compares against
	 * these literal strings.
	 */
	private String dateType = "TAG_DATE_WEEK";
	private String dateValue = "";
	private String currentTag = WEEK_FRAGMENT_TAG;
	int currentIndex = 0;

	private void onEnd() {

		// Captures the current month, week and year; initView calls this before showFragment and
		// refreshDateLabel, which read these values.
		monthValue = com.lanvolia.heart.util.DateUtils.getDateField(System.currentTimeMillis(), 2);
		weekValue = com.lanvolia.heart.util.DateUtils.getCurrentWeekDate();
		yearValue = com.lanvolia.heart.util.DateUtils.getDateField(System.currentTimeMillis(), 1);

		preButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// Next starts disabled because the first period shown is the current one, and nothing
		// later is offered.
		nextButton.setEnabled(false);
		backIcon.setOnClickListener(this);
		titleView.setOnClickListener(this);
	}

	/**
	 * Shows the fragment for tag in R.id.topMiddleView and hides the other one. A fragment is
	 * created and added only on first use, so the argument bundle reaches it once; later period
	 * changes reach it through sendDateNotification instead.
	 */
	private void showFragment(String tag) {

			Log.d("8888","commitFragment: ");
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			Bundle arg = new Bundle();
			arg.putSerializable("dateType", dateType);
			arg.putString("tempWeek", String.valueOf(weekValue));
			arg.putString("tempMonth", String.valueOf(monthValue));
			if (WEEK_FRAGMENT_TAG.equals(tag)) {
				if (weekFragment==null){
					weekFragment = new WeeklySleepStatusFragment();
					arg.putString("key", WEEK_FRAGMENT_TAG);
					weekFragment.setArguments(arg);
					transaction.add(R.id.topMiddleView, weekFragment, WEEK_FRAGMENT_TAG);
				}
				transaction.show(weekFragment);
				if (monthFragment!=null&&monthFragment.isAdded()) {
					transaction.hide(monthFragment);
				}
			} else {
				if (monthFragment==null){
					monthFragment = new HomeTopSleepMonthFragment();
					arg.putString("key", MONTH_FRAGMENT_TAG);
					monthFragment.setArguments(arg);
					transaction.add(R.id.topMiddleView, monthFragment, MONTH_FRAGMENT_TAG);
				}
				transaction.show(monthFragment);
				if (weekFragment!=null&&weekFragment.isAdded() ) {
					transaction.hide(weekFragment);
				}
			}
			transaction.commit();
	}

	/**
	 * 处理日期类型（周或月）切换通知，切换显示的Fragment并刷新日期标签
	 * @param arg 消息体
     */
	private void handleDateTypeChange(INotification arg) {

		Log.d("8888","handleWeekOrMonth: ");
		if (arg!=null){
			// The notification object carries the new type as text; any value other than
			// "TAG_DATE_WEEK" is treated as month.
			dateType = arg.getObj().toString();

			if (dateType.equals("TAG_DATE_WEEK")) {
				showFragment(WEEK_FRAGMENT_TAG);
				// Switching type always resets to the current period rather than keeping the one
				// the user had navigated to.
				weekValue=com.lanvolia.heart.util.DateUtils.getCurrentWeekDate(); //更新到当前中的周
				yearValue= com.lanvolia.heart.util.DateUtils.getDateField(System.currentTimeMillis(), 1);
			}else{
				showFragment(MONTH_FRAGMENT_TAG);
				monthValue= com.lanvolia.heart.util.DateUtils.getDateField(System.currentTimeMillis(), 2);
				yearValue = com.lanvolia.heart.util.DateUtils.getDateField(System.currentTimeMillis(), 1);
			}
			refreshDateLabel(dateType);
		}
	}

	private void goToPrevious() {

		// Steps back one week or month and re-enables next, since a later period exists after any
		// step back.
		if (dateType.equals("TAG_DATE_MONTH")) {
			monthValue= com.lanvolia.heart.util.DateUtils.getPreviousMonth(monthValue, yearValue);
			// The code treats a result of 12 as crossing from January into December, so month 1 of
			// year Y becomes month 12 of Y-1.
			if (monthValue==12){
				yearValue--;
			}
			nextButton.setVisibility(View.VISIBLE);
			nextButton.setEnabled(true);

		}
		else if (dateType.equals("TAG_DATE_WEEK")) {
			// The day before the current week value falls in the previous week; getWeekStart then
			// normalizes it to that week's first day.
			weekValue= com.lanvolia.heart.util.DateUtils.getWeekStart(  com.lanvolia.heart.util.DateUtils.getDayBefore(weekValue));
			nextButton.setVisibility(View.VISIBLE);
			nextButton.setEnabled(true);
		}
		refreshDateLabel(dateType);
	}


	/**
	 * 刷新日期标签，当显示新的日期时，向Fragment发送通知，并传递一个显示的新日期
	 */
	private void refreshDateLabel(String dateTagType) {
		//获得年和日期的当前值，向現實的Fragment发送通知，Fragment里回采集这个值的信息来展示
		if (dateTagType.equals("TAG_DATE_WEEK")) {

			// Next is hidden when the shown week equals the value DateUtils reports for the
			// current week, so the user cannot go beyond it.
			if (weekValue.equals(com.lanvolia.heart.util.DateUtils.getCurrentWeekDate())) {
                nextButton.setVisibility(View.GONE);
			}else{
				nextButton.setVisibility(View.VISIBLE);
			}

			titleView.setText(com.lanvolia.heart.util.DateUtils.formatShortDate(com.lanvolia.heart.util.DateUtils.getWeekStart(weekValue)) + " - " +
					com.lanvolia.heart.util.DateUtils.formatShortDate(com.lanvolia.heart.util.DateUtils.getWeekEnd(weekValue)));

			dateValue=String.valueOf(weekValue);

			sendDateNotification(dateTagType, dateValue);

		}else if (dateTagType.equals("TAG_DATE_MONTH")) {
			int month = com.lanvolia.heart.util.DateUtils.getDateField(System.currentTimeMillis(), 2);
			// A monthValue of 0 (never set) falls back to the current month.
			if (monthValue==0) monthValue = month;
			// Pads single-digit months: month 3 renders as "03." followed by the year, and month
			// 11 as "11." followed by the year.
			titleView.setText((monthValue>9 ? monthValue:"0"+monthValue)+"."+yearValue);

			dateValue = String.valueOf(monthValue);
			sendDateNotification(dateTagType,dateValue);
		}
	}


	/**
	 * 到下一个周期（周或月），并发送消息给其他Fragment去显示
	 */
	private void goToNext() {

		if (dateType.equals("TAG_DATE_MONTH")) {
			monthValue= com.lanvolia.heart.util.DateUtils.getNextMonth(monthValue, yearValue);
			// The code treats a result of 1 as wrapping from December, so the year is incremented.
			if (monthValue==1) yearValue++;
			// Calendar.MONTH is zero-based, hence the +1 to compare with the 1-based monthValue;
			// reaching that month hides and disables next.
			if (monthValue ==Calendar.getInstance().get(Calendar.MONTH)+1) {
				nextButton.setEnabled(false);
				nextButton.setVisibility(View.GONE);

			}
			
		}else if (dateType.equals("TAG_DATE_WEEK")) {
			// The day after the week's end is the first day of the next week, normalized again to
			// its start.
			weekValue = com.lanvolia.heart.util.DateUtils.getWeekStart(com.lanvolia.heart.util.DateUtils.getDayAfter(com.lanvolia.heart.util.DateUtils.getWeekEnd(weekValue)));

		}
		refreshDateLabel(dateType);
	}


	/**
	 * When leaving, forwards the "datevalue" extra this activity was started with as "data_value"
	 * through the Facede singleton; nothing is sent when the extra is missing or empty.
	 */
	private void notifyDateValue() {

		HashMap<String, String> params = new HashMap<String, String>();
		String date = getIntent().getStringExtra("datevalue");
		if (!com.lanvolia.heart.util.BraceletUtils.isEmpty(date)) {
			params.put("data_value", date);
			Facede.getInstance().sendNotification(
					new Notification("CMD_PROJECT_PUBLIC", "",
							1048637, params));
		}
	}

	@Override
	public void onBackPressed() {

		notifyDateValue();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 把切换到的日期(周和月)通知到视图控制器
	 *
	 * @param dateType
	 */
	public void sendDateNotification(String dateType, String dateValue) {

		Log.d("8888","commitDate: ");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("key", dateType);
		map.put("data_value", dateValue);
		// "key" tells receivers whether this is a week or a month, and "data_value" is the week
		// date or the month number.
		sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName,
				1048648, map));
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.d("8888","onSaveInstanceState: ");
		super.onSaveInstanceState(outState);
		// These values are read back in initView to choose which fragment to show after
		// recreation.
		outState.putString("dateType", dateType);
		outState.putString("dateValue", dateValue);
	}

	@Override
	public void initView(View arg0, Bundle arg1) {

		Log.d("8888","initView: ");
		onEnd();

		FragmentManager fm = getSupportFragmentManager();
		// A fresh start always opens on the week view.
		if (arg1 == null) {
			dateType = "TAG_DATE_WEEK";
			dateValue = String.valueOf(weekValue);
		} else {
			// After recreation the fragment manager has already restored both fragments; looking
			// them up by tag keeps showFragment from adding second copies.
			monthFragment = (HomeTopSleepMonthFragment) fm.findFragmentByTag(MONTH_FRAGMENT_TAG);
			weekFragment = (WeeklySleepStatusFragment) fm.findFragmentByTag(WEEK_FRAGMENT_TAG);
			dateType = arg1.getString("dateType");
			dateValue = arg1.getString("dateValue");
			currentTag = "TAG_DATE_WEEK".equals(dateType) ? WEEK_FRAGMENT_TAG : MONTH_FRAGMENT_TAG;
		}
		showFragment(currentTag);
		refreshDateLabel(dateType);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.ivLeft:
				notifyDateValue();
				finish();
				break;
			case R.id.preButton:
				goToPrevious();
				break;
			case R.id.nextButton:
				goToNext();
			break;
			// Requests the opposite type; dateType itself changes only when the response is
			// handled in handNotification.
			case R.id.title:
				// The title switches between week and month.
				sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName, 1048634, "TAG_DATE_WEEK".equals(dateType) ? "TAG_DATE_MONTH" : "TAG_DATE_WEEK"));
				break;
			default:break;

		}

	}



	@Override
	public void handNotification(INotification notification) {

		Log.d("8888","handNotification: ");
		// Only type 1048634 is acted on, the same type the title click sends.
		if ("RES_PROJECT_PUBLIC".equals(notification.getName())) {
			switch (notification.getType()) {
				case 1048634:
					handleDateTypeChange(notification);
					break;
			}
		}
	}

	@Override
	public String[] listNotificationInterests() {

		Log.d("8888","listNotificationInterests: ");
		// Registers for "RES_PROJECT_PUBLIC" only, so handNotification sees no other names.
		return new String[]{"RES_PROJECT_PUBLIC" };
	}

}
