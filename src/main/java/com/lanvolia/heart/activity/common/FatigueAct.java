/*
 * Shows fatigue for a chosen day as a per-time list plus a nine-day chart centred on that day.
 * onEnd sends CMD_FATIGUE_SHOW_DATA with currentDate, which is handled by the FatigueDataCmd
 * registered in registNotifications. The reply carries "data_value", the chosen day's records, and
 * "dataList", records grouped by day. The previous and next buttons move currentDate, request
 * again and disable next on today; unlike the ECG screen, there is no loading guard.
 */
package com.lanvolia.heart.activity.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.model.TbV3MinHealthModel;
import com.lanvolia.heart.model.entry.FatigueValue;
import com.lanvolia.heart.ui.FatigueView;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.activity_fatigue)
public class FatigueAct extends PELMENEXBaseAct implements View.OnClickListener {

	@EWidget(id = R.id.date)
	TextView dateView;
	@EWidget(id = R.id.detail)
	TextView detailView;
	@EWidget(id = R.id.back)
	ImageView backView;
	@EWidget(id = R.id.preButton)
	ImageView preView;
	@EWidget(id = R.id.nextButton)
	ImageView nextView;
	@EWidget(id = R.id.list_layout)
	LinearLayout listLayout;
	@EWidget(id = R.id.fatigue_view)
	FatigueView fatigueView;

	String currentDate;

	/**
	 * Makes one chart entry per date slot. It finds groups whose first record has that date and
	 * computes the max, min and average fatigue. Each group is assumed non-empty because of
	 * get(0). A slot with no matching group gets zeros, and a slot matched by several groups adds
	 * one entry for each.
	 */
	private void updateFatigueChart(List<List<TbV3MinHealthModel>> fatigueList) {
		List<FatigueValue> list = new ArrayList<FatigueValue>();
		String date[] = buildDateRange(currentDate);
		for (int i = 0; i < date.length; i++) {
			FatigueValue value = null;
			if (fatigueList != null && fatigueList.size() > 0) {
				for (List<TbV3MinHealthModel> fatigues : fatigueList) {
					TbV3MinHealthModel first = fatigues.get(0);
					if (date[i].equals(first.getDate() + "")) {
						double max = first.getFatigue();
						double min = first.getFatigue();
						double all = 0;
						for (TbV3MinHealthModel fatigue : fatigues) {
							if (fatigue.getFatigue() > max) {
								max = fatigue.getFatigue();
							}
							if (fatigue.getFatigue() < min) {
								min = fatigue.getFatigue();
							}
							all += fatigue.getFatigue();
						}
						value = new FatigueValue();
						value.setDate(date[i]);
						// The cast applies to the sum before the division, so both steps truncate:
						// values 3.6 and 4.6 give (int)8.2 / 2 = 4.
						value.setAvg((int) all / fatigues.size());
						value.setMax((int) max);
						value.setMin((int) min);
						list.add(value);
					}
				}
			}
			if (value == null) {
				value = new FatigueValue(date[i], 0, 0, 0);
				list.add(value);
			}
		}
		// Finds the smallest and largest non-zero averages. The "== 0" clause adopts the first
		// value while nothing is set yet. For averages 0, 5, 3, 0, 7 this gives min 3 and max 7,
		// and all zeros give 0 and 0.
		int maxx = 0;
		int minx = 0;
		for (FatigueValue value : list) {
			if ((value.getAvg() < minx && value.getAvg() != 0) || minx == 0) {
				minx = value.getAvg();
			}
			if ((value.getAvg() > maxx && value.getAvg() != 0) || maxx == 0) {
				maxx = value.getAvg();
			}
		}
		fatigueView.setValues(list, minx, maxx);
	}

	/**
	 * Fills nine slots: index 4 is currentDate, 5 to 8 the four following days (5+i), and 3 down
	 * to 0 the four preceding days (3-i). nextDate starts one day before and steps back, while
	 * agoDate starts one day after and steps forward. yyyyMMdd strings compare correctly as longs,
	 * and any slot later than today becomes "".
	 */
	private String[] buildDateRange(String currentDate) {
		String[] range = new String[9];
		String nextDate = DateUtils.previousDay(currentDate);
		String agoDate = DateUtils.nextDay(currentDate);
		for (int i = 0; i < 4; i++) {
			// 如果日期大于当前
			if (Long.parseLong(agoDate) > Long.parseLong(DateUtils.formatDate(System.currentTimeMillis(),"yyyyMMdd"))) {
				range[9 - (4 - i)] = "";
			} else {
				range[9 - (4 - i)] = agoDate;
			}
			agoDate = DateUtils.nextDay(agoDate);
		}
		for (int i = 0; i < 4; i++) {
			// 如果日期大于当前
			if (Long.parseLong(nextDate) > Long.parseLong(DateUtils.formatDate(System.currentTimeMillis(),"yyyyMMdd"))) {
				range[4 - (i + 1)] = "";
			} else {
				range[4 - (i + 1)] = nextDate;
			}
			nextDate = DateUtils.previousDay(nextDate);
		}
		range[4] = currentDate;
		return range;
	}

	private void bindClickListeners() {
		backView.setOnClickListener(this);
		preView.setOnClickListener(this);
		nextView.setOnClickListener(this);
	}

	/**
	 * Removes the previous day's rows before inflating one row per record. Each row shows the time
	 * as two-digit hour and minute and the fatigue truncated to int. The list must be non-null,
	 * and the detail header is hidden when it is empty.
	 */
	private void showDetailList(List<TbV3MinHealthModel> fatigueList) {
		if (listLayout.getChildCount() > 0) {
			listLayout.removeAllViews();
		}
		if (fatigueList.size() > 0) {
			for (TbV3MinHealthModel fatigue : fatigueList) {
				View view = LayoutInflater.from(this).inflate(R.layout.fatigue_list, null);
				TextView timeView = (TextView) view.findViewById(R.id.time);
				TextView valueView = (TextView) view.findViewById(R.id.value);
				timeView.setText(DateUtils.twoDigits(fatigue.getHour()) + " : " + DateUtils.twoDigits(fatigue.getMin()));
				valueView.setText((int) fatigue.getFatigue() + "");
				listLayout.addView(view);
			}
			detailView.setVisibility(View.VISIBLE);
		} else {
			detailView.setVisibility(View.GONE);
		}
	}

	/**
	 * Each call sends a fresh request for currentDate, and the reply is handled in
	 * handNotification.
	 */
	void onEnd() {
		sendNotification(new Notification("CMD_FATIGUE_SHOW_DATA", mediatorName, currentDate));
	}

	@Override
	public void handNotification(INotification notification) {
		if ("RES_FATIGUE_SHOW_DATA".equals(notification.getName())) { // 获取到疲劳的数据
			Map data = (Map) notification.getObj();
			if (data != null) {
				List<List<TbV3MinHealthModel>> fatigueAllList = (List<List<TbV3MinHealthModel>>) data.get("dataList");
				List<TbV3MinHealthModel> fatigueList = (List<TbV3MinHealthModel>) data.get("data_value");

				// Both parts of the reply come from the same request: the day's list first, then
				// the nine-day chart.
				showDetailList(fatigueList); // 显示详细的疲劳列表
				updateFatigueChart(fatigueAllList); // 疲劳图表
			}
		}
	}

	@Override
	public void initView(View view, Bundle savedInstanceState) {
		// Defaults to today; a passed data_date replaces it only if it is longer than six
		// characters.
		currentDate = DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd");
		String newDate = getIntent().getStringExtra("data_date");
		if (!BraceletUtils.isEmptyString(newDate)) {
			if (newDate.length() > 6) {
				currentDate = newDate;
			}
		}
		dateView.setText(DateUtils.formatTitle(DateUtils.toDateString(currentDate)));
		// There is no later day to move to from today, so next starts disabled.
		if (currentDate.equals(DateUtils.formatDate(System.currentTimeMillis(),"yyyyMMdd"))) {
			nextView.setEnabled(false);
		}
		bindClickListeners();
		onEnd();
	}

	@Override
	public String[] listNotificationInterests() {
		return new String[] { "RES_FATIGUE_SHOW_DATA", "RES_PROJECT_PUBLIC" };
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.preButton:
			// Moves back a day, requests data and re-enables next unless the new date is today.
			currentDate = DateUtils.previousDay(currentDate);
			dateView.setText(DateUtils.formatTitle(DateUtils.toDateString(currentDate)));
			onEnd();
			if (!currentDate.equals(DateUtils.formatDate(System.currentTimeMillis(),"yyyyMMdd"))) {
				nextView.setEnabled(true);
			}
			break;
		case R.id.nextButton:
			// Moves forward a day and disables next once today is reached, so the chart never
			// centres on a future date.
			currentDate = DateUtils.nextDay(currentDate);
			dateView.setText(DateUtils.formatTitle(DateUtils.toDateString(currentDate)));
			onEnd();
			if (currentDate.equals(DateUtils.formatDate(System.currentTimeMillis(),"yyyyMMdd"))) {
				nextView.setEnabled(false);
			}
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void registNotifications() {
		// Paired with removeNotifications so the handler is removed under the same command name.
		registNotification("CMD_FATIGUE_SHOW_DATA", new FatigueDataCmd());
	}

	@Override
	public void removeNotifications() {
		removeNotification("CMD_FATIGUE_SHOW_DATA");
	}

}
