/*
 * Checks where the app's start leads, with AppTest's reset of static state around each test. With
 * no saved preference, the splash is followed by the introduction screen. With
 * PARAM_GUIDE_SETTING_DONE saved, it is followed by NewFrameAct with a visible HomeFragment.
 */
package com.lanvolia.heart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lanvolia.heart.activity.common.GuideAct;
import com.lanvolia.heart.activity.common.NewFrameAct;
import com.lanvolia.heart.activity.common.SplshAct;
import com.lanvolia.heart.fragment.main.HomeFragment;
import com.lanvolia.heart.util.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	@Test
	public void freshInstallGoesFromTheSplashToTheIntroduction() throws Exception {
		// Nothing is written to preferences first, so the app starts as on a fresh install.
		Activity splash = AppHost.start();
		assertEquals(SplshAct.class, splash.getClass());
		assertEquals(GuideAct.class, AppHost.next(3000).getClass());
	}

	@Test
	public void finishedWizardGoesToTheMainScreenWithItsHomeTab() throws Exception {
		// This must be written before AppHost.start(), since the test expects the screen after the
		// splash to depend on it.
		SharedPrefUtil.putBoolean2(RuntimeEnvironment.getApplication(), "PARAM_GUIDE_SETTING_DONE", true);
		AppHost.start();
		Activity main = AppHost.next(3000);
		assertEquals(NewFrameAct.class, main.getClass());
		boolean homeShown = false;
		// The OR lets any one visible HomeFragment among the manager's fragments pass; a
		// HomeFragment that is added but hidden does not count.
		for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			homeShown |= fragment instanceof HomeFragment && fragment.isVisible();
		}
		assertTrue(homeShown);
	}
}
