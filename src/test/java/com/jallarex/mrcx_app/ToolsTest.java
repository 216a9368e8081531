/*
 * Tests Tools' station-count and mobile-number helpers and, under Robolectric, how the app and a
 * ConnectivityReceiver follow the platform's network state. Broadcasts reach receivers only once
 * the main looper is idled, so each send is followed by a drain before the callback counts are
 * checked.
 */
package com.jallarex.mrcx_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.jallarex.mrcx_app.application.MyApplication;
import com.jallarex.mrcx_app.util.ConnectivityReceiver;
import com.jallarex.mrcx_app.util.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	@Test
	public void stationCountNamesAndNumbersBothWays() {
		// Positions 0 to 4 give the names "1站" to "5站", and each name parses back to position + 1.
		for (int position = 0; position < 5; position++) {
			assertEquals((position + 1) + "站", Tools.getStationCountName(position));
			assertEquals(position + 1, Tools.getStationCountNum(Tools.getStationCountName(position)));
		}
		// A name written with a Chinese numeral must parse too, here to 1.
		assertEquals(1, Tools.getStationCountNum("一站"));
	}

	@Test
	public void mobileNumberIsElevenDigitsStartingWithOne() {
		assertTrue(Tools.checkMobileNumber("13800138000"));
		// Ten digits, twelve digits, a leading 2 and a letter must each be rejected.
		assertFalse(Tools.checkMobileNumber("1380013800"));
		assertFalse(Tools.checkMobileNumber("138001380001"));
		assertFalse(Tools.checkMobileNumber("23800138000"));
		assertFalse(Tools.checkMobileNumber("1380013800a"));
	}

	@Test
	public void offlineIsReadFromThePlatformAndAReceiverBoundTwiceReportsEachChangeOnce() {
		MyApplication context = (MyApplication) RuntimeEnvironment.getApplication();
		final int[] calls = new int[2];
		ConnectivityReceiver receiver = new ConnectivityReceiver(context);
		// The second bind is on purpose: the counts below show that one broadcast still reaches
		// the listener only once.
		receiver.bind(context);
		receiver.bind(context);
		receiver.setOnNetworkAvailableListener(new ConnectivityReceiver.OnNetworkAvailableListener() {
			public void onNetworkAvailable() {
				calls[0]++;
			}

			public void onNetworkUnavailable() {
				calls[1]++;
			}
		});
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the platform reports offline, and onCreate copies that into
		// networkIsAvailable.
		shadowOf(manager).setActiveNetworkInfo(null);
		context.onCreate();
		assertFalse(MyApplication.networkIsAvailable);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, calls[0]);
		assertEquals(1, calls[1]);
		// After unbind, a further broadcast must not reach the listener, so the count stays at 1.
		receiver.unbind(context);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, calls[1]);
	}
}
