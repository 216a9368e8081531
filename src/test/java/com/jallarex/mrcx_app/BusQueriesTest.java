/*
 * Calls the bus query helpers directly against MrcxServer, without any screen: nearest cars on a
 * line at a station, cars by plate number, and a line's stops split by direction. Before each test
 * the server's period is raised to an hour and its steps are set to 0, and the period is restored
 * afterward, so the car positions checked here change only where a test calls setSteps.
 */
package com.jallarex.mrcx_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jallarex.mrcx_app.application.MyApplication;
import com.jallarex.mrcx_app.data.LsBasicData;
import com.jallarex.mrcx_app.data.LsCarGPSData;
import com.jallarex.mrcx_app.entity.Car;
import com.jallarex.mrcx_app.entity.RunlineStation;
import com.jallarex.mrcx_app.http.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mrcxserver.MrcxServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusQueriesTest {
	private long period;

	@Before
	public void startServer() throws Exception {
		MrcxServer.start();
		// Kept per test instance so restorePeriod can write back whatever the server had before.
		period = MrcxServer.periodMillis;
		MrcxServer.periodMillis = 3600000;
		MrcxServer.setSteps(0);
	}

	@After
	public void restorePeriod() {
		MrcxServer.periodMillis = period;
	}

	@Test
	public void nearestCarsComeStopByStopAsTimePasses() throws Exception {
		// At step 0 two cars are coming: 湘A10102, one stop away and last placed at 湘江中路, and a
		// second car five stops away.
		ArrayList<Car> cars = LsCarGPSData.QueryBusLocation("6", "101", 0);
		assertEquals(2, cars.size());
		assertEquals("湘A10102", cars.get(0).getCarNumber());
		assertEquals(1, cars.get(0).getDisCount());
		assertEquals("湘江中路", cars.get(0).getStationName());
		assertEquals(5, cars.get(1).getDisCount());
		// One step later each car is one stop nearer; the raw rows from
		// QueryBusLocationFromService carry dis_num as the strings "0" and "4" instead of 1 and 5.
		MrcxServer.setSteps(1);
		List<Map<String, Object>> rows = LsCarGPSData.QueryBusLocationFromService("6", "101", 0);
		assertEquals("0", rows.get(0).get("dis_num"));
		assertEquals("4", rows.get(1).get("dis_num"));
	}

	@Test
	public void noCarComingAndAStationOffTheLineAreNoCars() throws Exception {
		// For these arguments QueryBusLocation gives an empty list while the FromService variant
		// gives null; for ("1", "201", 0) QueryBusLocation itself gives null.
		assertTrue(LsCarGPSData.QueryBusLocation("20", "302", 0).isEmpty());
		assertNull(LsCarGPSData.QueryBusLocationFromService("20", "302", 0));
		assertNull(LsCarGPSData.QueryBusLocation("1", "201", 0));
		// A known plate's first row carries runlineid "101"; an unknown plate gives null.
		assertEquals("101", LsCarGPSData.QueryBusLocationByPlateNumber("湘A10101").get(0).get("runlineid"));
		assertNull(LsCarGPSData.QueryBusLocationByPlateNumber("湘A99999"));
	}

	@Test
	public void lineStopsSplitIntoTheUpAndDownRuns() {
		// The query holds an unencoded 路, which HttpUtil.post encodes before sending.
		String reply = HttpUtil.post(MyApplication.QUERY_STATIONBYLINENAME + "?linename=2路", null);
		List<Map<String, Object>> rows = HttpUtil.getListForJson(reply);
		// The same rows split by direction: 8 up stops starting at 开福寺 with runline 201 and sort
		// 1, and down stops starting at 东塘, the eighth on runline 202.
		ArrayList<RunlineStation> up = LsBasicData.ListForRunLineStationByLineName(rows, "UP");
		ArrayList<RunlineStation> down = LsBasicData.ListForRunLineStationByLineName(rows, "DOWN");
		assertEquals(8, up.size());
		assertEquals("开福寺", up.get(0).getSTATIONNAME());
		assertEquals(201, up.get(0).getRUNLINEID());
		assertEquals(1, up.get(0).getSORTID());
		assertEquals("东塘", down.get(0).getSTATIONNAME());
		assertEquals(202, down.get(7).getRUNLINEID());
		// An unknown line is answered with "[]" as the reply text, not with the failure JSON.
		assertEquals("[]", HttpUtil.post(MyApplication.QUERY_STATIONBYLINENAME + "?linename=9路", null));
	}
}
