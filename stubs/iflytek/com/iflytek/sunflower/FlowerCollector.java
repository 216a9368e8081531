// Plain stand-in for the speech vendor's usage statistics: collects nothing.
package com.iflytek.sunflower;

import android.content.Context;

public final class FlowerCollector {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
