/*
 * Robolectric tests that drive the reminder screens through clicks and check the results: the
 * frames the band double records, the JSON the app keeps in shared preferences, the database rows,
 * the toasts and the phone notifications. Most tests start with Band.bindAndConnect() and then
 * move from screen to screen with AppHost. They wait on Band.await for frames, notifications or
 * vibration because these can arrive after the click returns. Phone-side reminders are triggered
 * by clockAt, which moves the default time zone so that local time matches the reminder. The time
 * zone saved when each test instance is built is put back after every test.
 */
package com.lanvolia.heart.jobs;

import static org.junit.Assert.assertArrayEquals;
import static com.lanvolia.heart.jobs.HomeJobsTest.mainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanvolia.heart.AppHost;
import com.lanvolia.heart.AppTest;
import com.lanvolia.heart.Band;
import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.AddActivity;
import com.lanvolia.heart.activity.common.AddDrinkAct;
import com.lanvolia.heart.activity.common.DataPickerAct;
import com.lanvolia.heart.activity.common.DrinkListAct;
import com.lanvolia.heart.activity.common.SedentaryAct;
import com.lanvolia.heart.activity.common.SettingAct;
import com.lanvolia.heart.activity.common.SplshAct;
import com.lanvolia.heart.activity.setting.AlarmAddAct;
import com.lanvolia.heart.activity.setting.AlarmSettingAct;
import com.lanvolia.heart.dao.DrinkDao;
import com.lanvolia.heart.model.TbV3DrinkModel;
import com.lanvolia.heart.service.BandController;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.SportNewType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Reminder jobs F1–F6: band alarms, sedentary and schedule reminders, phone reminders, find my phone. */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest extends AppTest {

	/**
	 * Shared by all the tests and helpers for string lookups, system services and preference
	 * reads.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Read when JUnit builds the test instance, before any clockAt call, so restoreClock can undo
	 * the zone change a test makes.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreClock() {
		// Without this, the shifted zone from clockAt would carry into later tests in the same
		// JVM.
		TimeZone.setDefault(zone);
	}

	@Test
	public void f1_addSwitchOffAndDeleteAnAlarm() throws Exception {
		Band band = Band.bindAndConnect();
		Activity settings = AppHost.open(new Intent(app, SettingAct.class));
		settings.findViewById(R.id.alarmLayout).performClick();
		// The alarm list opened by the click above; it stays alive and is used again after the add
		// screen closes, to check its list.
		Activity alarms = AppHost.next(100);
		assertEquals(AlarmSettingAct.class, alarms.getClass());
		alarms.findViewById(R.id.tvRight).performClick();
		FragmentActivity add = (FragmentActivity) AppHost.next(100);
		assertEquals(AlarmAddAct.class, add.getClass());
		add.findViewById(R.id.alarm_time_layout).performClick();
		pickTime(add, "alarmTimePicker", 7, 30);
		add.findViewById(R.id.alarm_week_monday).performClick();
		add.findViewById(R.id.tvRight).performClick();

		assertEquals(app.getString(R.string.datapicker_act_setting_success), ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		// id 0, on, Monday (bit 6) + enabled (bit 7), 7:30
		assertTrue(Band.await(() -> band.lastFrame(0x15) != null, 3000));
		// The first five payload bytes are expected to be id 0, on flag 1, week byte 0xC0 (= 0x80
		// enabled + 0x40 Monday = 192), hour 7 and minute 30.
		assertArrayEquals(new byte[]{0, 1, (byte) 0xC0, 7, 30}, Arrays.copyOfRange(payload(band.lastFrame(0x15)), 0, 5));
		// param_json holds a JSON object keyed by the band address, and each value is a JSON array
		// string of alarms, so the string is parsed twice.
		JSONObject stored = new JSONArray(new JSONObject(SharedPrefUtil.getString2(app, "param_json", "")).getString(Band.ADDRESS)).getJSONObject(0);
		assertEquals("7", stored.getString("hour"));
		// The stored week is the same byte as on the band, written in decimal: 0xC0 = 192.
		assertEquals("192", stored.getString("week"));

		// The list shows it; its switch turns the alarm off (bit 7 cleared) on the band and in the store.
		ListView list = alarms.findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.checkBox).performClick();
		// Clearing the checkbox should remove only bit 7, which leaves 0xC0 - 0x80 = 0x40.
		assertTrue(Band.await(() -> payload(band.lastFrame(0x15))[2] == 0x40, 3000));
		stored = new JSONArray(new JSONObject(SharedPrefUtil.getString2(app, "param_json", "")).getString(Band.ADDRESS)).getJSONObject(0);
		// 0x40 in decimal is 64, so the store matches the band frame.
		assertEquals("64", stored.getString("week"));

		// Tapping the row opens it for editing; delete clears its slot on the band and the list.
		list.performItemClick(row, 0, 0);
		Activity edit = AppHost.next(100);
		assertEquals(AlarmAddAct.class, edit.getClass());
		edit.findViewById(R.id.alarm_delete).performClick();
		assertTrue(Band.await(() -> payload(band.lastFrame(0x15))[2] == 0, 3000));
		// Deleting writes all zeros to slot 0, and the alarm array for the address becomes empty.
		assertArrayEquals(new byte[]{0, 0, 0, 0, 0}, Arrays.copyOfRange(payload(band.lastFrame(0x15)), 0, 5));
		assertEquals("[]", new JSONObject(SharedPrefUtil.getString2(app, "param_json", "")).getString(Band.ADDRESS));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void f2_sedentaryReminder() throws Exception {
		Band band = Band.bindAndConnect();
		// Built with a controller rather than AppHost so the test can later pause and resume this
		// screen.
		ActivityController<SettingAct> settings = Robolectric.buildActivity(SettingAct.class, new Intent(app, SettingAct.class)).setup();
		TextView value = settings.get().findViewById(R.id.jiuZuoValueTextView);
		// The sedentary reminder starts switched off, which the summary label shows as "close".
		assertEquals(app.getString(R.string.close), value.getText().toString());
		settings.get().findViewById(R.id.jiuZuoLayout).performClick();
		FragmentActivity sedentary = (FragmentActivity) AppHost.next(100);
		assertEquals(SedentaryAct.class, sedentary.getClass());
		sedentary.findViewById(R.id.jiuZuoCheckBox).performClick();
		sedentary.findViewById(R.id.startTimeLayout).performClick();
		pickTime(sedentary, "timeStartPicker", 9, 0);
		sedentary.findViewById(R.id.endTimeLayout).performClick();
		pickTime(sedentary, "timeEndPicker", 18, 0);
		sedentary.findViewById(R.id.repeatLayout).performClick();
		Activity days = AppHost.next(100);
		assertEquals(DataPickerAct.class, days.getClass());
		ListView dayList = days.findViewById(R.id.listView);
		// No row view is passed, because only the position matters to the click handler here.
		dayList.performItemClick(null, 0, 0); // Sunday, bit 0
		days.findViewById(R.id.btnSave).performClick();
		// Lets the picker's result reach the sedentary screen before the save below reads the
		// chosen days.
		shadowOf(Looper.getMainLooper()).idle();
		sedentary.findViewById(R.id.btnAddAlarm).performClick();

		assertEquals(app.getString(R.string.datapicker_act_setting_success), ShadowToast.getTextOfLatestToast());
		assertTrue(Band.await(() -> band.lastFrame(0x17) != null, 3000));
		// The payload is expected to be 0x81 (bit 7 set by the switch plus Sunday's bit 0),
		// followed by start hour 9 and end hour 18.
		assertArrayEquals(new byte[]{(byte) 0x81, 9, 18}, payload(band.lastFrame(0x17)));
		JSONObject stored = new JSONObject(new JSONObject(SharedPrefUtil.getString2(app, "param_jiuzuo_json", "")).getString(Band.ADDRESS));
		assertEquals(0x81, stored.getInt("alerm_week_day"));
		// Pausing and resuming makes the settings screen refresh its label from the stored state.
		settings.pause().resume();
		assertEquals(app.getString(R.string.open), value.getText().toString());
	}

	@Test
	public void f3_scheduleATextReminderDeleteItAndClearAll() throws Exception {
		Band band = Band.bindAndConnect();
		Activity settings = AppHost.open(new Intent(app, SettingAct.class));
		settings.findViewById(R.id.customPushMsgLayout).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(DrinkListAct.class.getName(), opened.getComponent().getClassName());
		// The started intent is taken from the shadow and built by hand, which gives a controller
		// for the later pause/resume refreshes.
		ActivityController<DrinkListAct> screen = Robolectric.buildActivity(DrinkListAct.class, opened).setup();
		Activity list = screen.get();
		list.findViewById(R.id.tvRight).performClick();
		FragmentActivity add = (FragmentActivity) AppHost.next(100);
		assertEquals(AddDrinkAct.class, add.getClass());
		// Tomorrow is always in the future, so the reminder is not rejected as past; m is 1-based,
		// as pickDate expects.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		int y = tomorrow.get(Calendar.YEAR), m = tomorrow.get(Calendar.MONTH) + 1, d = tomorrow.get(Calendar.DAY_OF_MONTH);
		add.findViewById(R.id.tvCustomDate).performClick();
		pickDate(add, y, m, d);
		assertEquals(m - 1, monthShownByDatePicker(add)); // reopened on the chosen month
		add.findViewById(R.id.tvCustomTime).performClick();
		pickTime(add, "pickerDialog", 8, 30);
		((EditText) add.findViewById(R.id.etPushContent)).setText("Drink water");
		add.findViewById(R.id.tvRight).performClick();

		assertTrue(add.isFinishing());
		assertEquals(app.getString(R.string.datapicker_act_setting_success), ShadowToast.getTextOfLatestToast());
		assertTrue(Band.await(() -> band.lastFrame(0x1D) != null, 3000));
		// The expected header is op 1, year minus 2000, month and day both 0-based, then hour and
		// minute; the UTF-8 text follows directly after it.
		byte[] head = {1, (byte) (y - 2000), (byte) (m - 1), (byte) (d - 1), 8, 30};
		assertArrayEquals(concat(head, "Drink water".getBytes(StandardCharsets.UTF_8)), payload(band.lastFrame(0x1D)));
		assertEquals(1, DrinkDao.getInstance().findDrinks(2).size());
		JSONObject stored = new JSONArray(new JSONObject(SharedPrefUtil.getString2(app, "schedule_json", "")).getString(Band.ADDRESS)).getJSONObject(0);
		assertEquals("Drink water", stored.getString("content"));

		// Back on the list: tapping the row edits it. The date picker opens (twice) on its own month and
		// is cancelled; the time becomes 9:00 and is saved (the row is stored 300 ms later).
		screen.pause().resume();
		ListView rows = list.findViewById(R.id.listView);
		assertEquals(1, rows.getAdapter().getCount());
		// A real row view is passed so the list's click handler gets the same view the adapter
		// would draw.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		FragmentActivity edit = (FragmentActivity) AppHost.next(100);
		assertEquals(AddDrinkAct.class, edit.getClass());
		// This call is made twice: each call opens and cancels the picker, and both times it must
		// show the reminder's own month.
		assertEquals(m - 1, monthShownByDatePicker(edit));
		assertEquals(m - 1, monthShownByDatePicker(edit));
		edit.findViewById(R.id.tvCustomTime).performClick();
		pickTime(edit, "pickerDialog", 9, 0);
		// Frame count before saving, so the loop below looks only at frames the edit produced.
		int sent = band.frames().size();
		edit.findViewById(R.id.tvRight).performClick();
		// 400 ms covers the 300 ms delay before the edited row is stored.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
		assertTrue(edit.isFinishing());
		TbV3DrinkModel edited = DrinkDao.getInstance().findDrinks(2).get(0);
		assertEquals(Arrays.asList(y, m, d, 9, 0), Arrays.asList(edited.getYear(), edited.getMonth(), edited.getDay(), edited.getHour(), edited.getMinute()));
		JSONArray schedules = new JSONArray(new JSONObject(SharedPrefUtil.getString2(app, "schedule_json", "")).getString(Band.ADDRESS));
		assertEquals(1, schedules.length());
		assertEquals("9", schedules.getJSONObject(0).getString("hour"));
		// Editing a schedule must not write anything to the alarms' preference key.
		assertEquals("", SharedPrefUtil.getString2(app, "param_json", "")); // the alarms' store
		// The band drops the 8:30 schedule, then gets the 9:00 one.
		assertTrue(Band.await(() -> payload(band.lastFrame(0x1D))[4] == 9, 3000));
		List<byte[]> edits = new ArrayList<byte[]>();
		for (byte[] frame : band.frames().subList(sent, band.frames().size())) {
			// Byte 1 of a raw frame holds its type, and payload drops the first four bytes.
			if (frame[1] == 0x1D) {
				edits.add(payload(frame));
			}
		}
		// The first edit frame removes the old 8:30 entry (op 2) with the same date bytes. The
		// last one adds the 9:00 entry with its text.
		assertArrayEquals(new byte[]{2, (byte) (y - 2000), (byte) (m - 1), (byte) (d - 1), 8, 30}, edits.get(0));
		assertArrayEquals(concat(new byte[]{1, (byte) (y - 2000), (byte) (m - 1), (byte) (d - 1), 9, 0},
				"Drink water".getBytes(StandardCharsets.UTF_8)), edits.get(edits.size() - 1));

		// Its delete button (swipe) removes it from the band (op 2) and the DB.
		screen.pause().resume();
		assertEquals(1, rows.getAdapter().getCount());
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_right).performClick();
		assertTrue(Band.await(() -> payload(band.lastFrame(0x1D))[0] == 2, 3000));
		// The removal payload has the date and the time of the entry but no text.
		assertArrayEquals(new byte[]{2, (byte) (y - 2000), (byte) (m - 1), (byte) (d - 1), 9, 0}, payload(band.lastFrame(0x1D)));
		assertEquals(0, DrinkDao.getInstance().findDrinks(2).size());

		list.findViewById(R.id.clearall).performClick();
		assertEquals(app.getString(R.string.clear_success), ShadowToast.getTextOfLatestToast());
		// Clearing all is expected to send op 3.
		assertTrue(Band.await(() -> payload(band.lastFrame(0x1D))[0] == 3, 3000));
	}

	@Test
	public void f3_aFifthReminderOnOneDayIsRefused() throws Exception {
		Band band = Band.bindAndConnect();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		int y = tomorrow.get(Calendar.YEAR), m = tomorrow.get(Calendar.MONTH) + 1, d = tomorrow.get(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < 4; i++) {
			// Four reminders stored directly on the same date as the one the screen will try to
			// add.
			DrinkDao.getInstance().save(new TbV3DrinkModel("0", Band.ADDRESS, 1, y, m, d, 9 + i, 0, "", "r" + i));
		}
		FragmentActivity add = (FragmentActivity) AppHost.open(new Intent(app, AddDrinkAct.class));
		add.findViewById(R.id.tvCustomDate).performClick();
		pickDate(add, y, m, d);
		((EditText) add.findViewById(R.id.etPushContent)).setText("One more");
		add.findViewById(R.id.tvRight).performClick();

		// The fifth entry for that day is refused with the maximum toast. The screen stays open,
		// the row count stays at four and no schedule frame is sent.
		assertEquals(app.getString(R.string.maximum_number_of_times), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals(4, DrinkDao.getInstance().findDrinks(2).size());
		assertNull(band.lastFrame(0x1D));
	}

	@Test
	public void f4_drinkReminderOnThePhoneAtItsFixedTime() throws Exception {
		drinkOn();
		// Checks the flag drinkOn stored for the band address, before the clock is moved.
		assertTrue(SettingsJsonHelper.getSettingBoolean(app, Band.ADDRESS, "DRINK", false));

		// Local time becomes 11:50 plus two seconds, as clockAt explains.
		clockAt(11, 50); // no country-specific table for en-US: drink_1150 is due at 11:50
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// BluetoothService's 15 s check
		assertTrue(Band.await(() -> reminder(nm, app.getString(R.string.drink_1150)) != null, 17000));
		android.app.Notification shown = reminder(nm, app.getString(R.string.drink_1150));
		// Tapping the notification is expected to start the splash screen.
		assertEquals(SplshAct.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "it-rIT")
	public void f4_drinkReminderAtNoonInItalianTwelveHourClock() throws Exception {
		// Sets the system clock to 12-hour format, so the app reads its 12-hour reminder table.
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
		drinkOn();

		clockAt(12, 0); // Italian 12-hour table: drink_1150 is due at 12:00 PM (hour field 0)
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(Band.await(() -> reminder(nm, app.getString(R.string.drink_1150)) != null, 17000));
	}

	/** Opens the add-sport screen with badminton, 30 minutes and the weekday of now chosen. */
	private FragmentActivity badmintonToday(Calendar now) throws Exception {
		// Each call opens a new add screen, so the second call in f5 starts from a fresh form.
		FragmentActivity add = (FragmentActivity) AppHost.open(new Intent(app, AddActivity.class));
		add.findViewById(R.id.layoutSportType).performClick();
		// Instead of opening the sport-type picker, the test hands back its result directly, with
		// the chosen value under "key".
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("key", SportNewType.SPORT_TYPE_BADMINTON));
		add.findViewById(R.id.layoutSportTime).performClick();
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("key", 30));
		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes this
		// array, which starts at Sunday.
		int[] days = {R.id.btnSunday, R.id.btnMonday, R.id.btnTuesday, R.id.btnWednesday, R.id.btnThursday, R.id.btnFriday, R.id.btnSaturday};
		((CheckBox) add.findViewById(days[now.get(Calendar.DAY_OF_WEEK) - 1])).setChecked(true);
		return add;
	}

	/** Binds a band and switches the drink reminder on from the Device tab. */
	private static void drinkOn() throws Exception {
		// A band that is on but not yet bound; the bind happens on the screen the main screen
		// opens next.
		Band band = Band.on();
		Activity main = mainScreen();
		band.bind(AppHost.next(1000));
		main.findViewById(R.id.hisstoryButton).performClick(); // Device tab
		// Runs the tab switch so the Device tab's checkbox exists before it is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.drinkCheckBox).performClick();
	}

	@Test
	public void f5_plannedSportReminderOnThePhone() throws Exception {
		Band.bindAndConnect();
		// The reminder time set below matches this clock, so the phone-side check finds it due.
		Calendar now = clockAt(17, 20);
		FragmentActivity add = badmintonToday(now);
		((CheckBox) add.findViewById(R.id.ivSportRemindRight)).setChecked(true);
		add.findViewById(R.id.layoutRemind).performClick();
		pickTime(add, "pickerDialog", 17, 20);
		add.findViewById(R.id.btnSure).performClick();
		assertTrue(add.isFinishing());

		String title = app.getString(R.string.clock_time_title, app.getString(SportNewType.SPORT_TYPE_BADMINTON.getSportName()));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The 17 s wait mirrors the one in the drink tests.
		assertTrue(Band.await(() -> reminder(nm, title) != null, 17000));

		// Badminton exists now: adding it again with the reminder off is refused and keeps the screen open.
		FragmentActivity again = badmintonToday(now);
		again.findViewById(R.id.btnSure).performClick();
		assertEquals(app.getString(R.string.not_insert_sport_type), ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void f6_findMyPhoneFromTheBand() throws Exception {
		Band band = Band.bindAndConnect();
		// The band sends a frame of type 0x40 with the single byte 2.
		band.send(0x40, (byte) 2);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(Band.await(() -> shadowOf(vibrator).isVibrating(), 3000));
		// The vibration is expected to last 5000 ms.
		assertEquals(5000, shadowOf(vibrator).getMilliseconds());
		// The sound is expected to start after a delay, so the looper is run for 600 ms before
		// checking.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		assertTrue(shadowOf(BandController.getInstance(app).getSoundPool()).wasResourcePlayed(R.raw.song));
	}


	/** Sets the phone's time zone so that the local time is now hour:minute (and a few seconds). */
	private static Calendar clockAt(int hour, int minute) {
		// now % 86400000 gives milliseconds since midnight UTC. The offset is the gap to the
		// wanted local time plus 2 s, so the clock sits just past the minute and stays on it for
		// about 58 s.
		long now = System.currentTimeMillis();
		long offset = (hour * 3600L + minute * 60L + 2) * 1000L - now % 86400000L;
		// Keeps the offset within ±12 h. For example, at 01:00 UTC (3,600,000) a target of
		// 17:20:02 (62,402,000) gives 58,802,000, which is over 43,200,000, so it becomes
		// -27,598,000 and local time is 17:20:02 on the previous day.
		if (offset > 12 * 3600000L) {
			offset -= 86400000L;
		} else if (offset < -12 * 3600000L) {
			offset += 86400000L;
		}
		// The offset is at most 43,200,000 ms, so it fits in the int that SimpleTimeZone needs.
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
		return Calendar.getInstance();
	}

	/**
	 * Finds the first posted notification whose body text equals text, or returns null.
	 * String.valueOf turns a missing body into "null" instead of throwing.
	 */
	private static android.app.Notification reminder(NotificationManager nm, String text) {
		for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
			if (text.equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)))) {
				return n;
			}
		}
		return null;
	}

	/** In the time picker the screen opened under this tag: sets the time and confirms. */
	private static void pickTime(FragmentActivity screen, String tag, int hour, int minute) {
		// Runs the main looper so the dialog fragment opened by the last click is attached and can
		// be found by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
		// The picker is found by searching the dialog's view tree, not by id.
		TimePicker picker = find(dialog.getWindow().getDecorView(), TimePicker.class);
		picker.setHour(hour);
		picker.setMinute(minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the callbacks posted by the positive button so the screen shows the new time before
		// the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** In the date picker the screen opened: sets the date (month from 1) and confirms. */
	private static void pickDate(FragmentActivity screen, int year, int month, int day) {
		shadowOf(Looper.getMainLooper()).idle();
		// Date dialogs are always looked up under the tag "pickerDialog".
		DatePickerDialog dialog = (DatePickerDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("pickerDialog")).getDialog();
		// DatePickerDialog counts months from 0, so the 1-based month is reduced by one.
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the screen's date picker, cancels it and gives the month it showed (from 0). */
	private static int monthShownByDatePicker(FragmentActivity screen) {
		screen.findViewById(R.id.tvCustomDate).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog dialog = (DatePickerDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("pickerDialog")).getDialog();
		int month = dialog.getDatePicker().getMonth();
		// The negative button cancels the dialog, so the screen's chosen date stays as it was.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return month;
	}

	/**
	 * Depth-first search: it returns the view itself if it matches, otherwise the first match
	 * among the children in order, or null when nothing in the tree matches.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static byte[] payload(byte[] frame) {
		// A missing frame fails here as an assertion and not as a NullPointerException.
		assertNotNull(frame);
		// The first four bytes are the frame header; the rest is returned as the payload.
		return Arrays.copyOfRange(frame, 4, frame.length);
	}

	private static byte[] concat(byte[] a, byte[] b) {
		// copyOf pads a with zeros up to the total length, and b is then copied into that padding.
		byte[] out = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}
}
