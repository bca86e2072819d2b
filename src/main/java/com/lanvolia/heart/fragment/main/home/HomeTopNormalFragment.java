/*
 * Shows one date range's top chart in a web view and keeps that range in step with framework
 * notifications. initView takes the range type, its value and a tag from saved state or arguments,
 * and onSaveInstanceState writes the same three back. Public project notifications can replace the
 * range fields or post delayed tasks, and responses to the sport-or-sleep request are unpacked and
 * handed to a chart task. refreshData runs on init, on resume while visible and whenever the
 * fragment is shown again.
 */
package com.lanvolia.heart.fragment.main.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.PELMENEXBaseFragment;
import com.lanvolia.heart.command.TopSportOrSleepCmd;
import com.lanvolia.heart.ui.BraceletWebView;
import com.lanvolia.heart.util.DateUtils;

import java.util.HashMap;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.fragment_home_top_normal)
public class HomeTopNormalFragment extends PELMENEXBaseFragment {
	@EWidget(id = R.id.webView)
	BraceletWebView webView;
	/**
	 * Starts as "TAG_BOTTOM_SPORT" until initView replaces it with the "key" entry from saved
	 * state or arguments.
	 */
	private String sportTag = "TAG_BOTTOM_SPORT";
	String dateType = "TAG_DATE_DAY";
	String dateValue = "";

	/**
	 * Packs the range type, its value and sportTag under "key", "data_value" and "TAG", the same
	 * key names onKeyDataChanged reads back.
	 */
	final void refreshData(String dateType, String dateValue) {
		String dateKey = dateType;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("key", dateKey);
		params.put("data_value", dateValue);
		params.put("TAG", sportTag);
	}

	/**
	 * Any missing entry or wrong type here throws inside the try, so it is caught and printed and
	 * the chart is left as it was.
	 */
	private void onSportOrSleepData(INotification notification) {
		try {
			if (notification.getObj() != null && notification.getObj() instanceof HashMap<?, ?>) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> _obj4Post = (HashMap<String, Object>) (notification.getObj());
				BraceletWebView.WebViewDataType dataType = (BraceletWebView.WebViewDataType) _obj4Post.get("WEB_VIEW_DATA_TYPE");
				// x_point, NAME, DANWEI and HOUZUI must all be present, since toString is called
				// on each of them.
				String xData = ((Object) (_obj4Post.get("x_point"))).toString();
				String[] yData = (String[]) _obj4Post.get("y_point");
				String type = (_obj4Post.get("NAME")).toString();
				String danwei = ((Object) (_obj4Post.get("DANWEI"))).toString();
				String houzui = ((Object) (_obj4Post.get("HOUZUI"))).toString();

				// The chart task gets this fragment plus the unpacked values and runs on the main
				// thread after a 500 ms delay.
				new Handler(Looper.getMainLooper()).postDelayed(new TopNormalChartTask(this, dataType, xData, yData, type, danwei, houzui), 500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null obj fails the instanceof test and is ignored, but the map must hold a "date" entry,
	 * whose string form is compared with today in yyyyMMdd form.
	 */
	private void onTodayDateEvent(INotification notification) {
		if (notification.getObj() instanceof HashMap<?, ?>) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> _dateInfo = (HashMap<String, Object>) notification.getObj();
			Object obj = _dateInfo.get("date");
			String todayDate = DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd");
			if (obj.toString().equals(todayDate)) {
				new Handler(Looper.getMainLooper()).postDelayed(new TopNormalRefreshTask(this), 500);
			}
		}
	}

	/**
	 * Unlike onTodayDateEvent, obj is the date itself and is not type-checked, so a null obj
	 * throws here.
	 */
	private void onTodayDateCheck(INotification notification) {
		String today = DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd");
		if (notification.getObj().toString().equals(today)) {
			new Handler(Looper.getMainLooper()).postDelayed(new TopNormalRetryTask(this), 500);
		}
	}

	/**
	 * Only the range type changes; dateValue keeps its previous value.
	 */
	private void onDateTypeChanged(INotification notification) {
		if (notification.getObj() != null) {
			dateType = (notification.getObj().toString());
		}
	}

	/**
	 * Absent "key" or "data_value" entries set the fields to null, and the casts require String
	 * values.
	 */
	private void onKeyDataChanged(INotification notification) {
		if (notification.getObj() != null) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> _obj4Post = (HashMap<String, Object>) notification.getObj();
			dateType = (String) _obj4Post.get("key");
			dateValue = (String) _obj4Post.get("data_value");
			new Handler(Looper.getMainLooper()).postDelayed(new TopNormalDelayTask(this), 500);
		}
	}

	@Override
	public void handNotification(INotification notification) {
		if ("RES_GET_TOP_SPORT_OR_SLEEP_DATA".equals(notification.getName())) {
			onSportOrSleepData(notification);
		} else if ("RES_PROJECT_PUBLIC".equals(notification.getName())) {
			// Only four types on the public channel are handled; any other type is ignored.
			switch (notification.getType()) {
				case 1048625:
					onTodayDateEvent(notification);
					break;
				case 1048598:
					onTodayDateCheck(notification);
					break;
				case 1048634:
					onDateTypeChanged(notification);
					break;
				case 1048637:
					onKeyDataChanged(notification);
					break;
			}
		}

	}


	@Override
	public void onResume() {
		super.onResume();
		// isVisible() is false while hidden, so a hidden fragment skips the refresh here, and
		// onHiddenChanged covers it when shown again.
		if (isVisible()) {
			refreshData(dateType, dateValue);
		}
	}

	@Override
	public void initView(View mRootView, Bundle savedInstanceState) {
		// Saved state takes precedence; on first creation getArguments() must be non-null.
		if (savedInstanceState != null) {
			sportTag = savedInstanceState.getString("key");
			dateType = savedInstanceState.getString("dateType");
			dateValue = savedInstanceState.getString("dateValue");
		} else {
			sportTag = getArguments().getString("key");
			dateType = (String) getArguments().getSerializable("dateType");
			// The argument read depends on the range type; a type matching none of the four leaves
			// dateValue as "".
			if (dateType == "TAG_DATE_DAY") {           //time
				dateValue = getArguments().getString("tempDate");
			} else if (dateType == "TAG_DATE_WEEK") {
				dateValue = getArguments().getString("tempWeek");
			} else if (dateType == "TAG_DATE_MONTH") {
				dateValue = getArguments().getString("tempMonth");
			} else if (dateType == "TAG_DATE_YEAR") {
				dateValue = getArguments().getString("tempYear");
			}
		}
		refreshData(dateType, dateValue);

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
	public void registNotifications() {
		registNotification("CMD_GET_TOP_SPORT_OR_SLEEP_DATA", new TopSportOrSleepCmd());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys match the ones initView reads, so a recreated fragment comes back with the
		// same tag and range.
		outState.putString("key", sportTag);
		outState.putString("dateType", dateType);
		outState.putString("dateValue", dateValue);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refreshData(dateType, dateValue);
		}
	}

}
