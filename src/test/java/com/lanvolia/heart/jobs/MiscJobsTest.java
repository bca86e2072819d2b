/*
 * Robolectric tests for behaviour outside the dashboards: leaving the app with two back presses,
 * switching the hidden test mode by tapping the band picture, returning to the running app from
 * the service notification, and the sync progress on the test screen. The first two start from
 * mainScreen in HomeJobsTest. The sync test answers each request the app writes to a bound Band
 * and uses asked to find new frames of a given command after a saved frame count.
 */
package com.lanvolia.heart.jobs;

import static com.lanvolia.heart.jobs.HomeJobsTest.mainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvolia.heart.AppHost;
import com.lanvolia.heart.AppTest;
import com.lanvolia.heart.Band;
import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.SplshAct;
import com.lanvolia.heart.activity.setting.TestActivity;
import com.lanvolia.heart.service.BluetoothService;
import com.lanvolia.heart.util.SharedPrefUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Misc jobs M1–M4: leaving the app, the hidden test mode, the status-bar return, the sync debug screen. */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest extends AppTest {

	/**
	 * Set in setUp before each test from the Robolectric application.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void backTwiceLeavesTheApp() throws Exception {
		Activity main = mainScreen();
		// mainScreen leaves the bind screen that the main screen opens; it is taken here so its
		// finishing can be checked too.
		Activity bind = AppHost.next(500);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		// The first back only shows the confirm toast and keeps the app open.
		assertEquals(app.getString(R.string.frame_act_aglin_click_loginout), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
		// The second back must close the bind screen on top as well, not only the main screen.
		assertTrue(bind.isFinishing());
	}

	@Test
	public void fiveTapsTwiceOnTheBandPictureSwitchTestMode() throws Exception {
		Activity main = mainScreen();
		main.findViewById(R.id.hisstoryButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The band picture is in the device list fragment, reached by its tag after the device tab
		// is opened and the looper has run.
		View head = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("TAG_DEVICE_LIST")
				.getView().findViewById(R.id.device_head);
		for (int i = 0; i < 5; i++) {
			head.performClick();
		}
		// One group of five only starts the 4 s window.
		assertFalse(SharedPrefUtil.getBoolean2(app, "IS_TEST", false));
		for (int i = 0; i < 5; i++) {
			head.performClick();
		}
		// A second group of five within the window turns IS_TEST on and shows the on toast. A
		// third group turns it off again with the off toast.
		assertTrue(SharedPrefUtil.getBoolean2(app, "IS_TEST", false));
		assertEquals("启动测试模式", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 5; i++) {
			head.performClick();
		}
		assertFalse(SharedPrefUtil.getBoolean2(app, "IS_TEST", false));
		assertEquals("关闭测试模式", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingTheServiceNotificationReturnsToTheRunningApp() throws Exception {
		// Starting the service puts it in the foreground, and the notification's content intent is
		// what a tap on it would launch.
		BluetoothService service = Robolectric.buildService(BluetoothService.class).create().startCommand(0, 1).get();
		Notification notification = shadowOf(service).getLastForegroundNotification();
		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SplshAct.class.getName(), tapped.getComponent().getClassName());
		// The app's task already exists, so the splash is not the task's root and closes at once.
		ActivityController<SplshAct> splash = Robolectric.buildActivity(SplshAct.class, tapped);
		shadowOf(splash.get()).setIsTaskRoot(false);
		splash.setup();
		assertTrue(splash.get().isFinishing());
	}

	@Test
	public void syncButtonOnTheTestScreenShowsTheSyncProgress() throws Exception {
		final Band band = Band.bindAndConnect();
		Activity screen = AppHost.open(new Intent(app, TestActivity.class));
		// Frame counts are saved before each step so asked only looks at frames written after it.
		final int before = band.frames().size();
		screen.findViewById(R.id.sync).performClick();
		assertTrue("day totals asked", Band.await(() -> asked(band, before, 0x29), 3000));
		byte ff = (byte) 0xFF;
		byte[] today = new byte[32];
		// A 32-byte day-totals answer with only the three 0xFF date bytes set, as dayTotal in
		// HomeJobsTest writes for today.
		today[0] = today[1] = today[2] = ff;
		band.send(0x29, today);
		assertTrue("stored ranges asked", Band.await(() -> asked(band, before, 0x08), 3000));
		// One stored segment record (index 1 of range 100); then that record.
		final int ranges = band.frames().size();
		band.send(0x08, new byte[]{0x28, 0, 100, 0, 0, 0, 1});
		assertTrue("segment asked", Band.await(() -> asked(band, ranges, 0x28), 3000));
		// The first two bytes are the big-endian record index, 1, matching the range announced
		// just before.
		band.send(0x28, new byte[]{0, 1, 26, 11, 12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
		TextView progress = screen.findViewById(R.id.textView);
		// Reaching the record the range named makes the progress text show 1.0.
		assertTrue(progress.getText().toString(), Band.await(() -> progress.getText().toString().contains("1.0"), 2000));

		// Again, the band's segment store has wrapped (start 98, end 1 of range 100): records 99, 0 and 1.
		final int again = band.frames().size();
		screen.findViewById(R.id.sync).performClick();
		assertTrue("day totals asked", Band.await(() -> asked(band, again, 0x29), 3000));
		band.send(0x29, today);
		assertTrue("stored ranges asked", Band.await(() -> asked(band, again, 0x08), 3000));
		final int wrapped = band.frames().size();
		band.send(0x08, new byte[]{0x28, 0, 100, 0, 98, 0, 1});
		assertTrue("segment asked", Band.await(() -> asked(band, wrapped, 0x28), 3000));
		// Text length before the wrapped records, so the checks below see only text added by the
		// second sync.
		final int shown = progress.length();
		band.send(0x28, new byte[]{0, 99, 26, 11, 12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
		band.send(0x28, new byte[]{0, 0, 26, 11, 12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
		// Runs pending main-looper work so the negative check below sees any text the two records
		// produced.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.getText().toString(), progress.getText().toString().substring(shown).contains("1.0"));
		band.send(0x28, new byte[]{0, 1, 26, 11, 12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
		// Only the record at the range's end index, 1, completes the wrapped sync and brings 1.0
		// back.
		assertTrue(progress.getText().toString(), Band.await(() -> progress.getText().toString().substring(shown).contains("1.0"), 2000));
	}

	private static boolean asked(Band band, int from, int cmd) {
		List<byte[]> frames = band.frames();
		// Scans frames from index from onward and compares the second byte, where the command
		// sits, with cmd.
		for (int i = from; i < frames.size(); i++) {
			if ((frames.get(i)[1] & 0xFF) == cmd) {
				return true;
			}
		}
		return false;
	}
}
