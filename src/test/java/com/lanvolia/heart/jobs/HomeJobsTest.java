/*
 * Robolectric tests that drive the Home dashboard with records from a simulated Band and check
 * what the screen then shows. Most tests call mainBound, which lets the app open its main screen
 * and then the bind screen, and binds the band there. They then push records built from big-endian
 * fields by be and cat (dayTotal for day totals, sleep for sleep segments, inline arrays for heart
 * hours) through band.send, and poll views with Band.await until the expected text appears. count
 * reads the frames the app wrote back to the band, and fragment and field reach into fragments and
 * their private state.
 */
package com.lanvolia.heart.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolia.heart.AppHost;
import com.lanvolia.heart.AppTest;
import com.lanvolia.heart.Band;
import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.NewFrameAct;
import com.lanvolia.heart.fragment.main.HomeFragment;
import com.lanvolia.heart.fragment.main.home.HomeBottomSportFragment;
import com.tencent.smtt.sdk.WebView;
import com.lanvolia.heart.util.SharedPrefUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Home dashboard jobs (jobs.md C1..C4, C8, C9), fed by {@link Band}. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends AppTest {

	/**
	 * Shared by the tests to resolve the expected strings, so each assertion is built from the
	 * same resources the screen uses.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** The main screen (Home tab) with the band bound through the bind screen the app opens on its own. */
	static Activity mainBound(Band band) throws Exception {
		// The start sequence only reaches the main screen when this flag is already set, so it
		// must be stored before AppHost.start.
		SharedPrefUtil.putBoolean2(RuntimeEnvironment.getApplication(), "PARAM_GUIDE_SETTING_DONE", true);
		AppHost.start();
		// Order matters: the first activity to appear within 3 s is the main screen, and the next
		// one within 1 s is the bind screen it opens itself, which the band binds to.
		Activity main = AppHost.next(3000);
		band.bind(AppHost.next(1000));
		return main;
	}

	/** The main screen as the start reaches it after the wizard (it opens the bind screen next). */
	static Activity mainScreen() throws Exception {
		// Sets the same start flag as mainBound plus FIRST_AUTHORIZATION false, but binds nothing,
		// so the bind screen the main screen opens next is left for the caller to take with
		// AppHost.next.
		SharedPrefUtil.putBoolean2(RuntimeEnvironment.getApplication(), "PARAM_GUIDE_SETTING_DONE", true);
		SharedPrefUtil.putBoolean2(RuntimeEnvironment.getApplication(), "FIRST_AUTHORIZATION", false);
		AppHost.start();
		Activity main = AppHost.next(3000);
		assertEquals(NewFrameAct.class, main.getClass());
		return main;
	}

	/**
	 * Reads a TextView's current text by id, so callers can poll it inside Band.await or compare
	 * it with formatted resource strings.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Big-endian bytes of v, n long (the band's numbers in the 0x28/0x29 records). */
	static byte[] be(int v, int n) {
		// Fills the array from the last index back, taking the low byte of v and shifting it right
		// by 8 each step. For example, be(4500, 4) gives 00 00 11 94, because 4500 is 0x1194.
		// Bytes above the n lowest are dropped.
		byte[] b = new byte[n];
		for (int i = n - 1; i >= 0; i--, v >>= 8) {
			b[i] = (byte) v;
		}
		return b;
	}

	static byte[] cat(byte[]... parts) {
		// Joins the parts in order into one array, so a record can be written field by field with
		// be.
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.write(p, 0, p.length);
		}
		return out.toByteArray();
	}

	/** 0x29 day totals for today: sport type 1, steps, calories (kcal), distance (m). */
	static byte[] dayTotal(int steps, int kcal, int metres) {
		// The leading three 0xFF bytes fill the date slot that c8 overwrites with year - 2000,
		// month and day - 1. Steps and calories each appear twice, and calories are sent times
		// ten: dayTotal(4500, 200, 3200) carries 2000 for the 200 kcal the screen must show.
		return cat(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 1}, be(0, 2), be(0, 2), be(1, 2), be(30, 2),
				be(steps, 4), be(kcal * 10, 4), be(steps, 4), be(kcal * 10, 4), be(metres, 4));
	}

	@Test
	public void c1_todaysActivityFromTheBand() throws Exception {
		Band band = Band.on();
		Activity main = mainBound(band);
		final View noData = main.findViewById(R.id.sport_null_data);
		// An empty day must first show the no-data view, which proves the later change comes from
		// the record sent below.
		assertTrue("no data shown for an empty day", Band.await(() -> noData.getVisibility() == View.VISIBLE, 5000));

		band.send(0x29, dayTotal(4500, 200, 3200));

		// Polls up to 8 s because the record is parsed and the panel redrawn asynchronously. The
		// 3200 m sent are then expected to show as distance "3.2".
		assertTrue(Band.await(() -> "4500".equals(text(main, R.id.tvBottomTextStep)), 8000));
		assertEquals(app.getString(R.string.distance, "3.2"), text(main, R.id.tvBottomTextDistance));
		assertEquals(app.getString(R.string.calerie, "200"), text(main, R.id.tvBottomTextCal));
		assertEquals(View.GONE, noData.getVisibility());
	}

	/** 0x28 sleep segment of today: sleep type (1 fall asleep, 2 wake up, 3 deep, 4 light), start and end (minute of day), its minutes. */
	static byte[] sleep(int index, int type, int start, int end) {
		// Fields: a 2-byte index, three 0xFF bytes, a zero, the type, then 2-byte start and end
		// minutes and a single byte of length. The length is end - start cast to a byte, so a
		// segment longer than 255 minutes would wrap. For example, {4, 60, 100} gives type 4, from
		// 60 to 100, length 40.
		return cat(be(index, 2), new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0, (byte) type}, be(start, 2), be(end, 2), new byte[]{(byte) (end - start)});
	}

	@Test
	public void c2_lastNightsSleepFromTheBand() throws Exception {
		Band band = Band.on();
		Activity main = mainBound(band);
		main.findViewById(R.id.rbSleepRadioButton).performClick();
		// Runs the queued main-looper work of the tab switch so the sleep panel and its no-data
		// view exist before they are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		final View noData = main.findViewById(R.id.sleep_null_data);
		assertTrue(Band.await(() -> noData.getVisibility() == View.VISIBLE, 5000));

		// the segments back to back, as the band sends them
		int[][] night = {{1, 60, 60}, {4, 60, 100}, {3, 100, 130}, {4, 130, 170}, {3, 170, 200}, {4, 200, 240}, {3, 240, 270},
				{4, 270, 310}, {3, 310, 340}, {4, 340, 420}, {2, 420, 420}}; // asleep 01:00, light and deep in turn, awake 07:00
		// Indexes start at 1 and follow the array order. Deep segments are 4 × 30 = 120 min and
		// light segments are 4 × 40 + 80 = 240 min, giving the 06:00 total, 02:00 deep and 04:00
		// light expected below. Falling asleep at minute 60 and waking at 420 give 01:00 and
		// 07:00.
		for (int i = 0; i < night.length; i++) {
			band.send(0x28, sleep(i + 1, night[i][0], night[i][1], night[i][2]));
		}

		String total = app.getString(R.string.sleep_hour_2, "06", "00");
		// On timeout the message carries every text on screen, which shows what the panel rendered
		// instead.
		assertTrue(AppHost.texts(main).toString(), Band.await(() -> total.equals(text(main, R.id.tvAvgSleepTime)), 8000));
		assertEquals(app.getString(R.string.sleep_hour_2, "02", "00"), text(main, R.id.tvAvgDeepTime));
		assertEquals(app.getString(R.string.sleep_hour_2, "04", "00"), text(main, R.id.tvAvgLightTime));
		assertEquals(app.getString(R.string.sleep_hour_2, "01", "00"), text(main, R.id.tvAvgGoingOnSleepTime));
		assertEquals(app.getString(R.string.sleep_hour_2, "07", "00"), text(main, R.id.tvAvgGoingUpSleepTime));
		assertTrue(Integer.parseInt(text(main, R.id.sleepPoint)) > 0);
		assertEquals(View.GONE, noData.getVisibility());
	}

	@Test
	public void c2_aShortNightGetsTwoAndAHalfStars() throws Exception {
		Band band = Band.on();
		Activity main = mainBound(band);
		main.findViewById(R.id.rbSleepRadioButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Three hours in all: 60 min light, 60 deep and 60 light. The test expects score 41 and
		// two whole stars, one half star and two empty stars.
		int[][] night = {{1, 0, 0}, {4, 0, 60}, {3, 60, 120}, {4, 120, 180}, {2, 180, 180}}; // asleep 00:00, awake 03:00
		for (int i = 0; i < night.length; i++) {
			band.send(0x28, sleep(i + 1, night[i][0], night[i][1], night[i][2]));
		}

		assertTrue(AppHost.texts(main).toString(), Band.await(() -> "41".equals(text(main, R.id.sleepPoint)), 8000));
		int[] stars = {R.id.stare1, R.id.stare2, R.id.stare3, R.id.stare4, R.id.stare5};
		int[] shown = {R.drawable.img_star_whole, R.drawable.img_star_whole, R.drawable.img_starhalf, R.drawable.img_starempty, R.drawable.img_starempty};
		for (int i = 0; i < stars.length; i++) {
			// Compares the resource each star's drawable was created from, since the views
			// themselves only differ in their image.
			assertEquals("star " + (i + 1), shown[i], shadowOf(((ImageView) main.findViewById(stars[i])).getDrawable()).getCreatedFromResId());
		}
	}

	/** How many frames with this command the app has written to the band. */
	static int count(Band band, int cmd) {
		// Counts frames whose second byte equals cmd, so it assumes every written frame is at
		// least two bytes long.
		int n = 0;
		for (byte[] f : band.frames()) {
			n += (f[1] & 0xFF) == cmd ? 1 : 0;
		}
		return n;
	}

	@Test
	public void c3_todaysHeartRateAskedFromTheBand() throws Exception {
		Band band = Band.on();
		Activity main = mainBound(band);
		View heartRadio = main.findViewById(R.id.rbHeartRadioButton);
		assertEquals(View.VISIBLE, heartRadio.getVisibility());
		// Counts taken before the click, so the wait below only passes on new 0x51 and 0x53 frames
		// and not on ones sent while binding.
		int hr = count(band, 0x51), hours = count(band, 0x53);
		heartRadio.performClick();
		assertTrue("1048630 + 1048644 reach the band",
				Band.await(() -> count(band, 0x51) > hr && count(band, 0x53) > hours, 5000));

		Calendar now = Calendar.getInstance();
		byte[] bpm = new byte[60];
		java.util.Arrays.fill(bpm, (byte) 72);
		// A heart record dated today: 2-byte index 1, year - 2000, zero-based month as Calendar
		// gives it, day - 1, one more byte, then sixty readings of 72.
		band.send(0x53, cat(be(1, 2), new byte[]{(byte) (now.get(Calendar.YEAR) - 2000), (byte) now.get(Calendar.MONTH),
				(byte) (now.get(Calendar.DAY_OF_MONTH) - 1), 8}, bpm));

		final View chart = main.findViewById(R.id.heart_layout);
		assertTrue(Band.await(() -> chart.getVisibility() == View.VISIBLE, 8000));
		assertEquals(View.GONE, main.findViewById(R.id.heart_layout_no).getVisibility());
	}

	@Test
	public void c3_anotherBandWithoutHeartDataShowsNoZoneTimes() throws Exception {
		Band band = Band.on();
		Activity main = mainBound(band);
		// Sent before the heart tab opens, so the panel must pick up stored data when shown rather
		// than only live updates.
		band.send(0x53, DetailJobsTest.heartHour(Calendar.getInstance(), 9, 100, 105)); // an hour in the aerobic zone, today
		main.findViewById(R.id.rbHeartRadioButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Band.await(() -> "1h0min".equals(text(main, R.id.aerobic_exercise_data)), 8000));

		main.findViewById(R.id.hisstoryButton).performClick(); // Device tab: bind another band instead
		shadowOf(Looper.getMainLooper()).idle();
		// Takes the first band out of range before the new bind, so only the second band can
		// answer.
		band.inRange(false);
		main.findViewById(R.id.tv_new_bind).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_confirm).performClick();
		Band.on("AA:BB:CC:DD:EE:01", "I6HR").bind(AppHost.next(300));
		// Zone times must be read per band: the second band sent no heart record, so the aerobic
		// time drops back to 0h0min.
		assertTrue("the new band has no heart data today", Band.await(() -> "0h0min".equals(text(main, R.id.aerobic_exercise_data)), 8000));
	}

	@Test
	public void c3_noHeartTabForABandWithoutTheSensor() throws Exception {
		Band band = Band.on();
		Activity main = mainBound(band);
		// A 0x00 record whose name bytes spell I5+3, followed by six address bytes.
		band.send(0x00, new byte[]{0, 0, 'I', '5', '+', '3', 0, 1, 1, 2, 3, 4,
				(byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD, (byte) 0xEE, (byte) 0xFF}); // an I5+3 band
		// The condition never holds, so this is a plain 500 ms wait that lets the app handle the
		// record.
		Band.await(() -> false, 500);
		// Leaving Home and coming back rebuilds the tab row, which is when the heart tab's
		// visibility is applied.
		main.findViewById(R.id.hisstoryButton).performClick(); // away and back to Home
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.dayButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, main.findViewById(R.id.rbHeartRadioButton).getVisibility());
	}

	@Test
	public void c4_lookAtTheDayBefore() throws Exception {
		Band band = Band.on();
		Activity main = mainBound(band);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Yesterday is taken as now minus 86 400 000 ms, one day, formatted the same way as the
		// title.
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
		View next = main.findViewById(R.id.nextButton);
		assertEquals(today, text(main, R.id.title));
		// The next-day button stays hidden while today is shown, since there is no later day.
		assertEquals(View.GONE, next.getVisibility());

		main.findViewById(R.id.preButton).performClick();
		// A fixed one-second wait for the reload that follows the day change.
		Band.await(() -> false, 1000);
		assertEquals(yesterday, text(main, R.id.title));
		assertEquals(View.VISIBLE, next.getVisibility());
		HomeBottomSportFragment sport = (HomeBottomSportFragment) ((HomeFragment) fragment(main, HomeFragment.class))
				.getChildFragmentManager().findFragmentByTag("TAG_BOTTOM_SPORT");
		// The sport panel keeps its day in a private dateValue field as yyyyMMdd, so the title's
		// dashes are stripped for the compare.
		assertEquals("the sport panel reloads for that day", yesterday.replace("-", ""), field(sport, "dateValue"));
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		byte[] bpm = new byte[60];
		for (int i = 0; i < 60; i++) {
			// Alternates 100 and 105 (i % 2 * 5 is 0 or 5), giving the hour in the aerobic zone
			// that the heart panel must report as 1h0min.
			bpm[i] = (byte) (100 + i % 2 * 5); // an hour in the aerobic zone, the day before
		}
		band.send(0x53, cat(be(1, 2), new byte[]{(byte) (day.get(Calendar.YEAR) - 2000), (byte) day.get(Calendar.MONTH),
				(byte) (day.get(Calendar.DAY_OF_MONTH) - 1), 9}, bpm));
		Band.await(() -> false, 1000);
		main.findViewById(R.id.rbHeartRadioButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("the heart panel shows that day", "1h0min", text(main, R.id.aerobic_exercise_data));

		next.performClick();
		assertEquals(today, text(main, R.id.title));
		assertEquals(View.GONE, next.getVisibility());
	}

	static Fragment fragment(Activity main, Class<?> type) {
		// Returns the first fragment of the activity's support manager that is an instance of
		// type, or null when there is none.
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		return null;
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField only looks at the object's own runtime class, so a field declared in a
		// superclass throws NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void c9_whatTheSleepNumbersMean() throws Exception {
		Band band = Band.on();
		Activity main = mainBound(band);
		main.findViewById(R.id.rbSleepRadioButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The info button lives in the sleep child fragment of HomeFragment, found by its tag, so
		// the sleep tab must be open first.
		fragment(main, HomeFragment.class).getChildFragmentManager().findFragmentByTag("TAG_BOTTOM_SLEEP")
				.getView().findViewById(R.id.info).performClick();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView page = dialog.findViewById(R.id.info_web);
		assertEquals("file:///android_asset/html/sleep_information.html", page.getUrl());
		// Checks the asset behind the URL really exists, since the WebView URL alone does not
		// prove the page loads.
		assertNotNull(app.getAssets().open("html/sleep_information.html"));
		dialog.findViewById(R.id.btn_off).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void c8_achievementsOnTheMeTabAndShare() throws Exception {
		Band band = Band.on();
		Activity main = mainBound(band);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		// The yesterday record reuses dayTotal and writes the date into its first three bytes. It
		// is sent before today's, and the screen must still show today's 4500.
		byte[] yesterday = dayTotal(3000, 150, 2000); // the day before is stored too
		yesterday[0] = (byte) (day.get(Calendar.YEAR) - 2000);
		yesterday[1] = (byte) day.get(Calendar.MONTH);
		yesterday[2] = (byte) (day.get(Calendar.DAY_OF_MONTH) - 1);
		band.send(0x29, yesterday);
		band.send(0x29, dayTotal(4500, 200, 3200));
		assertTrue(Band.await(() -> "4500".equals(text(main, R.id.tvBottomTextStep)), 8000));

		// With a goal of 6000 steps, the 4500 steps give the 75% expected on the Me tab.
		com.lanvolia.heart.util.MelsaviaMyApplication.getInstance().getSession().setTargetSteps(6000); // the user's daily goal
		main.findViewById(R.id.cameraButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppHost.texts(main).toString(), Band.await(() -> "75%".equals(text(main, R.id.tvTargetValue)), 5000));
		// 3200 m are shown as 3.2 followed by the km unit string.
		assertEquals("3.2" + app.getString(R.string.distance_km), text(main, R.id.tvDistanceValue));

		main.findViewById(R.id.me_btn_share).performClick();
		// The share button starts a chooser that wraps the actual ACTION_SEND intent, which is
		// unwrapped from EXTRA_INTENT below.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(app.getString(R.string.my_sport), share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
