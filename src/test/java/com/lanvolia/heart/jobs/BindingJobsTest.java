/*
 * Drives device binding, reconnection, unbinding, renaming and Bluetooth-enable flows against
 * simulated Band objects, using count and mainBound from HomeJobsTest. Tests click the real
 * screens, then check stored preferences, the persisted Session, toasts and the frames each Band
 * records. Band.await polls conditions that depend on scanning or connection work running off the
 * main thread.
 */
package com.lanvolia.heart.jobs;

import static com.lanvolia.heart.jobs.HomeJobsTest.count;
import static com.lanvolia.heart.jobs.HomeJobsTest.mainBound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvolia.heart.AppHost;
import com.lanvolia.heart.AppTest;
import com.lanvolia.heart.Band;
import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.DeviceBindListAct;
import com.lanvolia.heart.activity.common.DeviceBindNameAct;
import com.lanvolia.heart.activity.common.DeviceBindNewAct;
import com.lanvolia.heart.activity.common.SettingAct;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.service.BluetoothService;
import com.lanvolia.heart.util.SharedPrefUtil;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Device binding jobs (jobs.md B1..B7), played against {@link Band}. */
@RunWith(RobolectricTestRunner.class)
public class BindingJobsTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void b1_bindByScanning() throws Exception {
		Band band = Band.on();
		SharedPrefUtil.putBoolean2(app, "PARAM_GUIDE_SETTING_DONE", true);
		AppHost.start();
		AppHost.next(3000); // NewFrameAct, which opens the bind screen as no band is bound
		Activity bind = AppHost.next(1000);
		assertEquals(DeviceBindNewAct.class, bind.getClass());

		// Band.bind drives the bind screen to connect to this band, after which the success toast
		// and saved device id are checked.
		band.bind(bind);

		assertEquals(app.getString(R.string.bind_success), ShadowToast.getTextOfLatestToast());
		assertTrue(bind.isFinishing());
		Session saved = (Session) SharedPrefUtil.getObject(app, "PARAM_SESSION");
		assertNotNull(saved);
		// The bound address is stored in the persisted Session as its Bluetooth device id.
		assertEquals(Band.ADDRESS, saved.getBluetoothDeviceId());
		assertTrue(SharedPrefUtil.getBoolean2(app, "isbind", false));
		// 3 s later the stored (here: none, so 7 empty) alarms and the sedentary setting go to the band.
		assertTrue(Band.await(() -> band.lastFrame(0x17) != null, 8000));
		assertEquals(7, count(band, 0x15));
	}

	@Test
	public void b7_boundBandIsReconnectedByTheService() throws Exception {
		Band band = Band.bindAndConnect();
		band.leave();
		// Once the band leaves, the link must drop within 2000 ms; then the service has up to
		// 20000 ms to connect again.
		assertTrue(Band.await(() -> !band.connected(), 2000));
		assertTrue("reconnected", Band.await(band::connected, 20000));

		// The system stops the service: it starts itself again.
		ServiceController<BluetoothService> stopped = Robolectric.buildService(BluetoothService.class).create();
		shadowOf(app).clearStartedServices();
		stopped.destroy();
		assertEquals(BluetoothService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void b4_unbindFromTheDeviceTab() throws Exception {
		Band band = Band.on();
		Activity main = mainBound(band);
		main.findViewById(R.id.hisstoryButton).performClick(); // Device tab
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.tv_new_bind).performClick();
		// Confirming the unbind dialog opens the bind screen, clears "isbind", stores 284280 under
		// "from_where" and disconnects the band.
		ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_confirm).performClick();

		Activity next = AppHost.next(300);
		assertEquals(DeviceBindNewAct.class, next.getClass());
		assertFalse(SharedPrefUtil.getBoolean2(app, "isbind", true));
		assertEquals(284280, SharedPrefUtil.getInt2(app, "from_where", 0));
		assertFalse(band.connected());
	}

	@Test
	public void b5_renameTheBand() throws Exception {
		Band band = Band.on();
		mainBound(band);
		// The session already has an image path before renaming, so the test can check that
		// renaming keeps it.
		MelsaviaMyApplication.getInstance().getSession().setDeviceImagePath("/sdcard/band.png"); // as an earlier save with a picked image
		Activity settings = AppHost.open(new Intent(app, SettingAct.class));
		settings.findViewById(R.id.bindLayout).performClick();
		Activity rename = AppHost.next(100);
		assertEquals(DeviceBindNameAct.class, rename.getClass());
		((EditText) rename.findViewById(R.id.etDeviceName)).setText("Wrist 2");
		rename.findViewById(R.id.tvRight).performClick();

		assertTrue(rename.isFinishing());
		assertEquals("Wrist 2", MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceName());
		// The new name must be both in memory and in the persisted Session.
		assertEquals("Wrist 2", ((Session) SharedPrefUtil.getObject(app, "PARAM_SESSION")).getBluetoothDeviceName());
		// no new image picked: the band keeps its image
		assertEquals("/sdcard/band.png", MelsaviaMyApplication.getInstance().getSession().getDeviceImagePath());
		assertEquals("/sdcard/band.png", ((Session) SharedPrefUtil.getObject(app, "PARAM_SESSION")).getDeviceImagePath());
	}

	@Test
	public void b6_switchBluetoothOnWhenAsked() throws Exception {
		Band band = Band.on();
		// With the adapter disabled, opening the bind screen must first ask to switch Bluetooth
		// on.
		shadowOf(band.adapter).setEnabled(false);
		Activity bind = AppHost.open(new Intent(app, DeviceBindNewAct.class));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.open_bluetooth_device),
				((TextView) ask.findViewById(R.id.message_dialog_message)).getText().toString());
		ask.findViewById(R.id.message_dialog_confirm).performClick();
		Intent prompt = shadowOf(app).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.getAction());

		shadowOf(band.adapter).setEnabled(true); // the user allows it in the system dialog
		// The enable request returns RESULT_OK with no data; the screen must begin scanning
		// without a tap, shown by the tag true on imageView1.
		shadowOf(bind).receiveResult(prompt, Activity.RESULT_OK, null);
		assertEquals(true, bind.findViewById(R.id.imageView1).getTag()); // scanning, with no tap
		// The Bluetooth service is started so scan results reach the screen and bubbles appear.
		Band.startBluetoothService();
		ViewGroup bubbles = bind.findViewById(R.id.layout);
		assertTrue(Band.await(() -> bubbles.getChildCount() > 0, 8000));
	}

	@Test
	public void b2_chooseFromTheFullListWhenMoreThanEightAreFound() throws Exception {
		Band[] bands = new Band[9];
		for (int i = 0; i < bands.length; i++) {
			// Nine bands get addresses ending 01 to 09 and names I6HR-1 to I6HR-9.
			bands[i] = Band.on("AA:BB:CC:DD:EE:0" + (i + 1), "I6HR-" + (i + 1));
		}
		// The ninth comes into range once eight bubbles are shown: the screen's 1 s Timer moves found
		// bands to bubbles off the main thread, and one it holds meanwhile counts toward neither.
		bands[8].inRange(false);
		Activity bind = AppHost.open(new Intent(app, DeviceBindNewAct.class));
		Band.startBluetoothService();
		ViewGroup bubbles = bind.findViewById(R.id.layout);
		// Waits until exactly eight bubbles are shown, the limit before the full list is offered.
		assertTrue(Band.await(() -> bubbles.getChildCount() == 8, 8000));
		bands[8].inRange(true);
		TextView more = bind.findViewById(R.id.tvRight);
		// tvRight appears only once more than eight bands have been found, after the ninth comes
		// into range.
		assertTrue(Band.await(() -> more.getVisibility() == View.VISIBLE, 8000));
		more.performClick();
		Activity list = AppHost.next(100);
		assertEquals(DeviceBindListAct.class, list.getClass());
		ListView items = list.findViewById(R.id.listView);
		// Clicking position 0 picks the first band in the list; the list screen must finish and
		// bands[0] be connected.
		items.performItemClick(null, 0, 0);

		assertTrue(Band.await(() -> list.isFinishing(), 20000));
		assertTrue(bands[0].connected());
	}
}
