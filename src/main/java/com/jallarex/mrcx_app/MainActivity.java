/*
 * Runs the main map screen. It shows the device's position on an AMap map, turns the map centre
 * into a street address, and searches places in a fixed city as the user types or dictates. A
 * picked place leads to a bus or walk navigation choice, and the user can save, rename and delete
 * favourite places. Each location fix from AMapLocationClient reaches onLocationChanged, which
 * writes the public static lat/lng and slat/slng fields; a chosen destination goes into
 * e_lat/e_lng (and endName) before a navigation activity starts, because the intents carry no
 * extras. Search replies arrive in onPoiSearched, are kept in poiItems and shown through a Handler
 * message, and a tap on a row indexes that same poiItems list. ConnectivityReceiver callbacks keep
 * MyApplication.networkIsAvailable current, and most buttons check that flag before doing
 * anything.
 */
package com.jallarex.mrcx_app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.overlay.PoiOverlay;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.sunflower.FlowerCollector;
import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.activity.BusLineActivity;
import com.jallarex.mrcx_app.activity.PeripheryActivity;
import com.jallarex.mrcx_app.activity.SetActivity;
import com.jallarex.mrcx_app.activity.SpeakLocateActivity;
import com.jallarex.mrcx_app.activity.WalkNavigationActivity;
import com.jallarex.mrcx_app.adapter.ChangeAdapter;
import com.jallarex.mrcx_app.application.MyApplication;
import com.jallarex.mrcx_app.data.DataBase;
import com.jallarex.mrcx_app.entity.AreaSharp;
import com.jallarex.mrcx_app.entity.Favorite;
import com.jallarex.mrcx_app.http.HttpUtil;
import com.jallarex.mrcx_app.util.AMapUtil;
import com.jallarex.mrcx_app.util.ConnectivityReceiver;
import com.jallarex.mrcx_app.util.FavoriteUtil;
import com.jallarex.mrcx_app.util.ToastUtil;
import com.jallarex.mrcx_app.util.UpdateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own map LocationSource (the map calls activate and deactivate), its location
 * listener, its camera listener (finished moves start reverse geocoding), its geocode and POI
 * search listener, and its network listener.
 */
public class MainActivity extends Activity implements ConnectivityReceiver.OnNetworkAvailableListener,
        PoiSearch.OnPoiSearchListener, LocationSource,
        AMapLocationListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Attached to the layout's map view in onCreate; it must receive the activity lifecycle calls
     * (onCreate, onResume, onPause, onSaveInstanceState, onDestroy) for the map to work.
     */
    private MapView mapView;
    private AMap aMap;
    /**
     * Created lazily in activate and set back to null by deactivate, so every use checks for null
     * first.
     */
    private AMapLocationClient mlocationClient;
    /**
     * Given by the map in activate and cleared in deactivate; onLocationChanged ignores fixes
     * while this is null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClientOption mLocationOption;
    /**
     * Static, bound in onCreate and again in every onResume, and unbound only in onDestroy.
     */
    public static ConnectivityReceiver receiver;

    /**
     * Latest successful fix in degrees; both stay 0.0 until the first fix succeeds, and
     * getDistance and the favourite save read them.
     */
    public static double lat, lng;
    /**
     * The initialiser copies lat and lng during class loading, when they are still 0.0, so the
     * destination starts at 0.0 and does not follow later fixes.
     */
    public static double e_lat = lat, e_lng = lng;// 开启Activity之前的终点经纬度
    /**
     * Overwritten with lat and lng on every successful fix, so the start point is always the
     * latest fix.
     */
    public static double slat = lat, slng = lng;// 开启Activity之前的起点经纬度
    public static String endName;// 终点名称
    /**
     * Static so that the static setPa can configure it; setPa fails if it runs before onCreate has
     * created the synthesizer.
     */
    public static SpeechSynthesizer mSpeak;

    /**
     * Shared by the favourites list, the save dialog and the route chooser; any listener that
     * calls dialog.dismiss() closes whichever of these was assigned last.
     */
    private Dialog dialog;
    private Button btn_scdd, btn_cancel, btn_dqwz, btn_scdqwz, btn_ckzb,
            btn_bgwz, btn_sz, btn_yy;
    private PoiSearch poiSearch;
    /**
     * Holds the most recent query. onPoiSearched drops any reply whose query does not equal it, so
     * only the newest search is shown.
     */
    private PoiSearch.Query query;// Poi查询条件类
    private PoiResult poiResult; // poi返回的结果
    /**
     * Set by the text watcher and by searchButton, then read when the next query is built and in
     * the progress message.
     */
    private String keyWord = "";
    private ProgressDialog progDialog = null;// 搜索时进度条
    private int currentPage = 0;// 当前页面，从0开始计数
    /**
     * Created in setUpMap and used by getAddress, so it exists before the first camera move can
     * ask for an address.
     */
    private GeocodeSearch geocoderSearch;
    public static List<AreaSharp> polygonRectangles = new ArrayList<AreaSharp>();
    /**
     * Static, and reused by the watcher, the touch listener, printResult and onResume, which all
     * write to the same box.
     */
    public static EditText etPointSearch;
    private ArrayAdapter<String> routeAdapter;
    /**
     * Row order matters: dialogShow treats position 0 as bus and position 1 as walk.
     */
    private static final String[] strs = {"公交导航", "步行导航"};
    private String bieming;
    private LinearLayout ll_show;
    public static String moveAddress; // 搜索需要跳转到的List条目地址
    /**
     * Aliases shown in the favourites dialog, in the order initData returned them; list positions,
     * including the index captured by the long-press handlers, index this list.
     */
    private ArrayList<String> templist;
    private ListView lv_dialog;
    private Dialog bianjiDialog;
    /**
     * POI name of the last fix that had a non-empty one; it stays null until then and is what a
     * saved favourite stores as its name.
     */
    public static String addressName;
    /**
     * Shortened address of the last reverse geocode of the map centre; while it is null, btn_dqwz
     * does nothing.
     */
    private String addressChanged;
    private String _locationAlias;
    private int Typeflag = 0;// 地点类型，为0说明用户没有选择类型
    private ListView lvPoiItem;
    /**
     * Equatorial radius in metres, so getDistance returns metres.
     */
    private static final double EARTH_RADIUS = 6378137;
    /**
     * The what-value the handler acts on; other messages are ignored.
     */
    private static final int POIITEM_SEARCH_SUCCESS = 110;
    private Context context;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private static String TAG = MainActivity.class.getSimpleName();
    // 语音识别对象
    private SpeechRecognizer mIat;
    /**
     * One toast reused by showTip, so rapid tips replace its text instead of queueing new toasts.
     */
    private static Toast mToast;
    // 引擎类型
    private static String mEngineType = "cloud";
    /**
     * True only until the first activate, so the location progress dialog appears once per
     * activity instance.
     */
    private boolean location = true;
    /**
     * Starts true so that the first onResume, which follows onCreate, keeps the search box; every
     * later onResume clears it.
     */
    private boolean searchd = true;
    private ChangeAdapter addressSelectAdapter;// 热词搜索list适配器
    /**
     * Replaced by onPoiSearched only when a reply has at least one place; the result list and the
     * row-tap handler both read it.
     */
    private List<PoiItem> poiItems = new ArrayList<PoiItem>();// 周边地区返回热词集合
    private Dialog dDialog;
    NaviLatLng endLatlng;
    NaviLatLng startLatlng;
    int ret = 0;

    /**
     * The order of setup matters. The favourites database and the receiver are set up first,
     * mapView.onCreate runs before init asks it for the map, the speech objects are created before
     * setPa configures mSpeak, and init finds the buttons before setListener wires them.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        this.context = MainActivity.this;

        // Copies a bundled favourites database into place when the check reports that none is
        // present.
        if (!DataBase.checkFavoriteDataBase())
            DataBase.copyFavoriteDataBase(context);
        // 应用自动更新
        new UpdateManager(this).checkUpdate();
        //绑定网络广播接收器
        receiver = new ConnectivityReceiver(this);
        // Registers for connectivity changes. The listener set next updates the shared network
        // flag.
        receiver.bind(this);
        receiver.setOnNetworkAvailableListener(this);

        mapView = (MapView) findViewById(R.id.map);
        // Passes the saved state to the map view, which must happen before getMap is called in
        // init.
        mapView.onCreate(savedInstanceState);
        // 设置引擎
        mEngineType = "cloud";
        // The same init listener serves both engines, so a failure toast may come from either one.
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        mSpeak = SpeechSynthesizer.createSynthesizer(this, mInitListener);

        // Created here once; showTip depends on this toast existing.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        searchInit();
        init();
        setPa();
        setListener();

        //获取手机GPS状态，如果GPS未开启，则提示用户开启GPS
        if (!isGpsEnable()) {
            // The themed AlertDialog.Builder constructor needs API 11, which the TargetApi
            // annotation on onCreate covers.
            AlertDialog.Builder builer = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
            builer.setTitle("GPS未开启！");
            builer.setPositiveButton("马上开启", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Opens the system location settings screen so the user can switch GPS on.
                    startActivityForResult(intent, 0);
                }
            });
            // With no negative button and cancel turned off, the dialog closes only through the
            // settings button.
            builer.setCancelable(false);
            builer.create().show();
        }
    }

    /**
     * The adapter is built here but attached to the list only when the handler gets the first
     * search results.
     */
    private void searchInit() {
        etPointSearch = (EditText) findViewById(R.id.etPointSearch);
        etPointSearch.setOnTouchListener(new searchOnTouchListener());
        etPointSearch.addTextChangedListener(new searchTextChangedListener());

        lvPoiItem = (ListView) findViewById(R.id.lvPoiItem);
        lvPoiItem.setOnItemClickListener(new listPoiItemOnItemClickListener());
        addressSelectAdapter = new ChangeAdapter(this);
    }

    /**
     * The null check makes setUpMap run only once per activity instance, even if init were called
     * again.
     */
    private void init() {
        ll_show = (LinearLayout) findViewById(R.id.ll_show);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_dqwz = (Button) findViewById(R.id.btn_dqwz);
        btn_ckzb = (Button) findViewById(R.id.btn_ckzb);
        btn_scdd = (Button) findViewById(R.id.btn_scdd);
        btn_bgwz = (Button) findViewById(R.id.btn_bgwz);
        btn_scdqwz = (Button) findViewById(R.id.btn_scdqwz);
        btn_sz = (Button) findViewById(R.id.btn_sz);
        btn_yy = (Button) findViewById(R.id.btn_yy);
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // With this activity as the source, turning on the location layer two lines down makes the
        // map call activate, which creates the location client.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(1);
        // Every finished camera move calls onCameraChangeFinish, which reverse-geocodes the new
        // centre.
        aMap.setOnCameraChangeListener(this);
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * Every button except btn_cancel and btn_yy first checks the network flag and shows a toast
     * instead of acting when the network is down.
     */
    private void setListener() {

        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the ll_show panel; nothing in this class shows it again.
                ll_show.setVisibility(View.GONE);
            }
        });

        //当前位置查询按钮点击事件
        btn_dqwz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.networkIsAvailable) {
                    ToastUtil.showToast((Activity) context, R.string.common_networkUnavailable, 2000);
                } else {
                    // addressChanged tracks the map centre, not the device, because
                    // onRegeocodeSearched fills it after each camera move.
                    if (addressChanged != null) {
                        Toast toast = Toast.makeText(MainActivity.this,
                                addressChanged, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        // The icon is inserted at index 0 of the toast's own layout, so it appears
                        // above or before the address text.
                        LinearLayout toastView = (LinearLayout) toast.getView();
                        ImageView imageCodeProject = new ImageView(MainActivity.this);
                        imageCodeProject.setImageResource(R.drawable.ic_launcher);
                        toastView.addView(imageCodeProject, 0);
                        toast.show();
                    }
                }

            }
        });

        //查看周边按钮点击事件
        btn_ckzb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.networkIsAvailable) {
                    ToastUtil.showToast((Activity) context, R.string.common_networkUnavailable, 2000);
                } else {
                    Intent intent = new Intent(MainActivity.this,
                            PeripheryActivity.class);
                    startActivity(intent);
                }
            }
        });

        //收藏的地点按钮点击事件
        btn_scdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.networkIsAvailable) {
                    ToastUtil.showToast((Activity) context, R.string.common_networkUnavailable, 2000);
                } else {
                    // A missing favourites database is reported here without opening the dialog.
                    if (!DataBase.checkFavoriteDataBase()) {
                        ToastUtil.showToast((Activity) context,
                                "没有收藏任何地点", 2000);
                    } else {
                        // Assigns the shared dialog field, which the nested cancel, item and edit
                        // handlers below all dismiss.
                        dialog = new Dialog(MainActivity.this,
                                R.style.DialogFavorite);
                        dialog.setTitle("请选择要到达的地方\n长按收藏地点可修改或者删除别名");
                        dialog.setContentView(R.layout.dialog_btn);
                        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
                        btn_cancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        // initData returns null when the database query returns null; in that case
                        // the dialog is built but never shown.
                        templist = initData();
                        if(templist==null)
                            ToastUtil.showToast((Activity) context,
                                "没有收藏任何地点", 2000);
                        else{
                        routeAdapter = new ArrayAdapter<String>(
                                MainActivity.this,
                                R.layout.listview_item, templist);
                        lv_dialog = (ListView) dialog.findViewById(R.id.lv_dialog);
                        lv_dialog.setAdapter(routeAdapter);
                        lv_dialog.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                // The record for the tapped alias is a semicolon-separated string.
                                // Fields 1, 2 and 3 are used as latitude, longitude and name, and
                                // field 0 is ignored. For example, "a;1.5;2.5;b" sets e_lat 1.5,
                                // e_lng 2.5 and endName "b". A record with fewer than four fields
                                // throws ArrayIndexOutOfBoundsException, and a field that is not a
                                // number throws NumberFormatException.
                                String tempStr = DataBase
                                        .queryMyFavorite(
                                                context, templist
                                                        .get(position));
                                String tempLat = tempStr.split(";")[1];
                                String tempLng = tempStr.split(";")[2];
                                String tempName = tempStr.split(";")[3];
                                // These statics are the only way the destination reaches the walk
                                // navigation screen, so they are written before startActivity.
                                e_lat = Double.parseDouble(tempLat);
                                e_lng = Double.parseDouble(tempLng);
                                endName = tempName;
                                Intent intent = new Intent(
                                        MainActivity.this,
                                        WalkNavigationActivity.class);
                                startActivity(intent);
                                dialog.dismiss();

                            }

                        });
                        // Cancel is turned off, so only the cancel button or picking a row closes
                        // the list.
                        dialog.setCancelable(false);
                        dialog.show();
                        // Added after show(); this still works because the list looks up its
                        // listener when the long press happens.
                        lv_dialog
                                .setOnItemLongClickListener(new OnItemLongClickListener() {

                                    @Override
                                    public boolean onItemLongClick(
                                            AdapterView<?> parent, View view,
                                            final int index, long id) {
                                        // Restores the bundled database if it has gone missing
                                        // before any edit touches it.
                                        if (!DataBase.checkFavoriteDataBase()) {
                                            DataBase.copyFavoriteDataBase(context);
                                        }
                                        bianjiDialog = new Dialog(
                                                MainActivity.this,
                                                R.style.DialogFavorite);
                                        bianjiDialog.setTitle("请选择编辑项");
                                        bianjiDialog
                                                .setContentView(R.layout.dialog_dialog);
                                        // Row 0 renames the favourite and row 1 deletes it; the
                                        // handler below branches on these positions.
                                        ArrayAdapter<String> Adapter = new ArrayAdapter<String>(
                                                MainActivity.this,
                                                R.layout.listview_item,
                                                new String[]{"修改", "删除"});
                                        TextView tv_cancel = (TextView) bianjiDialog
                                                .findViewById(R.id.tv_cancel);
                                        tv_cancel
                                                .setOnClickListener(new OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            View v) {
                                                        bianjiDialog
                                                                .dismiss();

                                                    }
                                                });
                                        ListView lv_changed = (ListView) bianjiDialog
                                                .findViewById(R.id.lv_changed);
                                        lv_changed.setAdapter(Adapter);
                                        lv_changed
                                                .setOnItemClickListener(new OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(
                                                            AdapterView<?> parent,
                                                            View view,
                                                            int position, long id) {
                                                        // Renaming opens a third dialog on top of the list
                                                        // and the edit menu.
                                                        if (position == 0) {
                                                            final Dialog dialogs = new Dialog(
                                                                    MainActivity.this,
                                                                    R.style.DialogFavorite);
                                                            dialogs.setTitle("请输入要修改的别名");
                                                            dialogs.setContentView(R.layout.alertdailog);
                                                            final EditText et = (EditText) dialogs
                                                                    .findViewById(R.id.et);
                                                            TextView tv_cancel = (TextView) dialogs
                                                                    .findViewById(R.id.tv_cancle);
                                                            tv_cancel
                                                                    .setText("取消");
                                                            tv_cancel
                                                                    .setOnClickListener(new OnClickListener() {
                                                                        @Override
                                                                        public void onClick(
                                                                                View v) {
                                                                            dialogs.dismiss();
                                                                        }
                                                                    });
                                                            TextView tv_sure = (TextView) dialogs
                                                                    .findViewById(R.id.tv_sure);
                                                            tv_sure.setText("确定");
                                                            tv_sure
                                                                    .setOnClickListener(new OnClickListener() {
                                                                        @Override
                                                                        public void onClick(
                                                                                View v) {
                                                                            // This local value, not the field with the same
                                                                            // name, is what gets saved.
                                                                            String bieming = et.getText()
                                                                                    .toString();
                                                                            // Only an empty box is rejected; a box holding only
                                                                            // spaces has length above zero and is saved.
                                                                            if (bieming.length() == 0) {
                                                                                Toast.makeText(
                                                                                        context,
                                                                                        "编辑框不能为空",
                                                                                        Toast.LENGTH_SHORT)
                                                                                        .show();
                                                                            } else {
                                                                                // Passes the new alias together with the current
                                                                                // alias of the long-pressed row, taken from templist
                                                                                // at the index captured when the menu opened.
                                                                                FavoriteUtil
                                                                                        .Favorite_locationAlias(
                                                                                                context,
                                                                                                bieming,
                                                                                                templist.get(
                                                                                                        index)
                                                                                                        .toString());
                                                                                Toast.makeText(
                                                                                        context,
                                                                                        "修改成功",
                                                                                        Toast.LENGTH_SHORT)
                                                                                        .show();
                                                                                // Closing the list as well as both dialogs means the
                                                                                // next open runs initData again and shows the new
                                                                                // alias.
                                                                                dialog.dismiss();
                                                                                bianjiDialog
                                                                                        .dismiss();
                                                                                dialogs
                                                                                        .dismiss();
                                                                            }
                                                                        }
                                                                    });
                                                            dialogs.show();
                                                        } else if (position == 1) {
                                                            // Deletes by the alias of the long-pressed row; the
                                                            // list is then closed because templist no longer
                                                            // matches the database.
                                                            DataBase.deleteMyFavorete(context,
                                                                    templist
                                                                            .get(
                                                                                    index)
                                                                            .toString());
                                                            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                                                            bianjiDialog.dismiss();
                                                            dialog.dismiss();
                                                        }
                                                    }
                                                });
                                        bianjiDialog.show();
                                        return true;
                                    }
                                });
                    }
                    }
                }
            }
        });

        btn_bgwz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.networkIsAvailable) {
                    ToastUtil.showToast((Activity) context, R.string.common_networkUnavailable, 2000);
                } else {
                    Intent intent = new Intent(MainActivity.this,
                            SpeakLocateActivity.class);
                    startActivity(intent);
                }

            }
        });

        //收藏当前位置按钮点击事件
        btn_scdqwz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.networkIsAvailable) {
                    ToastUtil.showToast((Activity) context, R.string.common_networkUnavailable, 2000);
                } else {
                    // Typeflag goes back to 0 on each open, so a type picked in an earlier dialog
                    // does not carry over.
                    dialog = new Dialog(MainActivity.this,
                            R.style.DialogFavoriteAdd);
                    Typeflag = 0;
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.activity_collect);
                    TextView addressname = (TextView) dialog.findViewById(R.id.collect_addressName);
                    addressname.setText("收藏当前位置");
                    TextView btn_cancel = (TextView) dialog.findViewById(R.id.collect_cancel);
                    final TextView collect_common = (TextView) dialog.findViewById(R.id.collect_common);
                    final TextView collect_other = (TextView) dialog.findViewById(R.id.collect_other);
                    final EditText collect_edit = (EditText) dialog.findViewById(R.id.collect_edit);
                    btn_cancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    collect_common.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 1 marks a common place and 2 marks any other place. Typeflag is
                            // reset when the dialog opens, so each save asks for its own type.
                            Typeflag = 1;
                            collect_common.setBackgroundColor(Color.GRAY);
                            collect_other.setBackgroundColor(Color.TRANSPARENT);
                        }
                    });
                    collect_other.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Typeflag = 2;
                            collect_other.setBackgroundColor(Color.GRAY);
                            collect_common.setBackgroundColor(Color.TRANSPARENT);

                        }
                    });
                    TextView collect_affirm = (TextView) dialog.findViewById(R.id.collect_affirm);
                    collect_affirm.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The alias is read only at confirm time, so edits up to the tap
                            // count.
                            _locationAlias = collect_edit.getText().toString();
                            // The type is checked before the name, so with neither filled in the
                            // user sees the type prompt first.
                            if (Typeflag == 0)
                                ToastUtil.showToast((Activity) context, "请选择地点类型", 2000);
                            else {
                                if (_locationAlias.equals("")) {
                                    ToastUtil.showToast((Activity) context, "请输入地点名称", 2000);
                                } else {
                                    // Saves the current fix: with no fix yet, lat and lng are 0.0
                                    // and addressName may be null. On true the dialog closes; on
                                    // false it stays open so the user can try again.
                                    boolean result = FavoriteUtil.Favorite(context,
                                            _locationAlias, addressName,
                                            String.valueOf(Typeflag),
                                            String.valueOf(lat),
                                            String.valueOf(lng));
                                    if (result) {
                                        ToastUtil.showToast((Activity) context, "收藏成功", 2000);
                                        dialog.dismiss();
                                    } else {
                                        ToastUtil.showToast((Activity) context, "收藏失败", 2000);
                                    }
                                }
                            }

                        }
                    });
                    dialog.show();
                }

            }
        });

        btn_sz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.networkIsAvailable) {
                    ToastUtil.showToast((Activity) context, R.string.common_networkUnavailable, 2000);
                } else {
                    Intent intent = new Intent(MainActivity.this, SetActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Dictation skips the network check. setParam clears and resets every dictation parameter
        // before each session.
        btn_yy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setParam();
                // Results come back through mRecognizerListener, and printResult puts the text
                // into the search box.
                ret = mIat.startListening(mRecognizerListener);
            }
        });

    }

    /**
     * Maps each Favorite to its alias, keeping the query's order. A null query result stays null
     * so the caller can tell it apart from an empty list, which gives an empty adapter.
     */
    private ArrayList<String> initData() {
        ArrayList<Favorite> listfv = DataBase.queryMyFavorite(context);
        ArrayList<String> liststr;
        if(listfv == null){
        	liststr = null;
        }else{
        	liststr = new ArrayList<String>();
        	for (int i = 0; i < listfv.size(); i++) {
        		liststr.add(listfv.get(i).getlocationAlias());
        	}
        }
        return liststr;
    }

    /**
     * 判断GPS是否开启
     *
     * @return true 表示开启
     */
    private boolean isGpsEnable() {
        // Checks only the GPS provider, so network-based location being on does not count as
        // enabled here.
        LocationManager lm = (LocationManager) getApplicationContext().getSystemService(
                Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Assumes the caller has set e_lat and e_lng to the destination; the distance is worked out
     * only when a row is tapped.
     */
    private void dialogShow() {

        dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.dialog_walk_bus);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancelling also clears the search box, and the text watcher then hides the
                // result list.
                etPointSearch.setText("");
            }
        });


        routeAdapter = new

                ArrayAdapter<String>(

                this,

                R.layout.listview_item,

                strs);

        ListView lv_dialog = (ListView) dialog.findViewById(R.id.lv_dialog);
        lv_dialog.setAdapter(routeAdapter);
        lv_dialog.
                setOnItemClickListener(

                        new OnItemClickListener() {

                            @Override

                            public void onItemClick(
                                    AdapterView<?> parent,
                                    View view,
                                    int position, long id) {

                                // getDistance takes longitude before latitude for each point; this
                                // call passes the current fix first and the destination second.
                                double distance = getDistance(lng,
                                        lat, e_lng, e_lat);
                                // In metres. A walk longer than this asks for confirmation, while
                                // a bus request goes straight through.
                                double maxDistance = 2000;

                                if (position == 0) {
                                    Intent intent = new Intent(
                                            MainActivity.this,
                                            BusLineActivity.class);
                                    startActivity(intent);
                                    dialog.dismiss();

                                } else if (position == 1) {
                                    if (distance > maxDistance) {

                                        // The custom layout is set on the window after show(),
                                        // because an AlertDialog sets up its own layout the first
                                        // time it is shown.
                                        dDialog = new AlertDialog.Builder(
                                                context)
                                                .create();
                                        dDialog.show();
                                        dDialog.getWindow()
                                                .setContentView(
                                                        R.layout.common_alertdialog);
                                        TextView dialogTitle = (TextView) dDialog
                                                .getWindow()
                                                .findViewById(
                                                        R.id.dialogTitle);
                                        dialogTitle
                                                .setText("提 示");
                                        TextView tv_message = (TextView) dDialog.getWindow().findViewById(R.id.dialogContent);
                                        tv_message.setText(R.string.tv_walk);
                                        final Button btn_affirmm = (Button) dDialog
                                                .getWindow()
                                                .findViewById(
                                                        R.id.dialogAffirm);
                                        btn_affirmm
                                                .setText("继续");
                                        final Button btn_cancel = (Button) dDialog
                                                .getWindow()
                                                .findViewById(
                                                        R.id.dialogCancel);
                                        btn_affirmm
                                                .setOnClickListener(new OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            View v) {
                                                        // Greys the pressed button and clears the other as
                                                        // visual feedback before both dialogs close.
                                                        btn_affirmm
                                                                .setBackgroundColor(Color.GRAY);
                                                        btn_cancel
                                                                .setBackgroundColor(Color.TRANSPARENT);
                                                        dialog.dismiss();
                                                        dDialog.dismiss();
                                                        Intent intent = new Intent(
                                                                MainActivity.this,
                                                                WalkNavigationActivity.class);
                                                        startActivity(intent);

                                                    }
                                                });
                                        btn_cancel
                                                .setOnClickListener(new OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            View v) {
                                                        btn_cancel
                                                                .setBackgroundColor(Color.GRAY);
                                                        btn_affirmm
                                                                .setBackgroundColor(Color.TRANSPARENT);
                                                        dDialog.dismiss();
                                                    }
                                                });

                                    } else {
                                        // At 2000 metres or less, walk navigation starts with no
                                        // prompt.
                                        dialog.dismiss();
                                        Intent intent = new Intent(
                                                MainActivity.this,
                                                WalkNavigationActivity.class);
                                        startActivity(intent);

                                    }
                                }
                            }
                        }

                );

        android.view.Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Places the chooser at the top of the screen so the map below stays visible.
        params.gravity = Gravity.TOP;
        window.setAttributes(params);

        // Only the cancel button or a row choice closes the chooser.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**********************************************************************
     * 两个GPS坐标点之间的直线距离
     *
     * @param longitudeA 点A的经度
     * @param latitudeA  点A的纬度
     * @param longitudeB 点B的经度
     * @param latitudeB  点B的纬度
     * @return 两坐标点之间的直线距离
     ***********************************************************************/
    public static double getDistance(double longitudeA, double latitudeA,
                                     double longitudeB, double latitudeB) {

        // Uses the haversine great-circle formula on a sphere of radius EARTH_RADIUS. For example,
        // two points 0.01 degrees of latitude apart on the same meridian give a = 0.01 × π / 180 ≈
        // 1.7453e-4 rad and b = 0, so the distance is 2·asin(sin(a/2)) = a, and a × 6378137 ≈
        // 1113.19 m.
        double radLatA = rad(latitudeA);
        double radLatB = rad(latitudeB);
        double a = radLatA - radLatB;
        double b = rad(longitudeA) - rad(longitudeB);

        // This is the central angle between the points, in radians, before scaling by the radius.
        double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLatA) * Math.cos(radLatB)
                * Math.pow(Math.sin(b / 2), 2)));
        distance = distance * EARTH_RADIUS;
        // Rounds to four decimal places; for example 1113.194949 becomes 11131949.49 after
        // multiplying by 10000, which rounds to 11131949 and divides back to 1113.1949.
        distance = Math.round(distance * 10000) / 10000.0;

        return distance;
    }

    private static double rad(double d) {
        // Converts degrees to radians; for example, 180 becomes π.
        return d * Math.PI / 180.0;
    }


    /**
     * 点击搜索按钮开始Poi搜索
     */
    public void searchButton() {
        // An empty keyword stops the search with a toast; otherwise doSearchQuery reads the
        // keyWord field set here.
        keyWord = AMapUtil.checkEditText(etPointSearch);
        if ("".equals(keyWord)) {
            ToastUtil.show(MainActivity.this, "请输入搜索关键字");
            return;
        } else {
            doSearchQuery();
        }
    }

    /**
     * 显示进度对话框
     */
    private void showProgressDialog() {
        // The dialog is created once and reused; each call refreshes its message with the current
        // keyword.
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setMessage("正在搜索:\n" + keyWord);
        progDialog.show();
    }

    /**
     * 隐藏进度对话框
     */
    private void dissmissProgressDialog() {
        // The null check lets this run before any search has shown the dialog.
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {
        showProgressDialog();// 显示进度框
        // Replacing query makes this the only request whose reply onPoiSearched accepts; a page
        // size of 1 asks for a single place per page.
        currentPage = 0;
        query = new PoiSearch.Query(keyWord, "", "长沙市");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(1);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页

        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // The reply goes to onPoiSearched, which posts to the handler before the list changes.
        poiSearch.searchPOIAsyn();// 异步搜索

    }

    @Override
    protected void onResume() {
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(TAG);

        super.onResume();
        // The map view and the location client restart together; the client exists only once
        // activate has run.
        mapView.onResume();
        if (mlocationClient != null) {
            mlocationClient.startLocation();
        }
        // Binds on every resume, while unbinding happens only in onDestroy.
        receiver.bind(this);
        // On the first resume searchd is still true, so the box is kept; after that it is false,
        // so coming back from another screen clears the box and hides the results.
        if(!searchd){
            etPointSearch.setText(null);
            lvPoiItem.setVisibility(View.GONE);
        }
        searchd = false;

    }

    @Override
    protected void onPause() {
        FlowerCollector.onPageEnd(TAG);
        FlowerCollector.onPause(this);

        super.onPause();
        mapView.onPause();
        // onResume starts the client again.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view stores its own state in the same bundle.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view, the receiver and the location client; deactivate then clears the
        // listener and sets the client field to null.
        mapView.onDestroy();
        receiver.unbind(this);
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }

        deactivate();
        // 退出时释放语音识别连接
        mIat.cancel();
        // Stops and frees both speech engines.
        mIat.destroy();
        mSpeak.stopSpeaking();
        mSpeak.destroy();

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are ignored until the map has called activate and while deactivate has cleared the
        // listener.
        if (mListener != null && amapLocation != null) {
            // Runs on every response, failed ones included, so the location progress dialog closes
            // on the first reply.
            HttpUtil.dismissProgress();
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                // An error code of 0 means success. Only then does the map get the fix and do
                // lat/lng and slat/slng change.
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                lat = amapLocation.getLatitude();
                lng = amapLocation.getLongitude();
                slat = lat;
                slng = lng;// 设置起点经纬度
                // A fix with no POI name keeps the previous addressName instead of clearing it.
                if (amapLocation.getPoiName() != null
                        && !amapLocation.getPoiName().equals("")) {
                    addressName = amapLocation.getPoiName();

                }

            } else {
                // A failed fix is only logged; lat and lng keep their last values.
                String errText = "定位失败,"
                        + amapLocation.getErrorCode()
                        + ": "
                        + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The map calls this when the location layer turns on. A client that already exists only
        // gets the new listener and is not rebuilt.
        mListener = listener;
        // Clearing the flag here means the progress dialog is shown on the first activation only.
        if (location) {
            HttpUtil.showProgress(this, "定位中...");
            location = false;
        }
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 3000 ms asks for a fix about every three seconds in high-accuracy mode.
            mLocationOption.setInterval(3000);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }

    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Setting the client to null lets the next activate build a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onNetworkAvailable() {
        // Writes the app-wide flag that the button handlers check.
        MyApplication.networkIsAvailable = true;
    }

    @Override
    public void onNetworkUnavailable() {
        MyApplication.networkIsAvailable = false;
    }

    /**
     * 听写监听器
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            showTip("开始说话");
        }

        @Override
        public void onError(SpeechError error) {
            // The true argument asks for the error description together with its code, shown in
            // the shared toast.
            showTip(error.getPlainDescription(true));
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            showTip("结束说话");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, results.getResultString());
            // Every result, partial or final, goes through printResult, which rebuilds the whole
            // text from all stored segments.
            printResult(results);
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Updates the shared toast on every volume change while the user is speaking.
            showTip("当前正在说话，音量大小：" + volume);
            Log.d(TAG, "返回音频数据：" + data.length);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

    };

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            // Failure is reported to the user; success is only logged.
            if (code != ErrorCode.SUCCESS) {
                showTip("初始化失败，错误码：" + code);
            }
        }
    };

    private void printResult(RecognizerResult results) {
        // JsonParser.parseIatResult extracts the recognised text, and the raw JSON is parsed again
        // below for its sn field.
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // optString returns an empty string when sn is missing; if parsing throws, sn stays
            // null, and the LinkedHashMap accepts null as a key.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A segment with an sn already present replaces the old text in its original position, so
        // the order stays the order in which segments first arrived.
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        if (resultBuffer != null)
            resultBuffer.deleteCharAt(resultBuffer.length() - 1);// 删除最后一个标点符号
        // Setting the text fires searchTextChangedListener, so a dictated phrase starts a place
        // search straight away.
        etPointSearch.setText(resultBuffer);
    }

    private static void showTip(final String str) {
        // Needs mToast, which onCreate creates.
        mToast.setText(str);
        mToast.show();
    }

    /**
     * 听写参数设置
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎

        mIat.setParameter(SpeechConstant.ENGINE_TYPE,
                mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // 设置语言
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // Recordings are saved as WAV at the external storage path on the next line.
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");

        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH,
                Environment.getExternalStorageDirectory() + "/msc/iat.wav");

    }

    /**
     * 合成参数设置
     */
    public static void setPa() {
        // 清空参数
        mSpeak.setParameter(SpeechConstant.PARAMS, null);
        // 根据合成引擎设置相应参数
        if (mEngineType.equals("cloud")) {
            // onCreate sets mEngineType to "cloud" just before calling setPa, so this branch runs
            // on that call.
            mSpeak.setParameter(SpeechConstant.ENGINE_TYPE,
                    "cloud");
            // 设置在线合成发音人
            mSpeak.setParameter(SpeechConstant.VOICE_NAME,
                    "xiaoyan");
        }

        // 设置合成音频格式及保存路径
        mSpeak.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // Synthesised audio is written as WAV to this external storage path.
        mSpeak.setParameter(SpeechConstant.TTS_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/tts.wav");


    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

        // Code 0 means success and 27 shows a network message; any other code is ignored without a
        // message.
        if (rCode == 0) {
            if (result != null
                    && result.getRegeocodeAddress() != null
                    && result
                    .getRegeocodeAddress()
                    .getFormatAddress() != null) {
                String township = result
                        .getRegeocodeAddress()
                        .getTownship();
                String address = result
                        .getRegeocodeAddress()
                        .getFormatAddress();
                // Keeps only the text after the township name. For example, a formatted address of
                // "ProvinceCityDistrictTownship12 Road" with township "Township" gives "12 Road".
                // The start index is indexOf(township) + township.length(). An address without
                // the township is kept whole.
                if (township != null && address.indexOf(township) >= 0) {
                    address = address.substring(
                            address.indexOf(township) + township.length(), address.length());
                }

                // Kept for btn_dqwz, which shows it in a toast with the app icon.
                addressChanged = address;

            } else {
                Toast.makeText(this, "对不起，没有搜索到相关数据！",
                        Toast.LENGTH_LONG).show();
            }
        } else if (rCode == 27) {
            Toast.makeText(this, "搜索失败,请检查网络连接！",
                    Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
    }

    @Override
    public void onCameraChange(CameraPosition arg0) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Prints each final camera position to standard output before the lookup.
        System.out.println("changeFinish:" + cameraPosition.toString());
        // Uses the camera target (the map centre), not the device fix, so panning changes the
        // reported address.
        LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
        getAddress(latLonPoint);
    }

    public void getAddress(final LatLonPoint latLonPoint) {
        // 200 is the search radius around the point, and GeocodeSearch.AMAP marks the point as
        // being in AMap coordinates; the reply arrives in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);
        // 异步逆地理编码请求
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * POI信息查询
     */
    private void doSearchResult() {
        // The query below uses keyWord, which the text watcher sets just before calling this
        // method.
        String searchContent = etPointSearch.getText().toString().trim();

        // 只查询当前城市
        if (searchContent != null || searchContent.length() > 0) {
            // Replacing the query field at each keystroke means replies to earlier, shorter
            // keywords fail the equals check in onPoiSearched and are dropped.
            query = new PoiSearch.Query(keyWord, "", "长沙市");
            query.setPageNum(0);
            query.setPageSize(20); // 设置每页最多返回多少条poiitem
            // A local search object; the field poiSearch is left alone.
            PoiSearch poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // 此方法是获得poi的具体信息
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {
                // Replies for a query other than the latest are dropped without any message.
                if (result.getQuery().equals(query)) {
                    List<PoiItem> pois = result.getPois();
                    // 取得第一页的poiitem数据，页数从数字0开始
                    if (pois != null && pois.size() > 0) {
                        // The list is refreshed through the handler rather than here. The handler
                        // reads the poiItems field, so poiItems must already hold these results
                        // before the message is sent. A result with no place leaves poiItems
                        // alone, as the rows shown, which a tap indexes, stay.
                        poiItems = pois;
                        handler.sendEmptyMessage(POIITEM_SEARCH_SUCCESS);
                    } else {
                        // An empty first page leaves poiItems and the list unchanged.
                        Toast.makeText(MainActivity.this, "没有搜索到相关数据", Toast.LENGTH_SHORT).show();
                    }

                }

            } else {
                Toast.makeText(MainActivity.this, "没有搜索到相关数据", Toast.LENGTH_SHORT).show();
            }
        } else if (rCode == 27) {
            Toast.makeText(MainActivity.this, "搜索失败,请检查网络连接！",
                    Toast.LENGTH_SHORT).show();
        } else if (rCode == 32) {
            Toast.makeText(MainActivity.this, "key验证无效！", Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(MainActivity.this, "您选择的地方不在长沙市范围内。",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Created on the main thread with the default constructor, so it uses the main looper and
     * updates views on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case POIITEM_SEARCH_SUCCESS:
                    lvPoiItem.setVisibility(View.VISIBLE);
                    // The adapter gets the same list that row taps index, so a row's position
                    // matches its entry in poiItems.
                    addressSelectAdapter.upDateAdapter(poiItems);
                    addressSelectAdapter.notifyDataSetChanged();
                    // Attaches the adapter on each result; on the first result this is the first
                    // time the list gets an adapter.
                    lvPoiItem.setAdapter(addressSelectAdapter);
                    break;
            }
        }

    };

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {

    }

    private class listPoiItemOnItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            List<PoiItem> currentSelectItem = new ArrayList<PoiItem>();
            // Only the tapped item is used for the destination, but the overlay below shows every
            // place in the current result.
            currentSelectItem.add(poiItems.get(position));
            Double moveLatPoint = currentSelectItem.get(0).getLatLonPoint().getLatitude();
            Double moveLngPoint = currentSelectItem.get(0).getLatLonPoint().getLongitude();
            moveAddress = currentSelectItem.get(0).getTitle();
            // Clears markers and overlays left from earlier picks before the new overlay is drawn.
            aMap.clear();
            PoiOverlay poiOverlay = new PoiOverlay(aMap, poiItems);
            poiOverlay.removeFromMap();
            // 将之前被初始化的PoiOverlay对象添加到地图
            poiOverlay.addToMap();
            // 缩放地图，使所有Poi都能显示到地图上
            poiOverlay.zoomToSpan();
            // Sets the destination before dialogShow, whose walk branch measures the distance from
            // the current fix to this point.
            e_lat = moveLatPoint;
            e_lng = moveLngPoint;
            dialogShow();
            lvPoiItem.setVisibility(View.GONE);

        }
    }

    /**
     * Time in milliseconds of the last back press that showed the exit prompt; 0 makes the first
     * press always show it.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                // Two back presses within one second exit. Example: a press at 5000 ms with
                // firstTime 0 gives 5000 > 1000, so the toast shows and firstTime becomes 5000; a
                // press at 5600 ms gives 600, which calls onBackPressed; a press at 6200 ms
                // instead gives 1200 and shows the toast again.
                if (secondTime - firstTime > 1000) {
                    Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                    return true;
                } else {
                    onBackPressed();
                    return true;
                }

            default:

                // Any key other than back keeps its default handling.
                return super.onKeyUp(keyCode, event);
        }

    }

    private class searchTextChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Shows the clear icon on the right whenever there is text; searchOnTouchListener
            // treats taps in that area as a clear.
            if (s.toString() == null || s.toString().equals("")) {
                etPointSearch.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);//隐藏清除按钮
            } else {
                Drawable drawable;
                drawable = getResources().getDrawable(
                        R.drawable.txt_search_clear);
                etPointSearch.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        drawable, null);
            }

            // Each change, including text set by code such as printResult, starts a new 20-item
            // search unless the keyword is empty.
            keyWord = AMapUtil.checkEditText(etPointSearch);
            if (!keyWord.equals("")) {
                doSearchResult();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the box hides the result list, while the last results stay in poiItems.
            if (etPointSearch.length() == 0) {
                lvPoiItem.setVisibility(View.GONE);
            }
        }
    }

    private class searchOnTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Acts only when the finger lifts, and only when the box is not empty.
                case MotionEvent.ACTION_UP:
                    int curX = (int) event.getX();
                    // Uses a fixed 65-pixel zone at the right edge, which is where the clear icon
                    // sits; for example, with a width of 600 any x above 535 counts.
                    if (curX > v.getWidth() - 65) {
                        if (!TextUtils.isEmpty(etPointSearch.getText())) {
                            etPointSearch.setText("");
                            // Passes the event on so that the edit text still handles the tap as
                            // usual.
                            etPointSearch.onTouchEvent(event);
                            int cacheInputType = etPointSearch.getInputType();
                            etPointSearch
                                    .setInputType(InputType.TYPE_CLASS_NUMBER);
                            etPointSearch.setInputType(cacheInputType);
                            // Returning true consumes the event once the box has been cleared and
                            // the list hidden.
                            lvPoiItem.setVisibility(View.GONE);
                            return true;
                        }
                    }
            }
            // Any other touch is left for the edit text to handle.
            return false;
        }
    }

}
