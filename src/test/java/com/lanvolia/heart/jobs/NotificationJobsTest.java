/*
 * Robolectric tests that feed calls, SMS and app notifications into the app and check the text
 * frames (command 0x0C) written to a bound Band. Sources are fed through ring, a real SMS_RECEIVED
 * broadcast built by deliverPdu, or post on a listener service from listener, and each test then
 * waits with Band.await. The expected payload is built by text as a type byte and UTF-8 text, and
 * payload strips the frame's first four bytes for the compare. count from HomeJobsTest checks that
 * repeated events within a second produce one frame. The boot test checks the other notification
 * service starts and registers its SMS receiver.
 */
package com.lanvolia.heart.jobs;

import static com.lanvolia.heart.jobs.HomeJobsTest.count;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvolia.heart.AppHost;
import com.lanvolia.heart.AppTest;
import com.lanvolia.heart.Band;
import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.APPListActivity;
import com.lanvolia.heart.activity.common.PushMessageAct;
import com.lanvolia.heart.activity.common.SettingAct;
import com.lanvolia.heart.receiver.CallReceiver;
import com.lanvolia.heart.service.MyNotificationListenerService;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.dw038update.MainService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** Notification forwarding jobs K1–K6: what reaches the band as a text alert (BleGattManager CMD_TEXT 0x0C). */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest extends AppTest {

	/**
	 * The command byte of a text frame, used with lastFrame and count.
	 */
	private static final int TEXT = 0x0C;
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void k1_switchOffCallsAndBeSentToNotificationAccess() throws Exception {
		Band band = Band.bindAndConnect();
		Activity settings = AppHost.open(new Intent(app, SettingAct.class));
		settings.findViewById(R.id.bluetoothMsgLayout).performClick();
		Activity push = AppHost.next(100);
		assertEquals(PushMessageAct.class, push.getClass());
		// Notification access is not granted: the screen asks, OK opens the system settings.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.please_open_notification),
				((TextView) ask.findViewById(R.id.message_dialog_message)).getText().toString());
		ask.findViewById(R.id.message_dialog_confirm).performClick();
		// The system notification-access settings screen is opened by its action string.
		assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());

		push.findViewById(R.id.phoneCallCheckBox).performClick();
		// The switch is stored per band under Band.ADDRESS; the default true makes the check fail
		// if nothing was written.
		assertFalse(SettingsJsonHelper.getSettingBoolean(app, Band.ADDRESS, "PHONE_CALL", true));
		ring("5551234");
		Band.await(() -> false, 500);
		// With calls switched off, a ringing phone must not produce any text frame.
		assertNull(band.lastFrame(TEXT));
	}

	@Test
	public void k2_forwardAnotherInstalledApp() throws Exception {
		Band band = Band.bindAndConnect();
		PackageInfo chat = new PackageInfo();
		chat.packageName = "org.example.chat";
		chat.applicationInfo = new ApplicationInfo();
		chat.applicationInfo.packageName = chat.packageName;
		chat.applicationInfo.nonLocalizedLabel = "Chatty";
		// A fake installed package whose label Chatty is what the app list shows and the forwarded
		// text starts with.
		shadowOf(app.getPackageManager()).installPackage(chat);

		Activity push = AppHost.open(new Intent(app, PushMessageAct.class));
		chattyBox(push).performClick();

		assertTrue(SharedPrefUtil.getBoolean2(app, "org.example.chat", false));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
				.getComponentEnabledSetting(new ComponentName(app, MyNotificationListenerService.class)));
		post(listener(), "org.example.chat", "Bo", "lunch?");
		assertTrue(Band.await(() -> band.lastFrame(TEXT) != null, 3000));
		// App notifications use type 2 and the form label|title:text.
		assertArrayEquals(text(2, "Chatty|Bo:lunch?"), payload(band.lastFrame(TEXT)));

		chattyBox(push).performClick(); // the list opened again: one click unticks the app
		assertFalse(SharedPrefUtil.getBoolean2(app, "org.example.chat", true));
	}

	/** Opens the app list from the notification screen; returns the check box of the row "Chatty". */
	private static View chattyBox(Activity push) throws Exception {
		push.findViewById(R.id.add_more).performClick();
		Activity apps = AppHost.next(100);
		assertEquals(APPListActivity.class, apps.getClass());
		ListView list = apps.findViewById(R.id.app_list);
		assertTrue(Band.await(() -> list.getAdapter() != null, 5000));
		View row = null;
		// Builds each row with getView and no recycled view, stopping at the first row named
		// Chatty. The test fails if no row matches.
		for (int i = 0; i < list.getAdapter().getCount() && row == null; i++) {
			View v = list.getAdapter().getView(i, null, list);
			if ("Chatty".equals(((TextView) v.findViewById(R.id.item_name)).getText().toString())) {
				row = v;
			}
		}
		assertNotNull(row);
		return row.findViewById(R.id.item_checkbox);
	}

	@Test
	public void k3_incomingCallShowsTheCallerOnceWithinASecond() throws Exception {
		Band band = Band.bindAndConnect();
		Intent ringing = ring("5551234");
		// The system repeats RINGING; Android hands each broadcast to a new receiver instance.
		new CallReceiver().onReceive(app, ringing);
		assertTrue(Band.await(() -> band.lastFrame(TEXT) != null, 3000));
		Band.await(() -> false, 300);
		assertArrayEquals(text(1, "call|5551234"), payload(band.lastFrame(TEXT)));
		// Type 1 with call|number, and exactly one frame despite the two RINGING events.
		assertEquals(1, count(band, TEXT));
		// Advances the main looper clock by one second so the repeat window has passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		new CallReceiver().onReceive(app, ringing); // a second later it counts again
		assertTrue(Band.await(() -> count(band, TEXT) == 2, 3000));
	}

	@Test
	public void k4_incomingSmsReachesTheBand() throws Exception {
		Band band = Band.bindAndConnect();
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[]{deliverPdu("5551234", "Hi there")}).putExtra("format", "3gpp");
		app.sendBroadcast(sms);
		assertTrue(Band.await(() -> band.lastFrame(TEXT) != null, 3000));
		// SMS uses type 2 with SMS:number|body.
		assertArrayEquals(text(2, "SMS:5551234|Hi there"), payload(band.lastFrame(TEXT)));
		// a short international sender is passed on as it is
		app.sendBroadcast(sms.putExtra("pdus", new Object[]{deliverPdu("+1", "Call me")}));
		assertTrue(Band.await(() -> count(band, TEXT) == 2, 3000));
		assertArrayEquals(text(2, "SMS:+1|Call me"), payload(band.lastFrame(TEXT)));
	}

	@Test
	public void k5_appNotificationReachesTheBandOnceWithinASecond() throws Exception {
		Band band = Band.bindAndConnect();
		MyNotificationListenerService listener = listener();
		post(listener, "com.whatsapp", "Ann", "See you at 8");
		// A second identical post right away must be dropped, so count stays at one.
		post(listener, "com.whatsapp", "Ann", "See you at 8"); // the app re-posts it
		assertTrue(Band.await(() -> band.lastFrame(TEXT) != null, 3000));
		Band.await(() -> false, 300);
		// The package is forwarded under its display label rather than the package name.
		assertArrayEquals(text(2, "WhatsApp|Ann:See you at 8"), payload(band.lastFrame(TEXT)));
		assertEquals(1, count(band, TEXT));
		SpannableString bold = new SpannableString("Bea"); // a styled title
		bold.setSpan(new StyleSpan(Typeface.BOLD), 0, bold.length(), 0);
		// A styled title must reach the band as its plain characters.
		post(listener, "com.whatsapp", bold, "On my way");
		assertTrue(Band.await(() -> count(band, TEXT) == 2, 3000));
		assertArrayEquals(text(2, "WhatsApp|Bea:On my way"), payload(band.lastFrame(TEXT)));
	}

	@Test
	public void k6_mediaTekServiceStartsOnBootAndListens() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedService();
		// Skips other services the boot broadcast may start until MainService is found, or the
		// queue runs out and start becomes null.
		while (start != null && !MainService.class.getName().equals(start.getComponent().getClassName())) {
			start = shadowOf(app).getNextStartedService();
		}
		assertNotNull(start);
		Robolectric.buildService(MainService.class, start).create();
		// Creating the service must register a receiver for the
		// com.mtk.btnotification.SMS_RECEIVED action.
		assertTrue(MainService.isRunning());
		boolean smsReceiver = false;
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			smsReceiver |= w.getIntentFilter().hasAction("com.mtk.btnotification.SMS_RECEIVED");
		}
		assertTrue(smsReceiver);
	}

	private Intent ring(String number) {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Sets the shadow telephony state as well as the broadcast extras, so the receiver can
		// read the number from either.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		app.sendBroadcast(ringing);
		// Runs the receiver's main-looper work before returning; the intent is returned so callers
		// can deliver it again.
		shadowOf(Looper.getMainLooper()).idle();
		return ringing;
	}

	private static MyNotificationListenerService listener() {
		return Robolectric.buildService(MyNotificationListenerService.class).create().get();
	}

	private void post(MyNotificationListenerService listener, String pkg, CharSequence title, String body) {
		android.app.Notification n = new android.app.Notification.Builder(app, "chat")
				.setSmallIcon(R.drawable.ic_launcher_alpha).setContentTitle(title).setContentText(body).build();
		// Built for the given package with id 1, no tag, uid 10123 and the current time, and
		// passed straight to onNotificationPosted instead of through the system.
		listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 10123, 0, n,
				Process.myUserHandle(), null, System.currentTimeMillis()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A GSM SMS-DELIVER PDU (no SMSC, national number or international when it starts with "+", UCS-2 body). */
	private static byte[] deliverPdu(String number, String body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// SMSC length 0, then the SMS-DELIVER first octet.
		out.write(0x00);
		out.write(0x04);
		boolean international = number.startsWith("+");
		number = number.replace("+", "");
		// Address length counts digits, not bytes, and the type byte is 0x91 for international and
		// 0x81 otherwise.
		out.write(number.length());
		out.write(international ? 0x91 : 0x81);
		// Digits are paired with a trailing F pad when odd and written with each pair swapped. For
		// example, 5551234 becomes 55 15 32 F4, and +1 becomes F1.
		String digits = number.length() % 2 == 0 ? number : number + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		out.write(0x00);
		// Protocol id 0 and data coding 0x08, UCS-2, followed by the seven timestamp bytes.
		out.write(0x08);
		out.write(new byte[]{0x62, 0x21, 0x41, 0x01, 0, 0, 0}, 0, 7);
		byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
		// For UCS-2 the length is in octets: "Hi there" gives 16.
		out.write(ud.length);
		out.write(ud, 0, ud.length);
		return out.toByteArray();
	}

	private static byte[] text(int type, String s) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[b.length + 1];
		out[0] = (byte) type;
		System.arraycopy(b, 0, out, 1, b.length);
		return out;
	}

	private static byte[] payload(byte[] frame) {
		// Bytes before index 4 are the frame header; only the type byte and text after it are
		// compared.
		return Arrays.copyOfRange(frame, 4, frame.length);
	}
}
