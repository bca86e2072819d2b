/*
 * Drives the app's detail screens end to end under Robolectric. Each test first stores band data
 * through the handler and parser calls the sync uses (syncDay, syncSleep, syncMinute, syncEcg, or
 * frames a fake band sends), then opens Home, clicks into a detail screen and asserts the text,
 * chart items or drawn positions shown there. Waits step the main looper in 100 ms slices and
 * sleep 50 ms of real time, so work posted from background threads can land. Each wait gives up
 * after about 100 rounds and returns what is there, leaving the failure to the assertion. Data
 * must be stored before the screen that reads it is opened or reloaded.
 */
package com.lanvolia.heart.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvolia.heart.AppHost;
import com.lanvolia.heart.AppTest;
import com.lanvolia.heart.Band;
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
import com.lanvolia.heart.ui.SleepBarChartView;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.IndexSyncManager;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.melsavia.android_melsavia_ble.model.CurrData_0x29;
import com.melsavia.android_melsavia_ble.model.ECG_Data;
import com.melsavia.android_melsavia_ble.model.HealthMinData;
import com.melsavia.android_melsavia_ble.model.TB_v3_sleep_data;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

/** Detail screens opened from the Home tab, over rows stored the way the band sync stores them. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest extends AppTest {

	/**
	 * Band address put in the session before each test and written as the device id on the ECG
	 * index row, so the stored rows and the bound band agree.
	 */
	private static final String BAND = "C0:11:22:33:44:55";

	/**
	 * Runs before every test so each starts with a bound band; openHeartDetail clears it again so
	 * the app binds through its own flow.
	 */
	@Before
	public void bandBound() throws Exception {
		MelsaviaMyApplication.getInstance().getSession().setBluetoothDeviceId(BAND);
	}

	/** Starts the app to its Home tab (a band id in the session) and returns the Home fragment. */
	private static HomeFragment home() throws Exception {
		// Marks the first-run guide as done so start-up goes to the main screen.
		SharedPrefUtil.putBoolean2(RuntimeEnvironment.getApplication(), "PARAM_GUIDE_SETTING_DONE", true);
		AppHost.start();
		// Waits up to 3 s for the first screen the app starts, which holds the tabs.
		FragmentActivity main = (FragmentActivity) AppHost.next(3000);
		// getNextStartedActivity removes each intent as it returns it, so this empty loop drains
		// every queued screen and the next AppHost.next sees only screens a test opens itself.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// screens the main screen started on its own (e.g. the bind screen) are not this job's
		}
		// Searches the main screen's top-level fragments; an AssertionError follows if none of
		// them is the Home tab.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof HomeFragment) {
				return (HomeFragment) fragment;
			}
		}
		throw new AssertionError("no Home tab");
	}

	/** Runs the main looper until the text view shows the expected text (at most 5 s). */
	private static String waitText(TextView view, String expected) throws InterruptedException {
		// Compares with startsWith, so extra text after the expected prefix also ends the wait;
		// 100 rounds give about 5 s of real sleep and 10 s of looper time.
		for (int i = 0; i < 100 && !view.getText().toString().startsWith(expected); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		// Returns the current text even when it never matched, so the caller's assertEquals
		// reports what the screen shows.
		return view.getText().toString();
	}

	private static void syncDay(Calendar day, int steps, int metres, int kcal) {
		CurrData_0x29 data = new CurrData_0x29();
		data.setYear(day.get(Calendar.YEAR));
		// The model takes a 1-based month while Calendar.MONTH is 0-based, hence the +1.
		data.setMonth(day.get(Calendar.MONTH) + 1);
		data.setDay(day.get(Calendar.DAY_OF_MONTH));
		data.setSportType(1);
		// Counts are passed as strings, e.g. 8000 steps becomes "8000".
		data.setTotalSteps(steps + "");
		data.setSportSteps(steps + "");
		data.setSportDistances(metres + "");
		data.setSportCalories(kcal + "");
		data.setTotalCalories(kcal + "");
		DeviceDataHandler.getInstance().saveDaySportData(data);
	}

	/** One sleep segment as the band's 0x28 frame carries it, stored by the sync's handler. */
	private static void syncSleep(Calendar day, int type, int start, int end) {
		// The date slots hold the year minus 2000, the 0-based month and the day minus one; start
		// and end are split into a high and a low byte, e.g. 1380 gives 5 and 100 (5 * 256 + 100).
		byte[] frame = {(byte) 0xAB, 0x28, 0, 12, 0, 1, (byte) (day.get(Calendar.YEAR) - 2000),
				(byte) day.get(Calendar.MONTH), (byte) (day.get(Calendar.DAY_OF_MONTH) - 1), 0, (byte) type,
				(byte) (start >> 8), (byte) start, (byte) (end >> 8), (byte) end, 0};
		// Goes through the same parse and save calls as the sync, so the stored row has the shape
		// of real synced data.
		DeviceDataHandler.getInstance().saveSleepData(TB_v3_sleep_data.parse(frame, RuntimeEnvironment.getApplication()));
	}

	/** Last night: asleep 23:00, deep 0:00-2:00, light 2:00-7:00, awake 7:00 (8 h). */
	private static void syncLastNight() {
		Calendar today = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// Start and end are minutes of the day: 1380 to 1440 is 23:00 to midnight yesterday, then
		// 0-120, 120-420 and the one-minute segment at 420 fall today, giving the 8 h from 23:00
		// to 07:00.
		syncSleep(yesterday, 1, 1380, 1440);
		syncSleep(today, 3, 0, 120);
		syncSleep(today, 4, 120, 420);
		syncSleep(today, 2, 420, 421);
	}

	@Test
	public void sleepTrendsShowTheWeekAverage() throws Exception {
		// Stored before Home starts so the first load already includes last night.
		syncLastNight();
		HomeFragment home = home();
		// Switches Home's bottom panel to sleep so ivRight opens the sleep trends screen.
		home.getView().findViewById(R.id.rbSleepRadioButton).performClick();
		home.getView().findViewById(R.id.ivRight).performClick();
		Activity detail = AppHost.next(100);
		assertEquals(SleepStatusAct.class, detail.getClass());
		// One night in the week makes both the average and the longest 480 minutes, shown as "08 h
		// 00 min".
		assertEquals("08 h 00 min", waitText((TextView) detail.findViewById(R.id.sleepAverage), "08 h 00 min"));
		assertEquals("08 h 00 min", waitText((TextView) detail.findViewById(R.id.sleepMost), "08 h 00 min"));

		detail.findViewById(R.id.title).performClick(); // the month view, as the guide says
		shadowOf(Looper.getMainLooper()).idle();
		// Keeps the month fragment's view; the checks below read this same view after the screen
		// switches away and back.
		View month = ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag(SleepStatusAct.MONTH_FRAGMENT_TAG).getView();
		// back to the week before the month has loaded, a week back; the month's data comes in meanwhile
		detail.findViewById(R.id.title).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Moves the week back while the month load may still be pending; the month chart must
		// still receive its items.
		detail.findViewById(R.id.preButton).performClick();
		SleepBarChartView days = month.findViewById(R.id.chart);
		// Band.await polls the condition for up to 5 s; the month chart counts as loaded once it
		// has items.
		assertTrue(Band.await(() -> days.getItems() != null, 5000));
		detail.findViewById(R.id.title).performClick(); // the month again: a bar for each day so far
		shadowOf(Looper.getMainLooper()).idle();
		// One bar per day up to today, e.g. 17 bars on the 17th.
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), days.getItems().length);
		assertEquals("08 h 00 min", waitText((TextView) month.findViewById(R.id.sleepMost), "08 h 00 min"));

		// last month: a night ending 06:00 on the 2nd, and on its last day asleep at 23:00 (that night ends this month)
		Calendar first = Calendar.getInstance(), last = Calendar.getInstance();
		// first becomes day 1 of last month, last the day before this month's day 1 (last month's
		// final day), and second day 2 of last month.
		first.set(Calendar.DAY_OF_MONTH, 1);
		first.add(Calendar.MONTH, -1);
		last.set(Calendar.DAY_OF_MONTH, 1);
		last.add(Calendar.DAY_OF_MONTH, -1);
		Calendar second = (Calendar) first.clone();
		second.add(Calendar.DAY_OF_MONTH, 1);
		syncSleep(first, 1, 1380, 1440);
		syncSleep(second, 3, 0, 120);
		syncSleep(second, 4, 120, 360);
		syncSleep(second, 2, 360, 361);
		syncSleep(last, 1, 1380, 1440);
		// Moves the month view to last month after these rows were stored, so its load reads them.
		detail.findViewById(R.id.preButton).performClick();
		// The night from the 1st ends at 06:00 on the 2nd; the night begun on the last day ends in
		// this month, so last month holds one wake-up and the value shown is 06 h 00 min.
		assertEquals("the one wake-up", "06 h 00 min", waitText((TextView) month.findViewById(R.id.sleepUpA), "06 h 00 min"));
	}

	/** The band's hour record (0x53): one hour of per-minute heart rates (the values in turn), minute 59 first. */
	static byte[] heartHour(Calendar day, int hour, int... values) {
		// 66 bytes: the day and hour header in slots 1 to 5, minute 59's rate in slot 6, then
		// minutes 0 to 58 in slots 7 to 65.
		byte[] payload = new byte[66];
		payload[1] = 1;
		payload[2] = (byte) (day.get(Calendar.YEAR) - 2000);
		payload[3] = (byte) day.get(Calendar.MONTH);
		payload[4] = (byte) (day.get(Calendar.DAY_OF_MONTH) - 1);
		payload[5] = (byte) hour;
		// Values repeat in turn: with (64, 67) minute 59 gets values[59 % 2] = 67 and minutes 0 to
		// 58 alternate 64, 67, so minute 30 holds 64.
		payload[6] = (byte) values[59 % values.length];
		for (int i = 0; i < 59; i++) {
			payload[7 + i] = (byte) values[i % values.length];
		}
		return payload;
	}

	/**
	 * A bound band syncs its hour records back to back, yesterday's and then each hour of today's
	 * (hour h: 64+h and 67+h in turn); opens the heart detail from the Home heart panel.
	 */
	private static Activity openHeartDetail() throws Exception {
		return openHeartDetail(false);
	}

	/** As {@link #openHeartDetail()}, today's hours sent 23 down to 0 when newestFirst. */
	private static Activity openHeartDetail(boolean newestFirst) throws Exception {
		// Clears the band id so the app starts unbound and binds to the fake band in mainBound.
		MelsaviaMyApplication.getInstance().getSession().setBluetoothDeviceId(""); // bound from the start, through the app
		Band band = Band.on();
		HomeFragment home = (HomeFragment) HomeJobsTest.fragment(HomeJobsTest.mainBound(band), HomeFragment.class);
		home.getView().findViewById(R.id.rbHeartRadioButton).performClick();
		// Sends nothing until the app has asked for hour records, so the records arrive as replies
		// to that request.
		assertTrue("hour records asked", Band.await(() -> band.lastFrame(0x53) != null, 5000));
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// Two hours yesterday make yesterday the one other day with data; hour 9 alternates 100
		// and 105, hour 10 alternates 140 and 170.
		band.send(0x53, heartHour(yesterday, 9, 100, 105));
		band.send(0x53, heartHour(yesterday, 10, 140, 170));
		// Today's hour h carries 64+h and 67+h, so each hour's half-past value differs and a
		// record stored at the wrong hour shows up in halfPast.
		for (int i = 0; i < 24; i++) {
			int hour = newestFirst ? 23 - i : i;
			band.send(0x53, heartHour(Calendar.getInstance(), hour, 64 + hour, 67 + hour));
		}
		View panel = home.getView().findViewById(R.id.heart_layout);
		// The panel turns visible once the synced data is shown, and only then is ivRight clicked.
		assertTrue(Band.await(() -> panel.getVisibility() == View.VISIBLE, 5000));
		home.getView().findViewById(R.id.ivRight).performClick();
		return AppHost.next(100);
	}

	@SuppressWarnings("unchecked")
	private static List<Integer> chartData(View chart) {
		try {
			// Reads the chart's private sourceData list by reflection; a missing field fails the
			// test as IllegalStateException.
			Field field = HeartChart.class.getDeclaredField("sourceData");
			field.setAccessible(true);
			return (List<Integer>) field.get(chart);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The curve's value at half past each hour of the day. */
	private static List<Integer> halfPast(View chart) {
		List<Integer> curve = chartData(chart), values = new ArrayList<Integer>();
		// Returns an empty list until the curve has one value per minute of the day (1440), so the
		// equality wait keeps polling until the whole day is loaded.
		for (int hour = 0; hour < 24 && curve.size() == 1440; hour++) {
			values.add(curve.get(hour * 60 + 30));
		}
		return values;
	}

	@Test
	public void heartDetailShowsTheDayCurveAndTheOtherDaysWithData() throws Exception {
		Activity detail = openHeartDetail();
		assertEquals(DetailHeartAct.class, detail.getClass());
		View chart = detail.findViewById(R.id.heart_chart_details);
		List<Integer> hours = new ArrayList<Integer>();
		for (int hour = 0; hour < 24; hour++) {
			hours.add(64 + hour);
		}
		// The await's result is ignored; the assertion after it reports any mismatch with both
		// lists.
		Band.await(() -> hours.equals(halfPast(chart)), 5000);
		assertEquals("each hour at its own place", hours, halfPast(chart));
		List<Integer> curve = chartData(chart);
		assertEquals(1440, curve.size());
		// Minute 8 * 60 + 30 = 510 lies in hour 8, whose even minutes hold 64 + 8 = 72.
		assertEquals(72, (int) curve.get(8 * 60 + 30));
		ListView days = detail.findViewById(R.id.heart_listView);
		// Only yesterday has stored hours besides today, so the list of other days holds one row.
		assertEquals(1, days.getAdapter().getCount());
	}

	@Test
	public void heartDetailPutsHoursSentNewestFirstAtTheirOwnPlace() throws Exception {
		// Sends today's hours from 23 down to 0; the expected half-past values are the same as for
		// oldest first.
		View chart = openHeartDetail(true).findViewById(R.id.heart_chart_details);
		List<Integer> hours = new ArrayList<Integer>();
		for (int hour = 0; hour < 24; hour++) {
			hours.add(64 + hour);
		}
		Band.await(() -> hours.equals(halfPast(chart)), 5000);
		assertEquals("each hour at its own place", hours, halfPast(chart));
	}

	@Test
	public void heartZonesShowTheTimeInEachZoneOfTheChosenDay() throws Exception {
		Activity detail = openHeartDetail();
		ListView days = detail.findViewById(R.id.heart_listView);
		// Row 0 is yesterday, the only other day listed.
		days.performItemClick(days.getAdapter().getView(0, null, days), 0, 0);
		Activity zones = AppHost.next(100);
		assertEquals(DetailHeartDetailAct.class, zones.getClass());
		// Yesterday has hour 9's sixty minutes at 100 and 105, then hour 10's thirty at 140 (even
		// minutes 0 to 58) and thirty at 170 (odd minutes and minute 59); the expected zones are 1
		// h, 30 min, none and 30 min.
		assertEquals("1h0min", ((TextView) zones.findViewById(R.id.aerobic_exercise_data)).getText().toString());
		assertEquals("0h30min", ((TextView) zones.findViewById(R.id.anaerobic_exercise_data)).getText().toString());
		assertEquals("0h0min", ((TextView) zones.findViewById(R.id.cardio_pulmonary_exercise_data)).getText().toString());
		assertEquals("0h30min", ((TextView) zones.findViewById(R.id.heart_rate_alarm_data)).getText().toString());
	}

	/** One minute record (0x61) as the band sends it: average bpm and fatigue (tenths). */
	private static void syncMinute(Calendar day, int seq, int hour, int min, int avgBpm, int fatigueTenths) throws Exception {
		// Zero sport type, steps and state make this a plain heart-rate minute.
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
		frame[13] = (byte) (sport > 0 ? 33 : 1); // heart rate, and sport data in a sport minute
		frame[14] = (byte) sport;
		// Steps split into a high and a low byte; 100 steps give 0 and 100, and slot 18 gets 100 /
		// 10 = 10.
		frame[15] = (byte) (steps >> 8);
		frame[16] = (byte) steps;
		frame[18] = (byte) (steps / 10); // 0.1 kcal per 10 steps
		frame[21] = (byte) state;
		frame[25] = (byte) avgBpm;
		// Fatigue in tenths: 250 is shown as 25 by the fatigue screen.
		frame[39] = (byte) fatigueTenths;
		// minute records arrive while an index sync (range 0..10 of type 97) is running; seq 9 ends it
		String[] sync = {"startIndex", "endIndex", "type"};
		int[] values = {0, 10, 97};
		for (int i = 0; i < sync.length; i++) {
			// Sets the sync manager's private range and type by reflection before each record, so
			// the handler stores it as part of a running index sync; type 97 is the same value as
			// the frame's 0x61.
			Field field = IndexSyncManager.class.getDeclaredField(sync[i]);
			field.setAccessible(true);
			field.setInt(IndexSyncManager.getInstance(), values[i]);
		}
		// Parses and stores through the handler the sync uses; a record with seq 9 is also the
		// sync's last one for this range.
		DeviceDataHandler.getInstance().saveMinHealth(HealthMinData.parse(frame));
	}

	/** An ECG test at 08:30 today: its index entry and 25 sample records (0x64) as the sync stores them. */
	private static void syncEcg() {
		Calendar day = Calendar.getInstance();
		int year = day.get(Calendar.YEAR), month = day.get(Calendar.MONTH) + 1, dom = day.get(Calendar.DAY_OF_MONTH);
		// The yyyyMMdd string becomes a long, the date form the index row and the sport query
		// take.
		String date = DateUtils.formatDate(day.getTimeInMillis(), "yyyyMMdd");
		EcgIndexDao.getInstance().save(new TbV3ECGIndexModel(BAND, "0", year, month, dom, 0, 25, Long.parseLong(date), 100));
		for (int seq = 0; seq < 25; seq++) {
			// Each of the 25 frames carries its seq, today's date as offsets and the time 08:30 of
			// the index entry.
			byte[] frame = {(byte) 0xAB, 0x64, 0, 17, 1, 0, (byte) seq, (byte) (year - 2000), (byte) (month - 1),
					(byte) (dom - 1), 8, 30, (byte) (seq / 5), 0x04, 0x00, 0x08, 0x00, (byte) 0xFC, 0x00, 0, 0};
			DeviceDataHandler.getInstance().saveEcgData(new ECG_Data().parse(frame));
		}
	}

	private static HomeBottomHeartFragment heartPanel(HomeFragment home) {
		// Switches to the heart panel and idles the looper so its child fragment is attached
		// before the search; an AssertionError follows if none is found.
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
		// ECG rows are stored after Home has started; the ECG list reads them when it opens.
		syncEcg();
		// A minute record at 08:30 with 66 bpm supplies the heart rate that the row and the
		// waveform screen show.
		syncMinute(Calendar.getInstance(), 1, 8, 30, 66, 0);
		heartPanel(home).getView().findViewById(R.id.btn_ecg).performClick();
		Activity list = AppHost.next(100);
		assertEquals(ECGShowAct.class, list.getClass());
		ListView tests = list.findViewById(R.id.lv_show_ecg);
		// The list loads in the background; poll until it has a row, up to 100 rounds.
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
		// Waits for the not_data view; the adapter must also be emptied, not keep the previous
		// day's row.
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
		// 09:15 at 70 bpm with fatigue 250 tenths, expected as "09 : 15" and "25".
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
		// Five sport minutes 10:00 to 10:04, seq 0 to 4, each with sport type 1, 100 steps, state
		// 4 and 90 bpm: 500 steps over five minutes.
		for (int min = 0; min < 5; min++) {
			syncMinute(today, min, 10, min, 1, 100, 4, 90, 0);
		}
		syncMinute(today, 9, 10, 5, 1, 100, 2, 90, 0); // the walk's end, the sync's last record: the app makes the card
		// The app built the workout card from those minutes; today's first card for this band is
		// opened directly by intent.
		TbV3SportModel card = SportDataManager.getInstance().getSportDataByDate(Long.parseLong(date), "0", BAND).get(0);
		Activity detail = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), DetailActivityAct.class)
				.putExtra("sportModel", card));
		// Expected 5 × 100 steps, 90 bpm, five minutes as 00:05:00, and the card's own kcal cast
		// to int.
		assertEquals("500", waitText((TextView) detail.findViewById(R.id.steps_value), "500"));
		assertEquals("90", ((TextView) detail.findViewById(R.id.heart_value)).getText().toString());
		assertEquals("00:05:00", ((TextView) detail.findViewById(R.id.time_total_value)).getText().toString());
		assertEquals("the card's kcal", (int) card.getCalorie() + "", ((TextView) detail.findViewById(R.id.cal_value)).getText().toString());

		// Each click toggles full screen: the panel below the map hides, then shows again.
		detail.findViewById(R.id.is_screen_full).performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.below_map_view).getVisibility());
		detail.findViewById(R.id.is_screen_full).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.below_map_view).getVisibility());
	}

	/** Where the chart draws a day's label now, as the user sees it. */
	private static float labelX(View chart, String day) {
		// Robolectric's canvas records text draw calls; the first text equal to day gives its x,
		// so a later call after scrolling reports the new position.
		Canvas canvas = new Canvas();
		chart.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			if (day.equals(drawn.getDrawnTextEvent(i).text)) {
				return drawn.getDrawnTextEvent(i).x;
			}
		}
		throw new AssertionError("no label " + day);
	}

	@Test
	public void sportTrendsShowTheWeekTotalsAndBackReturnsTheDate() throws Exception {
		// 8000 steps, 5600 m and 300 kcal today, stored before Home starts.
		syncDay(Calendar.getInstance(), 8000, 5600, 300);
		HomeFragment home = home();
		TextView homeTitle = home.getView().findViewById(R.id.title);
		// Moves Home back one day and remembers its title, so the end of the test can check that
		// going back restores this date.
		home.getView().findViewById(R.id.preButton).performClick();
		String yesterday = homeTitle.getText().toString();
		home.getView().findViewById(R.id.ivRight).performClick();
		Activity detail = AppHost.next(100);
		assertEquals(DetailSportAct.class, detail.getClass());
		TextView steps = detail.findViewById(R.id.tv_avgStep);
		assertEquals("8000", waitText(steps, "8000"));
		// 5600 m shown in km starts with "5.6".
		assertTrue(waitText((TextView) detail.findViewById(R.id.total_distance), "5.6").startsWith("5.6"));

		TextView distance = detail.findViewById(R.id.total_distance);
		// Clicking the distance total makes it the chosen metric, drawn in deep_yellow while steps
		// lose that colour.
		distance.performClick();
		int yellow = detail.getResources().getColor(R.color.deep_yellow);
		assertEquals(yellow, distance.getCurrentTextColor());
		assertTrue(steps.getCurrentTextColor() != yellow);

		MelsaviaMyApplication.getInstance().getSession().setTargetSteps(10000); // the goal the first-run wizard sets
		detail.findViewById(R.id.title).performClick(); // the month view, as the guide says
		shadowOf(Looper.getMainLooper()).idle();
		BarChartView month = ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag(DetailSportAct.MONTH_FRAGMENT_TAG).getView().findViewById(R.id.chart);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// Today's bar is at index today - 1 and its string form ends with its value, 8000.0.
		assertTrue(Band.await(() -> month.getItems()[today - 1].toString().endsWith("=8000.0}"), 5000));

		// last month (no steps): a fast swipe flings its bars; a finger put down and held stops them
		detail.findViewById(R.id.preButton).performClick();
		Calendar last = Calendar.getInstance();
		last.set(Calendar.DAY_OF_MONTH, 1);
		last.add(Calendar.MONTH, -1);
		int days = last.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Last month must show one bar per day of that month, the first at zero.
		assertTrue(Band.await(() -> month.getItems().length == days && month.getItems()[0].toString().endsWith("=0.0}"), 5000));
		float before = labelX(month, "01");
		long t = SystemClock.uptimeMillis();
		// Down at x 20, moves to 120, 220 and 320 at 12, 22 and 32 ms, and up at 40 ms: 300 px in
		// 40 ms, a fast swipe.
		month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 50, 0));
		for (int x = 120; x <= 320; x += 100) {
			month.dispatchTouchEvent(MotionEvent.obtain(t, t + x / 10, MotionEvent.ACTION_MOVE, x, 50, 0));
		}
		month.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 320, 50, 0));
		// A new finger goes down 10 ms after release; the label is read 50 ms later and again
		// after 500 ms, and must not move between the two reads.
		month.dispatchTouchEvent(MotionEvent.obtain(t + 50, t + 50, MotionEvent.ACTION_DOWN, 160, 50, 0));
		Thread.sleep(50);
		float held = labelX(month, "01");
		assertTrue("the swipe moved them", held > before);
		Thread.sleep(500);
		assertEquals("the held bars stay put", held, labelX(month, "01"), 0);
		// Cancels the held touch so the chart is not left mid-gesture.
		month.dispatchTouchEvent(MotionEvent.obtain(t + 600, t + 600, MotionEvent.ACTION_CANCEL, 160, 50, 0));

		// Moves Home to the next day before going back from the detail; the assertion expects
		// Home's title to return to the day the detail was opened from.
		home.getView().findViewById(R.id.nextButton).performClick();
		detail.findViewById(R.id.ivLeft).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(detail.isFinishing());
		assertEquals(yesterday, homeTitle.getText().toString());
	}
}
