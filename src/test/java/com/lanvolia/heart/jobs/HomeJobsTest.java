package com.lanvolia.heart.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.lanvolia.heart.AppHost;
import com.lanvolia.heart.Band;
import com.lanvolia.heart.R;
import com.lanvolia.heart.util.SharedPrefUtil;

import java.lang.reflect.Field;

import org.belveto.framework.controller.control.imp.ApplicationControler;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home dashboard jobs (jobs.md C1..C4, C8, C9), fed by {@link Band}. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Screens of earlier tests stay registered in the framework's singleton; start each test without them. */
	@Before
	public void dropEarlierScreens() throws Exception {
		Field f = ApplicationControler.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** The main screen (Home tab) with the band bound through the bind screen the app opens on its own. */
	static Activity mainBound(Band band) throws Exception {
		SharedPrefUtil.putBoolean2(RuntimeEnvironment.getApplication(), "PARAM_GUIDE_SETTING_DONE", true);
		AppHost.start();
		Activity main = AppHost.next(3000);
		band.bind(AppHost.next(1000));
		return main;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Big-endian bytes of v, n long (the band's numbers in the 0x28/0x29 records). */
	static byte[] be(int v, int n) {
		byte[] b = new byte[n];
		for (int i = n - 1; i >= 0; i--, v >>= 8) {
			b[i] = (byte) v;
		}
		return b;
	}

	static byte[] cat(byte[]... parts) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.write(p, 0, p.length);
		}
		return out.toByteArray();
	}

	/** 0x29 day totals for today: sport type 1, steps, calories (kcal), distance (m). */
	static byte[] dayTotal(int steps, int kcal, int metres) {
		return cat(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 1}, be(0, 2), be(0, 2), be(1, 2), be(30, 2),
				be(steps, 4), be(kcal * 10, 4), be(steps, 4), be(kcal * 10, 4), be(metres, 4));
	}

	@Test
	public void c1_todaysActivityFromTheBand() throws Exception {
		Band band = Band.on();
		Activity main = mainBound(band);
		final View noData = main.findViewById(R.id.sport_null_data);
		assertTrue("no data shown for an empty day", Band.await(() -> noData.getVisibility() == View.VISIBLE, 5000));

		band.send(0x29, dayTotal(4500, 200, 3200));

		assertTrue(Band.await(() -> "4500".equals(text(main, R.id.tvBottomTextStep)), 8000));
		assertEquals(app.getString(R.string.distance, "3.2"), text(main, R.id.tvBottomTextDistance));
		assertEquals(app.getString(R.string.calerie, "200"), text(main, R.id.tvBottomTextCal));
		assertEquals(View.GONE, noData.getVisibility());
	}
}
