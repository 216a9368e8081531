package com.jallarex.mrcx_app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.MainActivity;
import com.jallarex.mrcx_app.application.MyApplication;
import com.jallarex.mrcx_app.http.HttpUtil;
import com.jallarex.mrcx_app.util.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows one bus leg of the current plan. It finds the line and the nearest vehicle, waits for the
 * passenger to board, then follows the bus to the alighting station and moves on to the next plan.
 */
public class BusLineMessageActivity extends Activity {
    protected static final int QUERY_FAIL = 0x000;
    protected static final int QUERY_SUCCESS = 0x001;
    protected static final int QUERYDISNUM_SUCCESS = 0x002;
    protected static final int LOADLINENAME_SUCCESS = 0x003;
    protected static final int LOADSTATIONID_SUCCESS = 0x004;
    protected static final int LOADONBUS_SUCCESS = 0x005;
    protected static final int QUERYDISNUM_ONBUS = 0x006;
    protected static final int DOWNBUS_SUCCESS = 0x007;
    protected static final int THREADONBUS_EXIT_SUCCESS = 0x008;
    protected static final int THREADWAITBUS_EXIT_SUCCESS = 0x009;
    /**
     * 提醒距离控制
     */
    protected static final int TESTDISTANCE_SUCCESS = 0x00A;
    protected static final int SHOCK_SUCCESS = 0x00B;
    private Button btn_back;
    private TextView title;
    private RelativeLayout set_arive;
    private AlertDialog.Builder builder;
    private TextView tvCountstation;
    private AlertDialog alertDialog;

    /**
     * 当前方案 的起点和当前位置（因为当前位置随着车的上下客还在不断变化，所以放在另一个thread里实时更新）
     */
    private static String curBusStaionName = "";
    private static String curBusStationId = "";
    private static String curPersonStaionName = "";
    private static String curPersonStationId = "";
    /**
     * 目的地（到站）
     */
    private static String arrivalBusStation = "";
    /**
     * 当前位置 序号和 目的地序号
     */
    private static int curBusSortid;
    private static int curPersonSortid;
    private static int arriveSortid;

    /**
     * 车与乘客距离小于50m的次数
     */
    private static int countDisTimes = 0;
    /**
     * 车与乘客距离大于100m的次数
     */
    private static int countDisWayTimes = 0;

    /**
     * 车辆到站前提醒的站数
     */
    private static int countArrive = 0;
    /**
     * 下车前提醒的站数
     */
    private static int countDown = 0;

    private static int soundFlag = 1;
    private static int shockFlag = 1;

    /**
     * RUNLINEID（计划中没有，为查找标准站序做准备）
     */
    private static String runLineId = "";
    // 线路名称
    private static String lineNameOUR = "";
    /**
     * 当前准备乘坐的车的车牌号，由"最近车辆"查找，后续根据此车牌号异步返回当前剩余站数
     */
    private static String platenumber = "";
    /**
     * 储存当前路线的所有站
     */
    private static List<String> stations = new ArrayList<String>();
    private List<String> list = new ArrayList<String>();

    /**
     * 高德路线中的始点终点
     */
    private String startName = "";
    private String endName = "";
    /**
     * 高德路线中的路线名
     */
    private String lineNameGD = "";

    /**
     * 当前线程控制
     */
    private boolean threadOnBusFlag = false;
    private boolean threadWaitBusFlag = false;
    private boolean threadOnBus_Exit = false;
    private boolean threadWaitBus_Exit = false;
    /**
     * 是否还需要到站提醒和下车提醒
     */
    private static boolean remindsArrive = true;
    private static boolean remindsDown = true;

    private TextView tv_lineName, tv_lineNr, tv_lineNr1, tv_lineNr2, tv_lineNr3;
    private Vibrator vibrator;
    private static List<Map<String, Object>> busList = new ArrayList<Map<String, Object>>();
    /**
     * Each instance's worker threads post to its own handler, so a closed screen's threads never
     * reach a newer one.
     */
    public Handler mHandler;
    /**
     * The handler starts a new tracking thread whenever the last one has ended (a thread starts only
     * once); its loop runs only while its run flag is set.
     */
    private Thread threadOnBus = new UpdateOnBusInfo();
    private Thread threadWaitBus = new UpdateWaitBusInfo();
    private static Double true_curlat, true_curlng;
    private Double sLat, sLng;
    private static LocationManager locationManager;
    private static String locationProvider; // 位置提供器
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle arg2) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                true_curlat = location.getLatitude();
                true_curlng = location.getLongitude();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bus_message);
        // 初始化控件
        init();
        // 加载数据

        loadValue();

        // 获取位置管理服务
        locationManager = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        // 查找到服务信息
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            // 如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // 如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            // Returning here leaves mHandler unassigned and skips loadLineName, so no tracking
            // starts without a location provider.
            Toast.makeText(this, "没有可用的位置提供器", Toast.LENGTH_SHORT).show();
            return;
        }
        // Seeds the passenger position so the first distance check need not wait for a location
        // update. Without a last known location the main screen's own position stands in, so the
        // distance checks never get null coordinates.
        Location location = locationManager.getLastKnownLocation(locationProvider);
        if (location != null) {
            true_curlat = location.getLatitude();
            true_curlng = location.getLongitude();
        } else {
            true_curlat = MainActivity.lat;
            true_curlng = MainActivity.lng;
        }
        // The listener keeps true_curlat and true_curlng current, with updates at least 3000 ms
        // and 1 m apart.
        locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Clearing threadWaitBusFlag ends the waiting loop at its next check, so only
                    // the riding loop keeps polling.
                    case QUERYDISNUM_ONBUS :
                        threadOnBusFlag = true;
                        threadWaitBusFlag = false;
                        if (!threadOnBus.isAlive()) {
                            (threadOnBus = new UpdateOnBusInfo()).start();
                        }
                        break;
                    case QUERYDISNUM_SUCCESS :

                        // Only the part before the first ';' is shown. The waiting thread sends a
                        // bare count, which split leaves whole.
                        tv_lineNr1.setText("最近车辆还有"
                                + msg.obj.toString().split(";")[0].toString()
                                + "站到站");
                        // Once the screen is left, a count no longer keeps the waiting loop going.
                        threadWaitBusFlag = !threadWaitBus_Exit;
                        if (!threadWaitBus.isAlive()) {
                            (threadWaitBus = new UpdateWaitBusInfo()).start();
                        }

                        break;
                    case LOADLINENAME_SUCCESS :
                        tv_lineName.setText(lineNameOUR);
                        // Stops the waiting loop and queries the nearest vehicle again. A new
                        // QUERYDISNUM_SUCCESS then restarts waiting with that vehicle's plate
                        // number.
                        threadWaitBusFlag = false;
                        loadDisnum();
                        break;
                    case DOWNBUS_SUCCESS :
                        // 下车后执行后续方案
                        doNextPlan();
                        break;
                    case LOADONBUS_SUCCESS :
                        tv_lineNr.setVisibility(View.VISIBLE);
                        tv_lineNr1.setVisibility(View.VISIBLE);
                        tv_lineNr2.setVisibility(View.VISIBLE);
                        tv_lineNr3.setVisibility(View.VISIBLE);
                        tv_lineNr.setText("当前站:" + curBusStaionName);
                        tv_lineNr1.setText("下一站:" + msg.obj.toString());
                        tv_lineNr2.setText("还有" + msg.arg1 + "站下车");
                        tv_lineNr3.setText("下车站点:" + arrivalBusStation);
                        break;
                    case THREADWAITBUS_EXIT_SUCCESS :
                        finish();
                        break;
                    case THREADONBUS_EXIT_SUCCESS :
                        finish();
                        break;
                    case TESTDISTANCE_SUCCESS :
                        Toast.makeText(BusLineMessageActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    case SHOCK_SUCCESS :
                        //震动提醒（设置中震动开启时）
                        if (shockFlag == 1) {
                            vibrator = (Vibrator)getSystemService(Activity.VIBRATOR_SERVICE);
                            //震动模式：300ms开、800ms关，交替两次，不重复
                            long[] pattern={300,800,300,800};
                            // A repeat index of -1 plays the pattern once.
                            vibrator.vibrate(pattern, -1);
                        }
                        break;
                }
            }

        };

        loadLineName();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            // Pairs with requestLocationUpdates in onCreate; without it the listener keeps
            // receiving updates after the activity is destroyed.
            locationManager.removeUpdates(locationListener);
        }
        // As Back does, these end both tracking loops at their next pass.
        threadOnBus_Exit = true;
        threadWaitBus_Exit = true;
    }

    /**
     * 下车后续方案开始
     */
    private void doNextPlan() {
        threadOnBusFlag = false;
        for (int i = 0; i < BusCaseActivity.plans.size(); i++) {
            // Only the first incomplete plan, the leg just ridden, is marked; the break stops the
            // search there.
            if (!(BusCaseActivity.plans.get(i).getPlanCompleteFlag())) {
                // Marking this plan complete first is what makes loadValue below pick up plan i +
                // 1.
                BusCaseActivity.plans.get(i).setPlanCompleteFlag(true);
                // 判断是否有下一个执行方案
                if (i == BusCaseActivity.plans.size() - 1) {
                    Log.i("www", "导航结束");
                } else {
                    if (BusCaseActivity.plans.get(i + 1).getPlanType().equals("2")) {
                        // 下一个方案类型为2时继续加载乘车线路
                        loadValue();
                        loadLineName();
                    } else {
                        // Any plan type other than "2" hands over to walking navigation, with the
                        // next plan's end point and place name stored in MainActivity.
                        MainActivity.e_lat = BusCaseActivity.plans.get(i + 1).getEndLat();
                        MainActivity.e_lng = BusCaseActivity.plans.get(i + 1).getEndLng();
                        MainActivity.endName = BusCaseActivity.plans.get(i + 1)
                                .getArrivalPlace();
                        Intent intent = new Intent(BusLineMessageActivity.this,
                                WalkBusNavigationActivity.class);
                        intent.putExtra("strUpCar", BusCaseActivity.plans.get(i).getCurStation());
                        intent.putExtra("startStation", BusCaseActivity.plans.get(i).getStartStation());
                        intent.putExtra("endStation", BusCaseActivity.plans.get(i).getEndStation());
                        intent.putExtra("lineName", BusCaseActivity.plans.get(i).getLineName());
                        startActivity(intent);
                        // The riding loop has already ended (threadOnBusFlag is cleared above), so
                        // no thread posts an exit message: the screen closes here.
                        threadOnBus_Exit = true;
                        threadWaitBus_Exit = true;
                        finish();
                    }
                }
                break;
            }
        }

    }

    /**
     * 1 查询最近车辆及其距乘客所在站的站数
     */
    private void loadDisnum() {
        // On a failure or empty reply nothing is posted, so the waiting thread is not started.
        new Thread() {
            @Override
            public void run() {
                Log.i("www", "3");
                StringBuilder tempurl = new StringBuilder(
                        MyApplication.QUERY_NEAREST_CAR);
                tempurl.append("?stationid=");
                tempurl.append(curPersonStationId);
                tempurl.append("&runlineid=");
                tempurl.append(runLineId);
                // carnum=1 asks for one vehicle. Only the first row is used, and its plate number
                // drives the real-time polling.
                tempurl.append("&carnum=1");
                String response = HttpUtil.post(tempurl.toString(), null);
                Log.i("www", tempurl.toString());
                Log.i("www", response);
                if (response.equals("[{\"result\":\"0\"}]")) {
                    Log.d("QueryBusLocation", "查询失败");
                } else if (response.equals("[]")) {
                    Log.d("QueryBusLocation", "本次无符合条件车辆");
                } else {
                    // 接受传过来的解析的json List并开始解析
                    busList = HttpUtil.getListForJson(response);
                    platenumber = busList.get(0).get("plate_number")
                            .toString();
                    Message msg = new Message();
                    msg.obj = busList.get(0).get("dis_num").toString();
                    msg.what = QUERYDISNUM_SUCCESS;
                    mHandler.sendMessage(msg);// 发送成功消息到Handler
                }
            }
        }.start();
    }

    /**
     * 2 加载当前线路线路名称，同时加载站点序列
     */
    private void loadLineName() {
        Log.i("www", "1");
        // Counters and reminder flags are reset for each bus leg, so each leg announces boarding
        // and alighting once; the station list is refilled with this leg's line only.
        countDisTimes = 0;
        countDisWayTimes = 0;
        remindsArrive = true;
        remindsDown = true;
        stations.clear();
        new Thread() {
            @Override
            public void run() {
                StringBuilder tempurl = new StringBuilder(
                        MyApplication.QUERY_LINEBYSTATIONNAME);
                tempurl.append("?stationname=");
                tempurl.append(startName);

                String response = HttpUtil.post(tempurl.toString(), null);

                Log.i("www", tempurl.toString());
                Log.i("www", response);
                if (response.equals("[{\"result\":\"0\"}]")) {
                    Log.d("QueryBusLocation", "查询失败");
                } else if (response.equals("1")) {
                    Log.d("QueryBusLocation", "本次无符合条件车辆");
                } else {
                    // 接受传过来的解析的json List并开始解析
                    busList = HttpUtil.getListForJson(response);
                    // The loop does not stop at a match, so when several rows match, the last one
                    // sets runLineId and lineNameOUR.
                    for (int j = 0; j < busList.size(); j++) {
                        // 终点站名与线路名都与高德方案相符的线路
                        if ((busList.get(j).get("ENDSTATIONNAME").toString()
                                .contains(endName) || endName
                                .contains(busList.get(j)
                                        .get("ENDSTATIONNAME").toString()))
                                && busList.get(j).get("LINENAME").toString()
                                .contains("路")) {
                            // The "路" suffix is dropped before comparing, so a row named "12路"
                            // matches any planned line name that contains "12".
                            if (lineNameGD.contains(busList
                                    .get(j).get("LINENAME").toString()
                                    .replace("路", ""))) {
                                runLineId = busList.get(j).get("RUNLINE_ID")
                                        .toString();
                                lineNameOUR = busList.get(j).get("LINENAME")
                                        .toString();
                            }
                        }
                    }
                    // 获得字段能够过滤相应线路的所有站点 按顺序等
                    StringBuilder url = new StringBuilder(
                            MyApplication.QUERY_STATIONBYLINENAME);
                    url.append("?linename=");
                    url.append(lineNameOUR);
                    String responsestation = HttpUtil.post(url.toString(),
                            null);
                    // 接受传过来的解析的json List并开始解析
                    List<Map<String, Object>> infoList = HttpUtil
                            .getListForJson(responsestation);

                    // Only rows of the chosen runLineId are kept, so stations, arriveSortid and
                    // curPersonSortid all refer to one run of the line.
                    for (int j = 0; j < infoList.size(); j++) {
                        if (infoList.get(j).get("RUNLINEID").toString()
                                .equals(runLineId)) {
                            // 将所有站的SORTID加到数组集合中（用来对比乘客所在序号
                            // 和到达序号）
                            // 拼一个模拟类信息 只是为了用的方便
                            stations.add(infoList.get(j).get("STATIONID")
                                    .toString()
                                    + ";"
                                    + infoList.get(j).get("STATIONNAME")
                                    .toString()
                                    + ";"
                                    + infoList.get(j).get("SORTID")
                                    .toString());
                            if (infoList.get(j).get("STATIONNAME")
                                    .toString().equals(arrivalBusStation)) {
                                // 将下车所在站序保存起来
                                arriveSortid = Integer.parseInt(infoList.get(j)
                                        .get("SORTID").toString());
                            }

                            if (infoList.get(j).get("STATIONNAME").toString().equals(curPersonStaionName)) {
                                // 将乘客所在站序保存起来
                                curPersonSortid = Integer.parseInt(infoList.get(j)
                                        .get("SORTID").toString());
                                // The plan knows the boarding station only by name, so its ID on
                                // this line is taken from here for the nearest-vehicle query.
                                curPersonStationId = infoList.get(j).get("STATIONID").toString();
                            }
                        }
                    }
                    // Posting this makes the handler call loadDisnum only after runLineId and
                    // curPersonStationId are set, since the nearest-vehicle query sends both.
                    mHandler.sendEmptyMessage(LOADLINENAME_SUCCESS);// 发送成功消息到Handler
                }
            }
        }.start();
    }

    /*
     * 加载界面初始值
     */
    private void loadValue() {
        // Values come from the first plan whose complete flag is clear; if every plan is complete,
        // the fields keep their old values.
        tv_lineNr.setText("  ");
        tv_lineNr2.setText("  ");
        tv_lineNr3.setVisibility(View.GONE);
        for (int i = 0; i < BusCaseActivity.plans.size(); i++) {
            if (!(BusCaseActivity.plans.get(i).getPlanCompleteFlag())) {
                lineNameGD = BusCaseActivity.plans.get(i).getLineName();
                startName = BusCaseActivity.plans.get(i).getStartStation();
                endName = BusCaseActivity.plans.get(i).getEndStation();
                arrivalBusStation = BusCaseActivity.plans.get(i).getArrivalStation();
                curPersonStaionName = BusCaseActivity.plans.get(i).getCurStation();
                break;
            }
        }
    }

    /**
     * 初始化控件
     */
    private void init() {
        SharedPreferences preferences = getSharedPreferences("settings", MODE_PRIVATE);
        // Station counts are saved as text labels and turned into numbers by
        // Tools.getStationCountNum; the arrival label is also shown in tvCountstation.
        String CountArrivestation = preferences.getString("arrivestationcount", "一站");
        countArrive = Tools.getStationCountNum(CountArrivestation);

        String downcount = preferences.getString("downcount", "一站");
        countDown = Tools.getStationCountNum(downcount);

        // The flags are stored as strings, so a non-numeric value makes Integer.parseInt throw
        // NumberFormatException here.
        soundFlag = Integer.parseInt(preferences.getString("soundflag", "1"));
        shockFlag = Integer.parseInt(preferences.getString("shockflag", "1"));
        title = (TextView) findViewById(R.id.title);
        title.setText("公交方案详情");

        tv_lineName = (TextView) findViewById(R.id.tv_lineName);
        tv_lineNr = (TextView) findViewById(R.id.tv_lineNr);
        tv_lineNr1 = (TextView) findViewById(R.id.tv_lineNr1);
        tv_lineNr2 = (TextView) findViewById(R.id.tv_lineNr2);
        tv_lineNr3 = (TextView) findViewById(R.id.tv_lineNr3);

        tv_lineNr.setText("  ");
        tv_lineNr2.setText("  ");
        tv_lineNr3.setVisibility(View.GONE);

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Back raises the exit flags, which end a running tracking loop, and closes the
                // screen, also when no tracking thread runs.
                threadOnBus_Exit = true;
                threadWaitBus_Exit = true;
                finish();
            }
        });

        set_arive = (RelativeLayout) findViewById(R.id.set_arive);

        tvCountstation = (TextView) findViewById(R.id.tvCountStation);
        tvCountstation.setText(CountArrivestation);

    }

    public class UpdateOnBusInfo extends Thread implements Runnable {
        public void run() {
            // Polls the plate's real-time data every 5 seconds. A failure or empty reply breaks
            // out of the loop for good.
            while (threadOnBusFlag) {
                if (threadOnBus_Exit) {
                    // Clearing the flag ends the loop after this pass, which still makes one more
                    // request.
                    threadOnBusFlag = false;
                    mHandler.sendEmptyMessage(THREADONBUS_EXIT_SUCCESS);
                }
                StringBuilder tempurl = new StringBuilder(
                        MyApplication.QUERY_PLATENUMBER_REALDATA);
                tempurl.append("?platenumber=");
                tempurl.append(platenumber);
                String response = HttpUtil.post(tempurl.toString(), null);
                if (response.equals("[{\"result\":\"0\"}]")) {
                    Log.d("QueryBusLocation", "查询失败");
                    break;
                } else if (response.equals("[]")) {
                    Log.d("QueryBusLocation", "没有查到数据");
                    break;
                } else {
                    // 接受传过来的解析的json List并开始解析
                    List<Map<String, Object>> infoList = HttpUtil
                            .getListForJson(response);
                    // 获取车当前经纬度
                    String latStr = infoList.get(0).get("lat").toString();
                    String lngStr = infoList.get(0).get("lon").toString();
                    // 以防万一再重置一下当前路线和上下站点名称和站id

                    curBusStaionName = infoList.get(0).get("l_station_name")
                            .toString();
                    runLineId = infoList.get(0).get("runlineid")
                            .toString();
                    curBusStationId = infoList.get(0).get("l_station_id")
                            .toString();

                    // sortid stays 0 when the bus's last station is not in stations.
                    int sortid = 0;
                    String nestStationName = "";
                    for (int i = 0; i < stations.size(); i++) {
                        String[] stationInfo = stations.get(i)
                                .split(";");
                        // 当前车站序
                        if (stationInfo[1].equals(curBusStaionName)) {
                            sortid = Integer.parseInt(stations.get(i).split(";")[2]);
                            nestStationName = i + 1 < stations.size() ? stations.get(i + 1).split(";")[1] : "";
                        }
                    }

                    Message msg = new Message();
                    // At the alighting station, the bus position goes to MainActivity.lat/lng
                    // before DOWNBUS_SUCCESS. doNextPlan then clears threadOnBusFlag, which ends
                    // this loop after the sleep.
                    if (curBusStaionName.equals(arrivalBusStation)) {
                        MainActivity.lat = Double.parseDouble(latStr);
                        MainActivity.lng = Double.parseDouble(lngStr);
                        mHandler.sendEmptyMessage(DOWNBUS_SUCCESS);
                    } else {
                        // Example: arriveSortid 12, sortid 10 and countDown 2 give 2 <= 2, so the
                        // reminder "还有2站…" is given once (spoken when sound is on in settings),
                        // and remindsDown blocks repeats.
                        if (remindsDown && arriveSortid - sortid <= countDown) {
                            if (soundFlag == 1) {
                                MainActivity.mSpeak.startSpeaking("还有"
                                        + (arriveSortid - sortid)
                                        + "站下车请做好下车准备", null);
                            }
                            remindsDown = false;
                            mHandler.sendEmptyMessage(SHOCK_SUCCESS);
                        }
                        msg.obj = nestStationName;
                        // arg1 carries the number of stations left, the same difference used in
                        // the spoken reminder.
                        msg.arg1 = arriveSortid - sortid;
                        msg.what = LOADONBUS_SUCCESS;
                        mHandler.sendMessage(msg);// 发送成功消息到Handler
                    }
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public class UpdateWaitBusInfo extends Thread implements Runnable {

        public void run() {
            while (threadWaitBusFlag) {
                if (threadWaitBus_Exit) {
                    threadWaitBusFlag = false;
                    mHandler.sendEmptyMessage(THREADWAITBUS_EXIT_SUCCESS);
                }
                StringBuilder tempurl = new StringBuilder(
                        MyApplication.QUERY_PLATENUMBER_REALDATA);
                tempurl.append("?platenumber=");
                tempurl.append(platenumber);
                String response = HttpUtil.post(tempurl.toString(), null);
                if (response.equals("[{\"result\":\"0\"}]")) {
                    Log.d("QueryBusLocation", "查询失败");
                    break;
                } else if (response.equals("[]")) {
                    Log.d("QueryBusLocation", "没有查到数据");
                    break;
                } else {
                    // 接受传过来的解析的json List并开始解析
                    List<Map<String, Object>> infoList = HttpUtil
                            .getListForJson(response);
                    // 获取车当前经纬度（用于判断车与乘客当前位置的距离）
                    String latStr = infoList.get(0).get("lat").toString();
                    String lngStr = infoList.get(0).get("lon").toString();
                    // 以防万一再重置一下当前路线和上下站点名称和站id
                    curBusStaionName = infoList.get(0).get("l_station_name").toString();
                    runLineId = infoList.get(0).get("runlineid").toString();
                    curBusStationId = infoList.get(0).get("l_station_id").toString();

                    // The first matching station wins. With no match, curBusSortid keeps its
                    // previous value, since the field is static.
                    for (int i = 0; i < stations.size(); i++) {
                        String[] stationInfo = stations.get(i)
                                .split(";");
                        // 当前车站序
                        if (stationInfo[1].equals(curBusStaionName)) {
                            curBusSortid = Integer.parseInt(stations.get(i).split(";")[2]);
                            break;
                        }
                    }

                    // 发送MESSGAE
                    Message msg = new Message();

                    // Bus and passenger are at the same stop, so the count shows 0, and the
                    // distance in metres is toasted on each pass.
                    if (curBusStaionName.equals(curPersonStaionName)) { // 如果当前车与乘客站点相同then
                        Double distance_P_S = MainActivity.getDistance(true_curlng, true_curlat, Double.parseDouble(lngStr), Double.parseDouble(latStr));
                        msg.obj = "0";
                        msg.what = QUERYDISNUM_SUCCESS;
                        mHandler.sendMessage(msg);// 发送成功消息到Handler
                        Message msg1 = new Message();
                        msg1.obj = distance_P_S + "";
                        msg1.what = TESTDISTANCE_SUCCESS;
                        mHandler.sendMessage(msg1);// 发送距离提示到Handler

                        if (distance_P_S < 50) { // 距离小于50m
                            // 连续6次小于50m则认为已上车
                            countDisTimes = countDisTimes + 1;
                            if (countDisTimes == 6) {
                                mHandler.sendEmptyMessage(QUERYDISNUM_ONBUS);
                            }
                        } else if (distance_P_S > 100) {
                            // Six readings over 100 m are taken as the bus leaving without the
                            // passenger; LOADLINENAME_SUCCESS then looks up the nearest vehicle
                            // again, and the count starts over for it.
                            countDisWayTimes = countDisWayTimes + 1;
                            if (countDisWayTimes == 6) {
                                countDisWayTimes = 0;
                                mHandler.sendEmptyMessage(LOADLINENAME_SUCCESS);
                            }
                        }
                        if (distance_P_S >= 50) {
                            // Only consecutive readings under 50 m count towards boarding.
                            countDisTimes = 0;
                        }
                    } else {
                        // 查序号差
                        if (curPersonSortid - curBusSortid == -1) {
                            // 车辆刚驶过乘客所在站
                            Double distance = MainActivity.getDistance(true_curlng,
                                    true_curlat, Double.parseDouble(lngStr),
                                    Double.parseDouble(latStr));
                            // 距离小于100m认为已上车，否则重新加载线路
                            if (distance < 100) {
                                // 进入车后线程
                                mHandler.sendEmptyMessage(QUERYDISNUM_ONBUS);
                            } else {
                                mHandler.sendEmptyMessage(LOADLINENAME_SUCCESS);
                            }
                        } else {
                            // 间隔站数

                            if (remindsArrive
                                    && curPersonSortid
                                    - curBusSortid <= countArrive) {
                                if (soundFlag == 1) {
                                    MainActivity.mSpeak.startSpeaking("车辆还有"
                                            + (curPersonSortid - curBusSortid)
                                            + "站到站请做好上车准备", null);
                                }
                                remindsArrive = false;
                                mHandler.sendEmptyMessage(SHOCK_SUCCESS);
                            }
                            // 剩余站数
                            msg.obj = (curPersonSortid - curBusSortid) + "";
                            msg.what = QUERYDISNUM_SUCCESS;
                            mHandler.sendMessage(msg);// 发送成功消息到Handler
                        }
                    }
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
