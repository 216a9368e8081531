package com.jallarex.mrcx_app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import mrcxserver.MrcxServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the screens' tests share: the replacement server, the device's GPS, and a main looper run while worker threads answer. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private static long fixes;

	@Before
	public void startServer() throws Exception {
		MrcxServer.start();
	}

	/** Gives the device a GPS fix, ten seconds after the last one (listeners with a minimum interval take it). */
	protected static void fix(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(++fixes * 10_000_000_000L);
		shadowOf(lm).simulateLocation(location);
	}

	/** Runs the main looper until done holds, while worker threads talk to the server; fails after ten seconds. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(20);
		}
	}
}
