/*
 * Launches whatever activity the app's launcher intent names, after setting a GPS fix, then prints
 * the visible texts of its window and saves a PNG of it under target. print walks the view tree
 * depth first. It shows an edit field as its hint in brackets followed by its text, and any other
 * text view as its text.
 */
package com.jallarex.mrcx_app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start: the host's part. Run with `mvn -q test -Dtest=StartApp`; not part of the test run. */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		// The fix is set before building so the start screen has a position during setup.
		fix(28.1962, 112.9895);
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class is taken from the launcher entry, so whichever activity the manifest launches
		// is the one shown.
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		View screen = activity.getWindow().getDecorView();
		print(screen);
		// The bitmap takes the decor view's laid-out size, and drawing onto it renders the whole
		// window.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality value 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}

	private static void print(View view) {
		// An invisible or gone view returns before its children, so a hidden group hides its whole
		// subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// EditText is checked first because it is itself a TextView and would otherwise print
		// without its hint.
		if (view instanceof EditText)
			System.out.println("[" + ((EditText) view).getHint() + "] " + ((EditText) view).getText());
		else if (view instanceof TextView)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
