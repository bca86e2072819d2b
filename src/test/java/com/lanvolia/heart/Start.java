package com.lanvolia.heart;

import android.app.Activity;

import com.lanvolia.heart.util.SharedPrefUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, as Android would do it: the replacement server runs and the
 * app's hosts point at it, one band is in range (Band.on(), for the bind screen's search), the
 * Application comes from the manifest, the manifest's launcher activity starts and the main looper
 * runs past the splash delay; BluetoothService, which Robolectric only records as started, is
 * created once a screen starts it. Each screen reached is printed (class and visible texts) and
 * written to target/screens/.
 * Run: mvn -q test -Dtest=Start   (with START_WIZARD_DONE=true in the environment, as a user who
 * finished the first-run profile wizard).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		// Without the variable the stored flag stays as on a fresh install, and the walk shows the
		// introduction and wizard screens instead.
		if ("true".equals(System.getenv("START_WIZARD_DONE"))) {
			SharedPrefUtil.putBoolean2(RuntimeEnvironment.getApplication(), "PARAM_GUIDE_SETTING_DONE", true);
		}
		// The band is put in range before the app starts, so the bind screen's search can find it.
		Band.on();
		Activity screen = AppHost.start();
		// At most five screens are recorded. A null screen from AppHost.next ends the walk early.
		for (int n = 1; screen != null && n <= 5; n++) {
			Band.startBluetoothService(); // as Android creates the service a screen starts
			Band.await(() -> false, 3000); // each screen shown as it is after 3 s (its delays, its search, the band's timers)
			// The 3 s wait above already ran, so the following screen is taken without waiting
			// again.
			Activity next = AppHost.next(0);
			File png = AppHost.screenshot(screen, new File("target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png"));
			System.out.println("Screen " + n + ": " + screen.getClass().getName());
			System.out.println("  texts: " + AppHost.texts(screen));
			System.out.println("  png:   " + png.getPath());
			screen = next;
		}
	}
}
