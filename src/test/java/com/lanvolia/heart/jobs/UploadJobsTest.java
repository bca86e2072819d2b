/*
 * Checks three upload flows against the stubbed backend. After consent the app gets and re-checks
 * an anonymous uid. Opening the main screen backs up the stored band, heart-rate and GPS records
 * and marks them as uploaded. The splash sends yesterday's usage statistics and then drops them.
 * Outcomes are read by polling: waitFor idles the main looper and checks again for up to 8 s, and
 * reached searches the backend's recorded uploads for a method and Uid. DataUploader keeps a
 * static lastCheckTime across tests, so it is zeroed by reflection before each start that must
 * reach the server.
 */
package com.lanvolia.heart.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.lanvolia.heart.AppHost;
import com.lanvolia.heart.AppTest;
import com.lanvolia.heart.activity.common.NewFrameAct;
import com.lanvolia.heart.activity.common.SplshAct;
import com.lanvolia.heart.dao.GpsDao;
import com.lanvolia.heart.dao.GpsTotalDao;
import com.lanvolia.heart.dao.HeartRateDataManager;
import com.lanvolia.heart.dao.HeartRateHourDao;
import com.lanvolia.heart.dao.PageBrowseStore;
import com.lanvolia.heart.dao.SleepDataManager;
import com.lanvolia.heart.dao.SportDataManager;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3GpsModel;
import com.lanvolia.heart.model.TbV3GpsTotalModel;
import com.lanvolia.heart.model.TbV3HeartRateHourModel;
import com.lanvolia.heart.model.TbV3HeartRateModel;
import com.lanvolia.heart.model.TbV3PageBrowseModel;
import com.lanvolia.heart.model.TbV3SleepModel;
import com.lanvolia.heart.model.TbV3SportModel;
import com.lanvolia.heart.util.AppCleaner;
import com.lanvolia.heart.util.DataUploader;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.DevicePrefs;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.util.PageBrowseUploader;
import com.lanvolia.heart.util.SharedPrefUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.belveto.framework.controller.database.FinalDb;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * Data upload jobs L1–L3: the anonymous uid after consent, the backup of the band's data at the
 * main-screen start, and the usage statistics sent by the splash.
 * DataUploader's static 3-second uid throttle (lastCheckTime) outlives a test, so it is reset here.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadJobsTest extends AppTest {

	/**
	 * Address of the bound band in the backup test; the records, the device prefs and the per-day
	 * marks are all keyed by it.
	 */
	private static final String MAC = "C1:02:03:04:05:06";

	private Application app;
	/**
	 * Backend stub from AppHost whose recorded uploads reached searches.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = AppHost.server();
		// Zeroed before each test so that a check left over from an earlier test cannot hold back
		// this test's uid request.
		resetThrottle();
	}

	@Test
	public void consentedStartGetsAnAnonymousUidAndLaterChecksIt() throws Exception {
		// As the consent dialog's Agree leaves it.
		SharedPrefUtil.putBoolean2(app, "AUTHORIZATION", true);
		SharedPrefUtil.putBoolean2(app, "FIRST_AUTHORIZATION", false);
		AppHost.start();
		// A uid above 1000 counts as fetched; storedUid gives 0 when no session is stored.
		assertTrue("uid stored", waitFor(() -> storedUid() > 1000));
		int uid = storedUid();

		// Each next start: the stored uid is checked against the server, which answers with this
		// phone's uid, and that answer replaces a uid the server does not know for the phone.
		for (int start = 2; start <= 3; start++) {
			Session session = MelsaviaMyApplication.getInstance().getSession();
			// uid + 500 is a value the server does not know for this phone, so the next start must
			// put the original uid back.
			session.setUid(uid + 500);
			MelsaviaMyApplication.getInstance().setSession(session);
			// Without this reset, the 3-second throttle would skip the check on this immediate
			// restart.
			resetThrottle();
			AppHost.start();
			assertTrue("uid checked at start " + start, waitFor(() -> storedUid() == uid));
		}
	}

	@Test
	public void mainScreenStartBacksUpStoredBandDataAndMarksItUploaded() throws Exception {
		int uid = consentAndUid();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		// Month is 1-based (Calendar.MONTH + 1) for the record constructors, while date is
		// yesterday as an eight-digit yyyyMMdd number.
		int y = day.get(Calendar.YEAR), m = day.get(Calendar.MONTH) + 1, d = day.get(Calendar.DAY_OF_MONTH);
		long date = Long.parseLong(DateUtils.formatDate(day.getTimeInMillis(), "yyyyMMdd"));
		int week = DateUtils.getWeek(day.getTimeInMillis());
		String u = String.valueOf(uid);

		// The profile and the bound band as the wizard, the binding and the band's device info
		// leave them.
		Session session = MelsaviaMyApplication.getInstance().getSession();
		session.setSex("0");
		session.setBirth("1990-01-02");
		session.setHeight("175");
		session.setWeight("70");
		session.setBluetoothDeviceId(MAC);
		MelsaviaMyApplication.getInstance().setSession(session);
		// Firmware version and model are stored per band address.
		DevicePrefs.putString(app, MAC, "GUJIAN_VERSION", "1.2.3");
		DevicePrefs.putString(app, MAC, "GUJIAN_MODEL", "P1");

		// Yesterday's records as the band's sync stores them.
		SportDataManager.getInstance().saveSport(new TbV3SportModel(u, 1, MAC, "", 120, 80, y, m, d, week, 480, 540,
				"{\"activity\":60,\"distance\":3.2,\"step\":4200,\"count\":0}", "0", "0", date));
		SleepDataManager.getInstance().saveSleep(new TbV3SleepModel(u, 1, MAC, 4, "", y, m, d, week, 1380, 1420, "0", "0", date));
		HeartRateDataManager.getInstance().saveRecord(new TbV3HeartRateModel(0, MAC, u, 480, 540, 90,
				1800, 0, 0, 0, 0, 90, 0, 0, 0, 0, 128, 0, 0, 0, 0, week, y, m, d, date, 0));
		TbV3HeartRateHourModel hour = new TbV3HeartRateHourModel();
		hour.setBluetoothDeviceId(MAC);
		hour.setUid(u);
		hour.setYear(y);
		hour.setMonth(m);
		hour.setDay(d);
		hour.setWeek(week);
		hour.setHour(9);
		hour.setAvgHr(72);
		hour.setHeartRateArray("[70,72,74]");
		HeartRateHourDao.getInstance().saveHourData(hour);
		// A phone-GPS walk as the GPS service saves it.
		TbV3GpsTotalModel walk = new TbV3GpsTotalModel();
		walk.setSportId(1);
		walk.setYear(y);
		walk.setMonth(m);
		walk.setDay(d);
		walk.setWeek(week);
		walk.setDate(date);
		walk.setStart_time(day.getTimeInMillis());
		walk.setEnd_time(day.getTimeInMillis() + 60000);
		walk.setTotalDistance(0.2);
		walk.setTotalTime(60);
		// save returns the new walk's id, which then links the two GPS points to the walk.
		int walkId = GpsTotalDao.getInstance().save(walk);
		List<TbV3GpsModel> points = new ArrayList<TbV3GpsModel>();
		for (int i = 0; i < 2; i++) {
			TbV3GpsModel point = new TbV3GpsModel();
			point.setTimestamp(day.getTimeInMillis() + i * 30000);
			// Appending the index makes each point's latitude and longitude strings different.
			point.setLatitude("52.52" + i);
			point.setLongitude("13.40" + i);
			point.setDate(date);
			points.add(point);
		}
		GpsDao.getInstance().saveWithActivityId(points, walkId);

		// Opening the main screen is what starts the backup.
		AppHost.open(new Intent(app, NewFrameAct.class));

		// Each of these upload methods must reach the server tagged with this uid; waitFor's 8 s
		// bound applies to each method separately.
		String[] methods = {"linksmart_userinfo", "linksmart_sleep", "linksmart_sport_hr", "linksmart_day_hr",
				"linksmart_sport", "linksmart_day_sport", "linksmart_gps"};
		for (final String method : methods) {
			assertTrue(method, waitFor(() -> reached(method, uid)));
		}
		final FinalDb db = MelsaviaMyApplication.getInstance().getDatabase();
		final String yesterday = String.valueOf(date);
		// Uploaded records are marked by moving reserved away from 0; sport and sleep compare it
		// as a string, heart rate and GPS as a number.
		assertTrue("sport marked", waitFor(() -> db.findAllByWhere(TbV3SportModel.class, "reserved='0'").isEmpty()));
		assertTrue("sleep marked", waitFor(() -> db.findAllByWhere(TbV3SleepModel.class, "reserved='0'").isEmpty()));
		assertTrue("heart marked", waitFor(() -> db.findAllByWhere(TbV3HeartRateModel.class, "reserved=0").isEmpty()));
		assertTrue("gps marked", waitFor(() -> db.findAllByWhere(TbV3GpsTotalModel.class, "reserved=0").isEmpty()));
		// Day totals are marked in a preference map keyed first by band address, then by the
		// yyyyMMdd day.
		assertTrue("day sport marked", waitFor(() -> dayMarked("SPORT_DATA_DAY", yesterday)));
		assertTrue("day heart marked", waitFor(() -> dayMarked("HEARTRATE_DATA_DAY", yesterday)));
	}

	@Test
	public void pausedPageIsStoredForTheStatistics() throws Exception {
		// The splash is built and brought up directly with Robolectric rather than through
		// AppHost.
		org.robolectric.android.controller.ActivityController<SplshAct> splash =
				Robolectric.buildActivity(SplshAct.class).setup();
		// The short sleep puts a measurable gap between the start and the pause.
		Thread.sleep(5);
		splash.pause();
		assertTrue(waitFor(() -> PageBrowseStore.getInstance().queryAll().size() == 1));
		TbV3PageBrowseModel visit = (TbV3PageBrowseModel) PageBrowseStore.getInstance().queryAll().get(0);
		// Pausing must store exactly one visit, whose page id for the splash is 0.
		assertEquals(0, visit.getPageId());
	}

	@Test
	public void splashSendsYesterdaysUsageStatisticsAndDropsThem() throws Exception {
		int uid = consentAndUid();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		// Yesterday's page visits as the pages' pause stores them: one splash and 90 s on the Me tab.
		for (String page : new String[]{SplshAct.class.getName(), "com.lanvolia.heart.fragment.main.MeFragment"}) {
			// A fresh object is the key that ties one visit's begin, start time, end time and
			// finish together.
			Object visit = new Object();
			PageBrowseUploader.beginPage(page, visit);
			PageBrowseUploader.setPageStartTime(day.getTimeInMillis(), visit);
			// The end is 90000 ms after the start, so each visit lasts 90 s.
			PageBrowseUploader.setPageEndTime(day.getTimeInMillis() + 90000, visit);
			PageBrowseUploader.finishPage(visit);
		}
		// Yesterday's action counts, kept under yesterday's key as AppCleaner keeps each day's.
		new AppCleaner().recordActivity(app, 8);
		String yesterdayKey = DateUtils.formatDate(DateUtils.getTodayDate(), 1);
		SharedPrefUtil.putString2(app, yesterdayKey, SharedPrefUtil.getString2(app, DateUtils.getTodayDate(), ""));

		resetThrottle();
		AppHost.start();

		assertTrue("browse sent", waitFor(() -> reached("linksmart_stat_browse", uid)));
		assertTrue("act sent", waitFor(() -> reached("linksmart_stat_act", uid)));
		// After sending, the visits table must be empty and the counts under yesterdayKey removed.
		assertTrue("visits dropped", waitFor(() -> PageBrowseStore.getInstance().queryAll().isEmpty()));
		assertTrue("counts dropped", waitFor(() -> SharedPrefUtil.getString2(app, yesterdayKey, "").isEmpty()));
	}

	/**
	 * The consent as Agree stores it, and a first start: the splash creates the app's tables and
	 * fetches the uid (L1).
	 */
	private int consentAndUid() throws Exception {
		SharedPrefUtil.putBoolean2(app, "AUTHORIZATION", true);
		SharedPrefUtil.putBoolean2(app, "FIRST_AUTHORIZATION", false);
		AppHost.start();
		assertTrue("uid", waitFor(() -> storedUid() > 1000));
		// Reset after this first start so that the caller's next start is not throttled.
		resetThrottle();
		return storedUid();
	}

	/** The server holds an upload of this method from this uid. */
	private boolean reached(String method, int uid) {
		for (JsonObject upload : server.uploads(method)) {
			// Uploads without a Uid field are skipped before getAsInt is called.
			if (upload.has("Uid") && upload.get("Uid").getAsInt() == uid) {
				return true;
			}
		}
		return false;
	}

	private int storedUid() {
		Session stored = (Session) SharedPrefUtil.getObject(app, "PARAM_SESSION");
		// No stored session gives 0, which fails the callers' check of uid above 1000.
		return stored == null ? 0 : stored.getUid();
	}

	@SuppressWarnings("unchecked")
	private boolean dayMarked(String key, String day) {
		Map<String, Map<String, Long>> marks = (Map<String, Map<String, Long>>) SharedPrefUtil.getObject(app, key);
		// Each null check covers one missing level: no stored object, no entry for MAC, or no
		// entry for the day.
		return marks != null && marks.get(MAC) != null && marks.get(MAC).get(day) != null;
	}

	private static void resetThrottle() throws Exception {
		// Reflection on the private static field; setLong takes a null target because the field is
		// static.
		Field throttle = DataUploader.class.getDeclaredField("lastCheckTime");
		throttle.setAccessible(true);
		throttle.setLong(null, 0L);
	}

	/** Runs the main looper until the condition holds, for at most 8 s. */
	private static boolean waitFor(Callable<Boolean> condition) throws Exception {
		// 160 rounds with a 50 ms sleep give the 8 s bound; the main looper is idled before each
		// check so queued main-thread work runs first.
		for (int i = 0; i < 160; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		// Returns false once the bound is reached; callers wrap the result in assertTrue.
		return false;
	}
}
