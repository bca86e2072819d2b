package com.lanvolia.heart.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvolia.heart.AppHost;
import com.lanvolia.heart.AppTest;
import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.DetailHeartAct;
import com.lanvolia.heart.activity.common.DetailHeartDetailAct;
import com.lanvolia.heart.activity.common.DetailECGAct;
import com.lanvolia.heart.activity.common.DetailSportAct;
import com.lanvolia.heart.activity.common.ECGShowAct;
import com.lanvolia.heart.activity.common.FatigueAct;
import com.lanvolia.heart.activity.common.DetailActivityAct;
import com.lanvolia.heart.dao.EcgIndexDao;
import com.lanvolia.heart.dao.SportDataManager;
import com.lanvolia.heart.model.TbV3SportModel;
import com.lanvolia.heart.fragment.main.home.HomeBottomHeartFragment;
import com.lanvolia.heart.model.TbV3ECGIndexModel;
import com.lanvolia.heart.activity.common.SleepStatusAct;
import com.lanvolia.heart.fragment.main.HomeFragment;
import com.lanvolia.heart.service.DeviceDataHandler;
import com.lanvolia.heart.ui.BarChartView;
import com.lanvolia.heart.ui.HeartChart;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.IndexSyncManager;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.melsavia.android_melsavia_ble.model.CurrData_0x29;
import com.melsavia.android_melsavia_ble.model.ECG_Data;
import com.melsavia.android_melsavia_ble.model.HealthMinData;
import com.melsavia.android_melsavia_ble.model.TB_v3_heartRate_data_hours;
import com.melsavia.android_melsavia_ble.model.TB_v3_sleep_data;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Detail screens opened from the Home tab, over rows stored the way the band sync stores them. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest extends AppTest {

	private static final String BAND = "C0:11:22:33:44:55";

	@Before
	public void bandBound() throws Exception {
		MelsaviaMyApplication.getInstance().getSession().setBluetoothDeviceId(BAND);
	}

	/** Starts the app to its Home tab (a band id in the session) and returns the Home fragment. */
	private static HomeFragment home() throws Exception {
		SharedPrefUtil.putBoolean2(RuntimeEnvironment.getApplication(), "PARAM_GUIDE_SETTING_DONE", true);
		AppHost.start();
		FragmentActivity main = (FragmentActivity) AppHost.next(3000);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// screens the main screen started on its own (e.g. the bind screen) are not this job's
		}
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof HomeFragment) {
				return (HomeFragment) fragment;
			}
		}
		throw new AssertionError("no Home tab");
	}

	/** Runs the main looper until the text view shows the expected text (at most 5 s). */
	private static String waitText(TextView view, String expected) throws InterruptedException {
		for (int i = 0; i < 100 && !view.getText().toString().startsWith(expected); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		return view.getText().toString();
	}

	private static void syncDay(Calendar day, int steps, int metres, int kcal) {
		CurrData_0x29 data = new CurrData_0x29();
		data.setYear(day.get(Calendar.YEAR));
		data.setMonth(day.get(Calendar.MONTH) + 1);
		data.setDay(day.get(Calendar.DAY_OF_MONTH));
		data.setSportType(1);
		data.setTotalSteps(steps + "");
		data.setSportSteps(steps + "");
		data.setSportDistances(metres + "");
		data.setSportCalories(kcal + "");
		data.setTotalCalories(kcal + "");
		DeviceDataHandler.getInstance().saveDaySportData(data);
	}

	/** One sleep segment as the band's 0x28 frame carries it, stored by the sync's handler. */
	private static void syncSleep(Calendar day, int type, int start, int end) {
		byte[] frame = {(byte) 0xAB, 0x28, 0, 12, 0, 1, (byte) (day.get(Calendar.YEAR) - 2000),
				(byte) day.get(Calendar.MONTH), (byte) (day.get(Calendar.DAY_OF_MONTH) - 1), 0, (byte) type,
				(byte) (start >> 8), (byte) start, (byte) (end >> 8), (byte) end, 0};
		DeviceDataHandler.getInstance().saveSleepData(TB_v3_sleep_data.parse(frame, RuntimeEnvironment.getApplication()));
	}

	/** Last night: asleep 23:00, deep 0:00-2:00, light 2:00-7:00, awake 7:00 (8 h). */
	private static void syncLastNight() {
		Calendar today = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		syncSleep(yesterday, 1, 1380, 1440);
		syncSleep(today, 3, 0, 120);
		syncSleep(today, 4, 120, 420);
		syncSleep(today, 2, 420, 421);
	}

	@Test
	public void sleepTrendsShowTheWeekAverage() throws Exception {
		syncLastNight();
		HomeFragment home = home();
		home.getView().findViewById(R.id.rbSleepRadioButton).performClick();
		home.getView().findViewById(R.id.ivRight).performClick();
		Activity detail = AppHost.next(100);
		assertEquals(SleepStatusAct.class, detail.getClass());
		assertEquals("08 h 00 min", waitText((TextView) detail.findViewById(R.id.sleepAverage), "08 h 00 min"));
		assertEquals("08 h 00 min", waitText((TextView) detail.findViewById(R.id.sleepMost), "08 h 00 min"));

		detail.findViewById(R.id.title).performClick(); // the month view, as the guide says
		shadowOf(Looper.getMainLooper()).idle();
		View month = ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag(SleepStatusAct.MONTH_FRAGMENT_TAG).getView();
		assertEquals("08 h 00 min", waitText((TextView) month.findViewById(R.id.sleepMost), "08 h 00 min"));
	}

	/** One hour of per-minute heart rates (the values in turn) as the band's hour record brings it. */
	private static void syncHeartHour(Calendar day, int hour, int... values) {
		TB_v3_heartRate_data_hours data = new TB_v3_heartRate_data_hours();
		data.setYear(day.get(Calendar.YEAR));
		data.setMonth(day.get(Calendar.MONTH) + 1);
		data.setDay(day.get(Calendar.DAY_OF_MONTH));
		data.setHours(hour);
		Integer[] minutes = new Integer[60];
		for (int i = 0; i < 60; i++) {
			minutes[i] = values[i % values.length];
		}
		data.setDetail_data(minutes);
		DeviceDataHandler.getInstance().saveHeartRateHours(data);
	}

	/** Today and yesterday have heart rates; opens the heart detail from the Home heart panel. */
	private static Activity openHeartDetail() throws Exception {
		HomeFragment home = home();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		syncHeartHour(Calendar.getInstance(), 8, 72, 75);
		syncHeartHour(yesterday, 9, 100, 105);
		syncHeartHour(yesterday, 10, 140, 170);
		home.getView().findViewById(R.id.rbHeartRadioButton).performClick();
		home.getView().findViewById(R.id.ivRight).performClick();
		return AppHost.next(100);
	}

	@SuppressWarnings("unchecked")
	private static List<Integer> chartData(View chart) throws Exception {
		Field field = HeartChart.class.getDeclaredField("sourceData");
		field.setAccessible(true);
		return (List<Integer>) field.get(chart);
	}

	@Test
	public void heartDetailShowsTheDayCurveAndTheOtherDaysWithData() throws Exception {
		Activity detail = openHeartDetail();
		assertEquals(DetailHeartAct.class, detail.getClass());
		List<Integer> curve = chartData(detail.findViewById(R.id.heart_chart_details));
		assertEquals(1440, curve.size());
		assertEquals(72, (int) curve.get(8 * 60 + 30));
		ListView days = detail.findViewById(R.id.heart_listView);
		assertEquals(1, days.getAdapter().getCount());
	}

	@Test
	public void heartZonesShowTheTimeInEachZoneOfTheChosenDay() throws Exception {
		Activity detail = openHeartDetail();
		ListView days = detail.findViewById(R.id.heart_listView);
		days.performItemClick(days.getAdapter().getView(0, null, days), 0, 0);
		Activity zones = AppHost.next(100);
		assertEquals(DetailHeartDetailAct.class, zones.getClass());
		assertEquals("1h0min", ((TextView) zones.findViewById(R.id.aerobic_exercise_data)).getText().toString());
		assertEquals("0h30min", ((TextView) zones.findViewById(R.id.anaerobic_exercise_data)).getText().toString());
		assertEquals("0h0min", ((TextView) zones.findViewById(R.id.cardio_pulmonary_exercise_data)).getText().toString());
		assertEquals("0h30min", ((TextView) zones.findViewById(R.id.heart_rate_alarm_data)).getText().toString());
	}

	/** One minute record (0x61) as the band sends it: average bpm and fatigue (tenths). */
	private static void syncMinute(Calendar day, int seq, int hour, int min, int avgBpm, int fatigueTenths) throws Exception {
		syncMinute(day, seq, hour, min, 0, 0, 0, avgBpm, fatigueTenths);
	}

	/** One minute record (0x61) as the band sends it, with sport type, steps and sport state. */
	private static void syncMinute(Calendar day, int seq, int hour, int min, int sport, int steps, int state,
			int avgBpm, int fatigueTenths) throws Exception {
		byte[] frame = new byte[41];
		frame[0] = (byte) 0xAB;
		frame[1] = 0x61;
		frame[3] = 37;
		frame[4] = 1;
		frame[6] = (byte) seq;
		frame[7] = (byte) (day.get(Calendar.YEAR) - 2000);
		frame[8] = (byte) day.get(Calendar.MONTH);
		frame[9] = (byte) (day.get(Calendar.DAY_OF_MONTH) - 1);
		frame[10] = (byte) hour;
		frame[11] = (byte) min;
		frame[13] = 1;
		frame[14] = (byte) sport;
		frame[15] = (byte) (steps >> 8);
		frame[16] = (byte) steps;
		frame[21] = (byte) state;
		frame[25] = (byte) avgBpm;
		frame[39] = (byte) fatigueTenths;
		// minute records arrive while an index sync (range 0..10 of type 97) is running
		for (String bound : new String[]{"startIndex", "endIndex"}) {
			Field field = IndexSyncManager.class.getDeclaredField(bound);
			field.setAccessible(true);
			field.setInt(IndexSyncManager.getInstance(), bound.equals("startIndex") ? 0 : 10);
		}
		DeviceDataHandler.getInstance().saveMinHealth(HealthMinData.parse(frame));
	}

	/** An ECG test at 08:30 today: its index entry and 25 sample records (0x64) as the sync stores them. */
	private static void syncEcg() {
		Calendar day = Calendar.getInstance();
		int year = day.get(Calendar.YEAR), month = day.get(Calendar.MONTH) + 1, dom = day.get(Calendar.DAY_OF_MONTH);
		String date = DateUtils.formatDate(day.getTimeInMillis(), "yyyyMMdd");
		EcgIndexDao.getInstance().save(new TbV3ECGIndexModel(BAND, "0", year, month, dom, 0, 25, Long.parseLong(date), 100));
		for (int seq = 0; seq < 25; seq++) {
			byte[] frame = {(byte) 0xAB, 0x64, 0, 17, 1, 0, (byte) seq, (byte) (year - 2000), (byte) (month - 1),
					(byte) (dom - 1), 8, 30, (byte) (seq / 5), 0x04, 0x00, 0x08, 0x00, (byte) 0xFC, 0x00, 0, 0};
			DeviceDataHandler.getInstance().saveEcgData(new ECG_Data().parse(frame));
		}
	}

	private static HomeBottomHeartFragment heartPanel(HomeFragment home) {
		home.getView().findViewById(R.id.rbHeartRadioButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment fragment : home.getChildFragmentManager().getFragments()) {
			if (fragment instanceof HomeBottomHeartFragment) {
				return (HomeBottomHeartFragment) fragment;
			}
		}
		throw new AssertionError("no heart panel");
	}

	@Test
	public void ecgListShowsTheDaysTestsAndOpensTheWaveform() throws Exception {
		HomeFragment home = home();
		syncEcg();
		syncMinute(Calendar.getInstance(), 1, 8, 30, 66, 0);
		heartPanel(home).getView().findViewById(R.id.btn_ecg).performClick();
		Activity list = AppHost.next(100);
		assertEquals(ECGShowAct.class, list.getClass());
		ListView tests = list.findViewById(R.id.lv_show_ecg);
		for (int i = 0; i < 100 && tests.getAdapter().getCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertEquals(1, tests.getAdapter().getCount());
		View row = tests.getAdapter().getView(0, null, tests);
		assertEquals("66", ((TextView) row.findViewById(R.id.bpm_value)).getText().toString());
		row.findViewById(R.id.btn_detail).performClick();
		Activity wave = AppHost.next(100);
		assertEquals(DetailECGAct.class, wave.getClass());
		assertTrue(AppHost.texts(wave).contains("Heart rate:66 bpm"));

		list.findViewById(R.id.preButton).performClick(); // the day before has no tests
		for (int i = 0; i < 100 && list.findViewById(R.id.not_data).getVisibility() != View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertEquals(View.VISIBLE, list.findViewById(R.id.not_data).getVisibility());
		assertEquals(0, tests.getAdapter().getCount());
	}

	@Test
	public void fatigueShowsTheDaysMeasurements() throws Exception {
		HomeFragment home = home();
		syncMinute(Calendar.getInstance(), 1, 9, 15, 70, 250);
		heartPanel(home).getView().findViewById(R.id.btn_fatigue).performClick();
		Activity fatigue = AppHost.next(100);
		assertEquals(FatigueAct.class, fatigue.getClass());
		ViewGroup rows = fatigue.findViewById(R.id.list_layout);
		for (int i = 0; i < 100 && rows.getChildCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertEquals(1, rows.getChildCount());
		assertEquals("09 : 15", ((TextView) rows.getChildAt(0).findViewById(R.id.time)).getText().toString());
		assertEquals("25", ((TextView) rows.getChildAt(0).findViewById(R.id.value)).getText().toString());
	}

	@Test
	public void recordedWorkoutShowsItsTotalsAndTheMapGoesFullScreen() throws Exception {
		Calendar today = Calendar.getInstance();
		String date = DateUtils.formatDate(today.getTimeInMillis(), "yyyyMMdd");
		AppHost.start();
		for (int min = 0; min < 5; min++) {
			syncMinute(today, min, 10, min, 1, 100, 4, 90, 0);
		}
		SportDataManager.getInstance().saveSport(new TbV3SportModel("0", 1, BAND, "", 30, 0, today.get(Calendar.YEAR),
				today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH), 0, 600, 605, "", "0", "0", Long.parseLong(date)));
		TbV3SportModel card = SportDataManager.getInstance().getSportDataByDate(Long.parseLong(date), "0", BAND).get(0);
		Activity detail = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), DetailActivityAct.class)
				.putExtra("sportModel", card));
		assertEquals("500", waitText((TextView) detail.findViewById(R.id.steps_value), "500"));
		assertEquals("90", ((TextView) detail.findViewById(R.id.heart_value)).getText().toString());
		assertEquals("00:05:00", ((TextView) detail.findViewById(R.id.time_total_value)).getText().toString());

		detail.findViewById(R.id.is_screen_full).performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.below_map_view).getVisibility());
		detail.findViewById(R.id.is_screen_full).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.below_map_view).getVisibility());
	}

	@Test
	public void sportTrendsShowTheWeekTotalsAndBackReturnsTheDate() throws Exception {
		syncDay(Calendar.getInstance(), 8000, 5600, 300);
		HomeFragment home = home();
		TextView homeTitle = home.getView().findViewById(R.id.title);
		home.getView().findViewById(R.id.preButton).performClick();
		String yesterday = homeTitle.getText().toString();
		home.getView().findViewById(R.id.ivRight).performClick();
		Activity detail = AppHost.next(100);
		assertEquals(DetailSportAct.class, detail.getClass());
		TextView steps = detail.findViewById(R.id.tv_avgStep);
		assertEquals("8000", waitText(steps, "8000"));
		assertTrue(waitText((TextView) detail.findViewById(R.id.total_distance), "5.6").startsWith("5.6"));

		TextView distance = detail.findViewById(R.id.total_distance);
		distance.performClick();
		int yellow = detail.getResources().getColor(R.color.deep_yellow);
		assertEquals(yellow, distance.getCurrentTextColor());
		assertTrue(steps.getCurrentTextColor() != yellow);

		MelsaviaMyApplication.getInstance().getSession().setTargetSteps(10000); // the goal the first-run wizard sets
		detail.findViewById(R.id.title).performClick(); // the month view, as the guide says
		shadowOf(Looper.getMainLooper()).idle();
		BarChartView month = ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag(DetailSportAct.MONTH_FRAGMENT_TAG).getView().findViewById(R.id.chart);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < 100 && !month.getItems()[today - 1].toString().endsWith("=8000.0}"); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertTrue(month.getItems()[today - 1].toString().endsWith("=8000.0}"));

		home.getView().findViewById(R.id.nextButton).performClick();
		detail.findViewById(R.id.ivLeft).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(detail.isFinishing());
		assertEquals(yesterday, homeTitle.getText().toString());
	}
}
