package com.lanvolia.heart.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.lanvolia.heart.AppHost;
import com.lanvolia.heart.AppTest;
import com.lanvolia.heart.Band;
import com.lanvolia.heart.service.WeatherService;
import com.lanvolia.heart.util.SharedPrefUtil;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/** Weather job (jobs.md J1): the phone's place, the replacement server's forecast, the band's 0x0B frame. */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Screens of earlier tests stay registered in the framework's singleton, and the location
	 * singleton keeps the LocationManager of an earlier test's application: start without them.
	 */

	@Test
	public void j1_localWeatherGoesToTheBand() throws Exception {
		Band band = Band.on();
		// Without the permission the location request would not be allowed.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager shadowLocations = shadowOf(locations);
		// Both providers are enabled, so a request on either can get a fix.
		shadowLocations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowLocations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

		// Marks the guide done, so the start reaches the main screen.
		SharedPrefUtil.putBoolean2(app, "PARAM_GUIDE_SETTING_DONE", true);
		AppHost.start();
		Activity main = AppHost.next(3000);
		Intent started = null;
		for (Intent i : shadowOf(app).getAllStartedServices()) {
			// Keeps the last weather-service intent if it was started more than once.
			if (i.getComponent() != null && WeatherService.class.getName().equals(i.getComponent().getClassName())) {
				started = i;
			}
		}
		assertNotNull("the main screen starts the weather service", started);
		// Robolectric only records started services, so the service is built and started by hand
		// with the captured intent.
		Robolectric.buildService(WeatherService.class, started).create().startCommand(0, 1);
		band.bind(AppHost.next(1000)); // connected: 1048599 asks for a location fix
		// the band tells its model (I6HR) when the app asks for its info
		band.send(0x00, new byte[]{0, 0, 'I', '6', 'H', 'R', 0, 1, 1, 2, 3, 4,
				(byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD, (byte) 0xEE, (byte) 0xFF});

		Location beijing = new Location(LocationManager.NETWORK_PROVIDER);
		beijing.setLatitude(39.9);
		beijing.setLongitude(116.4);
		beijing.setTime(System.currentTimeMillis());
		// Delivers the fix to the registered location listeners.
		shadowLocations.simulateLocation(beijing);

		// Beijing today on the server: code 100 (icon 0), -2..8 degrees -> 3
		assertTrue(Band.await(() -> band.lastFrame(0x0B) != null, 10000));
		byte[] frame = band.lastFrame(0x0B);
		assertEquals(0, frame[4]); // unit
		assertEquals(3, frame[5]); // temperature
		assertEquals(0, frame[6]); // weather icon
		Map<?, ?> cached = (Map<?, ?>) SharedPrefUtil.getObject(app, "WEATHER_DATA");
		// The cache keeps the temperature as the string "3", the midpoint of -2 and 8.
		assertEquals("3", ((Map<?, ?>) cached.get("data")).get("temperature"));
	}
}
