/*
 * Covers logging in from the launcher with a phone number and code, and the main map screen: its
 * location, network, back-key and GPS handling, the update check and the current-address toast,
 * all against MrcxServer. launcher builds whichever activity the package's launch intent names.
 * register drives that screen with the code MrcxServer recorded for the phone. mainScreen feeds
 * the Intent that login started into MainActivity, so the main screen opens as it would after a
 * real login. Many checks read MainActivity and MyApplication static fields, so tests that check
 * location set their fix before building the screen.
 */
package com.jallarex.mrcx_app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.activity.OneClickLoginActivity;
import com.jallarex.mrcx_app.application.MyApplication;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import mrcxserver.MrcxServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J1 register from the launcher, J2 the main map screen, J3 the current address button. */
public class LoginAndMainScreenTest extends AppTest {

	/**
	 * Resolves the launcher through the package manager instead of naming a class, so the test
	 * follows whatever activity the manifest marks as launcher.
	 */
	private static Activity launcher() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Clicks, idles so that toasts posted through the looper appear, and returns the newest toast
	 * text.
	 */
	private static String toastAfter(Activity a, int button) {
		a.findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Registers from the launcher with the code the server sent; the Intent the login screen starts. */
	private static Intent register(Activity login, String phone) throws Exception {
		// Keeps the code recorded before the request so the wait can spot a new one. != compares
		// references, so the wait ends once latestCode returns a different object.
		String earlier = MrcxServer.latestCode(phone);
		type(login, R.id.etLoginPhone, phone);
		login.findViewById(R.id.btGetidentifyingcode).performClick();
		await(() -> MrcxServer.latestCode(phone) != earlier);
		type(login, R.id.etLoginIdentifyingcode, MrcxServer.latestCode(phone));
		login.findViewById(R.id.btnLogin).performClick();
		// The login screen finishes itself after success, and only then is its started Intent
		// read.
		await(login::isFinishing);
		return shadowOf(login).getNextStartedActivity();
	}

	private static MainActivity mainScreen() throws Exception {
		return Robolectric.buildActivity(MainActivity.class, register(launcher(), "13912345678")).setup().get();
	}

	@Test
	public void registerWithTheSentCodeOpensMainScreen() throws Exception {
		Activity login = launcher();
		assertTrue(login instanceof OneClickLoginActivity);
		Intent next = register(login, "13812345678");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// A successful login stores the phone and user id both in MyApplication statics and in the
		// userinfo preferences.
		assertEquals("13812345678", MyApplication.USERPHONE);
		assertEquals(MyApplication.USERID, login.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("userid", null));
		assertEquals("13812345678", login.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("userphone", null));
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void loginChecksItsInputAndTheServerCode() throws Exception {
		Activity login = launcher();
		// Checks run in order: an empty phone first, then a phone of the wrong form, such as one
		// starting with 12.
		assertEquals("请输入您的手机号码", toastAfter(login, R.id.btGetidentifyingcode));
		type(login, R.id.etLoginPhone, "12812345678");
		assertEquals("手机号码输入有误", toastAfter(login, R.id.btGetidentifyingcode));
		type(login, R.id.etLoginPhone, "1381234");
		type(login, R.id.etLoginIdentifyingcode, "123456");
		// A 7-digit phone is refused at login even when a code is present.
		assertEquals("请输入正确手机号码", toastAfter(login, R.id.btnLogin));
		type(login, R.id.etLoginPhone, "13812345678");
		type(login, R.id.etLoginIdentifyingcode, "");
		assertEquals("请输入验证码", toastAfter(login, R.id.btnLogin));
		login.findViewById(R.id.btGetidentifyingcode).performClick();
		await(() -> MrcxServer.latestCode("13812345678") != null);
		// Picks a code certain to differ from the one sent: 000001 if the server sent 000000,
		// otherwise 000000.
		type(login, R.id.etLoginIdentifyingcode, MrcxServer.latestCode("13812345678").equals("000000") ? "000001" : "000000");
		login.findViewById(R.id.btnLogin).performClick();
		await(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		// A failed login leaves the screen open, starts nothing and writes nothing to userinfo.
		assertTrue(login.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getAll().isEmpty());
	}

	@Test
	public void mainScreenFollowsTheDeviceNetworkAndBack() throws Exception {
		fix(28.1962, 112.9895);
		MainActivity main = mainScreen();
		// The locating progress dialog is the newest dialog, and it has already been dismissed
		// once the first fix arrived.
		ProgressDialog locating = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("定位中...", shadowOf(locating).getMessage());
		assertFalse(locating.isShowing());
		assertEquals(28.1962, MainActivity.lat, 1e-9);
		assertEquals(112.9895, MainActivity.slng, 1e-9);
		assertEquals("五一广场公共厕所", MainActivity.addressName);
		// A new fix plus three seconds of looper time updates the position and the address name
		// without restarting the screen.
		fix(28.2110, 112.9940);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(28.2110, MainActivity.slat, 1e-9);
		assertEquals(112.9940, MainActivity.lng, 1e-9);
		assertEquals("湖南省博物馆", MainActivity.addressName);

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// Clearing the active network and broadcasting CONNECTIVITY_ACTION runs the receiver that
		// sets MyApplication.networkIsAvailable.
		shadowOf(cm).setActiveNetworkInfo(null);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertFalse(MyApplication.networkIsAvailable);
		// With no network, each of these three buttons only toasts, and none of them starts an
		// activity.
		for (int button : new int[] { R.id.btn_dqwz, R.id.btn_ckzb, R.id.btn_sz })
			assertEquals(main.getString(R.string.common_networkUnavailable), toastAfter(main, button));
		assertNull(shadowOf(main).getNextStartedActivity());
		shadowOf(cm).setActiveNetworkInfo(online);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertTrue(MyApplication.networkIsAvailable);

		// Back is sent as a down and an up. The first press only toasts, and the second press
		// straight after finishes the screen.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void mainScreenStopsLocatingWhilePaused() throws Exception {
		fix(28.1962, 112.9895);
		// setup runs the activity through resume, so pause here stops location updates. The new
		// fix is picked up only after resume.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.pause();
		fix(28.2110, 112.9940);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(28.1962, MainActivity.lat, 1e-9);
		main.resume();
		ShadowLooper.idleMainLooper();
		assertEquals(28.2110, MainActivity.lat, 1e-9);
	}

	@Test
	public void gpsOffAsksToTurnItOn() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// With the GPS provider off, the main screen asks through a dialog whose positive button
		// opens the location source settings.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		MainActivity main = mainScreen();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GPS未开启！", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void newerVersionIsDownloadedAndInstalledFailureIsToasted() throws Exception {
		// External storage is reported as mounted so the download has somewhere to be saved.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			// A server version of 2.0 brings up the 软件更新 dialog. The finally block restores 1.0
			// for the other tests.
			MrcxServer.version = "2.0";
			MainActivity main = mainScreen();
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "软件更新".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals("正在更新，请稍候...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
			await(() -> shadowOf(main).peekNextStartedActivity() != null);
			Intent install = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The installed file must equal, byte for byte, what the server serves at the download
			// path.
			byte[] served = new URL("http://" + MyApplication.ipAndPort + "/mrcx/download/mrcx_jallarex_app.apk").openStream().readAllBytes();
			assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));

			// With no version on the server the check fails, and the screen only toasts.
			MrcxServer.version = null;
			mainScreen();
			await(() -> "检查更新失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			MrcxServer.version = "1.0";
		}
	}

	@Test
	public void currentAddressShowsTheAddressAfterTheTownship() throws Exception {
		fix(28.1850, 112.9390);
		MainActivity main = mainScreen();
		ShadowLooper.idleMainLooper();
		// The button toasts only the place name, centred, with an ImageView as the first child of
		// the toast's view.
		assertEquals("岳麓书院", toastAfter(main, R.id.btn_dqwz));
		Toast toast = ShadowToast.getLatestToast();
		assertEquals(Gravity.CENTER, toast.getGravity());
		assertTrue(((LinearLayout) toast.getView()).getChildAt(0) instanceof ImageView);
	}
}
