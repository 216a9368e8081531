/*
 * Drives the main screen under Robolectric from one GPS fix and checks the place list, the route
 * choice dialog and the walk screen it opens. Input is either a keyword typed into the shared
 * search field or a spoken phrase. MainActivity's static fields carry the search field, the
 * current position and the chosen end between screens, so every test calls openMain first. Idling
 * the main looper after each input is what lets posted search results reach the list. The walk
 * tests then feed new fixes and read what was spoken aloud.
 */
package com.jallarex.mrcx_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.iflytek.cloud.SpeechRecognizer;
import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.activity.WalkNavigationActivity;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs J4–J6 on the main screen: place search as you type, voice search, walk navigation. */
public class SearchAndWalkTest extends AppTest {
	private MainActivity main;
	private ListView list;

	/**
	 * Waits until MainActivity's static latitude holds the fix before returning, because searches
	 * and distances are measured from that position.
	 */
	private void openMain() throws InterruptedException {
		fix(28.1962, 112.9895);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> MainActivity.lat == 28.1962);
		list = main.findViewById(R.id.lvPoiItem);
	}

	/**
	 * Runs every task queued on the main looper, so search callbacks posted there have landed
	 * before a test reads the list or a toast.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Setting the shared field starts a search, and idling finishes it, so one call types a
	 * keyword and gets its results.
	 */
	private void type(String keyword) {
		MainActivity.etPointSearch.setText(keyword);
		idle();
	}

	/** Taps the first place listed and then a row of the "公交导航 / 步行导航" choice. */
	private Dialog pick(int row) {
		// A null view at position 0 taps the first place listed, and the choice dialog is then
		// read back as the latest dialog shown.
		list.performItemClick(null, 0, 0);
		idle();
		Dialog choice = ShadowDialog.getLatestDialog();
		// A negative row leaves the dialog open without choosing, so the caller can inspect or
		// cancel it.
		if (row >= 0)
			((ListView) choice.findViewById(R.id.lv_dialog)).performItemClick(null, row, row);
		return choice;
	}

	@Test
	public void typedKeywordListsPlacesAndTappedOneBecomesTheEnd() throws Exception {
		openMain();
		type("天心");
		assertEquals(View.VISIBLE, list.getVisibility());
		// This keyword yields exactly three matches, and row 0 carries the title and subtitle
		// checked below.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("天心阁", text(row, R.id.textView_title));
		assertEquals("天心路", text(row, R.id.textView_subtitle));
		Dialog choice = pick(-1);
		// Tapping a place stores its point and title in MainActivity's static end fields and hides
		// the list.
		assertEquals(28.1865, MainActivity.e_lat, 1e-9);
		assertEquals(112.9880, MainActivity.e_lng, 1e-9);
		assertEquals("天心阁", MainActivity.moveAddress);
		assertEquals(View.GONE, list.getVisibility());
		ListView routes = choice.findViewById(R.id.lv_dialog);
		assertEquals("公交导航", routes.getAdapter().getItem(0));
		assertEquals("步行导航", routes.getAdapter().getItem(1));
		// Cancelling closes the choice and must also empty the search field.
		choice.findViewById(R.id.btn_cancel).performClick();
		assertTrue(!choice.isShowing() && MainActivity.etPointSearch.length() == 0);

		type("银行");
		assertEquals(12, list.getAdapter().getCount());
		int width = MainActivity.etPointSearch.getWidth();
		// An up touch 10 px inside the field's right edge at y=10 must empty the field and hide
		// the list.
		MainActivity.etPointSearch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, width - 10, 10, 0));
		assertEquals(0, MainActivity.etPointSearch.length());
		assertEquals(View.GONE, list.getVisibility());

		// A keyword with no match raises the no-data toast.
		type("没有这个地方");
		assertEquals("没有搜索到相关数据", ShadowToast.getTextOfLatestToast());
		// A longer keyword with no match must keep the previous list, so the first place is still
		// the museum.
		type("博物");
		type("博物没有");
		pick(-1);
		assertEquals("湖南省博物馆", MainActivity.moveAddress);
	}

	@Test
	public void resultOfAnOlderSearchIsDropped() throws Exception {
		openMain();
		// Setting text without idling queues a search for the longer keyword. The shorter one
		// typed next must win, so there is no toast from the older search and only one row.
		MainActivity.etPointSearch.setText("橘子洲头x");
		type("橘子洲头");
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("橘子洲头", ((PoiItem) list.getAdapter().getItem(0)).getTitle());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void spokenPlaceIsSearchedAndSilenceShowsTheTip() throws Exception {
		openMain();
		// The recognizer is primed with the phrase it returns, and the voice button puts that
		// phrase in the field and searches it.
		SpeechRecognizer.hear("湖南省博物馆");
		main.findViewById(R.id.btn_yy).performClick();
		idle();
		assertEquals("湖南省博物馆", MainActivity.etPointSearch.getText().toString());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("东风路50号", ((PoiItem) list.getAdapter().getItem(0)).getSnippet());

		// The second press must show the silence tip with its error code and leave the field
		// unchanged.
		main.findViewById(R.id.btn_yy).performClick();
		idle();
		assertEquals("您好像没有说话哦(错误码:10118)", ShadowToast.getTextOfLatestToast());
		assertEquals("湖南省博物馆", MainActivity.etPointSearch.getText().toString());
	}

	@Test
	public void walkToANearPlaceIsGuidedAloudUntilStopped() throws Exception {
		openMain();
		type("天心阁");
		// Row 1 is walking, and this end is close enough that the walk screen starts without a
		// warning.
		pick(1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(WalkNavigationActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<WalkNavigationActivity> controller = Robolectric.buildActivity(WalkNavigationActivity.class, intent).setup();
		WalkNavigationActivity walk = controller.get();
		// Fixes are fed until the walk screen speaks. This fix is 0.0035° of latitude (about 389
		// m) and 0.0010° of longitude at 28.19° (about 98 m) from the end, and √(389²+98²) ≈ 401
		// m.
		await(() -> {
			fix(28.1900, 112.9890);
			return !spoken().isEmpty();
		});
		assertEquals("距离目的地还有401米", spoken().get(0));
		// A fix about 15 m from the end must count as arrival and end the guidance.
		fix(28.1866, 112.9881);
		idle();
		assertEquals("到达目的地附近，本次导航结束", spoken().get(spoken().size() - 1));

		// Stopping asks for confirmation, and affirming finishes the screen. The controller is
		// then destroyed to run its teardown.
		walk.findViewById(R.id.btn_stop).performClick();
		AlertDialog stop = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定结束导航吗？", text(stop.getWindow().getDecorView(), R.id.dialogContent));
		stop.getWindow().findViewById(R.id.dialogAffirm).performClick();
		assertTrue(walk.isFinishing());
		controller.destroy();
	}

	@Test
	public void standingInOneOfTwoCrossingsIsToldOnce() throws Exception {
		openMain();
		type("天心阁");
		pick(1);
		ActivityController<WalkNavigationActivity> walk = Robolectric.buildActivity(WalkNavigationActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		// Two crossing areas are registered, one at the first fix and one at the end.
		crossings(28.1900, 112.9890, 28.1865, 112.9880);
		await(() -> {
			fix(28.1900, 112.9890);
			return !spoken().isEmpty();
		});
		// A second fix at the same point is still inside the same crossing, so neither a second
		// entry nor a leaving may be spoken.
		fix(28.1900, 112.9890);
		idle();
		assertEquals(1, Collections.frequency(spoken(), "进入斑马线区域"));
		assertFalse(spoken().contains("离开斑马线区域"));
		walk.destroy();
	}

	@Test
	public void walkOverTwoKilometresAsksFirst() throws Exception {
		openMain();
		type("岳麓书院");
		Dialog choice = pick(1);
		// Nothing starts while the distance warning is open.
		assertNull(shadowOf(main).getNextStartedActivity());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		View window = ask.getWindow().getDecorView();
		assertEquals("提 示", text(window, R.id.dialogTitle));
		assertEquals(main.getString(R.string.tv_walk), text(window, R.id.dialogContent));
		// Cancelling closes only the warning, and the route choice stays open for another pick.
		window.findViewById(R.id.dialogCancel).performClick();
		assertTrue(!ask.isShowing() && choice.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());

		((ListView) choice.findViewById(R.id.lv_dialog)).performItemClick(null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.dialogAffirm).performClick();
		assertEquals(WalkNavigationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(!choice.isShowing());
	}
}
