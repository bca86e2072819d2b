/*
 * Shows a month of one sport type as a per-day bar chart. initView sets the year and month to the
 * current ones, sends the sport-or-sleep request with key, month, tag, sport type and year, then
 * draws placeholder bars. The response rebuilds the bars from a JSON array and picks a target that
 * depends on the sport type. Two date-selection notification types replace the range, month, year
 * and optionally the sport type, then post a refresh task. The year field is shared by the
 * request, buildMonthBars, isCurrentMonth and onSportDataReceived, so it must stay a numeric
 * string.
 */
package com.lanvolia.heart.fragment.main.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.DetailSportAct;
import com.lanvolia.heart.activity.common.PELMENEXBaseFragment;
import com.lanvolia.heart.command.TopSportOrSleepCmd;
import com.lanvolia.heart.dao.SportGroupManager;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.ui.BarChartView;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.SportType;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.Calendar;
import java.util.HashMap;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.json.JSONArray;

@ELayout(Layout = R.layout.fragment_home_top_month_sport)
public class HomeTopSportMonthFragment extends PELMENEXBaseFragment {
	@EWidget(id = R.id.chart)
	BarChartView chartView;

	BarChartView.BarItem[] chartItems;
	String dateType = "TAG_DATE_MONTH";
	String dateValue = "";
	String sportType = "steps";
	String sportTag = DetailSportAct.MONTH_FRAGMENT_TAG;
	/**
	 * Replaced with the current year in initView and with "YEAR" in onDateSelected; it must parse
	 * as an int wherever it is read.
	 */
	private String year = "2017";


	/**
	 * Distance uses targetSteps / 2000 with integer division, so 10000 gives 5; calorie uses 60%
	 * of the daily calorie goal, truncated, so 2000 gives 1200; time and any other type give 576.
	 */
	private int getTargetValue(SportType tempSportType) {
		Session bean = MelsaviaMyApplication.getInstance().getSession();
		int targetValues = bean.getTargetSteps();
		Session sessionBean = MelsaviaMyApplication.getInstance().getSession();
		int targetCalValues = (int) SportGroupManager.getInstance()
				.sumGoalCaloriePerDay(String.valueOf(sessionBean.getUid()),
						sessionBean.getBluetoothDeviceId());
		int target = 576;
		if (tempSportType == SportType.SPORT_DISTANCE) {
			target = targetValues / 2000;
		} else if (tempSportType == SportType.SPORT_CALORIE) {
			target = (int) (targetCalValues * 0.6);
		} else if (tempSportType == SportType.SPORT_TIME) {
			target = 576;
		} else {//计步
			target = 576;
		}
		return target;
	}

	/**
	 * A null or unrecognized string falls back to SPORT_STEPS.
	 */
	SportType parseSportType(String sType) {
		SportType type = SportType.SPORT_STEPS;
		if (sType != null) {
			if (sType.equals("steps")) {
				type = SportType.SPORT_STEPS;
			} else if (sType.equals("distance")) {
				type = SportType.SPORT_DISTANCE;
			} else if (sType.equals("cal")) {
				type = SportType.SPORT_CALORIE;
			} else if (sType.equals("time")) {
				type = SportType.SPORT_TIME;
			}
		}
		return type;
	}

	/**
	 * sportTag and year come from the fields, not the parameters, and the sport type is sent as
	 * the enum, not the string.
	 */
	final void requestSportData(String dateType, String dateValue, SportType sportType) {
		String dateKey = dateType;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("key", dateKey);
		params.put("data_value", dateValue);
		params.put("TAG", sportTag);
		params.put("sport_type", sportType);
		params.put("YEAR", year);
		sendNotification(new Notification("CMD_GET_TOP_SPORT_OR_SLEEP_DATA", mediatorName, params));
	}


	/**
	 * Missing "key", "data_value" or "YEAR" entries set those fields to null, while sport_type is
	 * replaced only when present, so the previous type carries over.
	 */
	private void onDateSelected(INotification notification) {
		if (notification.getObj() != null) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> _obj4Post = (HashMap<String, Object>) notification.getObj();
			dateType = (String) _obj4Post.get("key");
			dateValue = (String) _obj4Post.get("data_value");//第几月
			year = (String) _obj4Post.get("YEAR");//第几年
			if (_obj4Post.get("sport_type") != null) {
				sportType = ((String) (_obj4Post.get("sport_type"))).toString();
			}
			// The refresh task gets this fragment and runs on the main thread 500 ms later.
			new Handler(Looper.getMainLooper()).postDelayed(new TopSportMonthRefreshTask(this), 500);
		}
	}


	/**
	 * Draws placeholder bars, each with value 1.0 and a zero-padded day label. Their count is the
	 * days in the given month, or today's day of month when that month is the current one.
	 */
	void buildMonthBars(int currentMonth) {
		long currentDate = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(currentDate);
		int xValue = -1;
		int types = Integer.parseInt(year);
		cal.set(types, currentMonth - 1, 1);
		xValue = DateUtils.daysInMonth(types, currentMonth - 1);
		boolean isFirstWeek = isCurrentMonth(currentMonth);   ///当前月份
		if (isFirstWeek) {
			cal.setTimeInMillis(System.currentTimeMillis());
			xValue = todayDayOfMonth();
		}
		if (xValue != -1) {
			Session session = MelsaviaMyApplication.getInstance()
					.getSession();
			int stepsTarget = session.getTargetSteps();
			chartItems = new BarChartView.BarItem[xValue];
			for (int i = 0; i < xValue; ++i) {
				BarChartView.BarItem item;
				String itemValue = "" + (i < 9 ? "0" + (i + 1) : (i + 1));
				item = new BarChartView.BarItem(itemValue, 1.0F);
				chartItems[i] = item;
			}
			// Passes the session's step target with false, the same flag used for non-step types
			// in onSportDataReceived.
			chartView.setItems(chartItems, stepsTarget, false);
			chartView.setOnItemSelectListener(new SportMonthClickListener(this, types));
		}
	}

	/**
	 * Only the month range is drawn. yData[0] must be JSON array text with at least as many
	 * entries as bars, and any failure is caught and printed.
	 */
	private void onSportDataReceived(INotification notification) {
		try {
			if (notification.getObj() != null && notification.getObj() instanceof HashMap<?, ?>) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> _obj4Post = (HashMap<String, Object>) (notification.getObj());
				String xData = ((Object) (_obj4Post.get("x_point"))).toString();
				String[] yData = (String[]) _obj4Post.get("y_point");
				SportType stype = (SportType) _obj4Post.get("sport_type");
				Session sBean = MelsaviaMyApplication.getInstance().getSession();
				JSONArray array = new JSONArray(yData[0].toString());
				Calendar cals = Calendar.getInstance();
				if (dateType.equals("TAG_DATE_MONTH")) {
					// Example: x_point "3" in the current year while today is the 10th gives 10
					// bars, built from array entries 0 to 9.
					int xValue = DateUtils.daysInMonth(Integer.parseInt(year), Integer.parseInt(xData) - 1);
					boolean isFirstWeek = isCurrentMonth(Integer.parseInt(xData));   ///当前月份
					if (isFirstWeek) {
						xValue = todayDayOfMonth();
					}
					chartItems = new BarChartView.BarItem[xValue];
					for (int i = 0; i < xValue; ++i) {
						BarChartView.BarItem item;
						String itemValue = "" + (i < 9 ? "0" + (i + 1) : (i + 1));
						item = new BarChartView.BarItem(itemValue, Float.parseFloat(String.valueOf(array.get(i))));
						chartItems[i] = item;
					}
					int stepsTarget = 0;
					// Steps use the session target with true. Other types use getTargetValue,
					// where 0 becomes 1; for distance, a 1500-step target gives 1500 / 2000 = 0,
					// so 1 is used.
					if (stype == SportType.SPORT_STEPS) {//步数
						stepsTarget = sBean.getTargetSteps();
						chartView.setItems(chartItems, stepsTarget, true);
					} else {
						stepsTarget = getTargetValue(stype);
						if (stepsTarget == 0) {
							stepsTarget = 1;
						}
						chartView.setItems(chartItems, stepsTarget, false);
					}
					chartView.invalidate();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares against the year field, not a parameter, so year must already be set.
	 */
	public boolean isCurrentMonth(int currentMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		if (currentMonth == calendar.get(Calendar.MONTH) + 1 && Integer.parseInt(year) == calendar.get(Calendar.YEAR) + 0) {//是否是现在月份
			return true;
		}
		return false;
	}

	public int todayDayOfMonth() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		return calendar.get(Calendar.DATE);
	}

	@Override
	public void removeNotifications() {
		removeNotification("CMD_GET_TOP_SPORT_OR_SLEEP_DATA");
	}

	@Override
	public String[] listNotificationInterests() {
		return new String[]{"RES_GET_TOP_SPORT_OR_SLEEP_DATA", "RES_PROJECT_PUBLIC"};
	}

	@Override
	public void handNotification(INotification notification) {
		if ("RES_GET_TOP_SPORT_OR_SLEEP_DATA".equals(notification.getName())) {//运动月返回数据
			onSportDataReceived(notification);
		} else if ("RES_PROJECT_PUBLIC".equals(notification.getName())) {
			// Both types run the same handler.
			switch (notification.getType()) {
				case 1048642://时间改变
					onDateSelected(notification);
					break;
				case 1048637:
					onDateSelected(notification);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void registNotifications() {
		registNotification("CMD_GET_TOP_SPORT_OR_SLEEP_DATA", new TopSportOrSleepCmd());
	}

	/**
	 * year is not saved, but initView resets it to the current year in any case.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("key", sportTag);
		outState.putString("dateType", dateType);
		outState.putString("dateValue", dateValue);
		outState.putString("sportType", sportType);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void initView(View mRootView, Bundle savedInstanceState) {
		// Saved state takes precedence; otherwise getArguments() must be non-null.
		if (savedInstanceState != null) {
			sportTag = savedInstanceState.getString("key");
			dateType = savedInstanceState.getString("dateType");
			dateValue = savedInstanceState.getString("dateValue");
			sportType = savedInstanceState.getString("sportType");
		} else {
			sportTag = getArguments().getString("key");
			dateType = (String) getArguments().getSerializable("dateType");
			if (dateType == "TAG_DATE_MONTH") {           //time
				dateValue = getArguments().getString("tempWeek");
			}
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The first display always shows the current month of the current year, whatever the
		// arguments or saved state held.
		year = "" + calendar.get(Calendar.YEAR);
		// currentDay holds the month number from 1 to 12 (Calendar.MONTH + 1), not a day.
		int currentDay = calendar.get(Calendar.MONTH) + 1;
		dateValue = "" + currentDay;
		SportType sType = parseSportType(sportType);
		// The request goes out first, and the placeholder bars drawn next stay visible until the
		// response rebuilds them.
		requestSportData(dateType, dateValue, sType);
		buildMonthBars(currentDay);
	}

}
