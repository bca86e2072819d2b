package com.lanvolia.heart.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvolia.heart.AppHost;
import com.lanvolia.heart.AppTest;
import com.lanvolia.heart.Band;
import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.DFUAct;
import com.lanvolia.heart.activity.common.DFUAidAct;
import com.lanvolia.heart.activity.common.DeviceInfoAct;
import com.lanvolia.heart.activity.common.NewFrameAct;
import com.lanvolia.heart.service.DownService;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.i6update.DeviceActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Firmware and app update jobs (jobs.md I1..I4), against {@link Band} and the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareJobsTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private File heldFirmware;

	/**
	 * Deletes the copied firmware and then its version folder, so the next test's server again
	 * holds only the I6HR package. File.delete on a folder works only once it is empty, and the
	 * model folder is left in place.
	 */
	@After
	public void dropHeldFirmware() {
		if (heldFirmware != null) {
			heldFirmware.delete();
			heldFirmware.getParentFile().delete();
		}
	}

	/**
	 * The server gets a firmware for a model it holds none of, newer than the band's; the version
	 * is in the band's own four-part form, which is the only form the app compares as newer.
	 */
	private void serverHolds(String model, String version) throws Exception {
		File from = new File(AppHost.server().filesDir(), "fw/I6HR/1.2.3.0/app.zip");
		heldFirmware = new File(AppHost.server().filesDir(), "fw/" + model + "/" + version + "/app.zip");
		heldFirmware.getParentFile().mkdirs();
		// Files.copy without REPLACE_EXISTING throws if the target exists, and heldFirmware
		// remembers only the last copy. Call this at most once per test.
		Files.copy(from.toPath(), heldFirmware.toPath());
	}

	/** Main screen with the band bound through the bind screen the app opens on its own. */
	private Activity mainBound(Band band) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
		return HomeJobsTest.mainBound(band);
	}

	private static PopupWindow firmwarePopup(Activity main) throws Exception {
		// Reads the main screen's private popup by its field name. Renaming that field in
		// NewFrameAct breaks every test here.
		Field f = NewFrameAct.class.getDeclaredField("updatePopup");
		f.setAccessible(true);
		return (PopupWindow) f.get(main);
	}

	@Test
	public void i1_toldOnceADayAboutNewFirmware() throws Exception {
		Band band = Band.on(); // the server holds I6HR 1.2.3.0
		Activity main = mainBound(band);
		SettingsJobsTest.reportInfo(band, "I6HR", 1, 1, 0, 0);

		PopupWindow popup = firmwarePopup(main);
		assertTrue("firmware popup", Band.await(popup::isShowing, 8000));
		assertEquals(app.getString(R.string.update_new_version_desc),
				((TextView) popup.getContentView().findViewById(R.id.dialog_title_tail)).getText().toString());
		// The once-a-day key is the band address followed by the year, the zero-based Calendar
		// month and the day, with no padding.
		Calendar c = Calendar.getInstance();
		assertEquals(Band.ADDRESS + c.get(Calendar.YEAR) + c.get(Calendar.MONTH) + c.get(Calendar.DATE),
				SharedPrefUtil.getString2(app, "Firmware_tip", "0"));

		popup.getContentView().findViewById(R.id.cancel).performClick();
		assertFalse(popup.isShowing());
		SettingsJobsTest.reportInfo(band, "I6HR", 1, 1, 0, 0); // the band reports again the same day
		// The condition never holds, so this is a plain 1.5 s wait, long enough for a second popup
		// to appear if the day's key were ignored.
		Band.await(() -> false, 1500);
		assertFalse("told only once a day", popup.isShowing());
	}

	@Test
	public void i2_updateTheBandFirmware() throws Exception {
		Band band = Band.on(); // the server holds I6HR 1.2.3.0
		Activity main = mainBound(band);
		SettingsJobsTest.reportInfo(band, "I6HR", 1, 1, 0, 0);
		PopupWindow popup = firmwarePopup(main);
		assertTrue("firmware popup", Band.await(popup::isShowing, 8000));
		popup.getContentView().findViewById(R.id.sure).performClick(); // Yes: the I6 update screen
		Activity update = AppHost.next(100);
		assertEquals(DeviceActivity.class, update.getClass());

		// The band must have been asked for its battery level before it answers with a 0x01 frame.
		assertTrue("battery asked", Band.await(() -> band.lastFrame(0x01) != null, 3000));
		band.send(0x01, (byte) 30); // low battery
		Band.await(() -> false, 3500); // the screen checks the link for 3 s, then asks for the device info
		SettingsJobsTest.reportInfo(band, "I6HR", 1, 1, 0, 0);
		TextView state = update.findViewById(R.id.tvError);
		assertEquals(app.getString(R.string.click_update), state.getText().toString());
		assertEquals(app.getString(R.string.device_power), ShadowToast.getTextOfLatestToast());

		View dial = update.findViewById(R.id.sleepView);
		band.send(0x01, (byte) 80); // charged
		// Gives the screen time to take in the new level before the dial is pressed.
		Band.await(() -> false, 500);
		dial.performClick();
		Dialog sure = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.sure_update),
				((TextView) sure.findViewById(R.id.message_dialog_message)).getText().toString());
		sure.findViewById(R.id.message_dialog_confirm).performClick();
		// After confirming, the screen shows it is scanning and disables the dial so the update
		// cannot be started twice.
		assertEquals(app.getString(R.string.scanner_devices), state.getText().toString());
		assertEquals(View.VISIBLE, update.findViewById(R.id.update_tip).getVisibility());
		assertFalse(dial.isEnabled());
		// The updater finds the band and connects; the band played here has no update service, so
		// the transfer stops with the app's upload error (as far as this firmware channel goes).
		assertTrue(Band.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Upload failed"), 10000));
	}

	@Test
	public void i2_updateAnI7BandFoundAgainInUpdateMode() throws Exception {
		Band band = Band.on();
		Band nameless = Band.on("AA:BB:CC:DD:EE:01", null); // same address prefix, no name
		Band inDfu = Band.on("AA:BB:CC:DD:EE:F0", "I7S2 DfuTarg"); // the band once in update mode
		// Both extra bands stay out of range while the main band binds, so only the named band is
		// found then.
		nameless.inRange(false);
		inDfu.inRange(false);
		serverHolds("I72", "2.0.0.0");
		Activity main = mainBound(band);
		SettingsJobsTest.reportInfo(band, "I7S2", 1, 1, 0, 0);
		PopupWindow popup = firmwarePopup(main);
		assertTrue("firmware popup", Band.await(popup::isShowing, 8000));
		popup.getContentView().findViewById(R.id.sure).performClick();
		Activity update = AppHost.next(100);
		assertEquals(DFUAct.class, update.getClass());

		band.send(0x01, (byte) 80); // charged
		Band.await(() -> false, 3500); // the screen checks the link for 3 s, then asks for the device info
		SettingsJobsTest.reportInfo(band, "I7S2", 1, 1, 0, 0);
		TextView state = update.findViewById(R.id.tvError);
		assertEquals(app.getString(R.string.click_update), state.getText().toString());
		// the phone knows the nameless band first, then the band restarting in update mode
		shadowOf(band.adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(nameless.device, inDfu.device)));
		nameless.inRange(true);
		inDfu.inRange(true);
		update.findViewById(R.id.sleepView).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_confirm).performClick();
		assertTrue("flash started", Band.await(() -> flashIntent() != null, 10000));
		assertEquals("AA:BB:CC:DD:EE:F0", flashIntent().getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS"));
	}

	/**
	 * Keeps the last matching start, so the most recent flash request wins when the service was
	 * started more than once.
	 */
	private Intent flashIntent() {
		Intent flash = null;
		for (Intent i : shadowOf(app).getAllStartedServices()) {
			flash = com.lanvolia.heart.dfu.DfuService.class.getName().equals(i.getComponent().getClassName()) ? i : flash;
		}
		return flash;
	}

	@Test
	public void i3_rescueABandStuckInUpdateMode() throws Exception {
		Band stuck = Band.on("AA:BB:CC:DD:EE:F0", "I7S2 DfuTarg");
		shadowOf(stuck.adapter).setBondedDevices(Collections.singleton(stuck.device));
		serverHolds("I72", "2.0.0.0");
		SharedPrefUtil.putBoolean2(app, "HADI5_BIND", true); // an I7 band was bound before
		Activity info = AppHost.open(new Intent(app, DeviceInfoAct.class));
		assertEquals(View.VISIBLE, info.findViewById(R.id.DFUAid).getVisibility());
		info.findViewById(R.id.DFUAid).performClick();
		Activity rescue = AppHost.next(100);
		assertEquals(DFUAidAct.class, rescue.getClass());

		TextView state = rescue.findViewById(R.id.tvError);
		View dial = rescue.findViewById(R.id.sleepView);
		assertTrue("firmware fetched", Band.await(dial::isEnabled, 8000));
		assertEquals(app.getString(R.string.add_ready), state.getText().toString());
		dial.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_confirm).performClick();
		// Runs the work the confirm posted, so the flash service start is recorded before the list
		// below is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent flash = null;
		for (Intent i : shadowOf(app).getAllStartedServices()) {
			flash = com.lanvolia.heart.dfu.DfuService.class.getName().equals(i.getComponent().getClassName()) ? i : flash;
		}
		assertNotNull(flash);
		assertEquals("AA:BB:CC:DD:EE:F0", flash.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS"));
		assertTrue(new File(flash.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH")).isFile());

		// the firmware channel (DFU service) flashes the file and reports to the screen
		Robolectric.buildService(com.lanvolia.heart.dfu.DfuService.class, flash).create().startCommand(0, 1);
		assertTrue("flashed", Band.await(() -> app.getString(R.string.last_version).equals(state.getText().toString()), 8000));
	}

	@Test
	public void i4_updateTheAppItself() throws Exception {
		AppHost.start();
		// No dialog may exist yet, so null is checked before isShowing.
		assertTrue("update offered", Band.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.update_new_version_desc),
				((TextView) ask.findViewById(R.id.message_dialog_message)).getText().toString());
		ask.findViewById(R.id.message_dialog_confirm).performClick();

		Intent download = null;
		for (Intent i : shadowOf(app).getAllStartedServices()) {
			download = DownService.class.getName().equals(i.getComponent().getClassName()) ? i : download;
		}
		assertNotNull(download);
		Robolectric.buildService(DownService.class, download).create();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue("download finished", Band.await(() -> {
			// The download notification is looked up by id 120001. Progress text "100/100" means
			// the whole package arrived.
			Notification n = shadowOf(nm).getNotification(120001);
			return n != null && "100/100".equals(text(n, R.id.tvGress));
		}, 8000));
		Notification done = shadowOf(nm).getNotification(120001);
		// the served stand-in package is not signed like this app: it is refused, not offered for install
		assertNull(done.contentIntent);
		assertEquals("安装包校验失败", text(done, R.id.tv));
	}

	private String text(Notification n, int id) {
		View v = n.contentView.apply(app, null);
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
