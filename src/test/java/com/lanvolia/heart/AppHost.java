package com.lanvolia.heart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvolia.heart.activity.common.PrivacyPolicyDownloadTask;
import com.lanvolia.heart.command.LoginCmd;
import com.lanvolia.heart.service.DownService;
import com.lanvolia.heart.util.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import interfaces.heweather.com.interfacesmodule.config.ApiConfig;

/**
 * Hosts the app as Android would under Robolectric: the replacement server with the app's hosts
 * pointed at it, a phone with an IMEI whose user allowed the manifest's permissions, the
 * manifest's launcher activity, and the screens the app goes on to start.
 * Used by the start ({@link Start}) and by the jobs' tests.
 */
public final class AppHost {

	/**
	 * One server for the whole test JVM, shared across tests.
	 */
	private static BackendServer server;
	/** Phones so far: each test's Application is a new phone, with its own IMEI. */
	private static int phones;

	private AppHost() {
	}

	/**
	 * Starts the replacement server once and points every host setting of the app at it; the phone
	 * gets its IMEI and the permissions the manifest declares.
	 */
	public static synchronized BackendServer server() throws Exception {
		if (server == null) {
			server = BackendServer.start();
		}
		// The host settings and the phone are set again on every call, not only on the first, so
		// each test's new Application gets them too.
		String base = server.baseUrl();
		LoginCmd.baseUrl = base;
		NetworkUtils.baseUrl = base;
		DownService.baseUrl = base;
		PrivacyPolicyDownloadTask.baseUrl = base;
		// The weather API goes under "s6/" on the same server; its search base stays at the root.
		ApiConfig.baseUrl = base + "s6/";
		ApiConfig.searchBaseUrl = base;
		phone();
		return server;
	}

	/** An IMEI (once per phone) and every permission the manifest declares, as its user allowed them. */
	private static void phone() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Only set when the phone has none, so repeated calls in one test keep the same IMEI.
		if (telephony.getDeviceId() == null) {
			// The first phone gets "356938035610000", 15 digits. The suffix stays at five digits
			// for the first 90000 phones.
			shadowOf(telephony).setDeviceId("3569380356" + (10000 + phones++));
		}
		// Grants exactly what the manifest requests, as if the user accepted every prompt.
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
	}

	/** The manifest's MAIN/LAUNCHER activity. */
	@SuppressWarnings("unchecked")
	public static Class<? extends Activity> launcher() throws ClassNotFoundException {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// Takes the first match; this throws if the manifest declares no launcher.
		return (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
	}

	/** Creates, starts and resumes an activity from an intent, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) throws ClassNotFoundException {
		// The intent must name an explicit component.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() runs create, start, resume and makes the window visible.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Runs the tasks posted to the main thread so the screen settles before it is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Starts the launcher activity. */
	public static Activity start() throws Exception {
		server();
		return open(new Intent(RuntimeEnvironment.getApplication(), launcher())
				.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Runs the main looper for the given time and opens the next activity the app started, if any. */
	public static Activity next(long millis) throws ClassNotFoundException {
		// Advances the clock, running the delayed messages that fall due within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		// Consumes the started intent; one without a component gives null instead of being opened.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return started == null || started.getComponent() == null ? null : open(started);
	}

	/** The texts of the visible TextViews (buttons included) of a screen, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is invisible or gone hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextViews too; empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Lays the screen out at phone size and writes it as a PNG. */
	public static File screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// A fixed 720x1280 phone size, independent of the emulated display.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The file must name a parent directory; it is created if missing.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG ignores the quality value; the image is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}
}
