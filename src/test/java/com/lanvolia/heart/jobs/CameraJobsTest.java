/*
 * Tests the phone camera driven from the band and the filter camera. The @Before step registers a
 * back and a front camera. In the first test the app starts and a band is bound. The device tab's
 * camera entry opens MirrorActivity, a band key frame must write one photo to the pictures folder
 * named after the app and broadcast a media scan, and back must turn camera mode off and finish
 * the screen. The second test opens CameraAct with OpenGL ES 2 reported, checks that sharing is
 * refused before a shot, picks a filter and shoots. photos() counts what is written.
 */
package com.lanvolia.heart.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanvolia.heart.AppHost;
import com.lanvolia.heart.AppTest;
import com.lanvolia.heart.Band;
import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.CameraAct;
import com.lanvolia.heart.activity.common.MirrorActivity;
import com.lanvolia.heart.fragment.main.DeviceHomeFragment;
import com.lanvolia.heart.model.GPUImageFilterModel;
import com.lanvolia.heart.util.SharedPrefUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** The phone camera driven from the band (remote shutter) and the filter camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest extends AppTest {

	/**
	 * Robolectric's ShadowCamera lists no cameras until they are added: here id 0 faces back and
	 * id 1 faces front.
	 */
	@Before
	public void phoneWithCamera() throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(1, front);
	}

	/** The window shows the camera preview: its surface is created. */
	private static void showSurface(ViewGroup layout) {
		// Only direct children are searched; a SurfaceView nested deeper would get no callbacks.
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof SurfaceView) {
				SurfaceView preview = (SurfaceView) layout.getChildAt(i);
				// Firing surfaceCreated by hand stands in for the window showing the preview,
				// which Robolectric does not do.
				for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
					callback.surfaceCreated(preview.getHolder());
				}
			}
		}
	}

	private static File[] photos() {
		// The folder the photos are counted in: the public Pictures directory, then a folder named
		// by the app_name string.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				RuntimeEnvironment.getApplication().getString(R.string.app_name));
		File[] files = dir.listFiles();
		// listFiles returns null while the folder does not exist, so the count before the first
		// photo is 0.
		return files == null ? new File[0] : files;
	}

	@Test
	public void theBandKeyTakesAPhotoInTheRemoteCamera() throws Exception {
		Band band = Band.on();
		// Set before the start so that the main screen follows the splash, as in StartTest.
		SharedPrefUtil.putBoolean2(RuntimeEnvironment.getApplication(), "PARAM_GUIDE_SETTING_DONE", true);
		AppHost.start();
		FragmentActivity main = (FragmentActivity) AppHost.next(3000);
		band.bind(AppHost.next(100)); // the main screen opens the bind screen while no band is bound
		// The history button is expected to show the tab holding DeviceHomeFragment; idling lets
		// its transaction run.
		main.findViewById(R.id.hisstoryButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DeviceHomeFragment device = null;
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof DeviceHomeFragment) {
				device = (DeviceHomeFragment) fragment;
			}
		}
		// Each call pops one recorded start; emptying the queue leaves the camera tap's screen as
		// the next one taken.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// screens started before this job
		}
		device.getView().findViewById(R.id.smart_camera).performClick();
		Activity mirror = AppHost.next(100);
		assertEquals(MirrorActivity.class, mirror.getClass());
		// Waits up to 3 s for the app to write a frame with this command to the band; byte 4 of
		// that frame carries the mode.
		assertTrue(Band.await(() -> band.lastFrame(0x40) != null, 3000));
		assertEquals(1, band.lastFrame(0x40)[4]); // the band enters camera mode
		showSurface((ViewGroup) mirror.findViewById(R.id.layout));

		band.send(0x40, (byte) 1); // the band's camera key
		// Exactly one file is expected, so the folder must be empty before the key frame.
		assertTrue(Band.await(() -> photos().length == 1, 3000));
		boolean scanned = false;
		// Any broadcast with the media scanner's scan-file action counts.
		for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction());
		}
		assertTrue(scanned);

		// A down and an up event together make one full back press.
		mirror.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mirror.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(Band.await(() -> band.lastFrame(0x40)[4] == 0, 3000)); // leaving: camera mode off
		assertTrue(mirror.isFinishing());
	}

	@Test
	public void theFilterCameraShootsWithTheChosenFilter() throws Exception {
		AppHost.server();
		ConfigurationInfo gles2 = new ConfigurationInfo();
		// reqGlEsVersion keeps the major version in its upper 16 bits and the minor version in its
		// lower 16, so 0x20000 is 2.0.
		gles2.reqGlEsVersion = 0x20000; // the phone's GPU runs OpenGL ES 2
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setDeviceConfigurationInfo(gles2);
		FragmentActivity camera = (FragmentActivity) AppHost.open(new Intent(RuntimeEnvironment.getApplication(), CameraAct.class));
		// The screen's views come from the fragment tagged "camera".
		View screen = camera.getSupportFragmentManager().findFragmentByTag("camera").getView();

		screen.findViewById(R.id.btn_share).performClick(); // nothing shot yet: refused
		assertEquals(camera.getString(R.string.photo_not_product_not_share), ShadowToast.getTextOfLatestToast());

		AdapterView<?> filters = screen.findViewById(R.id.listView);
		// Position 2 is given both as the position and as the id, with a row view built from the
		// adapter.
		filters.performItemClick(filters.getAdapter().getView(2, null, filters), 2, 2);
		assertTrue(((GPUImageFilterModel) filters.getAdapter().getItem(2)).isCheck()); // sepia chosen
		// Choosing a filter must clear the check on item 0.
		assertTrue(!((GPUImageFilterModel) filters.getAdapter().getItem(0)).isCheck());

		screen.findViewById(R.id.button_capture).performClick();
		// The shot may take up to 5 s to be written.
		assertTrue(Band.await(() -> photos().length == 1, 5000)); // the camera's shot is written
		assertTrue(photos()[0].getName().startsWith("IMG_"));
	}
}
