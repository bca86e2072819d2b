/*
 * Drives BraceletDeviceListFragment, hosted in a bare FragmentActivity, against bands simulated by
 * Band. It covers binding a second band by scanning its address as a QR code, refusing a code that
 * is no address, and listing, switching, opening the settings of and removing bound bands.
 * hostList builds the host and commits the fragment, row reads one row's four texts, scan hands a
 * decoded text to the QR screen's handler, and tapBubble waits for a band's bubble on the bind
 * screen and taps it. Each test binds or turns on its bands before the screen that looks for them.
 */
package com.lanvolia.heart.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lanvolia.heart.AppHost;
import com.lanvolia.heart.AppTest;
import com.lanvolia.heart.Band;
import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.DeviceBindNewAct;
import com.lanvolia.heart.activity.common.QRCodeActivity;
import com.lanvolia.heart.activity.common.SettingAct;
import com.lanvolia.heart.dao.BraceletDeviceDao;
import com.lanvolia.heart.fragment.main.BraceletDeviceListFragment;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.melsavia.android_melsavia_ble.model.WristBand;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Bands bound to the account (jobs.md B3, B8). Nothing in the app hosts BraceletDeviceListFragment,
 * so the test hosts it in a plain FragmentActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class BandListJobsTest extends AppTest {
	/**
	 * The second band: scanned as a valid address in b3, and found on the bind screen in b8.
	 */
	private static final String ADDRESS2 = "11:22:33:44:55:66";
	private static final String NAME2 = "I7HR";

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Kept so that b8 can pause and resume the host; the list is expected to show the second band
	 * only after that.
	 */
	private ActivityController<FragmentActivity> host;

	private BraceletDeviceListFragment hostList() {
		// setup() runs the activity through create, start and resume, so its fragment manager can
		// commit.
		host = Robolectric.buildActivity(FragmentActivity.class).setup();
		BraceletDeviceListFragment list = new BraceletDeviceListFragment();
		// commitNow adds the fragment at once, and idling the main looper runs whatever it posts,
		// so getView() is ready when the fragment is returned.
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	/** The rows of the list as "name|model|date|state" (the header row skipped). */
	private static String row(ListView list, int position) {
		// Adapter positions count the header views first; with one header, list row 0 is adapter
		// position 1.
		View v = list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
		return ((TextView) v.findViewById(R.id.tvDeviceName)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.tvDeviceXingHao)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.tvDeviceTime)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.tvDeviceSate)).getText();
	}

	/**
	 * The preview surface comes up and the camera opens; the decode thread then hands the read code
	 * to the screen's CaptureActivityHandler as DECODE_SUCCEEDED (3).
	 */
	private static void scan(Activity qr, String text) {
		SurfaceView preview = qr.findViewById(R.id.preview_view);
		// Robolectric never creates the surface on its own, so each registered callback is fired
		// by hand; only after this is the capture handler expected to exist.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder());
		}
		Handler capture = ((QRCodeActivity) qr).getCaptureHandler();
		assertNotNull("capture handler", capture);
		// The Result carries only the text and format; sendToTarget just queues the message, and
		// the idle below runs the handler.
		Message.obtain(capture, 3, new Result(text, null, null, BarcodeFormat.QR_CODE)).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** On the bind screen: waits for this band's bubble and taps it. */
	private static void tapBubble(Activity bind, String address) throws Exception {
		ViewGroup bubbles = bind.findViewById(R.id.layout);
		// A one-element array, because the lambda may only capture effectively final locals; if
		// several bubbles carry the address, the last one is kept.
		View[] found = new View[1];
		assertTrue("bubble of " + address, Band.await(() -> {
			for (int i = 0; i < bubbles.getChildCount(); i++) {
				// Every child's tag must be a WristBand, or the cast fails.
				if (address.equals(((WristBand) bubbles.getChildAt(i).getTag()).getDeviceId())) {
					found[0] = bubbles.getChildAt(i);
				}
			}
			return found[0] != null;
		}, 8000));
		found[0].performClick();
	}

	@Test
	public void b3_bindByQrCode() throws Exception {
		Band.bindAndConnect(); // a band is bound (and the Bluetooth service runs) before the list is reached
		Band band = Band.on(ADDRESS2, NAME2);
		BraceletDeviceListFragment list = hostList();
		list.getView().findViewById(R.id.ivScanCode).performClick();
		// The scan icon is expected to start the QR screen.
		Activity qr = AppHost.next(100);
		assertEquals(QRCodeActivity.class, qr.getClass());

		scan(qr, ADDRESS2);

		// Vibration is checked at once after the scan, before any binding is awaited.
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		// The QR screen finishing is taken as the end of the bind; up to 20 s are allowed.
		assertTrue("bound and synced (1048599)", Band.await(() -> qr.isFinishing(), 20000));
		assertTrue(band.connected());
		// The session's current band must now be the scanned address.
		assertEquals(ADDRESS2, MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId());
	}

	@Test
	public void qrCodeThatIsNoAddressIsRefused() throws Exception {
		// No band is turned on; the refusal must come from the text alone.
		Activity qr = AppHost.open(new Intent(app, QRCodeActivity.class));
		scan(qr, "not a band");
		assertEquals(app.getString(R.string.mac_address_is_error), ShadowToast.getTextOfLatestToast());
		// After a refusal the QR screen stays open.
		assertFalse(qr.isFinishing());
	}

	@Test
	public void b8_seeAndManageBoundBands() throws Exception {
		Band first = Band.bindAndConnect();
		BraceletDeviceListFragment fragment = hostList();
		ListView list = fragment.getView().findViewById(R.id.listView);
		// Formatted like the row's date column, for a band bound today.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		// Rows minus header views gives the number of bands listed: one after bindAndConnect.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
		String name = MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceName();
		assertEquals(name + "|" + app.getString(R.string.unknow_model) + "|" + today + "|" + app.getString(R.string.using),
				row(list, 0));

		// tvRight: switch to another band (disconnect, then the bind screen)
		fragment.getView().findViewById(R.id.tvRight).performClick();
		// Confirms the dialog that the tvRight tap shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_confirm).performClick();
		Activity bind = AppHost.next(300);
		assertEquals(DeviceBindNewAct.class, bind.getClass());
		Band.on(ADDRESS2, NAME2);
		tapBubble(bind, ADDRESS2); // the first band is still in range too
		ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_confirm).performClick();
		// Waits on the stored bands, since the list is read only after the host resumes below.
		assertTrue("second band stored", Band.await(() -> BraceletDeviceDao.getInstance().findAll().size() == 2, 20000));
		host.pause().resume(); // back on the list
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());

		// tap the band not in use: confirm makes it the current band again (1048597)
		int old = row(list, 0).startsWith(name) ? 0 : 1;
		// The first band's received frames so far; a larger count later shows the app wrote to it
		// again after the switch.
		int written = first.frames().size();
		list.performItemClick(null, old + list.getHeaderViewsCount(), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_confirm).performClick();
		assertTrue(row(list, old).endsWith(app.getString(R.string.using)));
		assertEquals(Band.ADDRESS, MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId());
		assertTrue("first band reconnected", Band.await(() -> first.frames().size() > written, 20000));

		// tap the band in use: its settings open
		list.performItemClick(null, old + list.getHeaderViewsCount(), 0);
		// getNextStartedActivity pops the oldest recorded start.
		assertEquals(SettingAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// swipe's remove on the band in use is refused; on the other band it removes the row
		View current = list.getAdapter().getView(old + list.getHeaderViewsCount(), null, list);
		current.findViewById(R.id.item_right).performClick();
		assertEquals(app.getString(R.string.not_delete_using_device), ShadowToast.getTextOfLatestToast());
		// With two rows, 1 - old is the other band's row.
		View other = list.getAdapter().getView(1 - old + list.getHeaderViewsCount(), null, list);
		other.findViewById(R.id.item_right).performClick();
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
		// The removal must reach the stored bands as well as the list.
		assertEquals(1, BraceletDeviceDao.getInstance().findAll().size());
	}
}
