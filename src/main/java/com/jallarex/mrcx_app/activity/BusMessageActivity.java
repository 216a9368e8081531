/*
 * Guides a rider through one bus leg, from waiting at the boarding stop to getting off. onCreate
 * reads the trip extras, starts GPS updates and builds the main-thread handler, then loadDate asks
 * the server for line details. Its success starts loadDisnum, which polls every 3 seconds for the
 * nearest bus's stop count. Confirming boarding in upCar switches to loadS, which polls by GPS
 * position for the current stop, next stop and stops left. Worker threads share static fields and
 * the two loop flags with the handler, which updates the views, speaks prompts through
 * MainActivity.mSpeak and vibrates once when a reminder count is reached.
 */
package com.jallarex.mrcx_app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.MainActivity;
import com.jallarex.mrcx_app.application.MyApplication;
import com.jallarex.mrcx_app.http.HttpUtil;
import com.jallarex.mrcx_app.util.ToastUtil;
import com.jallarex.mrcx_app.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Worker threads only post message codes; every view change, spoken prompt and vibration happens
 * in the anonymous handler built in onCreate.
 */
@SuppressLint({ "ShowToast", "HandlerLeak" })
public class BusMessageActivity extends Activity
{
    private Context context;
    private LocationManager gpsManager;
    // Message codes posted to mHandler by the worker threads and by saveArriveStation;
    // handleMessage switches on them, so each value must stay distinct.
    protected static final int ARRIVE_REMIND_SAVED = 0;
    protected static final int DOWN_REMIND_SAVED = 1;
    protected static final int QUERYDISNUM_SUCCESS = 2;
    protected static final int LOADLINENAME_SUCCESS = 3;
    protected static final int LOADSTATIONID_SUCCESS = 4;
    protected static final int LOADONBUS_SUCCESS = 5;
    protected static final int DOWNBUS_SUCCESS = 7;
    protected static final int THREADONBUS_EXIT_SUCCESS = 8;
    protected static final int THREADWAITBUS_EXIT_SUCCESS = 9;
    protected static final int TESTDISTANCE_SUCCESS = 10;
    protected static final int SHOCK_SUCCESS = 11;
    protected static final int BUS_ERROR = 12;
    protected static final int QUERY_ERROR = 21;
    protected static final int LINE_ERROR = 32;
    protected static final int NOT_IN_UP_AREA = 33;
    protected static final int IN_UP_AREA = 34;
    protected static final int ONBUS_ERROR = 35;
    // Static so the background threads can reach it; it is assigned in onCreate before loadDate
    // starts the first thread that posts to it.
    public static Handler mHandler;
    private Button button_back;
    private Button btn_back;
    private TextView title;
    private TextView tv_lineName, tv_lineNr, tv_lineNr1, tv_lineNr2, tv_lineNr3;
    private List<String> list = new ArrayList<String>();
    private Button up_car, down_car;
    // Copied from the intent extras by loadValue and sent as query parameters by loadDate;
    // lineNameGD is also the line name shown when the line query or the bus query fails.
    private String startName = "", endName = "", lineNameGD = "";
    // curPersonStaionName comes from the extras and is sent as upStation; curPersonStationId comes
    // from UPSTATIONID in the loadDate reply and is the stationid in every loadDisnum poll.
    private static String curPersonStaionName = "", curPersonStationId = "";
    // Name of the stop where the rider gets off. It is compared with curStation to detect arrival,
    // and it is shown and spoken in the on-bus prompts.
    private static String arrivalBusStation = "";
    // countArrive is the boarding-reminder threshold compared with disNum; countDisTimes and
    // countDisWayTimes are zeroed by loadDate.
    private static int countDisTimes = 0, countDisWayTimes = 0, countArrive = 0;
    // Alighting-reminder threshold compared with num, the stops left, in the LOADONBUS_SUCCESS
    // case.
    private static int countDown = 0;
    // 获取的
    private static String runLineId = "";
    // Line name from the loadDate reply, shown when LOADLINENAME_SUCCESS arrives.
    private static String lineNameOUR = "";
    // Plate of the first bus in the latest nearest-bus reply; it forms part of the stationNumMap
    // key.
    private static String platenumber = "";
    // Parsed list from the latest nearest-bus poll; only element 0 is read. onDestroy clears it
    // because it is static and outlives this instance.
    private static List<Map<String, Object>> busList = new ArrayList<Map<String, Object>>();
    private static List<String> stations = new ArrayList<String>();
    private static int curPersonSortid, arriveSortid;
    // threadWaitBusFlag keeps the loadDisnum loop running. It is set true on LOADLINENAME_SUCCESS
    // and cleared by boarding, by the first on-bus update, by the exit dialogs and by onDestroy.
    // The two exit flags are set only by the exit dialogs.
    private boolean threadWaitBusFlag = false, threadWaitBus_Exit = false, threadOnBus_Exit = false;
    ;
    // Keeps the loadS loop running. upCar sets it before loadS starts, and DOWNBUS_SUCCESS, the
    // exit dialogs and onDestroy clear it.
    private boolean threadOnBusFlag = false;
    // One-shot gates so each reminder vibrates once per trip; loadDate resets both to true.
    private static boolean remindsArrive = true, remindsDown = true;
    // upCarFalse turns true once boarding is confirmed, after which up_car only shows a toast.
    // downCarFalse turns true at the same moment and unlocks down_car.
    private boolean upCarFalse = false, downCarFalse = false;
    // previousStation is the stop before the boarding stop, from loadDate; an on-bus poll that
    // reports it as the current stop means travel in the wrong direction. downStation is sent in
    // every loadS request.
    private String previousStation, downStation;
    // Boarding stop from the loadDate reply, copied into curStation when boarding is confirmed.
    private static String upStation = "";
    // Stop after the boarding stop from loadDate, copied into nStation at boarding so the on-bus
    // view has values before the first poll.
    private static String nextStation = "";
    // Next stop shown on the bus. It is set from nextStation at boarding, then from NEXTSTATION in
    // each poll, with the placeholder "信息不全" when that field is missing.
    private static String nStation = "";
    // Current stop shown on the bus, read by the down_car check. It is set from upStation at
    // boarding, then from CURRSTATION in each poll, with the same placeholder when that field is
    // missing.
    private static String curStation = "";
    // Stored text of the boarding-reminder setting, defaulting to "1站" when nothing is saved.
    private static String CountArrivestation;
    // Stored text of the alighting-reminder setting, read by downBus with the same "1站" default.
    private static String downcount;
    // Stops left before the alighting stop, from STATIONNUM in the latest on-bus poll. It defaults
    // to 0, which hides the count line.
    private int num = 0;
    // Stop count of the nearest bus. It stays -1 until the first successful wait poll, and a reply
    // with no dis_num also yields -1.
    private int disNum = -1;
    private TextView tvCountstation;
    private TextView tvAriveRemind;
    private RelativeLayout set_arive;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    private Vibrator vibrator = null;
    // endNum, noBus, arrStation and noData each let one spoken prompt play only once, even though
    // the polls repeat every 3 seconds.
    private boolean endNum = true;
    private boolean noBus = true;
    private boolean arrStation = true;
    private boolean noData = true;
    // Stop counts already announced, keyed by plate and count, so a repeated poll with the same
    // value stays silent.
    Map<String, Object> stationNumMap = new HashMap<String, Object>();
    // Stop pairs already announced on the bus, keyed by next and current stop, so each stop change
    // is spoken once.
    Map<String, Object> downBusMap = new HashMap<String, Object>();

    // Latest GPS fix written by the location listener and read by loadDate and loadS. It stays 0.0
    // until the first fix arrives.
    private static Double true_curlat = 0.0d;
    private static Double true_curlng = 0.0d;
    // upLng/upLat and DownLat/DownLng come from the extras, and DownLat/DownLng are handed to
    // MainActivity on arrival. uplng/uplat are parsed from the loadDate reply, and currlng/currlat
    // from each on-bus poll.
    private Double uplng, uplat, currlng, currlat, upLng, upLat,
            DownLat, DownLng;
    // One-shot gate for the "no stop information" prompt in the LOADONBUS_SUCCESS case.
    private boolean noStationInfo = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, since window features cannot be requested after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bus_message);
        context = BusMessageActivity.this;
        // Views are looked up first because loadValue and arriveStation write to them.
        init();
        startGps();
        loadValue();
        arriveStation();
        // Created on the main thread, so handleMessage runs there and may touch views even though
        // the messages come from worker threads.
        mHandler = new Handler()
        {
            @SuppressWarnings("deprecation")
            public void handleMessage(android.os.Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    // These two show the reminder choice made in saveArriveStation:
                    // ARRIVE_REMIND_SAVED the boarding setting, DOWN_REMIND_SAVED the alighting one.
                    case ARRIVE_REMIND_SAVED:
                        tvCountstation.setText(msg.obj.toString());
                        break;
                    case DOWN_REMIND_SAVED:
                        tvCountstation.setText(msg.obj.toString());
                        break;
                    // Posted by loadS once the current stop equals arrivalBusStation; the loop has
                    // already returned, and clearing the flag here keeps it from being restarted.
                    case DOWNBUS_SUCCESS:
                        tv_lineNr.setVisibility(View.VISIBLE);
                        tv_lineNr1.setVisibility(View.VISIBLE);
                        tv_lineNr2.setVisibility(View.VISIBLE);
                        tv_lineNr3.setVisibility(View.VISIBLE);
                        if (arrStation)
                        {
                            arrStation = false;
                            tv_lineNr.setText("");
                            tv_lineNr1.setText("您已到站，请下车");
                            tv_lineNr2.setText("");
                            tv_lineNr3.setText("");
                            MainActivity.mSpeak.startSpeaking("您已到站，请下车", null);
                        }
                        threadOnBusFlag = false;
                        break;
                    // Posted once by loadDate when the line query fails. No polling follows,
                    // because LOADLINENAME_SUCCESS is never sent.
                    case LINE_ERROR:
                        tv_lineName.setText(lineNameGD);
                        if (noData)
                        {
                            noData = false;
                            tv_lineNr1.setText("此线路暂未提供车辆实时到站提醒");
                            MainActivity.mSpeak.startSpeaking("此线路暂未提供车辆实时到站提醒", null);
                        }
                        break;
                    // Posted on every failed wait poll. noBus lets the text and speech happen only
                    // on the first failure while the loop keeps retrying.
                    case QUERY_ERROR:
                        if (noBus)
                        {
                            tv_lineName.setText(lineNameGD);
                            noBus = false;
                            tv_lineNr1.setText("此线路暂未提供车辆实时到站提醒");
                            if (lineNameOUR == null)
                                MainActivity.mSpeak.startSpeaking("此线路暂未提供车辆实时到站提醒", null);
                            else
                                MainActivity.mSpeak.startSpeaking("此线路暂未提供车辆实时到站提醒", null);
                        }
                        break;

                    case QUERYDISNUM_SUCCESS:
                        // Keeps the text before the first ';'. For example, "3" or "3;x" gives 3,
                        // and the "-1" sent for a missing dis_num matches neither branch below, so
                        // the screen is left as it was.
                        disNum = Integer.parseInt(msg.obj.toString().split(";")[0]);
                        if (disNum == 0)
                        {
                            // Clearing the map at 0 lets counts be announced again if another bus
                            // later approaches.
                            stationNumMap = new HashMap<String, Object>();
                            tv_lineNr1.setText("车辆已进站,请确认好线路后再上车");
                            if (endNum)
                            {
                                endNum = false;
                                MainActivity.mSpeak.startSpeaking("车辆已进站,请确认好线路后再上车", null);
                            }
                        } else if (disNum > 0)
                        {
                            tv_lineNr1.setText("最近车辆还有" + msg.obj.toString().split(";")[0].toString() + "站到站");
                            // For plate "A1" and disNum 2 the key is "A1距2离". A different plate
                            // with the same count is announced again.
                            if (!stationNumMap.containsKey(platenumber + "距" + disNum + "离"))
                            {
                                stationNumMap.put(platenumber + "距" + disNum + "离", disNum);
                                MainActivity.mSpeak.startSpeaking("最近车辆还有" + disNum + "站到站", null);
                            }
                        }
                        // One-shot 5000 ms vibration when the reported count equals the
                        // boarding-reminder count read in arriveStation() or picked since.
                        // remindsArrive is reset only in loadDate.
                        if (remindsArrive && disNum == countArrive)
                        {
                            vibrator.vibrate(5000);
                            remindsArrive = false;
                        }

                        break;
                    case LOADLINENAME_SUCCESS:
                        // Posted by loadDate after it has filled runLineId and curPersonStationId,
                        // which loadDisnum needs.
                        MainActivity.mSpeak.startSpeaking("正在加载候车数据，请稍候", null);
                        tv_lineName.setText(lineNameOUR);
                        // Must be set before loadDisnum starts, because the loop tests the flag
                        // before its first request and would otherwise end at once.
                        threadWaitBusFlag = true;
                        loadDisnum();
                        break;
                    case LOADONBUS_SUCCESS:
                        // The first on-bus update also stops the wait loop in case it is still
                        // running.
                        threadWaitBusFlag = false;
                        // Both are null only when loadDate left upStation/nextStation null and no
                        // poll has filled curStation/nStation. The user is then told only the
                        // alighting station, once, through noStationInfo.
                        if(curStation == null && nStation == null) {
                            tv_lineNr1.setVisibility(View.VISIBLE);
                            if (noStationInfo) {
                                noStationInfo = false;
                                tv_lineNr1.setText("此线路暂未提供站点信息，请坐到" + arrivalBusStation + "下车。");
                                MainActivity.mSpeak.startSpeaking("此线路暂未提供站点信息，请坐到" + arrivalBusStation + "下车。", null);
                            }
                        }else {
                            tv_lineNr.setVisibility(View.VISIBLE);
                            tv_lineNr1.setVisibility(View.VISIBLE);
                            tv_lineNr2.setVisibility(View.VISIBLE);
                            tv_lineNr3.setVisibility(View.VISIBLE);
                            tv_lineNr.setText("当前站:" + curStation);
                            tv_lineNr1.setText("下一站:" + nStation);
                            // With num 0 the count line is hidden and left out of the speech
                            // below.
                            if (num == 0)
                                tv_lineNr2.setVisibility(View.GONE);
                            else
                                tv_lineNr2.setText("还有" + num + "站下车");
                            tv_lineNr3.setText("下车站点:" + arrivalBusStation);
                            // For next stop "B" and current stop "A" the key is "B离A". Later polls
                            // that report the same pair are shown but not spoken.
                            if (!downBusMap.containsKey(nStation + "离" + curStation))
                            {
                                downBusMap.put(nStation + "离" + curStation, curStation);
                                // curStation 当前站   nStation 下一站   num 还有N站下车   arrivalBusStation 下车站点
                                String strCur = tv_lineNr.getText().toString();
                                String strNext = tv_lineNr1.getText().toString();
                                String strNum = tv_lineNr2.getText().toString();
                                String strArrival = tv_lineNr3.getText().toString();
                                if (num == 0)
                                    MainActivity.mSpeak.startSpeaking(strCur + "," + strNext + "," + strArrival, null);
                                else if (num > 0)
                                    MainActivity.mSpeak.startSpeaking(strCur + "," + strNext + "," + strNum + "," + strArrival, null);
                            }
                            if (remindsDown)
                            {
                                // One-shot 5000 ms vibration when the stops left equal the
                                // alighting-reminder count loaded by downBus() or picked since.
                                if (num == countDown)
                                {
                                    vibrator.vibrate(5000);// 震动5S
                                    remindsDown = false;
                                }
                            }
                        }
                        break;
                    case NOT_IN_UP_AREA:
                        Toast.makeText(context, "您还未到上车站区域", 2000).show();
                        break;
                    case IN_UP_AREA:
                        // IN_UP_AREA leads to the same confirmation dialog the up_car button
                        // opens.
                        upCar();
                        break;
                    case ONBUS_ERROR:
                        // Posted once when an on-bus request fails; loadS has already left its
                        // loop, so the screen keeps this text.
                        tv_lineNr1.setText("此线路暂未提供站点信息，请坐到" + arrivalBusStation + "下车。");
                        MainActivity.mSpeak.startSpeaking("此线路暂未提供站点信息，请坐到" + arrivalBusStation + "下车。", null);
                        break;
                    case BUS_ERROR:
                        // Posted on each poll where the bus is at the stop before the boarding
                        // stop; the loop keeps running, so it can repeat every 3 seconds.
                        Toast.makeText(BusMessageActivity.this, "您的乘车方向反了", 1000).show();
                        MainActivity.mSpeak.startSpeaking("您的乘车方向反了", null);
                        break;
                }
            }

        };
        // Runs last so that mHandler exists before the thread it starts can post to it.
        loadDate();
    }

    private void init()
    {
        // Used for the one-shot 5000 ms reminder vibrations and cancelled in onDestroy.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // 标题
        title = (TextView) findViewById(R.id.title);
        title.setText("公交方案详情");
        tv_lineName = (TextView) findViewById(R.id.tv_lineName);
        tv_lineNr = (TextView) findViewById(R.id.tv_lineNr);
        tv_lineNr1 = (TextView) findViewById(R.id.tv_lineNr1);
        tv_lineNr2 = (TextView) findViewById(R.id.tv_lineNr2);
        tv_lineNr3 = (TextView) findViewById(R.id.tv_lineNr3);
        tvAriveRemind = (TextView) findViewById(R.id.tvAriveRemind);
        tvAriveRemind.setText("上车提醒设置");
        tv_lineNr.setText("  ");
        tv_lineNr2.setText("  ");
        // Hidden until an on-bus or arrival message makes it visible.
        tv_lineNr3.setVisibility(View.GONE);
        up_car = (Button) findViewById(R.id.up_car);
        // Without network every button only shows a toast. Once boarding has been confirmed, this
        // button no longer reopens the dialog.
        up_car.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if (!MyApplication.networkIsAvailable)
                    ToastUtil.showToast((Activity) context, R.string.common_networkUnavailable, 2000);
                else
                {
                if (upCarFalse)
                {
                    Toast.makeText(context, "您已上车", 1000).show();
                } else
                {
                        upCar();
                }
                }
            }

        });
        down_car = (Button) findViewById(R.id.down_car);
        // Greyed until boarding is confirmed in upCar, which colours it blue.
        down_car.setBackgroundColor(Color.GRAY);
        down_car.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if (!MyApplication.networkIsAvailable)
                    ToastUtil.showToast((Activity) context, R.string.common_networkUnavailable, 2000);
                else
                {
                if (!downCarFalse)
                {
                    Toast.makeText(context, "请先上车，再下车", 1000).show();
                } else
                {
                        // Only a current stop equal to the alighting stop counts as a normal exit.
                        // A null stop or any other stop is treated as leaving mid-trip, which also
                        // closes the earlier route screens.
                        if (curStation == null)
                        {
                            downErrorCar();
                        } else if (curStation.equals(arrivalBusStation))
                    {
                            downCar();
                        } else
                        {
                            downErrorCar();
                        }
                    }
                }
            }
        });
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Both back buttons close only this screen, and only while the network is reported
                // available.
                if (!MyApplication.networkIsAvailable)
                    ToastUtil.showToast((Activity) context, R.string.common_networkUnavailable, 2000);
                else
                {
                finish();
            }
        }
        });
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if (!MyApplication.networkIsAvailable)
                    ToastUtil.showToast((Activity) context, R.string.common_networkUnavailable, 2000);
                else
                {
                finish();
            }
        }
        });

        // The label decides which picker opens. downBus changes it to the alighting text, so after
        // boarding the same row edits the alighting reminder.
        set_arive = (RelativeLayout) findViewById(R.id.set_arive1);
        set_arive.setVisibility(View.VISIBLE);
        set_arive.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if (tvAriveRemind.getText().toString().equals("上车提醒设置"))
                {
                    ShowUpDialog();
                } else
                {
                    ShowDownDialog();
                }
            }
        });
    }

    // Confirmation dialog that switches the screen from waiting to riding; "否" just closes it.
    private void upCar()
    {
        final Dialog dDialog = new AlertDialog.Builder(context).create();
        dDialog.show();
        dDialog.getWindow().setContentView(R.layout.common_alertdialog);
        TextView dialogTitle = (TextView) dDialog.getWindow().findViewById(R.id.dialogTitle);
        dialogTitle.setText("提 示");
        TextView dialogContent = (TextView) dDialog.getWindow().findViewById(R.id.dialogContent);
        dialogContent.setText("您是否已上车？是则进入坐车页面，否则继续候车。");
        Button btn_affirmm = (Button) dDialog.getWindow().findViewById(R.id.dialogAffirm);
        btn_affirmm.setText("是");
        final Button btn_cancel = (Button) dDialog.getWindow().findViewById(R.id.dialogCancel);
        btn_cancel.setText("否");
        btn_affirmm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The wait loop ends at its next flag check and the on-bus flag is set before
                // loadS starts, so the two polls never feed the handler at the same time for long.
                up_car.setBackgroundColor(Color.GRAY);
                down_car.setBackgroundColor(Color.parseColor("#13b5f6"));
                upCarFalse = true;
                downCarFalse = true;
                threadWaitBusFlag = false;
                threadOnBusFlag = true;
                // Loads the alighting reminder and relabels the settings row before the on-bus
                // view appears.
                downBus();
                // Seeds the on-bus view with the loadDate stops; the first poll then overwrites
                // them.
                curStation = upStation;
                nStation = nextStation;
                // On-bus polling starts from the speech callback, and only when the prompt
                // finishes without a SpeechError. A failed prompt leaves the screen with no on-bus
                // polling.
                MainActivity.mSpeak.startSpeaking("您已进入坐车页面", new SynthesizerListener()
                {

                    @Override
                    public void onSpeakResumed()
                    {
                    }

                    @Override
                    public void onSpeakProgress(int arg0, int arg1, int arg2)
                    {
                    }

                    @Override
                    public void onSpeakPaused()
                    {
                    }

                    @Override
                    public void onSpeakBegin()
                    {
                    }

                    @Override
                    public void onEvent(int arg0, int arg1, int arg2, Bundle arg3)
                    {
                    }

                    @Override
                    public void onCompleted(SpeechError arg0)
                    {
                        if (arg0 == null)
                        {
                            loadS();
                        }
                    }

                    @Override
                    public void onBufferProgress(int arg0, int arg1, int arg2, String arg3)
                    {
                    }
                });
                dDialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dDialog.dismiss();
            }
        });

    }

    // Confirmation for a normal exit at the alighting stop; "是" stops both loops and closes only
    // this screen.
    private void downCar()
    {
        final Dialog dDialog = new AlertDialog.Builder(context).create();
        dDialog.show();
        dDialog.getWindow().setContentView(R.layout.common_alertdialog);
        TextView dialogTitle = (TextView) dDialog.getWindow().findViewById(R.id.dialogTitle);
        dialogTitle.setText("提 示");
        TextView dialogContent = (TextView) dDialog.getWindow().findViewById(R.id.dialogContent);
        dialogContent.setText("您已到站是否要下车？是则返回方案详情进行下一步行程，否则继续当前行程。");
        Button btn_affirmm = (Button) dDialog.getWindow().findViewById(R.id.dialogAffirm);
        btn_affirmm.setText("是");
        final Button btn_cancel = (Button) dDialog.getWindow().findViewById(R.id.dialogCancel);
        btn_cancel.setText("否");
        btn_affirmm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // All four flags are cleared so each loop leaves at its next check even after the
                // activity has finished.
                threadOnBus_Exit = true;
                threadWaitBus_Exit = true;
                threadWaitBusFlag = false;
                threadOnBusFlag = false;
                dDialog.dismiss();
                finish();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dDialog.dismiss();
            }
        });
    }

    // Confirmation for leaving before the alighting stop. "是" stops both loops and finishes the
    // BusCaseActivity and BusLineActivity instances as well as this one.
    private void downErrorCar()
    {
        final Dialog dDialog = new AlertDialog.Builder(context).create();
        dDialog.show();
        dDialog.getWindow().setContentView(R.layout.common_alertdialog);
        TextView dialogTitle = (TextView) dDialog.getWindow().findViewById(R.id.dialogTitle);
        dialogTitle.setText("提 示");
        TextView dialogContent = (TextView) dDialog.getWindow().findViewById(R.id.dialogContent);
        dialogContent.setText("您是否要中途下车？是则帮您返回首页，否则继续当前行程。");
        Button btn_affirmm = (Button) dDialog.getWindow().findViewById(R.id.dialogAffirm);
        btn_affirmm.setText("是");
        final Button btn_cancel = (Button) dDialog.getWindow().findViewById(R.id.dialogCancel);
        btn_cancel.setText("否");
        btn_affirmm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                threadOnBus_Exit = true;
                threadWaitBus_Exit = true;
                threadWaitBusFlag = false;
                threadOnBusFlag = false;
                // These static instance fields are read without a check, so both screens must
                // still hold their instance when this runs.
                BusCaseActivity.instance.finish();
                BusLineActivity.instance.finish();
                dDialog.dismiss();
                finish();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dDialog.dismiss();
            }
        });
    }

    // Same exit as downErrorCar, with a prompt asking to end the whole trip.
    private void backFirstPage()
    {
        final Dialog dDialog = new AlertDialog.Builder(context).create();
        dDialog.show();
        dDialog.getWindow().setContentView(R.layout.common_alertdialog);
        TextView dialogTitle = (TextView) dDialog.getWindow().findViewById(R.id.dialogTitle);
        dialogTitle.setText("提 示");
        TextView dialogContent = (TextView) dDialog.getWindow().findViewById(R.id.dialogContent);
        dialogContent.setText("您确定要结束该行程，并返回首页吗？");
        Button btn_affirmm = (Button) dDialog.getWindow().findViewById(R.id.dialogAffirm);
        btn_affirmm.setText("确定");
        final Button btn_cancel = (Button) dDialog.getWindow().findViewById(R.id.dialogCancel);
        btn_cancel.setText("取消");
        btn_affirmm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                threadOnBus_Exit = true;
                threadWaitBus_Exit = true;
                threadWaitBusFlag = false;
                threadOnBusFlag = false;
                BusCaseActivity.instance.finish();
                BusLineActivity.instance.finish();
                dDialog.dismiss();
                finish();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dDialog.dismiss();
            }
        });
    }

    // Asks the server whether the given position lies in the boarding stop's area. The exact
    // failure body posts NOT_IN_UP_AREA (a toast); anything else posts IN_UP_AREA, which opens the
    // boarding dialog.
    // Needs the extras strUpCar, startStation, endStation and lineName.
    private void IsInBusFunction(final double _lat, final double _lng)
    {

        // Extras are read on the main thread and captured as finals for the worker thread.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        final String strUpCar = (String) bundle.get("strUpCar");
        final String startStation = (String) bundle.get("startStation");
        final String endStation = (String) bundle.get("endStation");
        final String lineName = (String) bundle.get("lineName");

        // The request runs off the main thread; its result comes back only as a message code.
        Thread t = new Thread()
        {
            public void run()
            {
                StringBuilder tempurl = new StringBuilder(MyApplication.ISINUPSTATIONAREA);
                tempurl.append("?startStation=" + startStation);
                tempurl.append("&endStation=" + endStation);
                tempurl.append("&lineName=" + lineName);
                tempurl.append("&lon=" + _lng);
                tempurl.append("&lat=" + _lat);
                tempurl.append("&upStation=" + strUpCar);
                String response = HttpUtil.post(tempurl.toString(), null);
                // Only this exact body counts as "not in the area"; any other reply, including
                // other failure texts, is treated as being inside it.
                if (response.equals("{\"resultCode\":\"0\",\"resultMessage\":\"失败\"}"))
                    mHandler.sendEmptyMessage(NOT_IN_UP_AREA);
                else
                    mHandler.sendEmptyMessage(IN_UP_AREA);
            };

        };
        t.start();
    }

    // Reads the saved boarding reminder from the "settings" file and converts it with
    // Tools.getStationCountNum into the count compared with disNum.
    private void arriveStation()
    {
        tvCountstation = (TextView) findViewById(R.id.tvCountStation);
        CountArrivestation = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("arrivestationcount", "1站");
        countArrive = Tools.getStationCountNum(CountArrivestation);
        tvCountstation.setText(CountArrivestation);
    }

    // Alighting counterpart of arriveStation. It reads "downcount" from the same "settings" file
    // saveArriveStation writes and relabels the settings row for alighting.
    @SuppressWarnings("deprecation")
    private void downBus()
    {
        tvAriveRemind.setText("下车提醒设置");
        tvCountstation = (TextView) findViewById(R.id.tvCountStation);
        downcount = context.getSharedPreferences("settings", Context.MODE_WORLD_READABLE).getString("downcount", "1站");
        countDown = Tools.getStationCountNum(downcount);
        tvCountstation.setText(downcount);
    }

    private void loadValue()
    {
        // Without network nothing is read, so the trip fields keep their "" or null defaults;
        // loadDate then also returns early and no polling starts.
        if (!MyApplication.networkIsAvailable)
        {
            ToastUtil.showToast((Activity) context, R.string.common_networkUnavailable, 2000);
        } else
        {
                tv_lineNr.setText("  ");
                tv_lineNr2.setText("  ");
                tv_lineNr3.setVisibility(View.GONE);
                Intent intent = getIntent();
                Bundle bundle = intent.getExtras();
                // Each value is cast straight to its type, so the launching screen must pass these
                // keys as String and Double extras.
                lineNameGD = (String) bundle.get("lineNameGD");
                startName = (String) bundle.get("startName");
                endName = (String) bundle.get("endName");
                arrivalBusStation = (String) bundle.get("arrivalBusStation");
                curPersonStaionName = (String) bundle.get("curPersonStaionName");
            upLng = (Double) bundle.get("upLng");
            upLat = (Double) bundle.get("upLat");
            DownLat = (Double) bundle.get("DownLat");
            DownLng = (Double) bundle.get("DownLng");

        }
    }

    /**
     * 到站距离查询
     */
    private void loadDisnum()
    {
        // Runs the wait poll on its own thread for as long as threadWaitBusFlag stays true. It
        // asks for the single nearest bus (carnum 1) on runLineId toward curPersonStationId.
        if (!MyApplication.networkIsAvailable)
        {
            ToastUtil.showToast((Activity) context, R.string.common_networkUnavailable, 2000);
        } else
            {
                Thread t = new Thread()
                {
                    public void run()
                    {
                        while (threadWaitBusFlag)
                        {
                            Log.i("www1", "" + 3);
                            StringBuilder tempurl = new StringBuilder(MyApplication.QUERY_NEAREST_CAR);
                            // 站点位置id
                            tempurl.append("?stationid=");
                            tempurl.append(curPersonStationId);
                            // 线路id
                            tempurl.append("&runlineid=");
                            tempurl.append(runLineId);
                            // 数量
                            tempurl.append("&carnum=");
                            tempurl.append(1);
                            String response = HttpUtil.post(tempurl.toString(), null);
                            Log.i("www2", "" + tempurl);

                            Log.i("www3", response);

                            // Any of these three bodies counts as failure and posts QUERY_ERROR,
                            // and the loop keeps retrying every 3 seconds.
                            if (response.equals("[{\"result\":\"0\"}]") || response.equals("[]") || response.equals("error"))
                            {
                                Log.d("QueryBusLocation", "查询失败");
                                mHandler.sendEmptyMessage(QUERY_ERROR);
                            } else
                            {
                                busList = HttpUtil.getListForJson(response);
                                // Only the first bus is used, and plate_number must be present in
                                // it.
                                platenumber = busList.get(0).get("plate_number").toString();
                                Message msg = new Message();
                                // A missing dis_num is sent as "-1" so the handler's parse still
                                // gets a number.
                                msg.obj = busList.get(0).get("dis_num") == null ? "-1" : busList.get(0).get("dis_num").toString();
                                msg.what = QUERYDISNUM_SUCCESS;
                                mHandler.sendMessage(msg);
                            }
                            try
                            {
                                // The flag is checked once per pass, so stopping can take up to
                                // this 3-second sleep plus one request.
                                Thread.sleep(3000); // 休眠3秒
                            } catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }

                };
                t.start();

            }

        }

    /**
     * 加载对象
     */
    private void loadDate()
    {
        // Resets the per-trip counters and reminder gates before the single line-info request.
        // Success posts LOADLINENAME_SUCCESS, failure LINE_ERROR.
        if (!MyApplication.networkIsAvailable)
        {
            ToastUtil.showToast((Activity) context, R.string.common_networkUnavailable, 2000);
        } else
        {
                countDisTimes = 0;
                countDisWayTimes = 0;
                remindsArrive = true;
                remindsDown = true;
                Thread t = new Thread()
                {
                    public void run()
                    {
                        StringBuilder tempurl = new StringBuilder(MyApplication.QUERYLINEINFOBYSTATIONPARMS);
                        tempurl.append("?startStation=" + startName);
                        tempurl.append("&endStation=" + endName);
                        tempurl.append("&lineName=" + lineNameGD);
                        tempurl.append("&upStation=" + curPersonStaionName);
                        // Sends the current GPS fix, which is still 0.0 if no fix has arrived yet.
                        // The alighting coordinates are always sent as 0.
                        tempurl.append("&upLon=" + String.valueOf(true_curlng));
                        tempurl.append("&upLat=" + String.valueOf(true_curlat));
                        tempurl.append("&downStation=" + arrivalBusStation);
                        tempurl.append("&downLon=0");
                        tempurl.append("&downLat=0");
                        String response = HttpUtil.post(tempurl.toString(), null);

                        // Any of these three bodies counts as failure, so LOADLINENAME_SUCCESS is
                        // never sent and waiting never starts.
                        if (response.equals("{\"resultCode\":\"0\",\"resultMessage\":\"失败\"}") || response.equals("[]") || response.equals("error"))
                        {
                            mHandler.sendEmptyMessage(LINE_ERROR);
                            Log.d("QueryBusLocation", "查询失败");
                        } else
                        {
                            Map<String, Object> map = HttpUtil.getMapForJson(response);
                            Map<String, Object> listMap = new HashMap<String, Object>();
                            // Without lineObj the map stays empty, so every field below is null
                            // except downStation and the two coordinates, which use their
                            // fallbacks.
                            if (map.get("lineObj") != null)
                                listMap = HttpUtil.getMapForJson(map.get("lineObj").toString());
                            previousStation = (String) listMap.get("PREVIOUSSTATION");
                            nextStation = (String) listMap.get("NEXTSTATION");
                            upStation = (String) listMap.get("UPSTATION");
                            // Falls back to the alighting stop from the extras when the reply has
                            // no DOWNSTATION.
                            downStation = listMap.get("DOWNSTATION") == null ? arrivalBusStation : listMap.get("DOWNSTATION").toString();
                            runLineId = (String) listMap.get("RUNLINEID");
                            uplng = listMap.get("UPLON") == null ? 0.00 : Double.parseDouble(listMap.get("UPLON").toString());
                            uplat = listMap.get("UPLAT") == null ? 0.00 : Double.parseDouble(listMap.get("UPLAT").toString());
                            curPersonStationId = (String) listMap.get("UPSTATIONID");
                            lineNameOUR = (String) listMap.get("LINENAME");

                            // Posted on every reply that is not one of the failure bodies, even
                            // when lineObj was missing and runLineId is null.
                            mHandler.sendEmptyMessage(LOADLINENAME_SUCCESS);
                        }
                    };
                };
                t.start();

        }

    }

    // Runs the on-bus poll on its own thread while threadOnBusFlag is true. Each request sends the
    // line id, the current GPS fix and downStation, and the reply yields the current stop, next
    // stop and stops left.
    private void loadS()
    {
        if (!MyApplication.networkIsAvailable)
        {
            ToastUtil.showToast((Activity) context, R.string.common_networkUnavailable, 2000);
        } else

        {
                Thread t1 = new Thread()
                {
                    public void run()
                    {
                        while (threadOnBusFlag)
                        {
                            StringBuilder tempurl = new StringBuilder(MyApplication.QUERYLINEINFOBYLONLAT);
                            tempurl.append("?runlineId=" + runLineId);
                            tempurl.append("&lon=" + String.valueOf(true_curlng));
                            tempurl.append("&lat=" + String.valueOf(true_curlat));
                            tempurl.append("&downStation=" + downStation);
                            String response = HttpUtil.post(tempurl.toString(), null);
                            Log.i("mmm", "" + tempurl);

                            // A failed request ends on-bus polling for good after posting ONBUS_ERROR;
                            // the loop is not restarted.
                            if (response.equals("{\"resultCode\":\"0\",\"resultMessage\":\"失败\"}") || response.equals("error"))
                            {
                                Log.d("QueryBusLocation", "查询失败");
                                mHandler.sendEmptyMessage(ONBUS_ERROR);
                                break;
                            } else
                            {
                                Map<String, Object> map = HttpUtil.getMapForJson(response);
                                // The reply must carry lineStationObj; an empty object is logged
                                // and the loop carries on with the previous values.
                                Map<String, Object> listMap = HttpUtil.getMapForJson(map.get("lineStationObj").toString());
                                Log.i("listMap", "" + listMap);
                                if (listMap.isEmpty())
                                    Log.d("QueryBusLocation", "无数据");
                                else
                                {
                                    curStation = listMap.get("CURRSTATION") == null ? "信息不全" : listMap.get("CURRSTATION").toString();
                                    nStation = listMap.get("NEXTSTATION") == null ? "信息不全" : listMap.get("NEXTSTATION").toString();
                                    num = listMap.get("STATIONNUM") == null ? 0 : Integer.parseInt(listMap.get("STATIONNUM").toString());
                                    // Unlike the station fields, these coordinates have no default
                                    // and must be present whenever the object is not empty.
                                    currlng = Double.parseDouble(listMap.get("CURRLON").toString());
                                    currlat = Double.parseDouble(listMap.get("CURRLAT").toString());

                                    // Reaching the stop before the boarding stop means the bus
                                    // runs the other way. It is reported, and the loop continues.
                                    if (curStation.equals(previousStation))
                                    {
                                        mHandler.sendEmptyMessage(BUS_ERROR);
                                    }
                                    // Arrival hands the drop-off coordinates to MainActivity and
                                    // returns, ending the thread without a further
                                    // LOADONBUS_SUCCESS.
                                    if (curStation.equals(arrivalBusStation))
                                    {
                                        MainActivity.lat = DownLat;
                                        MainActivity.lng = DownLng;
                                        mHandler.sendEmptyMessage(DOWNBUS_SUCCESS);
                                        return;
                                    }
                                }
                                // Also posted when the object was empty, so the view is refreshed
                                // with whatever values are current.
                                mHandler.sendEmptyMessage(LOADONBUS_SUCCESS);
                                try
                                {
                                    Thread.sleep(3000); // 休眠3秒
                                } catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                };
                t1.start();


        }

    }

    // Asks the GPS provider for fixes at most every 3000 ms or 10 m of movement. The listener
    // stores them in the static coordinates read by the next request.
    private void startGps()
    {
        gpsManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        String provider = gpsManager.getProvider(LocationManager.GPS_PROVIDER).getName();
        gpsManager.requestLocationUpdates(provider, 3000, 10, locationListener);
    }

    LocationListener locationListener = new LocationListener()
    {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
            Log.e("Location", "onStatusChanged");

        }

        @Override
        public void onProviderEnabled(String provider)
        {
            Log.e("Location", "onProviderEnabled");

        }

        @Override
        public void onProviderDisabled(String provider)
        {
            Log.e("Location", "onProviderDisabled");
        }

        @Override
        public void onLocationChanged(Location location)
        {
            // Only the coordinates are kept; both polls pick them up on their next request.
            if (location != null)
            {
                true_curlat = location.getLatitude();
                true_curlng = location.getLongitude();

            }
        }
    };

    // Every key returns false without reaching the default Activity handling, so this screen is
    // left through its own buttons and dialogs.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return false;

    }

    // Five labels, "1站" to "5站", at positions 0 to 4; the item listeners pass the position on to
    // saveArriveStation.
    private ArrayList<String> initData()
    {
        ArrayList<String> list = new ArrayList<String>();
        list.add("1站");
        list.add("2站");
        list.add("3站");
        list.add("4站");
        list.add("5站");
        return list;
    }

    // Opens the boarding-reminder picker. alertDialog is kept in a field so saveArriveStation can
    // dismiss it after a choice.
    public void ShowUpDialog()
    {
        list = initData();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.formcommonlist, null);
        ListView myListView = (ListView) layout.findViewById(R.id.formcustomspinner_list);
        MyAdapter adapter = new MyAdapter(this, list);
        myListView.setAdapter(adapter);

        myListView.setOnItemClickListener(new ButtonItemClick());
        builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        alertDialog = builder.create();
        alertDialog.show();
    }

    // Same picker as ShowUpDialog, but its listener saves the alighting reminder (flag 1).
    public void ShowDownDialog()
    {
        list = initData();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.formcommonlist, null);
        ListView myListView = (ListView) layout.findViewById(R.id.formcustomspinner_list);
        MyAdapter adapter = new MyAdapter(this, list);
        myListView.setAdapter(adapter);

        myListView.setOnItemClickListener(new ButtonDowItemClick());
        builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        alertDialog = builder.create();
        alertDialog.show();
    }

    // List adapter for the reminder pickers; each row shows one label.
    class MyAdapter extends BaseAdapter
    {

        private List<String> mlist;
        private Context mContext;

        /**
         * Both dialogs pass the activity's list field, so mlist and list refer to the same object.
         */
        public MyAdapter(Context context, List<String> list)
        {
            this.mContext = context;
            mlist = new ArrayList<String>();
            this.mlist = list;
        }

        @Override
        public int getCount()
        {
            return mlist.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Holder pattern: the TextView is found once per inflated row and kept in the row's
            // tag for reuse.
            Person person;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.rtu_item, null);
                person = new Person();
                person.name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(person);
            } else
            {
                person = (Person) convertView.getTag();
            }
            // Reads the activity's list, which is the list this adapter was built with.
            person.name.setText(list.get(position).toString());
            return convertView;
        }

        /**
         * Row holder stored as the view tag.
         */
        class Person
        {
            TextView name;
        }
    }

    // Every row position is passed on with flag 1, which saves the alighting reminder.
    public class ButtonDowItemClick implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
        {
            switch (position)
            {
                case 0:
                    saveArriveStation(position, 1);
                    break;
                case 1:
                    saveArriveStation(position, 1);
                    break;
                case 2:
                    saveArriveStation(position, 1);
                    break;
                case 3:
                    saveArriveStation(position, 1);
                    break;
                case 4:
                    saveArriveStation(position, 1);
                    break;
                case 5:
                    saveArriveStation(position, 1);
                    break;
            }
        }
    }

    // Every row position is passed on with flag 0, which saves the boarding reminder.
    public class ButtonItemClick implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
        {
            switch (position)
            {
                case 0:
                    saveArriveStation(position, 0);
                    break;
                case 1:
                    saveArriveStation(position, 0);
                    break;
                case 2:
                    saveArriveStation(position, 0);
                    break;
                case 3:
                    saveArriveStation(position, 0);
                    break;
                case 4:
                    saveArriveStation(position, 0);
                    break;
                case 5:
                    saveArriveStation(position, 0);
                    break;
            }
        }
    }

    // position is the list position, turned into the stored text by Tools.getStationCountName;
    // flag 0 writes the boarding reminder, anything else the alighting one. The text is shown and
    // countArrive/countDown follow it at once.
    private void saveArriveStation(int position, int flag)
    {
        SharedPreferences PasserSP = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = PasserSP.edit();// 获取编辑器
        if (flag == 0)
        {
            editor.putString("arrivestationcount", Tools.getStationCountName(position));
            // The stored text is written before the in-memory count is updated, so a later
            // arriveStation or downBus reads the new choice.
            editor.commit();
            // The count updates at once, so the next poll already compares against the new value;
            // the one-shot gate is not reset here.
            countArrive = Tools.getStationCountNum(Tools.getStationCountName(position));
            Message message = new Message();
            message.obj = Tools.getStationCountName(position);
            message.what = ARRIVE_REMIND_SAVED;
            mHandler.sendMessage(message);
            alertDialog.dismiss();
        } else
        {
            editor.putString("downcount", Tools.getStationCountName(position));
            editor.commit();
            countDown = Tools.getStationCountNum(Tools.getStationCountName(position));
            Message message = new Message();
            message.obj = Tools.getStationCountName(position);
            message.what = DOWN_REMIND_SAVED;
            mHandler.sendMessage(message);
            alertDialog.dismiss();
        }
    }

    // Stops both poll loops at their next check and empties the shared collections. Other static
    // trip fields keep their values until the next loadDate.
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (gpsManager != null)
        {
            // Pairs with requestLocationUpdates in startGps.
            gpsManager.removeUpdates(locationListener);
            gpsManager = null;
        }
        // Cancels a reminder vibration that may still be running.
        vibrator.cancel();
        MainActivity.mSpeak.stopSpeaking();
        if (busList.size() > 0)
            busList.clear();
        if (stationNumMap.size() > 0)
            stationNumMap.clear();
        if (downBusMap.size() > 0)
            downBusMap.clear();
        threadWaitBusFlag = false;
        threadOnBusFlag = false;
    }
}
