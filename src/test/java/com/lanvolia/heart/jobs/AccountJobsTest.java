/*
 * Drives the app's first-run wizard, consent dialogs, privacy screen, login, registration,
 * password reset and profile screens under Robolectric against the BackendServer that AppHost
 * supplies before each test. Each test clicks real views, then checks the activity that opened,
 * the dialogs and toasts shown, stored preferences and the Session persisted under
 * "PARAM_SESSION". Work that runs off the main thread or over HTTP is awaited through Band.await
 * with a time limit in milliseconds. postA talks to the backend directly, bypassing the app, to
 * seed accounts and to verify a password change. held searches the server's recorded uploads by
 * uid, and NoDataColumnGallery stands in for a gallery provider whose cursor lacks the usual path
 * column.
 */
package com.lanvolia.heart.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvolia.heart.AppHost;
import com.lanvolia.heart.AppTest;
import com.lanvolia.heart.Band;
import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.AuthorizationActivity;
import com.lanvolia.heart.activity.common.GuideAct;
import com.lanvolia.heart.activity.common.IgroePassWordAct;
import com.lanvolia.heart.activity.common.LoginAct;
import com.lanvolia.heart.activity.common.NewFrameAct;
import com.lanvolia.heart.activity.common.PhotoClipAct;
import com.lanvolia.heart.activity.common.RegisterAct;
import com.lanvolia.heart.activity.common.UserInfoAct;
import com.lanvolia.heart.activity.setting.AuthorizationContentAct;
import com.lanvolia.heart.activity.setting.FeedBackAct;
import com.lanvolia.heart.activity.setting.GuideAgeSettingAct;
import com.lanvolia.heart.activity.setting.GuideDoneSettingAct;
import com.lanvolia.heart.activity.setting.GuideHeightSettingAct;
import com.lanvolia.heart.activity.setting.GuideSexSettingAct;
import com.lanvolia.heart.activity.setting.GuideWeightSettingAct;
import com.lanvolia.heart.auth.AuthorizationDialog;
import com.lanvolia.heart.auth.ConfirmAuthorizationDialog;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.util.DataUploader;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Onboarding and account jobs (jobs.md A1..A12). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTest {

	/**
	 * The Robolectric application, used to build intents, read and write preferences, resolve
	 * strings, and read the intents that activities started.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private BackendServer server;

	@Before
	public void server() throws Exception {
		// Runs before every test, so server is set before any postA, filesDir or uploads call in
		// the test body.
		server = AppHost.server();
	}

	/**
	 * Runs every task queued on the main looper, so work that a click posts, such as a fragment
	 * transaction for a tab, has taken effect before the next lookup or assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drops the activities started so far (e.g. the bind screen NewFrameAct opens). */
	private void drainStarted() {
		// The loop body is empty because each getNextStartedActivity call removes one recorded
		// intent; once it returns null, a later call yields only intents started after this point.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
	}

	private String string(int id) {
		return app.getString(id);
	}

	/**
	 * The cast means id must name an EditText; setText fills the field as if the user had typed
	 * the text.
	 */
	private void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** An account made on the server as another phone would (form post to backend A). */
	private void serverAccount(String user, String passwd) throws Exception {
		// The JSON is built by string concatenation, so user and passwd must not contain quotes or
		// backslashes; success is judged only by the reply body containing "code":0.
		assertTrue(postA("register", "{\"user_name\":\"" + user + "\",\"passwd\":\"" + passwd + "\"}").contains("\"code\":0"));
	}

	private String postA(String method, String content) throws Exception {
		// The endpoint path is appended to baseUrl as is, so baseUrl is expected to end with a
		// slash.
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "CI/index.php/Api/api").openConnection();
		// setDoOutput(true) makes HttpURLConnection send a POST with the form body written below.
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		// Only content is URL-encoded; method goes into the form unencoded, so it must be a plain
		// word such as "register" or "login".
		out.write(("method=" + method + "&content=" + URLEncoder.encode(content, "UTF-8")).getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		// The \A delimiter matches only at the start of input, so next() returns the whole body in
		// one token; an empty body would make next() throw NoSuchElementException.
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return body;
	}

	private Session session() {
		// Reads the Session the app persisted, as opposed to the in-memory one from
		// MelsaviaMyApplication, so the assertions check what survives on disk.
		return (Session) SharedPrefUtil.getObject(app, "PARAM_SESSION");
	}

	// ---- A1, A2: first run -------------------------------------------------------------------

	@Test
	public void a1_introductionPagesLeadIntoTheWizard() throws Exception {
		AppHost.start();
		Activity guide = AppHost.next(3000);
		assertEquals(GuideAct.class, guide.getClass());
		ViewPager pager = guide.findViewById(R.id.viewPager);
		View dot = guide.findViewById(R.id.v_dot2);

		// Page 1 shows the v_dot2 indicator and page 2 hides both v_dot2 and v_dot0; idle() lets
		// any work the page change posts run before visibility is read.
		pager.setCurrentItem(1);
		idle();
		assertEquals(View.VISIBLE, dot.getVisibility());
		pager.setCurrentItem(2);
		idle();
		assertEquals(View.GONE, dot.getVisibility());
		assertEquals(View.GONE, guide.findViewById(R.id.v_dot0).getVisibility());

		// The button on the last page must both start the sex step and finish the guide, as the
		// next two assertions require.
		guide.findViewById(R.id.button).performClick();
		assertEquals(GuideSexSettingAct.class, AppHost.next(100).getClass());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void a2_wizardSavesTheProfileAndOpensTheMainScreen() throws Exception {
		// Only the sex is chosen; every later step is passed with Next untouched, so the saved
		// weight, height and birth month checked below are the values each wheel starts at.
		Activity sex = AppHost.open(new Intent(app, GuideSexSettingAct.class));
		sex.findViewById(R.id.llayoutWomen).performClick();
		Activity weight = AppHost.next(100);
		assertEquals(GuideWeightSettingAct.class, weight.getClass());
		// Each wheel page is rendered and its text colours checked before moving on, because the
		// page finishes once Next is pressed.
		assertReadable(weight, weight.findViewById(R.id.weelView));
		weight.findViewById(R.id.nextButton).performClick();
		Activity height = AppHost.next(100);
		assertEquals(GuideHeightSettingAct.class, height.getClass());
		assertReadable(height, height.findViewById(R.id.weelView));
		height.findViewById(R.id.nextButton).performClick();
		Activity age = AppHost.next(100);
		assertEquals(GuideAgeSettingAct.class, age.getClass());
		assertReadable(age, ((ViewGroup) age.findViewById(R.id.timePickerView)).getChildAt(0));
		age.findViewById(R.id.nextButton).performClick();
		Activity done = AppHost.next(100);
		assertEquals(GuideDoneSettingAct.class, done.getClass());
		done.findViewById(R.id.nextButton).performClick();
		assertEquals(NewFrameAct.class, AppHost.next(100).getClass());

		Session saved = session();
		// Choosing llayoutWomen is expected to store sex as "1".
		assertEquals("1", saved.getSex());
		assertEquals("50", saved.getWeight());
		assertEquals("165", saved.getHeight());
		assertTrue(saved.getBirth(), saved.getBirth().startsWith("1988-03"));
		// The step and sleep targets are stored twice: as ints on the Session and as strings under
		// "target_steps" and "target_stepses".
		assertEquals(15000, saved.getTargetSteps());
		assertEquals(490, saved.getTargetSleep());
		assertEquals("15000", SharedPrefUtil.getString2(app, "target_steps", ""));
		assertEquals("490", SharedPrefUtil.getString2(app, "target_stepses", ""));
		// The HRMAX value is only checked to be positive, since it is derived from the profile
		// rather than entered.
		assertTrue(SharedPrefUtil.getInt2(app, "HRMAX", 0) > 0);
		assertTrue(SharedPrefUtil.getBoolean2(app, "PARAM_GUIDE_SETTING_DONE", false));
		// 1048619 closed the wizard's screens
		assertTrue(sex.isFinishing() && weight.isFinishing() && height.isFinishing() && age.isFinishing() && done.isFinishing());
	}

	/** Draws a wizard page's wheel: its rows stand out from the page, the selected row from the others. */
	private static void assertReadable(Activity page, View wheel) {
		View root = page.getWindow().getDecorView();
		// The decor view is measured and laid out at 720 by 1280 so the wheel has a real size; a
		// view never laid out has zero size and draws nothing.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		final Set<Integer> colours = new HashSet<Integer>();
		// The anonymous Canvas records the colour of every drawText(String, float, float, Paint)
		// call instead of drawing; other drawing calls go to the plain Canvas.
		wheel.draw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				// Alpha is masked off, so for example 0x80336699 and 0xFF336699 count as the same
				// colour 0x336699.
				colours.add(paint.getColor() & 0xFFFFFF);
			}
		});
		// The page background is read from the first child of the content frame and must be a
		// ColorDrawable, or the cast throws.
		int background = ((ColorDrawable) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0).getBackground()).getColor();
		// Exactly two distinct text colours are expected: one for the selected row and one for the
		// others.
		assertEquals(2, colours.size());
		// Neither text colour may equal the background colour, so every row can be seen against
		// the page.
		assertFalse(colours.contains(background & 0xFFFFFF));
	}

	// ---- A3, A4: consent ---------------------------------------------------------------------

	private Dialog shown(Class<? extends Dialog> type) {
		Dialog found = null;
		// Every dialog shown so far is scanned and the last one of the requested type that is
		// still showing is kept, so when the same kind of dialog is offered twice the newer
		// instance is returned.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(d) && d.isShowing()) {
				found = d;
			}
		}
		// Fails with the type's simple name in the message when no matching dialog is showing.
		assertNotNull(type.getSimpleName() + " shown", found);
		return found;
	}

	@Test
	public void a3_agreeingToTheConsentFetchesTheAnonymousUid() throws Exception {
		// With the wizard marked done, start() leads to the main screen instead of the
		// introduction pages.
		SharedPrefUtil.putBoolean2(app, "PARAM_GUIDE_SETTING_DONE", true);
		AppHost.start();
		assertEquals(NewFrameAct.class, AppHost.next(3000).getClass());
		Dialog consent = shown(AuthorizationDialog.class);
		assertEquals("file:///android_asset/html/authorization.html",
				((WebView) consent.findViewById(R.id.webView_authorization)).getUrl());

		consent.findViewById(R.id.rly_authorizeAgree).performClick();

		assertFalse(consent.isShowing());
		// Each getBoolean2 default here is the opposite of the expected value, so a key that was
		// never written fails the assertion.
		assertTrue(SharedPrefUtil.getBoolean2(app, "AUTHORIZATION", false));
		assertFalse(SharedPrefUtil.getBoolean2(app, "FIRST_AUTHORIZATION", true));
		// The uid arrives asynchronously; the in-memory session is polled for up to 5000 ms, then
		// the persisted copy is checked as well.
		assertTrue("uid fetched", Band.await(() -> MelsaviaMyApplication.getInstance().getSession().getUid() > 1000, 5000));
		assertTrue(session().getUid() > 1000);
	}

	@Test
	public void a3_refusingTheConsentOffersItAgainThenStoresTheRefusal() throws Exception {
		SharedPrefUtil.putBoolean2(app, "PARAM_GUIDE_SETTING_DONE", true);
		AppHost.open(new Intent(app, NewFrameAct.class));
		// Refusing opens a confirmation dialog whose rly_reAuthorize button brings the consent
		// dialog back.
		shown(AuthorizationDialog.class).findViewById(R.id.rly_authorizeDisgree).performClick();
		shown(ConfirmAuthorizationDialog.class).findViewById(R.id.rly_reAuthorize).performClick();
		// the consent is offered again; refused once more, "I know" stores the refusal
		shown(AuthorizationDialog.class).findViewById(R.id.rly_authorizeDisgree).performClick();
		Dialog confirm = shown(ConfirmAuthorizationDialog.class);
		confirm.findViewById(R.id.rly_know).performClick();

		assertFalse(confirm.isShowing());
		// A default of true means the refusal has to be stored explicitly as false to pass.
		assertFalse(SharedPrefUtil.getBoolean2(app, "AUTHORIZATION", true));
		assertFalse(SharedPrefUtil.getBoolean2(app, "FIRST_AUTHORIZATION", true));
	}

	@Test
	public void a4_consentChangedLaterFromTheProfile() throws Exception {
		// With FIRST_AUTHORIZATION already false, opening the main screen should not put the
		// consent dialog in front of the tabs.
		SharedPrefUtil.putBoolean2(app, "FIRST_AUTHORIZATION", false);
		FragmentActivity main = (FragmentActivity) AppHost.open(new Intent(app, NewFrameAct.class));
		// Drops the intents the main screen started on opening, so AppHost.next later returns the
		// profile screen opened by the click.
		drainStarted();
		// This button switches to the tab whose fragment is tagged "TAG_ME"; idle() commits that
		// fragment so its view exists for the lookup below.
		main.findViewById(R.id.cameraButton).performClick();
		idle();
		main.getSupportFragmentManager().findFragmentByTag("TAG_ME").getView().findViewById(R.id.tvRight).performClick();
		Activity profile = AppHost.next(100);
		assertEquals(UserInfoAct.class, profile.getClass());
		// AUTHORIZATION was never set in this test, so the profile shows the not-agreed text.
		assertEquals(string(R.string.disagreeAuthorization), ((TextView) profile.findViewById(R.id.agree)).getText().toString());
		profile.findViewById(R.id.authorization).performClick();
		Activity privacy = AppHost.next(100);
		assertEquals(AuthorizationActivity.class, privacy.getClass());
		privacy.findViewById(R.id.authorization_content).performClick();
		Activity policy = AppHost.next(100);
		assertEquals(AuthorizationContentAct.class, policy.getClass());
		assertEquals("file:///android_asset/html/authorization.html",
				((WebView) policy.findViewById(R.id.webView_authorization)).getUrl());
		// Reached from the profile, the policy screen offers only Agree; the refuse button is
		// hidden.
		assertEquals(View.GONE, policy.findViewById(R.id.rly_authorizeDisgree).getVisibility());

		policy.findViewById(R.id.rly_authorizeAgree).performClick();

		assertTrue(policy.isFinishing());
		assertTrue(SharedPrefUtil.getBoolean2(app, "AUTHORIZATION", false));
	}

	@Test
	public void a4_withAnAccountThePolicyIsThePageTheMainScreenDownloaded() throws Exception {
		// consent given earlier; the user logs in and the main screen opens
		SharedPrefUtil.putBoolean2(app, "FIRST_AUTHORIZATION", false);
		SharedPrefUtil.putBoolean2(app, "AUTHORIZATION", true);
		// The account is created through the backend directly, so only the login path of the app
		// is exercised here.
		serverAccount("eve@mail.test", "secret1");
		Activity login = AppHost.open(new Intent(app, LoginAct.class));
		type(login, R.id.etLoginNameValue, "eve@mail.test");
		type(login, R.id.etLoginPasswdNameValue, "secret1");
		login.findViewById(R.id.btnLogin).performClick();
		// Login is asynchronous; the screen finishing is taken as the sign that it completed.
		assertTrue(Band.await(login::isFinishing, 5000));
		assertEquals(NewFrameAct.class, AppHost.next(0).getClass());

		// the served policy page lands in the app's own files
		String served = new String(Files.readAllBytes(new File(server.filesDir(), "privacy/app/index.html").toPath()), "UTF-8");
		File page = new File(app.getFilesDir(), "index.html");
		// Polls until the downloaded file's length matches the served text's length, then compares
		// the full contents.
		assertTrue("downloaded", Band.await(() -> page.length() == served.length(), 5000));
		assertEquals(served, new String(Files.readAllBytes(page.toPath()), "UTF-8"));

		Activity policy = AppHost.open(new Intent(app, AuthorizationContentAct.class));
		// Once the page is downloaded, the policy screen loads it from the app's files directory
		// instead of the bundled asset.
		assertEquals("file://" + app.getFilesDir() + "/index.html",
				((WebView) policy.findViewById(R.id.webView_authorization)).getUrl());
	}

	// ---- A5, A6: my data ---------------------------------------------------------------------

	@Test
	public void a5_deleteMyDataOnTheServer() throws Exception {
		// Only sex, birth, height and weight are set, matching what the wizard stores before any
		// uid exists.
		Session profile = new Session(); // as the first-run wizard leaves it
		profile.setSex("0");
		profile.setBirth("1990-01-02");
		profile.setHeight("170");
		profile.setWeight("65");
		MelsaviaMyApplication.getInstance().setSession(profile);
		SharedPrefUtil.putBoolean2(app, "AUTHORIZATION", true);
		DataUploader.getInstance().fetchUid(); // as after the consent: uid, then the user's record uploaded
		assertTrue(Band.await(() -> MelsaviaMyApplication.getInstance().getSession().getUid() > 1000, 5000));
		final int uid = MelsaviaMyApplication.getInstance().getSession().getUid();
		// Waits until the backend holds a linksmart_userinfo upload for this uid, so the deletion
		// below has a record to remove.
		assertTrue(Band.await(() -> held(server, "linksmart_userinfo", uid), 5000));

		Activity privacy = AppHost.open(new Intent(app, AuthorizationActivity.class));
		// Agree on the policy first (A4) has the uid checked with the server, which keeps it
		privacy.findViewById(R.id.authorization_content).performClick();
		AppHost.next(3000).findViewById(R.id.rly_authorizeAgree).performClick();
		// assertFalse over await requires that the uid does not change while the 2000 ms wait
		// runs, showing that agreeing again kept the same uid.
		assertFalse("uid changed", Band.await(() -> MelsaviaMyApplication.getInstance().getSession().getUid() != uid, 2000));
		privacy.findViewById(R.id.clean_data).performClick();
		// The deletion asks for confirmation in a dialog; its confirm button triggers the request
		// to the server.
		ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_confirm).performClick();

		// Success is signalled only by the clear_success toast, so the test waits for that text
		// before checking the server and preferences.
		assertTrue("cleared", Band.await(() -> string(R.string.clear_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(held(server, "linksmart_userinfo", uid));
		// After deletion the consent is cleared; a default of true makes the check fail unless
		// false was stored.
		assertFalse(SharedPrefUtil.getBoolean2(app, "AUTHORIZATION", true));
	}

	private static boolean held(BackendServer server, String method, int uid) {
		// Records without a Uid field are skipped; the first record whose Uid equals uid returns
		// true, and no match returns false.
		for (JsonObject record : server.uploads(method)) {
			if (record.has("Uid") && record.get("Uid").getAsInt() == uid) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void a6_exportMyLocalData() throws Exception {
		SharedPrefUtil.putBoolean2(app, "PARAM_GUIDE_SETTING_DONE", true);
		// Opening the database first ensures a database file exists to be copied by the export.
		MelsaviaMyApplication.getInstance().getDatabase();
		Activity privacy = AppHost.open(new Intent(app, AuthorizationActivity.class));
		privacy.findViewById(R.id.copy_data).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog message must end with the export folder path shown to the user before
		// confirming.
		assertTrue(((TextView) dialog.findViewById(R.id.message_dialog_message)).getText().toString()
				.endsWith(":/Android/data/com.lanvolia.heart/Export"));
		dialog.findViewById(R.id.message_dialog_confirm).performClick();

		File export = new File(Environment.getExternalStorageDirectory(), "Android/data/com.lanvolia.heart/Export");
		// After confirming, the export folder must hold both the database file and the preferences
		// file.
		assertTrue(new File(export, "Sport.db").isFile());
		assertTrue(new File(export, "melsavia_info.xml").isFile());
	}

	// ---- A7, A8, A9: account -----------------------------------------------------------------

	@Test
	public void a7_logInWithEmailAndPassword() throws Exception {
		serverAccount("ann@mail.test", "secret1");
		Activity login = AppHost.open(new Intent(app, LoginAct.class));
		// refused input: not an e-mail address
		type(login, R.id.etLoginNameValue, "ann");
		type(login, R.id.etLoginPasswdNameValue, "secret1");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(string(R.string.igore_pass_word_act_email_not_comfirm), ShadowToast.getTextOfLatestToast());
		// a wrong password: the server's status
		type(login, R.id.etLoginNameValue, "ann@mail.test");
		type(login, R.id.etLoginPasswdNameValue, "secret2");
		login.findViewById(R.id.btnLogin).performClick();
		// With a wrong password, the server's status text is shown verbatim as the toast and the
		// screen stays open.
		assertTrue(Band.await(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(login.isFinishing());

		type(login, R.id.etLoginPasswdNameValue, "secret1");
		login.findViewById(R.id.btnLogin).performClick();
		assertTrue(Band.await(login::isFinishing, 5000));
		assertEquals(string(R.string.login_success), ShadowToast.getTextOfLatestToast());
		assertEquals(NewFrameAct.class, AppHost.next(0).getClass());
		// The nickname is expected to be the part of the login name before the @.
		assertEquals("ann", session().getNick_name());
		assertTrue(session().getUid() > 1000);
	}

	@Test
	public void a8_createAnAccountAndGetLoggedIn() throws Exception {
		Activity login = AppHost.open(new Intent(app, LoginAct.class));
		login.findViewById(R.id.btnRegister).performClick();
		Activity register = AppHost.next(100);
		assertEquals(RegisterAct.class, register.getClass());
		type(register, R.id.etRegisterNameValue, "bob@mail.test");
		type(register, R.id.etRegisterPasswdNameValue, "secret1");
		register.findViewById(R.id.btnRegister).performClick();

		assertTrue(Band.await(register::isFinishing, 5000));
		// showedToast is used because the login_success toast that follows replaces the latest
		// toast.
		assertTrue(ShadowToast.showedToast(string(R.string.register_success)));
		// the credentials went on to the login screen (1048615), which logged in
		assertTrue(Band.await(login::isFinishing, 5000));
		assertEquals(string(R.string.login_success), ShadowToast.getTextOfLatestToast());
		assertEquals(NewFrameAct.class, AppHost.next(0).getClass());
		assertEquals("bob", session().getNick_name());
	}

	@Test
	public void a9_resetThePassword() throws Exception {
		serverAccount("cid@mail.test", "secret1");
		Activity login = AppHost.open(new Intent(app, LoginAct.class));
		login.findViewById(R.id.tvIgorePassword).performClick();
		Activity reset = AppHost.next(100);
		assertEquals(IgroePassWordAct.class, reset.getClass());
		assertEquals(string(R.string.igore_pass_word_act_update_password), ((TextView) reset.findViewById(R.id.btnRegister)).getText().toString());
		// A reset for an unknown account shows the server's status text and keeps the screen open.
		type(reset, R.id.etRegisterNameValue, "nobody@mail.test");
		type(reset, R.id.etRegisterPasswdNameValue, "secret9");
		reset.findViewById(R.id.btnRegister).performClick();
		assertTrue(Band.await(() -> "user does not exist".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(reset.isFinishing());

		// Only the name is changed; the password field still holds the new password typed above.
		type(reset, R.id.etRegisterNameValue, "cid@mail.test");
		reset.findViewById(R.id.btnRegister).performClick();
		assertTrue(Band.await(reset::isFinishing, 5000));
		assertEquals(string(R.string.igore_pass_word_act_update_password_success), ShadowToast.getTextOfLatestToast());
		// Logging in directly against the backend with the new password proves the reset reached
		// the server.
		assertTrue(postA("login", "{\"user_name\":\"cid@mail.test\",\"passwd\":\"secret9\"}").contains("\"code\":0"));
	}

	// ---- A10..A12: profile -------------------------------------------------------------------

	@Test
	public void a10_editedWeightIsSavedAndSentToTheBand() throws Exception {
		// A bound and connected band is needed so the edited profile can be sent to it.
		Band band = Band.bindAndConnect();
		Activity profile = AppHost.open(new Intent(app, UserInfoAct.class));
		drainStarted();
		profile.findViewById(R.id.ivWeight).performClick();
		// The weight edit screen is started for a result and receives "from" set to "userInfo",
		// not opened as part of the wizard.
		Intent edit = shadowOf(app).getNextStartedActivity();
		assertEquals(GuideWeightSettingAct.class.getName(), edit.getComponent().getClassName());
		assertEquals("userInfo", edit.getStringExtra("from"));

		// Simulates the edit screen returning "72" as a string extra under "weight".
		shadowOf(profile).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("weight", "72"));

		assertEquals("72kg", ((TextView) profile.findViewById(R.id.tvWeightName)).getText().toString());
		assertEquals("72", session().getWeight());
		// The band must receive a frame recorded under 0x21 whose byte at index 5 equals 72, the
		// new weight.
		assertTrue("profile frame", Band.await(() -> band.lastFrame(0x21) != null && band.lastFrame(0x21)[5] == 72, 5000));

		// the edit screen opened again and left with Back returns no Intent: nothing changes
		profile.findViewById(R.id.ivWeight).performClick();
		// A cancelled result with null data must leave both the label and the saved weight
		// unchanged.
		shadowOf(profile).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals("72kg", ((TextView) profile.findViewById(R.id.tvWeightName)).getText().toString());
		assertEquals("72", session().getWeight());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void a11_changeTheAvatar() throws Exception {
		// External storage is reported as mounted so the avatar flow can use the phone's storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
		Activity profile = AppHost.open(new Intent(app, UserInfoAct.class));
		profile.findViewById(R.id.ivIcon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.chosen_photo).performClick();
		Intent pick = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File photo = new File(app.getCacheDir(), "picked.png");
		// A 200 by 200 solid blue PNG is written to the cache directory to serve as the picked
		// photo.
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// a gallery without the path column: the clip screen gets the path from its second column
		Robolectric.setupContentProvider(NoDataColumnGallery.class, "gallery.test");
		// The first pick result comes through the content provider; the path passed to the clip
		// screen under "key" must be the photo's real path.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/picked")));
		assertEquals(photo.getPath(), shadowOf(app).getNextStartedActivity().getStringExtra("key"));
		// The second pick result uses a file URI, which opens the clip screen for the actual
		// clipping.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		Activity clip = AppHost.next(100);
		assertEquals(PhotoClipAct.class, clip.getClass());
		// rightImageView confirms the clip; the screen finishes and the session's URL must then
		// point to an existing file.
		clip.findViewById(R.id.rightImageView).performClick();

		assertTrue("clipped", Band.await(clip::isFinishing, 5000));
		assertEquals(string(R.string.photo_clip_clip_success), ShadowToast.getTextOfLatestToast());
		String url = session().getUrl();
		assertNotNull(url);
		assertTrue(url, new File(url).isFile());
	}

	/** A gallery whose provider has no _data column: the picked file's path is its second column. */
	public static class NoDataColumnGallery extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor has a display name column and a path column, but none named _data.
			MatrixCursor cursor = new MatrixCursor(new String[] {"_display_name", "_data_path"});
			// query ignores the projection, selection and order and always returns this one row.
			cursor.addRow(new Object[] {"picked.png", new File(getContext().getCacheDir(), "picked.png").getPath()});
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void a11_avatarFromTheMeTabPickedFromAGalleryWithoutThePathColumn() throws Exception {
		Robolectric.setupContentProvider(NoDataColumnGallery.class, "gallery.test");
		File photo = new File(app.getCacheDir(), "picked.png");
		// createNewFile must succeed, so the photo file must not exist yet; only its path matters
		// here, not its contents.
		assertTrue(photo.createNewFile());
		FragmentActivity main = (FragmentActivity) AppHost.open(new Intent(app, NewFrameAct.class));
		drainStarted();
		main.findViewById(R.id.cameraButton).performClick();
		idle();
		// On the me tab, the head image opens the same photo source dialog as the profile screen's
		// avatar.
		main.getSupportFragmentManager().findFragmentByTag("TAG_ME").getView().findViewById(R.id.ivHead).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.chosen_photo).performClick();
		Intent pick = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/picked")));

		Intent clip = shadowOf(app).getNextStartedActivity();
		assertEquals(PhotoClipAct.class.getName(), clip.getComponent().getClassName());
		// The intent for the clip screen must carry the real file path found in the cursor's
		// second column.
		assertEquals(photo.getPath(), clip.getStringExtra("key"));
	}

	@Test
	public void a12_sendFeedback() throws Exception {
		Activity profile = AppHost.open(new Intent(app, UserInfoAct.class));
		profile.findViewById(R.id.feedback).performClick();
		Activity feedback = AppHost.next(100);
		assertEquals(FeedBackAct.class, feedback.getClass());
		type(feedback, R.id.et_content, "The band loses its link at night.");
		type(feedback, R.id.et_email, "dee@mail.test");
		// The screen finishes right after the tap while the feedback is posted in the background,
		// hence the wait below.
		feedback.findViewById(R.id.tvRight).performClick();

		assertTrue(feedback.isFinishing());
		assertTrue("posted", Band.await(() -> {
			for (JsonObject f : server.uploads("linksmart_feedback")) {
				// A posted record matches only if the description, e-mail and App_ver "1.0" all
				// agree.
				if ("The band loses its link at night.".equals(f.get("Description").getAsString())
						&& "dee@mail.test".equals(f.get("Email").getAsString()) && "1.0".equals(f.get("App_ver").getAsString())) {
					return true;
				}
			}
			return false;
		}, 5000));
	}
}
