package com.lanvolia.heart.jobs;

import static com.lanvolia.heart.jobs.HomeJobsTest.be;
import static com.lanvolia.heart.jobs.HomeJobsTest.cat;
import static com.lanvolia.heart.jobs.HomeJobsTest.count;
import static com.lanvolia.heart.jobs.HomeJobsTest.mainBound;
import static com.lanvolia.heart.jobs.HomeJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolia.heart.AppHost;
import com.lanvolia.heart.AppTest;
import com.lanvolia.heart.Band;
import com.lanvolia.heart.R;
import com.lanvolia.heart.dao.SportGroupManager;
import com.lanvolia.heart.model.TbV3MinHealthModel;
import com.lanvolia.heart.model.TbV3SleepModel;
import com.lanvolia.heart.model.TbV3SportGroupModel;
import com.lanvolia.heart.model.TbV3SportModel;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.melsavia.android_melsavia_ble.util.HexUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.belveto.framework.controller.database.FinalDb;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sync and band-status jobs (jobs.md C5, C6, C7, C10), played against {@link Band}. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();


	/** The band's date bytes of the day so many days back (0 today). */
	private static byte[] day(int back) {
		// The month and day bytes are zero-based, as the band sends them. The parser test reads
		// bytes 26, 2, 4 as year 2026, month 3, day 5.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -back);
		return new byte[]{(byte) (day.get(Calendar.YEAR) - 2000), (byte) day.get(Calendar.MONTH), (byte) (day.get(Calendar.DAY_OF_MONTH) - 1)};
	}

	private static byte[] today() {
		return day(0);
	}

	/** 0x61 ctrl 0: the band's index table of minute records, one item for today, seq start..end. */
	private static byte[] indexTable(int start, int end) {
		// Item count 1, today's date, three zero bytes, then the first and last seq of the minute
		// records the app should ask for.
		return cat(new byte[]{0, 1}, today(), new byte[3], be(start, 2), be(end, 2));
	}

	/** 0x61 ctrl 1: one minute record (seq, days back, minute of day, data type: 32 sport, 16 sleep; sport type, steps). */
	private static byte[] minute(int seq, int back, int minute, int type, int sport, int steps) {
		// Minute 540 becomes hour 9, minute 0. The second count is steps / 2, so 100 steps gives
		// 50. The payload is 37 bytes in all (1 + 2 + 3 + 5 + 6 + 20).
		return cat(new byte[]{1}, be(seq, 2), day(back), new byte[]{(byte) (minute / 60), (byte) (minute % 60), 0, (byte) type, (byte) sport},
				be(steps, 2), be(steps / 2, 2), be(steps, 2), new byte[20]);
	}

	/** Yesterday's walks: first minute of the day and length (minutes). */
	private static final int[][] WALKS = {{480, 6}, {750, 7}, {1020, 8}, {1140, 7}};

	/**
	 * The sync at connect: the band's index table, then its minute records of two days back to
	 * back, as a band sends them: yesterday's four walks (100 steps a minute) and last night's sleep
	 * (01:00-07:00 today, deep 02:00-04:00, a few steps in most light minutes). Returns the count of
	 * segment requests (0x28) so far.
	 */
	private static int syncTwoDays(Band band) throws Exception {
		// Answer only after the app has asked for both the day totals and the index table, or the
		// table would come before the request.
		assertTrue(Band.await(() -> band.lastFrame(0x29) != null && band.lastFrame(0x61) != null, 5000));
		// Seq 0..387 covers the 28 walk minutes and the 360 sleep minutes sent below.
		band.send(0x61, indexTable(0, 28 + 360));
		// Byte 4 is the first payload byte. Ctrl 1 there means the app now asks for records rather
		// than the table.
		assertTrue(Band.await(() -> band.lastFrame(0x61)[4] == 1, 5000));
		// Counted before any record is sent, so callers can tell the segment requests the end of
		// the sync triggers.
		int segments = count(band, 0x28), seq = 0;
		for (int[] walk : WALKS) {
			for (int m = walk[0]; m < walk[0] + walk[1]; m++) {
				// One day back, type 32 (sport), sport type 1, 100 steps each minute.
				band.send(0x61, minute(seq++, 1, m, 32, 1, 100));
			}
		}
		// Minutes 60..419 of today are 01:00 to 06:59, 360 sleep minutes. The zero-step run
		// (118..241) is a little wider than 02:00-04:00, yet c6 expects exactly 2 h deep and 4 h
		// light.
		for (int m = 60; m < 420; m++) {
			band.send(0x61, minute(seq++, 0, m, 16, 0, m >= 118 && m < 242 ? 0 : 1 + m % 5));
		}
		return segments;
	}

	@Test
	public void c5_syncNowShowsTheProgress() throws Exception {
		Band band = Band.on();
		Activity main = mainBound(band);
		View refresh = main.findViewById(R.id.refresh_data);
		int day = count(band, 0x29), hours = count(band, 0x53);
		Band.await(() -> false, 6500); // the sync at connect is more than 6 s ago

		refresh.performClick();
		assertNotNull("the icon spins", refresh.getAnimation());
		// While the sync runs, the refresh icon cannot be tapped again.
		assertFalse(refresh.isClickable());
		assertTrue("1048620 and 1048644 reach the band", Band.await(() -> count(band, 0x29) > day && count(band, 0x53) > hours, 5000));
		assertTrue("index tables asked", Band.await(() -> band.lastFrame(0x61) != null, 3000));

		// With range 0..4, record seq 1 is expected to show 25% (1 of 4).
		band.send(0x61, indexTable(0, 4));
		assertTrue("records of the new range asked", Band.await(() -> band.lastFrame(0x61)[4] == 1, 5000));
		band.send(0x61, minute(1, 0, 540, 32, 1, 100));

		String date = DateUtils.toDisplayDate(DateUtils.formatMillis(System.currentTimeMillis(), "yyyyMMdd"));
		String shown = date + app.getString(R.string.sync_health_data) + " 25% ";
		assertTrue(Band.await(() -> main.findViewById(R.id.sync_bar).getVisibility() == View.VISIBLE
				&& shown.equals(text(main, R.id.sync_data)), 5000));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4)); // a main-looper delay
		// The icon is clickable again only after the main-looper delay has run.
		assertTrue("the icon is back after 4 s", refresh.isClickable());
	}

	@Test
	public void c6_bandDataSyncedOnConnect() throws Exception {
		Band band = Band.on();
		Activity main = mainBound(band);
		// Nobody taps anything: the connect itself asks the band for its day totals and index tables.
		int segments = syncTwoDays(band);

		// Rows are keyed by the day as a yyyyMMdd number.
		long day = Long.parseLong(DateUtils.formatMillis(System.currentTimeMillis(), "yyyyMMdd"));
		FinalDb db = MelsaviaMyApplication.getInstance().getDatabase();
		assertTrue("rows in Sport.db", Band.await(() -> db.findAll(TbV3MinHealthModel.class).stream()
				.filter(row -> row.getDate() == day).count() == 360, 10000));
		// The 360 sleep minutes of today plus the 28 walk minutes of yesterday.
		assertEquals(28 + 360, db.findAll(TbV3MinHealthModel.class).size());
		// Only a finished sync writes the sync time.
		assertFalse(SharedPrefUtil.getString2(app, "LastSyncTime", "").isEmpty());
		// 3 s after the last record 1048598 and 1048658 go out; the Home tab answers by asking for the segments.
		assertTrue(Band.await(() -> count(band, 0x28) > segments, 6000));
		assertEquals(View.GONE, main.findViewById(R.id.sync_bar).getVisibility());

		// yesterday's walks are four sessions, each from its first minute to its last
		List<String> walks = new ArrayList<String>();
		for (TbV3SportModel walk : db.findAll(TbV3SportModel.class)) {
			walks.add(walk.getStart_time() + "-" + walk.getEnd_time());
		}
		// A walk ends at its last minute, start + length - 1. For the first walk that is 480 + 6 -
		// 1 = 485.
		assertEquals("[480-485, 750-756, 1020-1027, 1140-1146]", walks.toString());
		// last night's sleep, worked out from the sleep minutes
		main.findViewById(R.id.rbSleepRadioButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// sleep_hour_2 takes hours and minutes as two-digit strings. 06:00 is the 360 sleep
		// minutes.
		String total = app.getString(R.string.sleep_hour_2, "06", "00");
		assertTrue(AppHost.texts(main).toString(), Band.await(() -> total.equals(text(main, R.id.tvAvgSleepTime)), 5000));
		assertEquals(app.getString(R.string.sleep_hour_2, "02", "00"), text(main, R.id.tvAvgDeepTime));
		assertEquals(app.getString(R.string.sleep_hour_2, "04", "00"), text(main, R.id.tvAvgLightTime));
	}

	@Test
	public void c6_anotherBandsMinutesStayOutOfTheSleep() throws Exception {
		Band band = Band.on();
		Activity main = mainBound(band);
		// another band's sleep minute of this morning, 07:05, is already stored on the phone
		TbV3MinHealthModel other = new TbV3MinHealthModel();
		// This address differs from the bound band's, so the row belongs to another band.
		other.setBluetoothDeviceId("11:22:33:44:55:66");
		other.setDate(Long.parseLong(DateUtils.formatMillis(System.currentTimeMillis(), "yyyyMMdd")));
		// 425 is 07:05, just after the band's last sleep minute (06:59). Counting it would change
		// the totals asserted below.
		other.setMinOfDay(425);
		other.setData_type(16);
		// Stored as the hex of a whole frame: head 0xAB, command 0x61, op 0, length 37, then the
		// minute payload.
		other.setCmd(HexUtils.toHex(cat(new byte[]{(byte) 0xAB, 0x61, 0, 37}, minute(0, 0, 425, 16, 0, 0))));
		FinalDb db = MelsaviaMyApplication.getInstance().getDatabase();
		db.save(other);
		syncTwoDays(band);
		// Wait for both the sleep rows and the end of the sync before switching to the sleep tab.
		assertTrue("sleep worked out and the sync done", Band.await(() -> !db.findAll(TbV3SleepModel.class).isEmpty()
				&& main.findViewById(R.id.sync_bar).getVisibility() == View.GONE, 20000));

		main.findViewById(R.id.rbSleepRadioButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String total = app.getString(R.string.sleep_hour_2, "06", "00");
		assertTrue(AppHost.texts(main).toString(), Band.await(() -> total.equals(text(main, R.id.tvAvgSleepTime)), 5000));
		assertEquals(app.getString(R.string.sleep_hour_2, "04", "00"), text(main, R.id.tvAvgLightTime));
	}

	@Test
	public void c7_bandStatusOnTheDeviceTab() throws Exception {
		Band band = Band.on();
		Activity main = mainBound(band);
		main.findViewById(R.id.hisstoryButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		band.send(0x00, new byte[]{0, 0, 'I', '6', 'H', 'R', 0, 1, 1, 2, 3, 4,
				(byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD, (byte) 0xEE, (byte) 0xFF});
		Band.await(() -> false, 300);
		// Battery level 90, expected as "90%".
		band.send(0x01, (byte) 90);

		assertTrue(AppHost.texts(main).toString(), Band.await(() -> "90%".equals(text(main, R.id.device_battery)), 5000));
		assertEquals(app.getString(R.string.pelmenex_version) + ":1.2.3.4", text(main, R.id.device_version));
		assertEquals(Band.NAME, text(main, R.id.device_name));
		assertEquals(R.drawable.home_img_connection,
				shadowOf(((ImageView) main.findViewById(R.id.connect_state)).getDrawable()).getCreatedFromResId());
		String synced = SharedPrefUtil.getString2(app, "LastSyncTime", "");
		assertFalse(synced.isEmpty());
		// The tab shows the same stored sync time, after a fixed prefix.
		assertEquals(app.getString(R.string.synchronization_time_1) + synced, text(main, R.id.device_time));
	}

	@Test
	public void c10_recordedWorkoutsOnTheActivityTab() throws Exception {
		Band band = Band.on();
		Activity main = mainBound(band);
		main.findViewById(R.id.sleepButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View empty = main.findViewById(R.id.layout_null_activity);
		// Before any sync there are no workouts, so the empty layout shows.
		assertTrue("empty layout when none", Band.await(() -> empty.getVisibility() == View.VISIBLE, 5000));
		int segments = syncTwoDays(band);
		assertTrue("segments asked after the sync", Band.await(() -> count(band, 0x28) > segments, 15000));
		// the walking goal now repeats on today's weekday only (bit 6 Monday .. 0 Sunday, as AddActivity stores it): 10000 kcal
		TbV3SportGroupModel goal = SportGroupManager.getInstance().findAllByDevice("", Band.ADDRESS).get(0);
		// Calendar counts Sunday as 1 through Saturday as 7. Monday (2) gives (8 - 2) % 7 = 6, so
		// 1 << 6. Sunday (1) gives 0, so 1.
		goal.setWeekRepeat(1 << ((8 - Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) % 7));
		goal.setMonGoalCal(10000);
		SportGroupManager.getInstance().updateById(goal.getId(), goal);

		// the band answers with a 0x28 sport segment of today, ended a minute ago (the list holds finished ones): walking, 50 kcal, 3000 steps, 2000 m
		Calendar now = Calendar.getInstance();
		// Minute of day of the segment's end.
		int end = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) - 1;
		// The start is 30 minutes before the end, held at 0 so it never goes below midnight.
		band.send(0x28, cat(be(1, 2), new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 1}, be(Math.max(0, end - 30), 2), be(end, 2),
				be(500, 2), be(3000, 4), be(2000, 4)));

		ViewPager cards = main.findViewById(R.id.viewpager);
		// yesterday's four walks and today's segment
		assertTrue(Band.await(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 5, 8000));
		assertEquals(View.GONE, empty.getVisibility());
		// today's card rings 50 of the day's 10000 kcal
		List<String> ring = new ArrayList<String>();
		for (int i = 0; i < cards.getChildCount(); i++) {
			if (app.getString(R.string.today).equals(((TextView) cards.getChildAt(i).findViewById(R.id.dayTime)).getText().toString())) {
				// This canvas only records the text the ring draws, so the shown percentage can be
				// compared.
				cards.getChildAt(i).findViewById(R.id.roundProgressBar).draw(new Canvas() {
					@Override
					public void drawText(String text, float x, float y, Paint paint) {
						ring.add(text);
					}
				});
			}
		}
		assertEquals("[50%]", ring.toString());
	}
}
