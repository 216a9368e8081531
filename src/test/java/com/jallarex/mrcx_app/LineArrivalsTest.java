/*
 * Tests the line screen and the stop screen against MrcxServer. line opens
 * LineQueryByStationActivity for a named line, tap taps a stop on one tab and returns the
 * BusInfoActivity it starts, and text flattens the visible text of a view tree into one string. In
 * @Before the server's car movement is frozen with a one-hour period and moved only through
 * setSteps, so each step count gives a fixed arrangement of cars. The stop screen runs a
 * BusLocationQueryFromServiceThread poller. @After sets the adapter's static flags to end it and
 * joins every live one, so no poller carries over into the next test.
 */
package com.jallarex.mrcx_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.MarkerOptions;
import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.activity.BusInfoActivity;
import com.jallarex.mrcx_app.activity.CarInMapActivity;
import com.jallarex.mrcx_app.activity.LineQueryByStationActivity;
import com.jallarex.mrcx_app.adapter.LineInfoItemFromServiceAdapters;
import com.jallarex.mrcx_app.entity.RunlineStation;
import com.jallarex.mrcx_app.threads.BusLocationQueryFromServiceThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mrcxserver.MrcxServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** J17: a line's stops in up and down tabs, a stop's nearest cars polled from the server, and the map of the car and the stops. */
public class LineArrivalsTest extends AppTest {
	private long period;

	@Before
	public void carsStandStill() {
		period = MrcxServer.periodMillis;
		// One hour, so cars move only when setSteps is called.
		MrcxServer.periodMillis = 3600000;
		MrcxServer.setSteps(0);
	}

	@After
	public void endPolling() throws InterruptedException {
		// Both flags are static on the adapter and shared by every poller. Clearing the sleep flag
		// and setting the exit flag together let the pollers leave their loop.
		LineInfoItemFromServiceAdapters.thread_IsSleep = false;
		LineInfoItemFromServiceAdapters.thread_IsExit = true;
		// Joins pollers one at a time and searches again after each join, until no live one is
		// left.
		for (Thread t; (t = poller()) != null;)
			t.join();
		MrcxServer.periodMillis = period;
	}

	/**
	 * Searches every thread in the JVM for a live poller and returns null when there is none.
	 */
	private static BusLocationQueryFromServiceThread poller() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof BusLocationQueryFromServiceThread && t.isAlive())
				return (BusLocationQueryFromServiceThread) t;
		return null;
	}

	/** The host starts the line's screen; its stops arrive from the server (or a toast says there are none). */
	private static LineQueryByStationActivity line(String busName) throws Exception {
		// Cleared so that the wait below can tell a toast from this screen apart from an older
		// one.
		ShadowToast.reset();
		LineQueryByStationActivity q = Robolectric.buildActivity(LineQueryByStationActivity.class, new Intent().putExtra("busName", busName)).setup().get();
		TextView up = q.findViewById(R.id.text1);
		// Waits until the up tab's text changes from its initial 上行, meaning the stops arrived, or
		// until a toast appears, meaning the line has no stops.
		await(() -> !up.getText().toString().equals("上行") || ShadowToast.getTextOfLatestToast() != null);
		return q;
	}

	/** The list shown on page i of the tabs. */
	private static ListView page(LineQueryByStationActivity q, int i) {
		// The pager lays its pages side by side, so page i is the child whose left edge is at i
		// times the pager width. This holds only after layout.
		ViewPager pager = q.findViewById(R.id.vPager);
		for (int k = 0; k < pager.getChildCount(); k++)
			if (pager.getChildAt(k).getLeft() == i * pager.getWidth())
				return (ListView) pager.getChildAt(k);
		return null;
	}

	/** Taps a stop; the server's stops of its run open the stop's screen. */
	private static BusInfoActivity tap(LineQueryByStationActivity q, int page, int position) throws Exception {
		// The item click passes a null view, with the position used as the id.
		page(q, page).performItemClick(null, position, position);
		await(() -> shadowOf(q).peekNextStartedActivity() != null);
		return next(q);
	}

	private static String text(View view) {
		// Hidden subtrees contribute nothing, so the string matches what is on screen.
		if (view.getVisibility() != View.VISIBLE)
			return "";
		// Each non-empty TextView adds its text and one space, then its children follow in order.
		// For example, the title and the two tab labels give "2路 开往 东塘 开往 开福寺 ".
		String s = view instanceof TextView && ((TextView) view).length() > 0 ? ((TextView) view).getText() + " " : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			s += text(((ViewGroup) view).getChildAt(i));
		return s;
	}

	@Test
	public void lineStopsComeInUpAndDownTabsAndATappedStopOpensItsScreen() throws Exception {
		line("9路(甲--乙)");
		// For a line the server has no stops for, only this toast appears.
		assertEquals("该线路暂无站点信息", ShadowToast.getTextOfLatestToast());
		LineQueryByStationActivity q = line("2路(开福寺--东塘)");
		assertEquals("2路 开往 东塘 开往 开福寺 ", text(q.findViewById(R.id.title)) + text(q.findViewById(R.id.text1)) + text(q.findViewById(R.id.text2)));
		assertEquals("开福寺", ((RunlineStation) page(q, 0).getItemAtPosition(0)).getSTATIONNAME());
		// Page 1, the down tab, holds 8 stops.
		assertEquals(8, page(q, 1).getCount());
		// Clicking the second tab label moves the pager to page 1.
		q.findViewById(R.id.text2).performClick();
		assertEquals(1, ((ViewPager) q.findViewById(R.id.vPager)).getCurrentItem());
		BusInfoActivity b = tap(q, 1, 3);
		// The stop screen receives the server's stops for that run as a list of maps in the
		// runLineByStationName extra.
		Map<String, Object> stop = ((List<Map<String, Object>>) b.getIntent().getSerializableExtra("runLineByStationName")).get(0);
		assertEquals("天心阁 202 开福寺", stop.get("STATIONNAME") + " " + stop.get("RUNLINE_ID") + " " + stop.get("ENDSTATIONNAME"));
		assertTrue(text(b.getWindow().getDecorView()).startsWith("返回 2路 开往：开福寺 车辆位置 线路详情 "));
	}

	@Test
	public void aStopShowsItsTwoNearestCarsRefreshedWarnsWhenOneIsAStopAwayAndBackEndsThePolling() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A refresh_time of "1" is stored for the stop screen. 湘A20102, the car stored under
		// lockCarNumber, is the one that later comes within a stop.
		app.getSharedPreferences("refresh", 0).edit().putString("refresh_time", "1").commit();
		app.getSharedPreferences("lockCarNumber", 0).edit().putString("湘A20102", "1").commit();
		// Gives the laba sound resource a 1000 ms duration, so the shadow MediaPlayer can prepare
		// and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.laba), new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Records every MediaPlayer the app creates, so the test can check that the first one is
		// playing.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		BusInfoActivity b = tap(line("2路(开福寺--东塘)"), 0, 6);
		View screen = b.getWindow().getDecorView();
		await(() -> text(screen).contains("湘A20101"));
		// The two nearest cars are shown in order. For each: line, stops away, the car's current
		// stop, the chosen stop and the plate.
		assertTrue(text(screen).contains("2路 2站 天心阁 侯家塘 湘A20102 2路 6站 开福寺 侯家塘 湘A20101"));
		assertNull(ShadowToast.getTextOfLatestToast());
		// Pausing and resuming the screen must leave polling working, as the updates after the
		// next step show.
		new Instrumentation().callActivityOnPause(b);
		new Instrumentation().callActivityOnResume(b);
		// One step puts 湘A20102 one stop away, which brings the toast, the sound and the vibration
		// together.
		MrcxServer.setSteps(1);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("最近车辆即将到站", ShadowToast.getTextOfLatestToast());
		assertTrue(text(screen).contains("1站 南门口 侯家塘 湘A20102 2路 5站 湘雅医院"));
		assertTrue(players.get(0).isReallyPlaying());
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		MrcxServer.setSteps(2);
		await(() -> text(screen).contains("0站 侯家塘"));
		// Back finishes the screen, and the poller must end on its own before @After sets any
		// flag.
		b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(b.isFinishing());
		await(() -> poller() == null);
	}

	@Test
	public void theMapButtonShowsTheLinesStopsAndACarAtTheStop() throws Exception {
		BusInfoActivity b = tap(line("2路(开福寺--东塘)"), 0, 4);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		// At step 0, stop index 4 has a car standing at it, 0 stops away.
		assertTrue(text(b.getWindow().getDecorView()).contains("0站 天心阁 天心阁 湘A20102 2路 4站 开福寺 天心阁 湘A20101"));
		ViewGroup strip = b.findViewById(R.id.ls_lineinfo_gallery_sitelist);
		String carAt = "";
		// Collects the labels of the stops whose bus icon is visible along the strip. Only 天心阁
		// should have one.
		for (int i = 0; i < strip.getChildCount(); i++)
			if (strip.getChildAt(i).findViewById(R.id.ls_siteinfo_img_busstat).getVisibility() == View.VISIBLE)
				carAt += text(strip.getChildAt(i));
		assertTrue(strip.isShown());
		assertEquals("天心阁 ", carAt);
		b.findViewById(R.id.ls_lineinfo_btn_map).performClick();
		CarInMapActivity map = next(b);
		assertEquals("2路", ((TextView) map.findViewById(R.id.title)).getText());
		// markers is read from the MapView's map. The 9 markers are the 8 stops plus the car.
		List<MarkerOptions> markers = ((MapView) map.findViewById(R.id.map)).getMap().markers;
		assertEquals(9, markers.size());
		assertEquals("开福寺", markers.get(0).title);
		// The car marker comes last, after the stops, and sits on stop 4's position within 1e-5
		// degrees.
		MarkerOptions car = markers.get(8), stop = markers.get(4);
		assertEquals("最近车辆 约0站 天心阁", car.title + " " + stop.title);
		assertEquals(stop.position.latitude, car.position.latitude, 1e-5);
		assertEquals(stop.position.longitude, car.position.longitude, 1e-5);
	}

	@Test
	public void withNoCarComingNeitherTheStopNorTheMapShowsACar() throws Exception {
		// At step 1 no car is approaching the first stop of the run.
		MrcxServer.setSteps(1);
		BusInfoActivity b = tap(line("2路(开福寺--东塘)"), 0, 0);
		// Waits until a poller is alive and its carsList is null.
		await(() -> poller() != null && poller().carsList == null);
		assertEquals(0, ((ListView) b.findViewById(R.id.bus_lineinfo_listview)).getCount());
		assertNull(ShadowToast.getTextOfLatestToast());
		b.findViewById(R.id.ls_lineinfo_btn_map).performClick();
		// The map button toasts that no car was found but still opens the map, which then holds
		// only the 8 stops.
		assertEquals("未查到最近车辆", ShadowToast.getTextOfLatestToast());
		CarInMapActivity map = next(b);
		assertEquals(8, ((MapView) map.findViewById(R.id.map)).getMap().markers.size());
	}
}
