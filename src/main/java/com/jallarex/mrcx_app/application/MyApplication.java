/*
 * Holds process-wide state in static fields: the signed-in user's identity strings, a
 * network-availability flag, the application Context and every server endpoint URL. All URLs are
 * built when the class loads from ipAndPort, which the system property "mrcx.ipAndPort" can
 * override. Login, contacts and area endpoints sit under the /mrcx path, and bus-travel queries
 * sit under /public_travel. onCreate stores the Application as context and sets
 * networkIsAvailable, so code reading those two fields needs the Application to have been created
 * first.
 */
package com.jallarex.mrcx_app.application;

import android.app.Application;
import android.content.Context;

import com.jallarex.mrcx_app.util.Tools;

public class MyApplication extends Application {
	// 身份信息
	public static String USERID = "";
	public static String USERPHONE = "";
	public static String MESSAGECODE = "";
	/**
	 * Defaults to true, so until onCreate runs the app treats the network as available.
	 */
	public static boolean networkIsAvailable = true;
	// 接口地址
	public static final String ipAndPort = System.getProperty("mrcx.ipAndPort", "203.0.113.10:18888");
	public static final String IP = "http://" + ipAndPort + "/mrcx";
	public static final String SUBMIT = IP + "/mobile/login/submit";
	public static final String GETMESSAGECODE = IP+ "/mobile/login/getMessageCode";
	public static final String QUERY = IP+ "/mobile/version/query?type=1";
	public static final String QUERY_AREA = IP + "/mobile/area/queryArea";
	public static final String SAVECONTACTS = IP + "/mobile/contacts/saveContacts";
	public static final String AGAINSAVECONTACTS = IP + "/mobile/contacts/againSaveContacts";
	public static final String QUERYCONTACTS = IP + "/mobile/contacts/queryContacts";
	public static final String SAVELOCATION = IP + "/mobile/contacts/saveLocation";
	public static final String QUERYPERIPHERY = IP + "/mobile/periphery/queryPeriphery";
	// 公交出行服务地址
	public static final String IPTEMP = "http://" + ipAndPort + "/public_travel";
	/**
	 * Null until onCreate assigns it; holds the Application, not an Activity.
	 */
	public static Context context;
	// 公交出行服务地址
	public static String IP_BUS = "http://" + ipAndPort +"/public_travel";
	// 查询车辆实时信息
	public static String QUERY_NEAREST_CAR = IP_BUS + "/car/queryCar1";
	// 查询班线站点信息
	public static String QUERY_STATIONBYLINENAME = IP_BUS+ "/lineQuery/queryStationByLinename";
	// 查询班线站点信息
	public static String QUERY_STATIONBYRUNLINEID = IP_BUS+ "/stationQuery/queryStationByRunLineID";
	// 查询车辆实时信息
	public static String QUERY_PLATENUMBER_REALDATA = IP_BUS + "/car/queryPlateNumberRealData";
	// 按线路名查询线路
	public static String QUERY_LINEBYLINENAME = IP_BUS + "/lineQuery/queryByLinename";
	/**
	 * Like the bus URLs above, these are non-final statics concatenated from IP_BUS at class load,
	 * so reassigning IP_BUS later leaves every one of them unchanged.
	 */
	public static String QUERY_LINEBYSTATIONNAME =IP_BUS + "/stationQuery/queryLineByStationname";
	public static String ISEXISTLINE =IP_BUS + "/lineQuery/isExistLine";
	public static String QUERY_LINEBYSTARTENDNAME =IP_BUS + "/lineQuery/queryLineByStation";
	
	public static String QUERYLINEINFOBYSTATIONPARMS =IP_BUS + "/lineQuery/queryLineInfoByStationParms";
	public static String QUERYLINEINFOBYLONLAT =IP_BUS + "/lineQuery/queryLineInfoByLonLat";
	public static String QUERYARRIVESTATIONBYLONLAT =IP_BUS + "/lineQuery/queryArriveStationByLonLat";
	public static String ISINUPSTATIONAREA =IP_BUS + "/lineQuery/isInUpStationArea";
	public static double code=1.0D;

	
	@Override
	public void onCreate() {
		super.onCreate();	
		context = this;
		// Only a result of exactly 0 clears the flag; any other value counts as connected.
		int flag = Tools.checkNetWorkIsConnect(context);
		if (flag == 0) {
			networkIsAvailable = false;
		} else {
			networkIsAvailable = true;
		}
	}
}
