/*
 * Drives the settings, vibration, goal, profile and version screens of the running app against a
 * simulated band, and checks both the frames the band receives and what the app stores or shows.
 * Each test first brings the band up, either with Band.on plus the bind flow in deviceTab or with
 * Band.bindAndConnect plus settings. It then clicks a view and uses clickAndReceive to wait for a
 * new frame of a given command byte, read at index 1 of every frame. Settings frames are decoded
 * by bits, a 16-bit little-endian flag word at bytes 4 and 5. reportInfo makes the band answer the
 * device-info request, so the model-dependent rows appear.
 */
package com.lanvolia.heart.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvolia.heart.AppHost;
import com.lanvolia.heart.AppTest;
import com.lanvolia.heart.Band;
import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.AddActivity;
import com.lanvolia.heart.activity.common.DeviceInfoAct;
import com.lanvolia.heart.activity.common.SettingAct;
import com.lanvolia.heart.activity.common.TargetSetting;
import com.lanvolia.heart.activity.setting.ShockAct;
import com.lanvolia.heart.activity.setting.ShockModeSettingAct;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3SportGroupModel;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.dao.SportGroupManager;
import com.lanvolia.heart.util.SportNewType;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.SharedPrefUtil;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings pushed to the band (jobs.md E1..E10), played against {@link Band}. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends AppTest {

	/**
	 * Command byte of the settings frames; clickAndReceive compares it with byte 1 of each frame
	 * the band has received.
	 */
	private static final int SETTINGS = 0x19;

	/**
	 * Robolectric's application, used for string lookups and for the SharedPrefUtil and
	 * SettingsJsonHelper stores that the asserts read back.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Clicks a view and waits until the band has received a new frame of this command; returns it. */
	private byte[] clickAndReceive(Band band, View view, int cmd) throws Exception {
		// The count taken before the click lets the wait skip frames the band already held, such
		// as those sent at connect; without it an older frame of the same command would pass at
		// once.
		final int before = band.frames().size();
		view.performClick();
		// Band.await polls for up to 5000 ms; on timeout the assertion fails with the hex command
		// in its message, e.g. "frame 0x19 reached the band".
		assertTrue("frame 0x" + Integer.toHexString(cmd) + " reached the band", Band.await(() -> {
			java.util.List<byte[]> all = band.frames();
			for (int i = before; i < all.size(); i++) {
				// Masking with 0xFF turns the signed byte into 0..255, so command values above
				// 0x7F still compare equal to cmd.
				if ((all.get(i)[1] & 0xFF) == cmd) {
					return true;
				}
			}
			return false;
		}, 5000));
		// Hands back band.lastFrame for the command rather than the frame found in the loop.
		return band.lastFrame(cmd);
	}

	/** The band answers the app's device-info request: model (4 letters), firmware a.b.c.d, its address. */
	static void reportInfo(Band band, String model, int... version) throws Exception {
		// Payload layout: bytes 2..5 hold the model, byte 7 the mode flag, bytes 8..11 the four
		// version parts and bytes 12..17 the band address; bytes 0, 1 and 6 stay zero.
		byte[] p = new byte[18];
		// Exactly four ASCII bytes are copied, so model needs at least four characters or
		// arraycopy throws.
		System.arraycopy(model.getBytes("US-ASCII"), 0, p, 2, 4);
		p[7] = 1; // OAD mode
		for (int i = 0; i < 4; i++) {
			p[8 + i] = (byte) version[i];
		}
		// Band.ADDRESS is split into six hex pairs and each pair is parsed to one byte, so the
		// reported address matches the bound band's.
		String[] mac = Band.ADDRESS.split(":");
		for (int i = 0; i < 6; i++) {
			p[12 + i] = (byte) Integer.parseInt(mac[i], 16);
		}
		// Sent as a command 0x00 frame, the same command e10 waits for the app to request.
		band.send(0x00, p);
		// A condition that never holds turns await into a plain 300 ms pause, giving the app time
		// to handle the answer before the caller goes on.
		Band.await(() -> false, 300);
	}

	/**
	 * Little-endian flag word: byte 4 is the low 8 bits and byte 5 the high 8, so the bit 10
	 * tested in e1 is bit 2 of byte 5.
	 */
	private static int bits(byte[] settings) {
		return (settings[4] & 0xFF) | (settings[5] & 0xFF) << 8;
	}

	/**
	 * Reads the drawable resource the switch background was created from, which tells ic_switch_on
	 * apart from ic_switch_off.
	 */
	private int switchImage(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** The main screen's Device tab, with the band bound through the bind screen the app opens on its own. */
	private Activity deviceTab(Band band, String model) throws Exception {
		// Marking the guide as done sends the start straight to the main screen.
		SharedPrefUtil.putBoolean2(app, "PARAM_GUIDE_SETTING_DONE", true);
		AppHost.start();
		// The first started activity is the main screen; the next one is the bind screen the band
		// binds through.
		Activity main = AppHost.next(3000);
		band.bind(AppHost.next(1000));
		reportInfo(band, model, 1, 1, 0, 0);
		// Clicking hisstoryButton switches to the Device tab; idling the main looper lets the
		// switch finish before the caller looks up views.
		main.findViewById(R.id.hisstoryButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void e1_switchBandFunctions() throws Exception {
		Band band = Band.on();
		// Model I6HR is reported, so the model-dependent rows below are laid out for that band.
		deviceTab(band, "I6HR").findViewById(R.id.device_setting).performClick();
		// The short 100 ms wait expects the settings screen to start right after the click.
		Activity settings = AppHost.next(100);
		assertEquals(SettingAct.class, settings.getClass());

		View hour = settings.findViewById(R.id.hourCheckBox);
		// hourCheckBox starts off, so the first click turns it on; the switch image, the stored
		// target_hour flag and bit 3 of the sent word must all agree.
		byte[] on = clickAndReceive(band, hour, SETTINGS);
		assertEquals(R.drawable.ic_switch_on, switchImage(hour));
		assertTrue(SettingsJsonHelper.isSettingEnabled(app, Band.ADDRESS, "target_hour"));
		// Masking isolates bit 3: an expected 8 (1 << 3) means set and 0 means clear.
		assertEquals(1 << 3, bits(on) & 1 << 3); // 24 h clock
		// A second click toggles the switch back, clearing both the image and bit 3.
		byte[] off = clickAndReceive(band, hour, SETTINGS);
		assertEquals(R.drawable.ic_switch_off, switchImage(hour));
		assertEquals(0, bits(off) & 1 << 3);

		View sleep = settings.findViewById(R.id.sleepCheckBox); // on by default
		// Sleep starts on, so one click clears bit 4 (value 16).
		assertEquals(0, bits(clickAndReceive(band, sleep, SETTINGS)) & 1 << 4);
		assertEquals(R.drawable.ic_switch_off, switchImage(sleep));
		// The first click on fanzhuanCheckBox sets bit 1 (value 2).
		assertEquals(1 << 1, bits(clickAndReceive(band, settings.findViewById(R.id.fanzhuanCheckBox), SETTINGS)) & 1 << 1);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.checkSportLayout).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.lightLayout).getVisibility()); // brightness: I5+5 only
		// The click on checkSportCheckBox must leave bit 10 (value 1024) clear in the sent word.
		assertEquals(0, bits(clickAndReceive(band, settings.findViewById(R.id.checkSportCheckBox), SETTINGS)) & 1 << 10);
	}

	/** Bound and connected band that reported this model; the settings screen opened from the Device tab's intent. */
	private Activity settings(Band band, String model) throws Exception {
		// Unlike deviceTab there is no bind flow: the band is already bound and connected, and the
		// settings screen is started directly with an explicit intent.
		reportInfo(band, model, 1, 1, 0, 0);
		return AppHost.open(new Intent(app, SettingAct.class));
	}

	/** The option of the open bottom sheet that shows this text. */
	private static View option(int text) {
		// Takes the most recent dialog, so it must be called right after the click that opens the
		// sheet.
		Dialog sheet = ShadowDialog.getLatestDialog();
		String wanted = RuntimeEnvironment.getApplication().getString(text);
		// Searches the sheet's option views by these five ids in this order; the first whose text
		// equals the wanted string wins, and ids absent from the sheet are skipped.
		for (int id : new int[]{R.id.make_photo, R.id.chosen_photo, R.id.simpleStyle, R.id.italian_text, R.id.deStyle}) {
			TextView v = sheet.findViewById(id);
			if (v != null && wanted.equals(v.getText().toString())) {
				return v;
			}
		}
		// Fails the test when no option text matches, naming the text it looked for.
		throw new AssertionError("no option " + wanted);
	}

	@Test
	public void e2_chooseImperialUnits() throws Exception {
		Band band = Band.bindAndConnect();
		Activity settings = settings(band, "I6HR");
		// Opens the unit bottom sheet, from which option picks the imperial entry.
		settings.findViewById(R.id.yingzhiLayout).performClick();
		byte[] sent = clickAndReceive(band, option(R.string.english_unit), SETTINGS);
		assertTrue(SettingsJsonHelper.isSettingEnabled(app, Band.ADDRESS, "target_yingzhi"));
		// Bit 2 (value 4) set marks imperial units in the sent word.
		assertEquals(1 << 2, bits(sent) & 1 << 2);
		assertEquals(app.getString(R.string.english_unit), ((TextView) settings.findViewById(R.id.unitValueTextView)).getText().toString());

		// Restarts the app on the main screen to check that the unit choice reaches other screens.
		SharedPrefUtil.putBoolean2(app, "PARAM_GUIDE_SETTING_DONE", true);
		AppHost.start();
		Activity main = AppHost.next(3000);
		main.findViewById(R.id.cameraButton).performClick(); // the Me tab's distance, in miles
		shadowOf(Looper.getMainLooper()).idle();
		TextView distance = main.findViewById(R.id.tvDistanceValue);
		// The distance text is filled asynchronously, so the check polls for up to 5 s for the
		// "mi" suffix; the failure message shows the text it saw.
		assertTrue(distance.getText().toString(), Band.await(() -> distance.getText().toString().endsWith("mi"), 5000));
	}

	@Test
	public void e3_chooseWhiteScreen() throws Exception {
		Band band = Band.bindAndConnect();
		// Model I7S2 is reported because the screen-colour row must be visible for it.
		Activity settings = settings(band, "I7S2");
		assertEquals(View.VISIBLE, settings.findViewById(R.id.heibaiqiehuanLayout).getVisibility());
		settings.findViewById(R.id.heibaiqiehuanLayout).performClick();
		byte[] sent = clickAndReceive(band, option(R.string.white_screen), SETTINGS);
		assertTrue(SettingsJsonHelper.isSettingEnabled(app, Band.ADDRESS, "target_colorscreen"));
		// Choosing the white screen sets bit 5 (value 32).
		assertEquals(1 << 5, bits(sent) & 1 << 5);
	}

	@Test
	public void e4_chooseBandLanguage() throws Exception {
		Band band = Band.bindAndConnect();
		Activity settings = settings(band, "I6HR");
		settings.findViewById(R.id.zhongyingqiehuanlayout).performClick();
		byte[] sent = clickAndReceive(band, option(R.string.language_italian), SETTINGS);
		// Italian is stored as 2 under target_language (-1 would mean nothing stored), and the
		// same value travels in byte 8 of the frame rather than in the flag word.
		assertEquals(2, SharedPrefUtil.getInt2(app, "target_language", -1));
		assertEquals(2, sent[8]);
		assertEquals(app.getString(R.string.language_italian), ((TextView) settings.findViewById(R.id.changeLanguageTextView)).getText().toString());
	}

	@Test
	public void e5_chooseDateFormat() throws Exception {
		Band band = Band.bindAndConnect();
		Activity settings = settings(band, "I6HR");
		settings.findViewById(R.id.dateFormatLayout).performClick();
		byte[] sent = clickAndReceive(band, option(R.string.MM_DD), SETTINGS);
		// Picking MM/DD stores TARGET_FORMAT as false (the default is true when absent) and clears
		// bit 8 (value 256).
		assertFalse(SettingsJsonHelper.getSettingBoolean(app, Band.ADDRESS, "TARGET_FORMAT", true));
		assertEquals(0, bits(sent) & 1 << 8);
		assertEquals(app.getString(R.string.MM_DD), ((TextView) settings.findViewById(R.id.dateFormatTextView)).getText().toString());
	}

	@Test
	public void e6_setTheBandClock() throws Exception {
		Band band = Band.bindAndConnect();
		Activity settings = settings(band, "I6HR");
		settings.findViewById(R.id.bluetoothTimeLayout).performClick();
		// Reference time read just before the confirm, then compared field by field with the
		// frame.
		Calendar now = Calendar.getInstance();
		// Confirming the dialog sends a command 0x11 frame that carries the time.
		byte[] time = clickAndReceive(band, ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_confirm), 0x11);
		assertEquals(app.getString(R.string.time_async_success), ShadowToast.getTextOfLatestToast());
		// Byte 4 holds year minus 2000, byte 5 the 0-based Calendar month, byte 6 day of month
		// minus 1 and byte 7 the hour; e.g. day 15 at 14:xx expects 14 in byte 6 and 14 in byte 7.
		assertEquals(now.get(Calendar.YEAR) - 2000, time[4]);
		assertEquals(now.get(Calendar.MONTH), time[5]);
		assertEquals(now.get(Calendar.DAY_OF_MONTH) - 1, time[6]);
		assertEquals(now.get(Calendar.HOUR_OF_DAY), time[7]);
	}

	@Test
	public void e7_setVibrationPatterns() throws Exception {
		Band band = Band.bindAndConnect();
		Activity settings = settings(band, "I6HR");
		settings.findViewById(R.id.ShockLayout).performClick();
		Activity shock = AppHost.next(100);
		assertEquals(ShockAct.class, shock.getClass());
		shock.findViewById(R.id.shock_phone_times).performClick();
		// The count picker starts through an intent; the test takes that intent from the shadow
		// and opens it itself.
		Intent pick = shadowOf(app).getNextStartedActivity();
		Activity times = AppHost.open(pick);
		assertEquals(ShockModeSettingAct.class, times.getClass());
		ListView list = times.findViewById(R.id.lv_shock_times);
		// Passes the row view at child 3 as the clicked view for position 3.
		list.performItemClick(list.getChildAt(3), 3, 3); // 3 times
		times.findViewById(R.id.tvRight).performClick();
		// Robolectric does not pass results between these activities on its own, so the picker's
		// result code and intent are fed back to the shock screen by hand.
		shadowOf(shock).receiveResult(pick, shadowOf(times).getResultCode(), shadowOf(times).getResultIntent());
		assertEquals("3" + app.getString(R.string.ci), ((TextView) shock.findViewById(R.id.shock_phone_timeValue)).getText().toString());

		// Saving on the shock screen sends a command 0x45 frame.
		byte[] sent = clickAndReceive(band, shock.findViewById(R.id.tvRight), 0x45);
		// The stored "shock" object is a list of maps; entry 0 must hold the chosen count 3 under
		// "number".
		java.util.List<java.util.Map<String, Integer>> stored = (java.util.List<java.util.Map<String, Integer>>) SharedPrefUtil.getObject(app, "shock");
		assertEquals(Integer.valueOf(3), stored.get(0).get("number"));
		// array command: type 3, then per alert (call, alarm, schedule, sedentary, message) mode, count, kind
		assertEquals("[3, 0, 0, 0, 3, 1, 0, 5, 0, 0, 5, 5, 0, 5, 3, 0, 5, 2]",
				java.util.Arrays.toString(java.util.Arrays.copyOfRange(sent, 4, sent.length)));
	}

	@Test
	public void e8_setASportGoalForSomeWeekdays() throws Exception {
		Band band = Band.on();
		deviceTab(band, "I6HR").findViewById(R.id.target_setting).performClick();
		Activity goals = AppHost.next(100);
		assertEquals(TargetSetting.class, goals.getClass());
		// tvRight on the goal list opens the add-goal screen.
		goals.findViewById(R.id.tvRight).performClick();
		Activity add = AppHost.next(100);
		assertEquals(AddActivity.class, add.getClass());

		add.findViewById(R.id.layoutSportType).performClick();
		Intent typeIntent = shadowOf(app).getNextStartedActivity();
		Activity types = AppHost.open(typeIntent);
		ListView typeList = types.findViewById(R.id.listView);
		// A null view makes performItemClick select position 1 by index alone.
		typeList.performItemClick(null, 1, 1); // rope skipping (I6HR list: walking, skipping, ...)
		shadowOf(add).receiveResult(typeIntent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		// The picker's result carries the chosen type as a serializable extra under "key".
		assertEquals(SportNewType.SPORT_TYPE_JUMP, shadowOf(types).getResultIntent().getSerializableExtra("key"));

		add.findViewById(R.id.layoutSportTime).performClick();
		Intent numIntent = shadowOf(app).getNextStartedActivity();
		Activity nums = AppHost.open(numIntent);
		((ListView) nums.findViewById(R.id.listView)).performItemClick(null, 9, 9); // 100 jumps
		// As in e7, each picker result is handed back to the add screen by hand.
		shadowOf(add).receiveResult(numIntent, shadowOf(nums).getResultCode(), shadowOf(nums).getResultIntent());

		// Monday and Wednesday are chosen; the stored weekRepeat must set bit 6 for Monday and bit
		// 4 for Wednesday, 64 + 16 = 80.
		add.findViewById(R.id.layoutMonday).performClick();
		add.findViewById(R.id.layoutWednesday).performClick();
		// Frame count taken before saving, so goalFrames only sees frames sent for this save.
		final int before = band.frames().size();
		add.findViewById(R.id.btnSure).performClick();
		assertTrue(add.isFinishing());

		TbV3SportGroupModel saved = null;
		// Of all goals stored for the session's uid and this band, the loop keeps the last one
		// with sport type 4, the type the goal frames end with.
		for (TbV3SportGroupModel m : SportGroupManager.getInstance().findAllByDevice(
				String.valueOf(MelsaviaMyApplication.getInstance().getSession().getUid()), Band.ADDRESS)) {
			saved = m.getSportType() == 4 ? m : saved;
		}
		assertNotNull(saved);
		assertEquals(100, saved.getCount());
		assertEquals(1 << 6 | 1 << 4, saved.getWeekRepeat());
		// one goal frame per chosen weekday, ending with the new goal: 8 kcal (100 x 0.08), sport 4
		assertTrue(Band.await(() -> goalFrames(band, before).size() == 2, 5000));
		// Collects byte 4 of each goal frame, the weekday bit index; Monday and Wednesday must
		// give {6, 4}.
		java.util.Set<Integer> days = new java.util.HashSet<Integer>();
		for (byte[] f : goalFrames(band, before)) {
			days.add((int) f[4]);
			// Last three bytes of each frame: 8 kcal, then 0, then sport 4.
			assertEquals("[8, 0, 4]", java.util.Arrays.toString(java.util.Arrays.copyOfRange(f, f.length - 3, f.length)));
		}
		assertEquals(new java.util.HashSet<Integer>(java.util.Arrays.asList(6, 4)), days);
	}

	/**
	 * Keeps the frames from index from onward whose command byte, read as unsigned, is 0x1C and
	 * whose byte 2 equals 1.
	 */
	private static java.util.List<byte[]> goalFrames(Band band, int from) {
		java.util.List<byte[]> out = new java.util.ArrayList<byte[]>();
		java.util.List<byte[]> all = band.frames();
		for (int i = from; i < all.size(); i++) {
			if ((all.get(i)[1] & 0xFF) == 0x1C && all.get(i)[2] == 1) {
				out.add(all.get(i));
			}
		}
		return out;
	}

	@Test
	public void e9_bodyDataAndStepGoalReachTheBandOnConnect() throws Exception {
		Session session = new Session(); // as the first-run wizard leaves it
		session.setHeight("181");
		session.setWeight("77");
		session.setSex("1");
		session.setBirth("1990-01-01");
		session.setTargetSteps(8000);
		// Stored before the band connects, so the profile frame sent at connect carries these
		// values.
		SharedPrefUtil.putObject(app, "PARAM_SESSION", session);
		Band band = Band.bindAndConnect();
		// Waits for the command 0x21 profile frame that the connect sends.
		assertTrue(Band.await(() -> band.lastFrame(0x21) != null, 5000));
		byte[] profile = band.lastFrame(0x21);
		int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
		// Height 181 exceeds the signed byte maximum of 127, hence the & 0xFF; weight 77 fits
		// unmasked.
		assertEquals(181, profile[4] & 0xFF);
		assertEquals(77, profile[5]);
		assertEquals(0, profile[6]); // sex 1 = woman
		// Age is checked against the current year minus 1990, with one year allowed either way.
		assertTrue(Math.abs((profile[7] & 0xFF) - age) <= 1);
		// Step goal as 16-bit little-endian in bytes 8 and 9: 8000 = 0x1F40, so byte 8 is 0x40 and
		// byte 9 is 0x1F.
		assertEquals(8000, (profile[8] & 0xFF) | (profile[9] & 0xFF) << 8);
	}

	@Test
	public void e10_seeAppAndFirmwareVersion() throws Exception {
		Band band = Band.bindAndConnect();
		Activity settings = AppHost.open(new Intent(app, SettingAct.class));
		settings.findViewById(R.id.versionInfoLayout).performClick();
		Activity info = AppHost.next(100);
		assertEquals(DeviceInfoAct.class, info.getClass());
		TextView firmware = info.findViewById(R.id.gujianTextView);
		// Before any device info arrives, the firmware row shows the unknow string.
		assertEquals(app.getString(R.string.unknow), firmware.getText().toString());
		String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		// The app version text must begin with versionName followed by "(".
		assertTrue(((TextView) info.findViewById(R.id.appVersionTextView)).getText().toString().startsWith(versionName + "("));

		// Opening the info screen makes the app ask the band for device info, which shows up as a
		// command 0x00 frame.
		assertTrue("device info asked", Band.await(() -> band.lastFrame(0x00) != null, 3000));
		reportInfo(band, "I6HR", 1, 2, 0, 0);
		assertEquals("1.2.0.0", firmware.getText().toString());
	}

	@Test
	public void e1_switchWithoutABandAsksToConnect() throws Exception {
		// The band is created but neither bound nor connected.
		Band.on();
		Activity settings = AppHost.open(new Intent(app, SettingAct.class));
		View hour = settings.findViewById(R.id.hourCheckBox);
		hour.performClick();
		// Without a connected band, the click shows the reconnect toast and leaves the switch
		// image off.
		assertEquals(app.getString(R.string.try_aglin_connect_device), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_switch_off, switchImage(hour));
	}
}
