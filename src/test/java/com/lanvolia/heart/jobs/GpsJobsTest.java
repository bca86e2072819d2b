/*
 * Drives the outdoor workout screens reached from the Activity tab. Workouts are either written
 * straight to the totals and track stores by workout, or recorded live by hosting GpsService and
 * feeding it simulated locations. The tests read totals per sport, the month-grouped history and
 * the route map, and one records a run through countdown, pause, continue and end. Views are
 * measured at 720 by 1280 by hand where touch or animation needs real sizes, and frames draws with
 * the frame clock set so view animations advance. Waits step the main looper and sleep real time
 * for up to about 100 rounds.
 */
package com.lanvolia.heart.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lanvolia.heart.AppHost;
import com.lanvolia.heart.AppTest;
import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.AddGpsSportAct;
import com.lanvolia.heart.activity.common.GpsRecordAct;
import com.lanvolia.heart.activity.common.ShowGPSAct;
import com.lanvolia.heart.activity.common.ShowGPSListAct;
import com.lanvolia.heart.model.TbV3GpsModel;
import com.lanvolia.heart.util.DateUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.lanvolia.heart.dao.GpsDao;
import com.lanvolia.heart.dao.GpsTotalDao;
import com.lanvolia.heart.fragment.main.ActivityFragment;
import com.lanvolia.heart.model.TbV3GpsTotalModel;
import com.lanvolia.heart.service.GpsService;
import com.lanvolia.heart.util.GpsRecorder;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.util.SharedPrefUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowDialog;

/** Outdoor (GPS) workouts: totals per sport, recording one, the history and one route. */
@RunWith(RobolectricTestRunner.class)
public class GpsJobsTest extends AppTest {

	@Before
	public void freshApp() throws Exception {
		// Every test starts with a band id in the session before the app is started.
		MelsaviaMyApplication.getInstance().getSession().setBluetoothDeviceId("C0:11:22:33:44:55");
	}

	/** Starts the app to its main screen and opens the Activity tab. */
	private static ActivityFragment activityTab() throws Exception {
		// Marks the first-run guide as done so start-up goes to the main screen.
		SharedPrefUtil.putBoolean2(RuntimeEnvironment.getApplication(), "PARAM_GUIDE_SETTING_DONE", true);
		AppHost.start();
		FragmentActivity main = (FragmentActivity) AppHost.next(3000);
		// Each call removes the intent it returns, so this empty loop drains every screen already
		// started.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// screens the main screen started on its own (e.g. the bind screen) are not this job's
		}
		// The main screen's sleepButton is clicked and the looper idled so the tab's fragment is
		// attached before the search.
		main.findViewById(R.id.sleepButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof ActivityFragment) {
				return (ActivityFragment) fragment;
			}
		}
		throw new AssertionError("no Activity tab");
	}

	/** A finished workout as the GPS service stores it. */
	private static void workout(int sportId, double seconds, double km) {
		workout(sportId, Calendar.getInstance(), seconds, km);
	}

	/** A finished workout begun at the given time, with its track points, as the GPS service stores it. */
	private static void workout(int sportId, Calendar now, double seconds, double km, double... latitudes) {
		TbV3GpsTotalModel total = new TbV3GpsTotalModel();
		total.setSportId(sportId);
		total.setYear(now.get(Calendar.YEAR));
		total.setMonth(now.get(Calendar.MONTH) + 1);
		total.setDay(now.get(Calendar.DAY_OF_MONTH));
		total.setStart_time(now.getTimeInMillis());
		// The cast applies to seconds before the multiply, dropping any fraction: 1800.0 s gives 1
		// 800 000 ms.
		total.setEnd_time(now.getTimeInMillis() + (long) seconds * 1000);
		total.setTotalTime(seconds);
		total.setTotalDistance(km);
		// Pace in minutes per km: 1800 s over 5 km gives 30 / 5 = 6.
		total.setAvg_pace(seconds / 60 / km);
		total.setDate(Long.parseLong(DateUtils.formatDate(now.getTimeInMillis(), "yyyyMMdd")));
		// save returns the new row's id, which links the track points to this workout.
		int id = GpsTotalDao.getInstance().save(total);
		List<TbV3GpsModel> track = new ArrayList<TbV3GpsModel>();
		// No latitudes means no track points; longitude is fixed and timestamps are one second
		// apart, the first at start + 1000 ms.
		for (int i = 0; i < latitudes.length; i++) {
			TbV3GpsModel point = new TbV3GpsModel();
			point.setSportId(sportId);
			point.setLatitude("" + latitudes[i]);
			point.setLongitude("113.95");
			point.setTimestamp(now.getTimeInMillis() + (i + 1) * 1000L);
			track.add(point);
		}
		GpsDao.getInstance().saveWithActivityId(track, id);
	}

	private static String waitText(Activity screen, int id, String expected) throws InterruptedException {
		TextView view = screen.findViewById(id);
		// Waits for an exact match, unlike DetailJobsTest's prefix check.
		for (int i = 0; i < 100 && !view.getText().toString().equals(expected); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		return view.getText().toString();
	}

	private static void drag(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		// A down, moves to the midpoint and the end, and an up, 50 ms apart, all at mid height.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void choosingAnOutdoorSportShowsItsTotals() throws Exception {
		ActivityFragment tab = activityTab();
		// Sport 1 gets one workout of 1800 s (30 min); sport 0 gets two, 600 and 900 s, 25 min in
		// total.
		workout(1, 1800, 5);
		workout(0, 600, 4);
		workout(0, 900, 6);
		tab.getView().findViewById(R.id.iv_gps_sport).performClick();
		Activity gps = AppHost.next(100);
		assertEquals(AddGpsSportAct.class, gps.getClass());
		// The screen opens on sport 1: one workout, 30 minutes.
		assertEquals("1", waitText(gps, R.id.sport_count, "1"));
		assertEquals("30", waitText(gps, R.id.sport_time, "30"));

		View root = gps.getWindow().getDecorView();
		// Lays out the window at 720 by 1280 so sport_type has a width for the drag.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		View types = gps.findViewById(R.id.sport_type);
		// Drags from the middle a third of the width to the right, which picks sport 0: two
		// workouts, 25 minutes.
		drag(types, types.getWidth() / 2f, types.getWidth() / 2f + types.getWidth() / 3f);
		assertEquals("2", waitText(gps, R.id.sport_count, "2"));
		assertEquals("25", waitText(gps, R.id.sport_time, "25"));

		workout(0, 1500, 8); // a ride recorded elsewhere; coming back asks again for the chosen sport
		// Pausing and resuming makes the screen load its totals again for the chosen sport, now
		// three workouts.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(gps);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(gps);
		assertEquals("3", waitText(gps, R.id.sport_count, "3"));

		types.requestLayout(); // a later layout pass at the same size keeps the ride chosen
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		gps.findViewById(R.id.start_sport).performClick();
		// The started screen's sportId extra must still be 0 after the relayout; -1 would mean it
		// was missing.
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("sportId", -1));
	}

	/** Hosts the services the app asked to start (and those they start in turn); returns the GPS service. */
	@SuppressWarnings("unchecked")
	private static GpsService hostServices() throws Exception {
		// Drains started-service intents until none remain; services started while one is created
		// join the queue and are handled in the same loop. Returns null if no GpsService was
		// started.
		GpsService gps = null;
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
			// Creates each service and delivers one start command with flags 0 and start id 1.
			Service service = Robolectric.buildService(type, next).create().startCommand(0, 1).get();
			if (service instanceof GpsService) {
				gps = (GpsService) service;
			}
		}
		return gps;
	}

	/**
	 * Runs the main looper in frame steps, drawing the screen at each step's frame time (as the
	 * system's frame clock does before each draw) so that its view animations run and end.
	 */
	private static void frames(Activity screen, long millis) throws ReflectiveOperationException {
		View root = screen.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
		Field info = View.class.getDeclaredField("mAttachInfo");
		info.setAccessible(true);
		Object window = info.get(root);
		// AttachInfo's mDrawingTime is the time view animations read while drawing; setting it to
		// the current uptime before each draw moves them along with the looper's clock.
		Field frameTime = window.getClass().getDeclaredField("mDrawingTime");
		frameTime.setAccessible(true);
		// Steps of 100 ms: 4000 ms gives 40 rounds of measure, layout, draw and idle.
		for (long t = 0; t < millis; t += 100) {
			root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 720, 1280);
			frameTime.setLong(window, SystemClock.uptimeMillis());
			root.draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** A GPS fix three seconds after the previous one. */
	private static void fix(double lat, double lon) {
		// Advances the clock 3 s first, so successive locations are 3 s apart; time and elapsed
		// time are read after that advance.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Android keeps the old GPS-status listener working for apps that target SDK 23, as this one
	 * does; Robolectric's location manager refuses it on every SDK after 29. This keeps the
	 * listener as the device would (it then simply hears no satellite counts).
	 */
	@Implements(LocationManager.class)
	public static class OldGpsStatusLocationManager extends ShadowLocationManager {
		/**
		 * Reports the listener as added so the app's registration succeeds; no status is ever
		 * delivered to it.
		 */
		@Implementation
		@Override
		protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
			return true;
		}

		/**
		 * Nothing was kept on add, so removal has nothing to undo.
		 */
		@Implementation
		@Override
		protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		}
	}

	@Test
	@Config(shadows = OldGpsStatusLocationManager.class)
	public void recordingAnOutdoorRunSavesItsTotalsAndTrack() throws Exception {
		// Grants both location permissions before the app starts so the service can ask for
		// updates.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// Clears the recorder singleton by reflection before the app starts, so it is built again
		// for this test's app.
		Field recorder = GpsRecorder.class.getDeclaredField("instance");
		recorder.setAccessible(true);
		recorder.set(null, null); // the recorder singleton keeps the location manager of an earlier test's app
		ActivityFragment tab = activityTab();
		// Hosting the services the main screen asked for yields the GpsService instance whose
		// fields are set below.
		GpsService service = hostServices();
		assertNotNull(service);

		tab.getView().findViewById(R.id.iv_gps_sport).performClick();
		Activity gps = AppHost.next(100);
		gps.findViewById(R.id.start_sport).performClick();
		Activity run = AppHost.next(100);
		assertEquals(ShowGPSAct.class, run.getClass());
		frames(run, 4000); // the 3-2-1 countdown, then the service starts recording
		assertEquals(View.GONE, run.findViewById(R.id.start_view).getVisibility()); // the countdown layer leaves the screen

		for (int i = 0; i < 5; i++) {
			// Five locations 0.0005 degrees of latitude apart, 3 s between each.
			fix(22.5500 + i * 0.0005, 113.9500);
		}
		Field elapsed = GpsService.class.getDeclaredField("totalTime");
		elapsed.setAccessible(true);
		// Sets the service's elapsed seconds directly; the screen's time must then start with
		// 00:10, polled up to 50 rounds.
		elapsed.setInt(service, 600); // ten minutes have gone by
		for (int i = 0; i < 50 && !((TextView) run.findViewById(R.id.sport_time)).getText().toString().startsWith("00:10"); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(((TextView) run.findViewById(R.id.sport_time)).getText().toString().startsWith("00:10"));
		assertEquals("0.17", ((TextView) run.findViewById(R.id.sport_distance)).getText().toString());

		// The button bar's children by index: 2 pauses, 0 continues, 1 ends.
		View buttons = run.findViewById(R.id.button_select);
		((ViewGroup) buttons).getChildAt(2).performClick(); // pause
		frames(run, 600);
		fix(22.5525, 113.9500); // walked on while paused: kept as a paused point
		((ViewGroup) buttons).getChildAt(0).performClick(); // continue
		frames(run, 600);
		fix(22.5530, 113.9500);
		((ViewGroup) buttons).getChildAt(2).performClick(); // pause
		frames(run, 600);
		((ViewGroup) buttons).getChildAt(1).performClick(); // end
		// Ending opens a confirm dialog; its sure button confirms and frames lets the save finish.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.sure).performClick();
		frames(run, 500);

		List<TbV3GpsTotalModel> saved = GpsTotalDao.getInstance().findBySportId(1);
		// One sport 1 workout is saved, longer than the 600 s set and over 0.1 km.
		assertEquals(1, saved.size());
		assertTrue(saved.get(0).getTotalDistance() > 0.1);
		assertTrue(saved.get(0).getTotalTime() > 600);
		// Average speed in km/h is distance × 3600 / seconds, e.g. 0.17 km over 612 s gives 1.0.
		assertEquals(saved.get(0).getTotalDistance() * 3600 / saved.get(0).getTotalTime(), saved.get(0).getAvg_speed(), 0.01); // km/h
		List<TbV3GpsModel> track = GpsDao.getInstance().findByTimeOrSport(0, 0, 1); // the first workout is row 1
		// Seven points: the five while running, the one taken while paused and the one after
		// continuing; the paused one has isState true and the last false.
		assertEquals(7, track.size());
		assertTrue(track.get(5).isState() && !track.get(6).isState());

		// a second run, cut off when the system destroys the service: it asks for no more fixes
		gps.findViewById(R.id.start_sport).performClick();
		frames(AppHost.next(100), 4000);
		ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		// The second run has asked for location updates; destroying the service must remove every
		// listener.
		assertFalse(locations.getLocationUpdateListeners().isEmpty());
		service.onDestroy();
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
	}

	/** Two runs this month and a ride last month; opens the history from the GPS sport screen. */
	private static Activity history() throws Exception {
		ActivityFragment tab = activityTab();
		Calendar now = Calendar.getInstance();
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		Calendar earlier = Calendar.getInstance();
		earlier.add(Calendar.HOUR_OF_DAY, -2);
		// Last month a sport 0 workout of 8 km; this month two sport 1 workouts, 4 km two hours
		// ago and 5 km now with a four-point track.
		workout(0, lastMonth, 1200, 8);
		workout(1, earlier, 1500, 4);
		workout(1, now, 1800, 5, 22.550, 22.551, 22.552, 22.553);
		tab.getView().findViewById(R.id.iv_gps_sport).performClick();
		// The GPS sport screen's iv_show_list opens the history list.
		AppHost.next(100).findViewById(R.id.iv_show_list).performClick();
		Activity list = AppHost.next(100);
		assertEquals(ShowGPSListAct.class, list.getClass());
		ListView rows = list.findViewById(R.id.lv_show_list);
		for (int i = 0; i < 100 && rows.getAdapter().getCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		return list;
	}

	@Test
	public void pastOutdoorWorkoutsAreListedByMonth() throws Exception {
		ListView rows = history().findViewById(R.id.lv_show_list);
		assertEquals(3, rows.getAdapter().getCount());
		// Row 0 is the newest, 5.0 km, and opens this month's group with a visible month header;
		// row 1 is in the same month so its header is gone; row 2 is last month's 8.0 km and shows
		// a header again.
		View newest = rows.getAdapter().getView(0, null, rows);
		assertEquals("5.0", ((TextView) newest.findViewById(R.id.tv_distance)).getText().toString());
		assertEquals(View.VISIBLE, newest.findViewById(R.id.month_year).getVisibility());
		assertEquals(View.GONE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.month_year).getVisibility());
		View ride = rows.getAdapter().getView(2, null, rows);
		assertEquals(View.VISIBLE, ride.findViewById(R.id.month_year).getVisibility());
		assertEquals("8.0", ((TextView) ride.findViewById(R.id.tv_distance)).getText().toString());
	}

	@Test
	public void oneWorkoutsRouteIsDrawnWithStartAndEnd() throws Exception {
		ListView rows = history().findViewById(R.id.lv_show_list);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		FragmentActivity route = (FragmentActivity) AppHost.next(100);
		assertEquals(GpsRecordAct.class, route.getClass());
		GoogleMap map = routeMap(route);
		// One line through the four track points, with markers on its first and last point.
		assertEquals(1, map.getPolylines().size());
		List<LatLng> line = map.getPolylines().get(0).getPoints();
		assertEquals(4, line.size());
		assertEquals(2, map.getMarkers().size());
		assertEquals(line.get(0).latitude, map.getMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals(line.get(3).latitude, map.getMarkers().get(1).getPosition().latitude, 1e-9);
		// The distance text ends with a space.
		assertEquals("5.0 ", ((TextView) route.findViewById(R.id.tv_distance)).getText().toString());
	}

	@Test
	public void aRouteWithPointsWithoutAFixIsDrawnFromTheOthers() throws Exception {
		activityTab();
		// The two points with latitude 0 are left out of the line, so it has 2 points and still
		// gets start and end markers.
		workout(1, Calendar.getInstance(), 1800, 5, 22.550, 0, 0, 22.553); // two points had no fix
		// Opens the route screen directly with the stored total as its model extra.
		FragmentActivity route = (FragmentActivity) AppHost.open(new Intent(RuntimeEnvironment.getApplication(), GpsRecordAct.class)
				.putExtra("model", GpsTotalDao.getInstance().findBySportId(1).get(0)));
		GoogleMap map = routeMap(route);
		assertEquals(1, map.getPolylines().size());
		assertEquals(2, map.getPolylines().get(0).getPoints().size());
		assertEquals(2, map.getMarkers().size());
	}

	/** The route screen's map, once its start and end markers are drawn. */
	private static GoogleMap routeMap(FragmentActivity route) throws InterruptedException {
		// A one-element array lets the anonymous callback hand the map back.
		final GoogleMap[] shown = new GoogleMap[1];
		((SupportMapFragment) route.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap map) {
				shown[0] = map;
			}
		});
		// Polls until the callback has run and the map holds both markers; returns null if it
		// never ran.
		for (int i = 0; i < 100 && (shown[0] == null || shown[0].getMarkers().size() < 2); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		return shown[0];
	}
}
