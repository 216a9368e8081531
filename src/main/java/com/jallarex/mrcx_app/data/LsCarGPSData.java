/*
 * Fetches live bus positions from a server over HTTP and turns the JSON reply into rows or Car
 * objects. Each method appends query parameters to a base address from MyApplication and posts it
 * with HttpUtil.post without a body. The whole reply text is compared with fixed marker replies,
 * and it is parsed through HttpUtil.getListForJson only when none of them match. On a marker reply
 * a method logs a message and returns null, so callers must check for null as well as handle the
 * declared exceptions.
 */
package com.jallarex.mrcx_app.data;

import android.util.Log;

import com.jallarex.mrcx_app.application.MyApplication;
import com.jallarex.mrcx_app.entity.Car;
import com.jallarex.mrcx_app.http.HttpUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class LsCarGPSData {

	private static String strUrl="http://bus.example:38800/?dw=HB&busyzm=<busyzm>&buscxm=<buscxm>&busparam=<busparam>";;

	/**
	 * Requests the nearest vehicles for a station and a line, with each id wrapped in single
	 * quotes and carnum fixed at 2. The replies [{"result":"0"}] and "1" each lead to null; any
	 * other reply is converted through LsBasicData.ListForCar.
	 */
	public static ArrayList<Car> QueryBusLocation(String StationID,String RunLineID,int flag)
			throws ClientProtocolException, IOException {
		ArrayList<Car> busList=null;
		ArrayList<Car> cars = new ArrayList<Car>();
        String httpUrl=MyApplication.QUERY_NEAREST_CAR+"?stationid='"+StationID+"'&runlineid='"+RunLineID+"'&carnum=2";
		String response = HttpUtil.post(httpUrl, null);

		// The check is an exact string match, so a marker reply carrying extra whitespace would be
		// passed to the JSON parser instead.
		if (response.equals("[{\"result\":\"0\"}]")) {
			Log.d("QueryBusLocation", "查询失败");
		} else if (response.equals("1")) {
			Log.d("QueryBusLocation", "本次无符合条件车辆");
		} else {

             List<Map<String,Object>>list = HttpUtil.getListForJson(response);
            busList=LsBasicData.ListForCar(list);
		}

		return busList;

	}
	/**
	 * Returns the raw rows, not Car objects. A reply of exactly "[]" gives null.
	 */
	public static List<Map<String, Object>> QueryBusLocationByPlateNumber(String platenumber)
			throws ClientProtocolException, IOException {
		List<Map<String, Object>> busList = null;
		ArrayList<Car> cars = new ArrayList<Car>();
		// The plate is sent as one encoded value, whatever characters it holds.
		String httpUrl=MyApplication.QUERY_PLATENUMBER_REALDATA+"?platenumber="+URLEncoder.encode(platenumber, "UTF-8");
		String response = HttpUtil.post(httpUrl, null);
		if (response.equals("[]")) {
			Log.d("QueryBusLocation", "查询失败");
		}  else {

			busList = HttpUtil.getListForJson(response);
		}

		return busList;



	}
	/**
	 * Sends the same request as QueryBusLocation but returns the raw rows. It also treats an empty
	 * "[]" reply as a failure and returns null.
	 */
	public static List<Map<String, Object>> QueryBusLocationFromService(String StationID, String RunLineID, int flag) throws ClientProtocolException,IOException
	{
		List<Map<String, Object>> busList = null;
		ArrayList<Car> cars = new ArrayList<Car>();
		String httpUrl=MyApplication.QUERY_NEAREST_CAR+"?stationid='"+StationID+"'&runlineid='"+RunLineID+"'&carnum=2";
		String response = HttpUtil.post(httpUrl,null);
		if (response.equals("[{\"result\":\"0\"}]")|| response.equals("[]")) {
			Log.d("QueryBusLocation", "查询失败");
		} else if (response.equals("1")) {
			Log.d("QueryBusLocation", "本次无符合条件车辆");
		}
		else {

			busList = HttpUtil.getListForJson(response);


		}

		return busList;
	}

}
