/*
 * Base for Robolectric screen tests. Before each test it starts MrcxServer, empties MainActivity's
 * static crossing list and installs a stub SMS binder; subclasses then drive screens with fix,
 * start and next, read them with text and spoken, and call await whenever a result depends on a
 * worker thread. fix and crossings change device and static state that later steps of the same
 * test read, so their order within a test matters.
 */
package com.jallarex.mrcx_app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ISmsImplBase;
import com.jallarex.mrcx_app.entity.AreaSharp;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import mrcxserver.MrcxServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;

/** What the screens' tests share: the replacement server, the device's GPS and SMS service, and a main looper run while worker threads answer. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Static, so elapsed time keeps rising across every fix in the run: the nth fix is stamped n ×
	 * 10 s, for example the third at 30 000 000 000 ns.
	 */
	private static long fixes;

	@Before
	public void startServer() throws Exception {
		MrcxServer.start();
		// polygonRectangles is static, so without this the areas one test adds through crossings
		// would still be there in the next.
		MainActivity.polygonRectangles.clear();
		// The device's SMS service, which the host lacks: SmsManager's texts are kept by its shadow.
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISmsImplBase() {
			@Override
			public int getPreferredSmsSubscription() {
				return 1;
			}

			@Override
			public boolean isImsSmsSupportedForSubscriber(int subId) {
				return false;
			}
		});
	}

	/** Zebra-crossing areas of 30 m around the given points (latitude, longitude, ...), as MainActivity keeps them. */
	protected static void crossings(double... latLng) {
		// Arguments are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException;
		// crossings(28.199, 112.993) adds one area.
		for (int i = 0; i < latLng.length; i += 2) {
			AreaSharp area = new AreaSharp();
			// Each area is one center point with a 30 m radius set through setRedius.
			area.setPosLst(List.of(new LatLng(latLng[i], latLng[i + 1])));
			area.setRedius(30.0);
			MainActivity.polygonRectangles.add(area);
		}
	}

	/** Gives the device a GPS fix, ten seconds after the last one (listeners with a minimum interval take it). */
	protected static void fix(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		// Wall-clock time is the real time, but elapsed realtime comes from the counter, so two
		// fixes made back to back still look ten seconds apart.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(++fixes * 10_000_000_000L);
		shadowOf(lm).simulateLocation(location);
	}

	/** The screen an Intent names, as the manifest declares it, created and shown. */
	protected static <T extends Activity> T start(Intent intent) throws Exception {
		// Fails when no activity in the manifest matches the intent, so a screen that is not
		// declared is caught here.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
		// The intent must name an explicit component; setup() runs create, start and resume before
		// the activity is returned.
		return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** The screen the activity started last. */
	protected static <T extends Activity> T next(Activity from) throws Exception {
		// When the activity started nothing the intent is null, and start throws instead of
		// returning a screen.
		return start(shadowOf(from).getNextStartedActivity());
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		// The view with this id must be a TextView, or the cast throws.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** What the speech synthesizer stand-in has said, in order. */
	protected static List<String> spoken() {
		// Spoken sentences are read back from log entries tagged "SpeechSynthesizer", so
		// ShadowLog.clear() also clears this history.
		return ShadowLog.getLogsForTag("SpeechSynthesizer").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	/** Runs the main looper until done holds, while worker threads talk to the server; fails after ten seconds. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs every task posted to the main looper so far, including those that worker
			// threads posted since the last pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			// fail throws AssertionError, which ends the loop.
			if (System.currentTimeMillis() > end)
				fail("timed out");
			// The 20 ms sleep lets worker threads make progress between passes instead of
			// spinning.
			Thread.sleep(20);
		}
	}
}
