/*
 * Replaces Toast.makeText under Robolectric so that, for apps targeting Q or lower, a text toast
 * also carries the platform's text toast view. Tests can then reach the toast's view and text
 * through it as on a device. Later targets get Robolectric's toast unchanged.
 */
package com.jallarex.mrcx_app;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Host stand-in (robolectric.properties): a text toast keeps the device's text view for apps targeting Q or lower, as on a device. */
@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		// Q is API 29. Above it the platform gives text toasts no app-visible view, so none is
		// set.
		if (context.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.Q)
			toast.setView(ToastPresenter.getTextToastView(context, text));
		return toast;
	}
}
