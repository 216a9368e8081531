/*
 * Drives a whole bus trip through the real screens: plan list (BusLineActivity), plan detail
 * (BusCaseActivity), the walk screen (WalkBusNavigationActivity) and the waiting and riding screen
 * (BusMessageActivity). Every screen is built through the local start, which records its
 * controller so tearDown can destroy whatever is still alive. plans seeds MainActivity's static
 * positions, detail taps the first plan, and tapAndAffirm passes each navigation button's
 * confirmation; fixes from AppTest move the device and await runs the looper until a screen has
 * reacted to the server. Server settings and the network flag that a test changes are reset in
 * tearDown.
 */
package com.jallarex.mrcx_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.WalkStep;
import com.iflytek.cloud.SpeechSynthesizer;
import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.activity.BusCaseActivity;
import com.jallarex.mrcx_app.activity.BusLineActivity;
import com.jallarex.mrcx_app.activity.BusMessageActivity;
import com.jallarex.mrcx_app.activity.WalkBusNavigationActivity;
import com.jallarex.mrcx_app.application.MyApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mrcxserver.MrcxServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** J7–J11: bus plans, plan detail, walk to the stop, wait and ride, walk to the end. */
public class BusTripTest extends AppTest {
	/**
	 * Read when JUnit builds the instance for each test, before setUp changes it, and written back
	 * in tearDown.
	 */
	private final long period = MrcxServer.periodMillis;
	/**
	 * Every controller built through start; tearDown destroys each screen still alive so its
	 * location listeners do not outlive the test.
	 */
	private final List<ActivityController<?>> open = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		// A fresh synthesizer in MainActivity's static slot for each test, created from this
		// test's application.
		MainActivity.mSpeak = SpeechSynthesizer.createSynthesizer(RuntimeEnvironment.getApplication(), null);
		MrcxServer.periodMillis = 3600000;
		MrcxServer.setSteps(0);
		// Clearing the log also empties spoken(), so each test sees only its own speech.
		ShadowLog.clear();
	}

	@After
	public void tearDown() {
		// Screens a test already destroyed itself are skipped.
		for (ActivityController<?> c : open)
			if (!c.get().isDestroyed())
				c.pause().stop().destroy();
		MrcxServer.periodMillis = period;
		MrcxServer.setSteps(0);
		// stationRadius goes back to 100 because walkToTheStopSwitchesToWaitingThere lowers it to
		// 50; the network flag goes back on after the offline test.
		MrcxServer.stationRadius = 100;
		MyApplication.networkIsAvailable = true;
	}

	/** J7 as MainActivity leaves it: own fix and place, the chosen end point, then "公交导航". */
	private BusLineActivity plans(double lat, double lng, String here, double elat, double elng, String there) {
		// The device fix, MainActivity's current position (lat, lng) and its start (slat, slng)
		// are all set to the same point, as MainActivity leaves them.
		fix(lat, lng);
		MainActivity.lat = MainActivity.slat = lat;
		MainActivity.lng = MainActivity.slng = lng;
		MainActivity.addressName = here;
		MainActivity.e_lat = elat;
		MainActivity.e_lng = elng;
		MainActivity.moveAddress = there;
		// No intent: the screen reads everything from MainActivity's statics.
		BusLineActivity a = start(BusLineActivity.class, null);
		// Runs what the screen posted to the main looper, so the plan list is filled before a test
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** J8: the first plan tapped. */
	private BusCaseActivity detail(BusLineActivity lines) {
		ListView lv = lines.findViewById(R.id.lv_message);
		// Tapping row 0 starts the detail screen; its intent is taken from the plans screen and
		// built with the same start.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		BusCaseActivity a = start(BusCaseActivity.class, shadowOf(lines).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** From near 五一广场 to 橘子洲头: 1路 direct, 五一广场 to 橘子洲. */
	private BusCaseActivity direct() {
		// From near 五一广场 (28.1966, 112.9905) to 橘子洲头 (28.19, 112.961).
		return detail(plans(28.1966, 112.9905, "五一广场", 28.1900, 112.9610, "橘子洲头"));
	}

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		// Unlike AppTest.start this does not check the manifest, but it keeps the controller for
		// tearDown.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		open.add(c);
		return c.get();
	}

	private static Intent tapAndAffirm(Activity a, int button) {
		// Each navigation button asks for confirmation first; the dialog's affirm button is
		// pressed and the intent that followed, or null, is returned.
		a.findViewById(button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogAffirm).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Waits for the walk screens' 3 s start of guidance. */
	private static void naviStarted() throws InterruptedException {
		// 3.3 s is the 3 s delay plus a 300 ms margin, with the looper running throughout inside
		// await.
		long end = System.currentTimeMillis() + 3300;
		await(() -> System.currentTimeMillis() > end);
	}

	private static String row(ListView lv, int i) {
		// Joins the row's three texts with "|", for example "1路|直达  | 距离约2.9公里 | 共3站|五一广场".
		View v = lv.getChildAt(i);
		return ((TextView) v.findViewById(R.id.tv_bus_transfer_online_content)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.tv_bus_transfer_online_time)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.tv_station_name)).getText();
	}

	@Test
	public void plansAreListedDirectOrWithAChangeOrNone() {
		// From 开福寺 to 岳麓书院 there is no direct bus: the first two plans each change once to 1路,
		// boarding at 开福寺 and at 五家岭.
		ListView lv = plans(28.2262, 112.9897, "开福寺", 28.1850, 112.9390, "岳麓书院").findViewById(R.id.lv_message);
		assertEquals("2路  换乘  1路|换乘1次  | 距离约8.2公里 | 共8站|开福寺", row(lv, 0));
		assertEquals("3路  换乘  1路|换乘1次  | 距离约8.1公里 | 共8站|五家岭", row(lv, 1));
		lv = plans(28.1966, 112.9905, "五一广场", 28.1900, 112.9610, "橘子洲头").findViewById(R.id.lv_message);
		// From 五一广场 to 橘子洲头 there is exactly one plan, direct on 1路.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("1路|直达  | 距离约2.9公里 | 共3站|五一广场", row(lv, 0));
		lv = plans(28.1966, 112.9905, "五一广场", 28.3000, 113.1000, "远处").findViewById(R.id.lv_message);
		// A destination far outside the network gives no plan: a toast, and the list hidden.
		assertEquals("没有找到换乘方案", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, lv.getVisibility());
	}

	@Test
	public void plansOpenedOfflineAreNotSearchedWhenReturnedTo() {
		MyApplication.networkIsAvailable = false;
		ActivityController<BusLineActivity> c = Robolectric.buildActivity(BusLineActivity.class).setup();
		open.add(c);
		// Leaves the screen and returns to it while offline; the latest toast must still be the
		// offline message.
		c.pause().stop().restart().start().resume();
		assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void planDetailIsShownReadAloudAndReplayed() {
		BusCaseActivity a = detail(plans(28.2262, 112.9897, "开福寺", 28.1850, 112.9390, "岳麓书院"));
		// A 51 m walk to the first stop, two bus legs, then a final 1322 m walk.
		assertEquals("步行51米到开福寺公交站", text(a, R.id.tv_walk_message));
		assertEquals("从开福寺（上车）\n乘坐：2路\n开往：东塘\n到五一广场（下车）", text(a, R.id.tv_msg1));
		assertEquals("从五一广场（上车）\n换乘：1路\n开往：岳麓山\n到岳麓山（下车）", text(a, R.id.tv_msg2));
		assertEquals("06:30-22:00", text(a, R.id.tv_yunying_time2));
		assertEquals(View.VISIBLE, a.findViewById(R.id.lla3).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.lla4).getVisibility());
		assertEquals("步行1322米到达目的地", text(a, R.id.tv_walk_message2));
		// Opening the detail reads the whole plan aloud as this one sentence.
		String speech = "现在播报方案详情：第一步,步行51米到开福寺公交站,第二步,从开福寺上车,乘坐2路到五一广场下车,"
				+ "第三步,从五一广场上车,换成1路到岳麓山下车,最后,步行1322米到达目的地";
		assertTrue(spoken().contains(speech));
		assertEquals("重播", text(a, R.id.btn_right));
		ShadowLog.clear();
		// Tapping 重播 speaks the same sentence again; the label reads 正在播报 until the looper runs
		// the end of the speech.
		a.findViewById(R.id.btn_right).performClick();
		assertEquals("正在播报", text(a, R.id.btn_right));
		assertTrue(spoken().contains(speech));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("重播", text(a, R.id.btn_right));
		// plans holds four entries for this trip; the first entry's flag is still false here,
		// whereas it is already true when the trip starts at the stop.
		assertEquals(4, BusCaseActivity.plans.size());
		assertFalse(BusCaseActivity.plans.get(0).getPlanCompleteFlag());
	}

	@Test
	public void theWalkToTheFirstStopIsToldFromItsOnlyStepOrWithoutOne() throws Exception {
		BusLineActivity lines = plans(28.2262, 112.9897, "开福寺", 28.1850, 112.9390, "岳麓书院");
		ListView lv = lines.findViewById(R.id.lv_message);
		// The first step of the first plan, whose walk leads to the boarding stop.
		BusStep first = ((BusPath) lv.getAdapter().getItem(0)).getSteps().get(0);
		List<WalkStep> walk = first.getWalk().getSteps();
		// Keeps only the last walk step, after which the detail says 11 m instead of 51 m.
		walk.subList(0, walk.size() - 1).clear();
		assertEquals("步行11米到开福寺公交站", text(detail(lines), R.id.tv_walk_message));
		// Reflection clears the private walk field, giving a first step with no walk at all.
		Field noWalk = BusStep.class.getDeclaredField("walk");
		noWalk.setAccessible(true);
		noWalk.set(first, null);
		// The list row, rebuilt with no view to reuse, still names 开福寺, and the detail then gives
		// a 36 m walk.
		assertEquals("开福寺", text(lv.getAdapter().getView(0, null, lv), R.id.tv_station_name));
		assertEquals("步行36米到开福寺公交站", text(detail(lines), R.id.tv_walk_message));
	}

	@Test
	public void aWalkToTheStopLeavesTheNextDetailsFinalWalkAtTheDestination() {
		BusLineActivity lines = plans(28.1966, 112.9905, "五一广场", 28.1900, 112.9610, "橘子洲头");
		// The walk-to-the-stop button moves MainActivity.e_lat to the stop (28.196 in the next
		// test); a new detail's final-walk button then puts it back at the destination, 28.19.
		tapAndAffirm(detail(lines), R.id.btn_start_daohang);
		tapAndAffirm(detail(lines), R.id.btn_end_daohang);
		assertEquals(28.19, MainActivity.e_lat, 1e-9);
	}

	@Test
	public void atTheStopTheWalkIsDoneAndEachButtonTakesItsLeg() {
		// Starting at 28.2260, 112.9900, close to 开福寺, the first walk already counts as done: a
		// different message, the start-walk button hidden, and the first plan entry complete.
		BusCaseActivity a = detail(plans(28.2260, 112.9900, "开福寺", 28.1850, 112.9390, "岳麓书院"));
		assertEquals("从当前公交站上车", text(a, R.id.tv_walk_message));
		assertEquals(View.GONE, a.findViewById(R.id.btn_start_daohang).getVisibility());
		assertTrue(BusCaseActivity.plans.get(0).getPlanCompleteFlag());
		// btn_query opens the wait for leg one (2路 开福寺 to 五一广场) and btn_query2 the wait for leg
		// two (1路 五一广场 to 岳麓山).
		a.findViewById(R.id.btn_query).performClick();
		Bundle first = shadowOf(a).getNextStartedActivity().getExtras();
		assertEquals("2路 开福寺 五一广场", first.get("lineNameGD") + " " + first.get("curPersonStaionName") + " " + first.get("arrivalBusStation"));
		a.findViewById(R.id.btn_query2).performClick();
		Bundle second = shadowOf(a).getNextStartedActivity().getExtras();
		assertEquals("1路 五一广场 岳麓山", second.get("lineNameGD") + " " + second.get("curPersonStaionName") + " " + second.get("arrivalBusStation"));
		// The final walk starts at the last stop (28.196, 112.94) and ends at the destination,
		// 28.185.
		tapAndAffirm(a, R.id.btn_end_daohang);
		assertEquals(28.196, MainActivity.slat, 1e-9);
		assertEquals(112.94, MainActivity.slng, 1e-9);
		assertEquals(28.185, MainActivity.e_lat, 1e-9);
	}

	@Test
	public void walkToTheStopSwitchesToWaitingThere() throws Exception {
		// A 50 m radius keeps the first fix outside the stop area.
		MrcxServer.stationRadius = 50;
		BusCaseActivity a = direct();
		Intent walk = tapAndAffirm(a, R.id.btn_start_daohang);
		assertEquals(28.196, MainActivity.e_lat, 1e-9);
		WalkBusNavigationActivity w = start(WalkBusNavigationActivity.class, walk);
		naviStarted();
		// 28.1966, 112.9905 is still outside: "还没到上车站区域" is logged and the remaining 82 m are
		// spoken.
		fix(28.1966, 112.9905);
		await(() -> ShadowLog.getLogsForTag("QueryBusLocation").size() > 0);
		assertEquals("还没到上车站区域", ShadowLog.getLogsForTag("QueryBusLocation").get(0).msg);
		assertTrue(spoken().contains("距离目的地还有82米"));
		// This fix is inside the 50 m area; the walk screen finishes itself, marks the first plan
		// entry done and starts the waiting screen with the whole line (长沙火车站 to 岳麓山) and the leg.
		fix(28.1962, 112.9901);
		await(w::isFinishing);
		assertTrue(spoken().contains("您已到达上车站区域附近，请问询别人后到达车站候车,现已切换到候车界面"));
		assertTrue(BusCaseActivity.plans.get(0).getPlanCompleteFlag());
		Bundle b = shadowOf(w).getNextStartedActivity().getExtras();
		assertEquals("1路 长沙火车站 岳麓山 五一广场 橘子洲", b.get("lineNameGD") + " " + b.get("startName") + " " + b.get("endName") + " "
				+ b.get("curPersonStaionName") + " " + b.get("arrivalBusStation"));
		// The extras keys are read with their own case, upLat and DownLng.
		assertEquals(28.196, b.getDouble("upLat"), 1e-9);
		assertEquals(112.96, b.getDouble("DownLng"), 1e-9);
	}

	@Test
	public void standingInOneOfTwoCrossingsOnTheWayToTheStopIsToldOnce() throws Exception {
		start(WalkBusNavigationActivity.class, tapAndAffirm(direct(), R.id.btn_start_daohang));
		naviStarted();
		// Two 30 m areas; the device is then placed inside the first one twice.
		crossings(28.1990, 112.9930, 28.1960, 112.9900);
		fix(28.1990, 112.9930);
		// The second, identical fix comes ten seconds later; it must not repeat the entering
		// message, and no leaving message is said because the device never left.
		fix(28.1990, 112.9930);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, Collections.frequency(spoken(), "进入斑马线区域"));
		assertFalse(spoken().contains("离开斑马线区域"));
	}

	@Test
	public void theWalkIsLeftAsItsDialogsSay() {
		BusCaseActivity a = direct();
		WalkBusNavigationActivity w = start(WalkBusNavigationActivity.class, tapAndAffirm(a, R.id.btn_start_daohang));
		// 返回方案 closes only the walk screen; 停止 closes the walk, the detail and the plan list, the
		// last reached through BusLineActivity.instance.
		tapAndAffirm(w, R.id.btn_back_fangan);
		assertTrue(w.isFinishing());
		assertFalse(a.isFinishing());
		w = start(WalkBusNavigationActivity.class, tapAndAffirm(a, R.id.btn_start_daohang));
		tapAndAffirm(w, R.id.btn_stop);
		assertTrue(w.isFinishing() && a.isFinishing() && BusLineActivity.instance.isFinishing());
	}

	@Test
	public void waitForTheBusThenRideStopByStopToTheEnd() throws Exception {
		BusCaseActivity a = direct();
		// No walk: straight to waiting for 1路 at 五一广场.
		a.findViewById(R.id.btn_query).performClick();
		BusMessageActivity m = start(BusMessageActivity.class, shadowOf(a).getNextStartedActivity());
		fix(28.1960, 112.9900);
		// At step 0 the nearest car is two stops away; one server step brings it to one, and both
		// counts are spoken.
		await(() -> text(m, R.id.tv_lineNr1).equals("最近车辆还有2站到站"));
		assertEquals("1路", text(m, R.id.tv_lineName));
		MrcxServer.setSteps(1);
		await(() -> text(m, R.id.tv_lineNr1).equals("最近车辆还有1站到站"));
		assertTrue(spoken().contains("最近车辆还有2站到站") && spoken().contains("最近车辆还有1站到站"));
		// Boarding; the following fixes move west along the line.
		tapAndAffirm(m, R.id.up_car);
		shadowOf(Looper.getMainLooper()).idle();
		// At longitude 112.98 the current stop is 黄兴南路 with 2 stops left; at 112.96, by 橘子洲, the
		// rider is told to get off.
		fix(28.1960, 112.9800);
		await(() -> text(m, R.id.tv_lineNr).equals("当前站:黄兴南路"));
		assertEquals("下一站:湘江中路", text(m, R.id.tv_lineNr1));
		assertEquals("还有2站下车", text(m, R.id.tv_lineNr2));
		assertTrue(spoken().contains("当前站:黄兴南路,下一站:湘江中路,还有2站下车,下车站点:橘子洲"));
		fix(28.1960, 112.9600);
		await(() -> text(m, R.id.tv_lineNr1).equals("您已到站，请下车"));
		assertTrue(spoken().contains("您已到站，请下车"));
		// Getting off at the end closes only the waiting screen; the plan detail stays.
		tapAndAffirm(m, R.id.down_car);
		assertTrue(m.isFinishing());
		assertFalse(a.isFinishing());
		// The last controller belongs to the waiting screen; once it is destroyed, no location
		// listener may remain registered.
		open.get(open.size() - 1).pause().stop().destroy();
		assertTrue(shadowOf((LocationManager) m.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void remindersAreSavedAndRidingTheWrongWayIsTold() throws Exception {
		BusCaseActivity a = direct();
		a.findViewById(R.id.btn_query).performClick();
		BusMessageActivity m = start(BusMessageActivity.class, shadowOf(a).getNextStartedActivity());
		fix(28.1960, 112.9900);
		await(() -> text(m, R.id.tv_lineNr1).startsWith("最近车辆"));
		// Getting off before boarding is refused with a toast.
		m.findViewById(R.id.down_car).performClick();
		assertEquals("请先上车，再下车", ShadowToast.getTextOfLatestToast());
		// Row 2 is saved as "3站" under "arrivestationcount", the same text
		// Tools.getStationCountName(2) gives.
		pick(m, 2);
		assertEquals("3站", text(m, R.id.tvCountStation));
		assertEquals("3站", m.getSharedPreferences("settings", 0).getString("arrivestationcount", null));
		// With the reminder at row 1, two stops, the device must start vibrating.
		pick(m, 1);
		await(() -> shadowOf((Vibrator) m.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		tapAndAffirm(m, R.id.up_car);
		shadowOf(Looper.getMainLooper()).idle();
		// After boarding, the same button sets the get-off reminder; row 4 is saved as "5站" under
		// "downcount".
		assertEquals("下车提醒设置", text(m, R.id.tvAriveRemind));
		pick(m, 4);
		assertEquals("5站", m.getSharedPreferences("settings", 0).getString("downcount", null));
		// A fix at longitude 113.0 moves east, away from 橘子洲 at 112.96, and is reported as the
		// wrong direction by both speech and toast.
		fix(28.1960, 113.0000);
		await(() -> spoken().contains("您的乘车方向反了"));
		assertEquals("您的乘车方向反了", ShadowToast.getTextOfLatestToast());
		// Getting off here closes both the waiting screen and the detail, unlike at the
		// destination.
		tapAndAffirm(m, R.id.down_car);
		assertTrue(m.isFinishing() && a.isFinishing());
	}

	private static void pick(Activity m, int i) {
		// Opens the reminder dialog, taps row i and runs the looper so the choice takes effect.
		m.findViewById(R.id.set_arive1).performClick();
		ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.formcustomspinner_list);
		lv.performItemClick(lv.getChildAt(i), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void walkFromTheLastStopToTheEnd() throws Exception {
		BusCaseActivity a = direct();
		// The final walk from the detail starts at the last stop (28.196, 112.96) and ends at the
		// destination, 28.19.
		start(WalkBusNavigationActivity.class, tapAndAffirm(a, R.id.btn_end_daohang));
		assertEquals(28.196, MainActivity.slat, 1e-9);
		assertEquals(112.96, MainActivity.slng, 1e-9);
		assertEquals(28.19, MainActivity.e_lat, 1e-9);
		naviStarted();
		// At 28.1930, 112.9605 the remaining 337 m are spoken.
		fix(28.1930, 112.9605);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(spoken().contains("距离目的地还有337米"));
		// At 28.1901, 112.9610, just beside the destination, guidance ends.
		fix(28.1901, 112.9610);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(spoken().contains("到达目的地附近，本次导航结束"));
	}
}
