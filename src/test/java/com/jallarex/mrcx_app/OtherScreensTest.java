/*
 * Exercises the route plan pages, the trip follower, the plan detail, station and place search,
 * saved addresses and the async HTTP helper. plans runs a bus route search between two points,
 * keeps the returned paths in a field and packs them into the extras the plan screens read. follow
 * rebuilds the static BusCaseActivity.plans from one path, because the trip follower reads its
 * legs from that list. Car movement on MrcxServer is frozen with a long period and moved by
 * setSteps, and @After restores both. Tracking threads are found by type across the JVM, so a test
 * can check that they end when their screen is destroyed.
 */
package com.jallarex.mrcx_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.iflytek.cloud.SpeechSynthesizer;
import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.activity.BActivity;
import com.jallarex.mrcx_app.activity.BusActivity;
import com.jallarex.mrcx_app.activity.BusCaseActivity;
import com.jallarex.mrcx_app.activity.BusLineActivity;
import com.jallarex.mrcx_app.activity.BusLineMessageActivity;
import com.jallarex.mrcx_app.activity.BusTicketsActivity;
import com.jallarex.mrcx_app.activity.ChangeActivity;
import com.jallarex.mrcx_app.activity.ChangeInsideActivity;
import com.jallarex.mrcx_app.activity.LikeAddressActivity;
import com.jallarex.mrcx_app.activity.SaveAddressActivity;
import com.jallarex.mrcx_app.activity.WalkBusNavigationActivity;
import com.jallarex.mrcx_app.application.MyApplication;
import com.jallarex.mrcx_app.entity.Plan;
import com.jallarex.mrcx_app.http.HttpUtilLatLng;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mrcxserver.MrcxServer;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OtherScreensTest extends AppTest {
	/**
	 * Captured when the test instance is created, before any test changes the period.
	 */
	private final long period = MrcxServer.periodMillis;
	/**
	 * Set by the route listener. Tests reset it to null before a second search, so the wait sees
	 * the new result rather than the old one.
	 */
	private List<BusPath> paths;
	/**
	 * Holds whichever JSON body the handler received, and is cleared between the two calls.
	 */
	private Object answer;

	@After
	public void restoreCars() {
		MrcxServer.periodMillis = period;
		MrcxServer.setSteps(0);
	}

	/** The route stand-in's plans, with the extras the plan screens read. */
	private Intent plans(Class<?> screen, double lat, double lng, String beg, double elat, double elng, String ovr, int position) throws Exception {
		// The search reports through this listener. Only the bus callback stores anything, so the
		// wait below ends only on a bus result.
		RouteSearch search = new RouteSearch(RuntimeEnvironment.getApplication());
		search.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
			@Override
			public void onBusRouteSearched(BusRouteResult result, int code) {
				paths = result.getPaths();
			}

			@Override
			public void onDriveRouteSearched(DriveRouteResult result, int code) {
			}

			@Override
			public void onWalkRouteSearched(WalkRouteResult result, int code) {
			}
		});
		// Searches within 长沙市. The two zeros are the query's mode and night flag. The await blocks
		// until the listener has set paths.
		search.calculateBusRouteAsyn(new RouteSearch.BusRouteQuery(new RouteSearch.FromAndTo(new LatLonPoint(lat, lng), new LatLonPoint(elat, elng)), 0, "长沙市", 0));
		await(() -> paths != null);
		// The plan screens read buspth, position, and the start and end names and coordinates.
		// position chooses which plan page is shown first.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("buspth", (Serializable) paths).putExtra("position", position)
				.putExtra("beg", beg).putExtra("begLat", lat).putExtra("begLng", lng).putExtra("ovr", ovr).putExtra("ovrLat", elat).putExtra("ovrLng", elng);
	}

	private Intent kaifusi(Class<?> screen, int position) throws Exception {
		return plans(screen, 28.2262, 112.9897, "开福寺", 28.1850, 112.9390, "岳麓书院", position);
	}

	/** BusCaseActivity.plans as its initData makes them from a plan: one ride plan a leg, then the walk to the end. */
	private static void follow(BusPath path) {
		// Cleared first so that legs from an earlier test do not remain.
		BusCaseActivity.plans.clear();
		for (BusStep step : path.getSteps()) {
			Plan plan = new Plan();
			RouteBusLineItem line = step.getBusLine();
			// Each step without a bus line becomes a walk plan, type 1, whose target comes from
			// MainActivity's static e_lat, e_lng and endName. Those must therefore be set before
			// follow is called.
			if (line == null) {
				plan.setPlanType("1");
				plan.setEndLat(MainActivity.e_lat);
				plan.setEndLng(MainActivity.e_lng);
				plan.setArrivalPlace(MainActivity.endName);
			} else {
				String name = line.getBusLineName();
				plan.setPlanType("2");
				plan.setLineName(name.substring(0, name.indexOf("(")));
				plan.setStartStation(name.substring(name.indexOf("(") + 1, name.indexOf("--")));
				plan.setEndStation(name.substring(name.indexOf("--") + 2, name.length() - 1));
				plan.setCurStation(line.getDepartureBusStation().getBusStationName());
				plan.setArrivalStation(line.getArrivalBusStation().getBusStationName());
			}
			BusCaseActivity.plans.add(plan);
		}
	}

	/** What the walk to a boarding stop reads on every fix: the stop, the run's two ends and the line. */
	private static String walkExtras(Intent walk) {
		return walk.getStringExtra("strUpCar") + " " + walk.getStringExtra("startStation") + " " + walk.getStringExtra("endStation") + " " + walk.getStringExtra("lineName");
	}

	private static void main(double lat, double lng) {
		fix(lat, lng);
		// Builds a main screen only so that MainActivity's statics hold the new fix. The
		// controller is not kept.
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	/**
	 * Depth-first search for a shown TextView whose text equals the given string exactly.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text))
			return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (shows(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}

	/**
	 * Sends a down, three moves and an up over 40 ms, with x going from 280 to 40 in steps of 60
	 * at y 100. This leftward drag turns the pager one page forward.
	 */
	private static void swipeLeft(View v) {
		long t = SystemClock.uptimeMillis();
		for (int k = 0; k <= 4; k++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, k == 0 ? MotionEvent.ACTION_DOWN : k < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 280 - k * 60, 100, 0));
	}

	@Test
	public void planPagesTurnBySwipeAndArrowsAndGoOpensTheTripFollower() throws Exception {
		ChangeActivity a = Robolectric.buildActivity(ChangeActivity.class, kaifusi(ChangeActivity.class, 0)).setup().get();
		await(() -> true);
		assertEquals("方案1", text(a, R.id.title));
		assertEquals("换乘1次,距离约8.2公里,共8站", text(a, R.id.text_msg));
		assertTrue(shows(a.getWindow().getDecorView(), "步行到达 开福寺站"));
		// On the first plan the left arrow is hidden, and on the last plan the right arrow is
		// hidden.
		assertEquals(View.GONE, a.findViewById(R.id.button_left).getVisibility());
		// The swipe moves to plan 2, which is the last, so the right arrow hides.
		swipeLeft(a.findViewById(R.id.change_viewPager));
		assertEquals("方案2", text(a, R.id.title));
		assertEquals("换乘1次,距离约8.1公里,共8站", text(a, R.id.text_msg));
		assertEquals(View.GONE, a.findViewById(R.id.button_right).getVisibility());
		a.findViewById(R.id.button_left).performClick();
		assertEquals("方案1", text(a, R.id.title));
		a.findViewById(R.id.button_right).performClick();
		assertEquals("方案2", text(a, R.id.title));
		// Go on a plan page starts the trip follower.
		a.findViewById(R.id.btn_go).performClick();
		assertEquals(BusLineMessageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		paths = null;
		ChangeInsideActivity b = Robolectric.buildActivity(ChangeInsideActivity.class,
				plans(ChangeInsideActivity.class, 28.1966, 112.9905, "五一广场", 28.1755, 112.9890, "南门口", 1)).setup().get();
		await(() -> true);
		assertEquals("方案2", text(b, R.id.title));
		b.findViewById(R.id.button_left).performClick();
		assertEquals("方案1", text(b, R.id.title));
		assertEquals("直达,距离约2.2公里,共2站", text(b, R.id.text_msg));
		assertTrue(shows(b.getWindow().getDecorView(), "步行到达 五一广场站"));
	}

	@Test
	public void aWalkOnlyPlanGetsItsOwnSummaryPage() throws Exception {
		Intent intent = kaifusi(ChangeActivity.class, 1);
		// Removing every bus step from path 0 leaves plan 1 with walking only. Its page then shows
		// 步行 instead of a transfer summary.
		paths.get(0).getSteps().removeIf(step -> step.getBusLine() != null);
		for (Class<? extends Activity> screen : List.of(ChangeActivity.class, ChangeInsideActivity.class)) {
			// The same Intent serves both screens, and setClass only changes its target.
			Activity a = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
			await(() -> true);
			assertEquals("方案2", text(a, R.id.title));
			assertEquals("换乘1次,距离约8.1公里,共8站", text(a, R.id.text_msg));
			a.findViewById(R.id.button_left).performClick();
			assertEquals("步行", text(a, R.id.text_msg));
		}
	}

	@Test
	public void tripFollowerRidesBothLegsThenHandsOverToWalking() throws Exception {
		// Cars stand still except when stepped, so each setSteps below places every car at a known
		// point along its run.
		MrcxServer.periodMillis = 3600000;
		MrcxServer.setSteps(0);
		// Builds the main screen at the trip's start, so MainActivity's position matches it.
		main(28.2160, 113.0000);
		// follow reads these statics for its final walk plan, so they must be set before it runs.
		MainActivity.e_lat = 28.1850;
		MainActivity.e_lng = 112.9390;
		MainActivity.endName = "岳麓书院";
		ChangeActivity plans = Robolectric.buildActivity(ChangeActivity.class, kaifusi(ChangeActivity.class, 1)).setup().get();
		// The legs come from path 1, the plan shown on page position 1. The follower reads them
		// from BusCaseActivity.plans, not from the Intent.
		follow(paths.get(1));
		plans.findViewById(R.id.btn_go).performClick();
		BusLineMessageActivity a = Robolectric.buildActivity(BusLineMessageActivity.class, shadowOf(plans).getNextStartedActivity()).setup().get();
		await(() -> text(a, R.id.tv_lineNr1).equals("最近车辆还有0站到站"));
		assertEquals("3路", text(a, R.id.tv_lineName));
		// The fix moves before the car is stepped. After the step the follower reports the next
		// stop instead of a car count, as the next wait shows.
		fix(28.2060, 113.0000);
		await(() -> true);
		MrcxServer.setSteps(1);
		await(() -> text(a, R.id.tv_lineNr1).equals("下一站:芙蓉广场"));
		assertEquals("还有1站下车", text(a, R.id.tv_lineNr2));
		// The spoken prompt carries the same stop count as the on-screen label, followed by the
		// prepare-to-alight wording.
		assertTrue(spoken().contains("还有1站下车请做好下车准备"));
		// By eight steps the follower has moved on to the second leg, 1路, and counts that car's
		// stops to the boarding stop.
		MrcxServer.setSteps(8);
		await(() -> text(a, R.id.tv_lineNr1).equals("最近车辆还有1站到站"));
		assertEquals("1路", text(a, R.id.tv_lineName));
		fix(28.1960, 112.9900);
		await(() -> true);
		MrcxServer.setSteps(10);
		await(() -> text(a, R.id.tv_lineNr2).equals("还有5站下车"));
		assertEquals("下车站点:岳麓山", text(a, R.id.tv_lineNr3));
		// Once the last leg is done the follower starts walking navigation. Its Intent names the
		// boarding stop, the run's two ends and the line of the final leg.
		MrcxServer.setSteps(15);
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent walk = shadowOf(a).getNextStartedActivity();
		assertEquals(WalkBusNavigationActivity.class.getName(), walk.getComponent().getClassName());
		assertEquals("芙蓉广场 长沙火车站 岳麓山 1路", walkExtras(walk));
		// endName still holds the final destination that was set before follow.
		assertEquals("岳麓书院", MainActivity.endName);
	}

	@Test
	public void aBusPassingWithoutTheRiderBringsTheNextCarAndBackLeaves() throws Exception {
		MrcxServer.periodMillis = 3600000;
		// At step 1 the nearest car is two stops away. Step 4 takes it past the rider's stop, and
		// the next car, three stops away, takes its place.
		MrcxServer.setSteps(1);
		main(28.1966, 112.9905);
		Intent intent = plans(BusLineMessageActivity.class, 28.1966, 112.9905, "五一广场", 28.1755, 112.9890, "南门口", 0);
		follow(paths.get(0));
		BusLineMessageActivity a = Robolectric.buildActivity(BusLineMessageActivity.class, intent).setup().get();
		await(() -> text(a, R.id.tv_lineNr1).equals("最近车辆还有2站到站"));
		MrcxServer.setSteps(4);
		await(() -> text(a, R.id.tv_lineNr1).equals("最近车辆还有3站到站"));
		// btn_back finishes the follower.
		a.findViewById(R.id.btn_back).performClick();
		await(a::isFinishing);
	}

	/** The trip follower's tracking threads now running. */
	private static Set<Thread> trackers() {
		// Matches the follower's two inner thread types. Callers compare against a set taken
		// earlier, so threads left by other tests are ignored.
		Set<Thread> running = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.isAlive() && (t instanceof BusLineMessageActivity.UpdateWaitBusInfo || t instanceof BusLineMessageActivity.UpdateOnBusInfo))
				running.add(t);
		return running;
	}

	/** A 2路 trip from 南门口, to the given stop, on BusCaseActivity.plans; the waiting loop has made its first pass. */
	private ActivityController<BusLineMessageActivity> nanmenkou(double lat, String to) throws Exception {
		paths = null;
		// The start is 南门口 at 28.1760, and the end latitude picks the direction: 28.1660 gives a
		// trip to 侯家塘 on one run, 28.1860 gives a trip to 天心阁 on the other.
		Intent intent = plans(BusLineMessageActivity.class, 28.1760, 112.9900, "南门口", lat, 112.9900, to, 0);
		follow(paths.get(0));
		ActivityController<BusLineMessageActivity> c = Robolectric.buildActivity(BusLineMessageActivity.class, intent).setup();
		await(() -> text(c.get(), R.id.tv_lineNr1).startsWith("最近车辆"));
		// After the first 最近车辆 text, one more second passes so the waiting loop has made its first
		// pass before the cars are stepped.
		long end = System.currentTimeMillis() + 1000;
		await(() -> System.currentTimeMillis() > end);
		return c;
	}

	@Test
	public void withoutAFixSoundOrShockTheFollowerStillJudgesAndStopsWhenClosedAndALaterTripCountsItsOwnRun() throws Exception {
		MrcxServer.periodMillis = 3600000;
		MrcxServer.setSteps(0);
		Context app = RuntimeEnvironment.getApplication();
		// A soundflag and shockflag of "0" turn sound and vibration off. The asserts below check
		// that nothing was spoken and nothing vibrated.
		app.getSharedPreferences("settings", 0).edit().putString("soundflag", "0").putString("shockflag", "0").commit();
		// No main screen is built in this test, so the synthesizer and MainActivity.lat and lng
		// are set by hand.
		MainActivity.mSpeak = SpeechSynthesizer.createSynthesizer(app, null);
		MainActivity.lat = 28.1760;
		MainActivity.lng = 112.9900;
		Set<Thread> before = trackers();
		ActivityController<BusLineMessageActivity> up = nanmenkou(28.1660, "侯家塘");
		assertEquals("最近车辆还有1站到站", text(up.get(), R.id.tv_lineNr1));
		MrcxServer.setSteps(1);
		// With no new fix, the waiting loop still acts on the stepped car, as this toast shows.
		await(() -> "0.0".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(spoken().isEmpty());
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		Set<Thread> polling = trackers();
		polling.removeAll(before);
		// Destroying the screen must end every tracking thread it started, found by the difference
		// against before.
		up.pause().stop().destroy();
		await(() -> polling.stream().noneMatch(Thread::isAlive));
		MrcxServer.setSteps(0);
		// A second trip on the other run counts stops along its own run, and its car is also one
		// stop away.
		ActivityController<BusLineMessageActivity> down = nanmenkou(28.1860, "天心阁");
		assertEquals("最近车辆还有1站到站", text(down.get(), R.id.tv_lineNr1));
		down.pause().stop().destroy();
	}

	@Test
	public void planDetailSearchesTheBoardingStopAndWalksThere() throws Exception {
		BActivity a = Robolectric.buildActivity(BActivity.class, kaifusi(BActivity.class, 0)).setup().get();
		// The detail screen shows the boarding stop marked (公交站) and the stop where the ride ends.
		assertEquals("开福寺(公交站)", text(a, R.id.tv_station));
		assertEquals("五一广场", text(a, R.id.tv_station1));
		// Waits until the boarding-stop search has set BActivity.elat.
		await(() -> BActivity.elat == 28.2260);
		a.findViewById(R.id.btn_query).performClick();
		Intent walk = shadowOf(a).getNextStartedActivity();
		assertEquals(WalkBusNavigationActivity.class.getName(), walk.getComponent().getClassName());
		// The walk Intent carries the same four extras as the one at the end of a trip.
		assertEquals("开福寺 开福寺 东塘 2路", walkExtras(walk));
		// The query sets MainActivity's destination to the stop that was found.
		assertEquals(112.9900, MainActivity.e_lng, 1e-9);
		assertEquals("开福寺(公交站)", MainActivity.endName);
	}

	@Test
	public void planDetailWithAShortWalkWalksToTheBoardingStopWhenTheSearchFails() throws Exception {
		Intent intent = plans(BActivity.class, 28.1966, 112.9905, "五一广场", 28.1755, 112.9890, "南门口", 0);
		// Removing the first walk step shortens the walk. With no network the stop search fails,
		// yet the query still targets the boarding stop at 28.1960, 112.9900.
		paths.get(0).getSteps().get(0).getWalk().getSteps().remove(0);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		BActivity a = Robolectric.buildActivity(BActivity.class, intent).setup().get();
		await(() -> true);
		assertEquals("五一广场(公交站)", text(a, R.id.tv_station));
		a.findViewById(R.id.btn_query).performClick();
		assertEquals(28.1960, MainActivity.e_lat, 1e-9);
		assertEquals(112.9900, MainActivity.e_lng, 1e-9);
	}

	@Test
	public void stationsArePickedBySearchSwappedAndQueried() throws Exception {
		main(28.1962, 112.9895);
		BusActivity a = Robolectric.buildActivity(BusActivity.class).setup().get();
		EditText start = a.findViewById(R.id.txt_bus_choose_transfer_start_station_input);
		EditText end = a.findViewById(R.id.txt_bus_choose_transfer_end_station_input);
		ListView list = a.findViewById(R.id.list_station);
		start.setText("五一");
		// Typing starts a station search; 五一 gives seven results. Unknown text then only toasts,
		// and the earlier results stay listed, so item 1 can still be picked.
		await(() -> list.getAdapter() != null && list.getCount() == 7);
		start.setText("五一火星");
		await(() -> "对不起，没有搜索到相关数据！".equals(ShadowToast.getTextOfLatestToast()));
		// Cleared so the second no-result toast is not mistaken for the first.
		ShadowToast.reset();
		list.performItemClick(null, 1, 1);
		assertEquals("五一广场", start.getText().toString());
		end.setText("橘子洲");
		await(() -> list.getCount() == 2);
		list.performItemClick(null, 0, 0);
		assertEquals("橘子洲头", end.getText().toString());
		// The switch button swaps the texts of the two fields.
		a.findViewById(R.id.btn_switch).performClick();
		assertEquals("橘子洲头", start.getText().toString());
		assertEquals("五一广场", end.getText().toString());
		end.setText("火星");
		await(() -> "对不起，没有搜索到相关数据！".equals(ShadowToast.getTextOfLatestToast()));
		// The query starts BusLineActivity. It is built here from the same Intent, and its first
		// plan row's station name is read.
		a.findViewById(R.id.btn_query).performClick();
		Intent query = shadowOf(a).getNextStartedActivity();
		assertEquals(BusLineActivity.class.getName(), query.getComponent().getClassName());
		ListView plans = start(query).findViewById(R.id.lv_message);
		await(() -> plans.getChildCount() > 0);
		assertEquals("橘子洲", text(plans.getChildAt(0), R.id.tv_station_name));
	}

	@Test
	public void placesAreSearchedAnAliasIsSavedAndListedAndFavouritesOpen() throws Exception {
		BusTicketsActivity a = Robolectric.buildActivity(BusTicketsActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lvPoiItem);
		((EditText) a.findViewById(R.id.etPointSearch)).setText("银行");
		// More than one result is needed so that item 1 exists.
		await(() -> list.getAdapter() != null && list.getCount() > 1);
		((EditText) a.findViewById(R.id.etPointSearch)).setText("银行火星");
		await(() -> "没有搜索到相关数据".equals(ShadowToast.getTextOfLatestToast()));
		list.performItemClick(null, 1, 1);
		// Picking a result toasts its latitude, longitude and name on three lines.
		assertEquals("28.195\n113.001\n建设银行芙蓉支行", ShadowToast.getTextOfLatestToast());

		SaveAddressActivity s = Robolectric.buildActivity(SaveAddressActivity.class).setup().get();
		((EditText) s.findViewById(R.id.collect_edit)).setText("公司");
		// Confirming saves the alias, and the dialog that follows lists it.
		s.findViewById(R.id.collect_affirm).performClick();
		await(() -> true);
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "公司"));

		LikeAddressActivity l = Robolectric.buildActivity(LikeAddressActivity.class).setup().get();
		assertEquals("收藏的地点", text(l, R.id.title));
	}

	@Test
	public void asyncHelperHandsTheServerAnswerToTheHandler() throws Exception {
		// With a JSONArray callback, get receives the rows of the stations-by-line query for 3路.
		HttpUtilLatLng.get(MyApplication.QUERY_STATIONBYLINENAME + "?linename=3路", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] headers, JSONArray rows) {
				answer = rows;
			}
		});
		await(() -> answer != null);
		assertEquals("五家岭", ((JSONArray) answer).getJSONObject(0).getString("STATIONNAME"));
		answer = null;
		// post sends an empty JSON object to the version query. The reply's versionObj holds
		// VERSIONCODE 1.0, the server version the other tests leave in place.
		HttpUtilLatLng.post(RuntimeEnvironment.getApplication(), MyApplication.QUERY, new StringEntity("{}"), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] headers, JSONObject json) {
				answer = json;
			}
		});
		await(() -> answer != null);
		assertEquals("1.0", ((JSONObject) answer).getJSONObject("versionObj").getString("VERSIONCODE"));
	}
}
