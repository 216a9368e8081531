// Stand-in support for the search stand-ins (not a vendor class): result codes and main-thread delivery.
package com.amap.api.services.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public final class StubCall {
	/** 0, or 27 when the platform reports no connected network. */
	public static int code(Context context) {
		NetworkInfo n = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return n != null && n.isConnected() ? 0 : 27;
	}

	/** Runs r later on the main thread, whichever thread asks. */
	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
