/*
 * Runs a walking route from MainActivity's start point to its end coordinates on the shared
 * AMapNavi instance, and moves on to the bus-waiting screen once a server says the user is inside
 * the boarding-station area. onCreate registers this activity as the navigation listener and
 * requests a walk route. It also shows a progress dialog and schedules a Timer that, 3000 ms
 * later, posts TIMER to mHandler, which dismisses the progress and starts GPS navigation. Each
 * location update calls IsInBusFunction, which sends the position and the plan details from the
 * launching intent to a server on a new thread, and IsInPoyFunction, which announces entering and
 * leaving zebra-crossing areas. When the server reply is not the fixed failure text, navigation
 * stops and one spoken prompt plays; its completion listener marks the first unfinished plan in
 * BusCaseActivity.plans as done and opens BusMessageActivity for the next one.
 */
package com.jallarex.mrcx_app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.enums.NaviMode;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.MainActivity;
import com.jallarex.mrcx_app.application.MyApplication;
import com.jallarex.mrcx_app.entity.Plan;
import com.jallarex.mrcx_app.http.HttpUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 高德步行导航---步行--->公车
 *
 */
public class WalkBusNavigationActivity extends Activity implements
		AMapNaviListener {
	/**
	 * Set to this activity in onCreate and used as the context for dialogs, the progress indicator
	 * and toasts.
	 */
	private static Context context;
	private AMapNaviView mAMapNaviView;
	/**
	 * Holds the AMapNavi instance returned by getInstance; onDestroy stops and destroys it.
	 */
	private static AMapNavi aMapNavi;
	private RouteOverLay mRouteOverLay;
	/**
	 * Filled by calculateFootRoute from MainActivity's start and end coordinates.
	 */
	static NaviLatLng startLatlng;
	static NaviLatLng endLatlng;
	private Button btn_stop;

	private Button btn_back_fangan;
	private boolean IsInPoy = false;// 判断是否在斑马线区域内

	/**
	 * Reassigned on every onCreate. The timer task reads it only when it fires, 3000 ms later, so
	 * assigning it after showImage has scheduled the task still works once onCreate has returned.
	 */
	public static Handler mHandler;
	private Dialog dDialog;
	protected static final int TIMER = 1;
	private final AtomicBoolean speakTrue = new AtomicBoolean(true);
	/**
	 * One-shot timer from showImage; onDestroy cancels it.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_walk_bus_navigation);
		context = this;
		mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
		mAMapNaviView.onCreate(savedInstanceState);
		mRouteOverLay = new RouteOverLay(mAMapNaviView.getMap(), null, this);

		aMapNavi = AMapNavi.getInstance(getApplicationContext());
		aMapNavi.addAMapNaviListener(this);
		// The emulator speed only matters for emulated navigation; the handler starts navigation
		// in GPS mode. Connection and read timeouts below are both 3000 ms.
		aMapNavi.setEmulatorNaviSpeed(30);
		aMapNavi.setBroadcastMode(2);
		aMapNavi.setConnectionTimeout(3000);
		aMapNavi.setSoTimeout(3000);
		// Only requests the route; the result arrives later through onCalculateRouteSuccess or
		// onCalculateRouteFailure.
		calculateFootRoute();

		initStop();// 按钮初始化
		showImage(); // 显示过渡

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Runs on the thread that created the handler (the main thread), even though the
				// message is sent from the Timer's thread.
				case TIMER:
					HttpUtil.dismissProgress();
					aMapNavi.startNavi(NaviMode.GPS);
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * Shows the progress indicator and schedules a single task 3000 ms later that posts TIMER, so
	 * navigation starts from the handler rather than from the timer thread.
	 */
	private void showImage() {
		HttpUtil.showProgress(context, "加载中...");
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				mHandler.sendEmptyMessage(TIMER);
			}
		}, 3000);
	}

	/**
	 * Wires two buttons that build the same common_alertdialog with different text. "Return home"
	 * finishes BusCaseActivity, BusLineActivity and this screen, while "return to plan" finishes
	 * only this screen.
	 */
	private void initStop() {
		btn_stop = (Button) findViewById(R.id.btn_stop);
		btn_stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each click builds a new dialog and stores it in dDialog, which the dialog's own
				// buttons then dismiss.
				dDialog = new AlertDialog.Builder(context).create();
				dDialog.show();
				dDialog.getWindow()
						.setContentView(R.layout.common_alertdialog);// 为确认框设置内容
				((TextView) dDialog.getWindow().findViewById(R.id.dialogTitle))
						.setText("提 示");// 设置标题内容
				((TextView) dDialog.getWindow().findViewById(R.id.dialogContent))
						.setText(R.string.endWalk);// 设置主体内容
				final Button btn_affirmm = (Button) dDialog.getWindow()
						.findViewById(R.id.dialogAffirm);
				btn_affirmm.setText("返回首页");
				final Button btn_cancel = (Button) dDialog.getWindow()
						.findViewById(R.id.dialogCancel);
				btn_affirmm.setOnClickListener(new View.OnClickListener() {

					/**
					 * 返回首页
					 */
					@Override
					public void onClick(View v) {
						btn_affirmm.setBackgroundColor(Color.GRAY);// 点击后GRAY色
						btn_cancel.setBackgroundColor(Color.TRANSPARENT);// 点击后透明
						dDialog.dismiss();
						// Needs both static instance fields to be set, which means those screens
						// must have been created earlier in this session.
						BusCaseActivity.instance.finish();
						BusLineActivity.instance.finish();
						finish();
					}
				});

				// 取消
				btn_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						btn_cancel.setBackgroundColor(Color.GRAY);// 点击后GRAY色
						btn_affirmm.setBackgroundColor(Color.TRANSPARENT);// 点击后透明
						dDialog.dismiss();
					}
				});

			}
		});// btn_stop

		// 结束导航，返回到方案
		btn_back_fangan = (Button) findViewById(R.id.btn_back_fangan);
		btn_back_fangan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dDialog = new AlertDialog.Builder(context).create();
				dDialog.show();
				dDialog.getWindow()
						.setContentView(R.layout.common_alertdialog);// 为确认框设置内容

				((TextView) dDialog.getWindow().findViewById(R.id.dialogTitle))
						.setText("提 示");// 设置标题内容

				((TextView) dDialog.getWindow().findViewById(R.id.dialogContent))
						.setText(R.string.endfanganWalk);// 设置主体内容

				final Button btn_affirmm = (Button) dDialog.getWindow()
						.findViewById(R.id.dialogAffirm);
				btn_affirmm.setText("返回方案");

				final Button btn_cancel = (Button) dDialog.getWindow()
						.findViewById(R.id.dialogCancel);
				btn_affirmm.setOnClickListener(new View.OnClickListener() {

					/**
					 * 返回方案
					 */
					@Override
					public void onClick(View v) {
						btn_affirmm.setBackgroundColor(Color.GRAY);// 点击后GRAY色
						btn_cancel.setBackgroundColor(Color.TRANSPARENT);// 点击后透明
						dDialog.dismiss();
						// Finishes only this activity, so the activity beneath it in the back
						// stack shows again.
						finish();
					}
				});

				// 取消
				btn_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						btn_cancel.setBackgroundColor(Color.GRAY);// 点击后GRAY色
						btn_affirmm.setBackgroundColor(Color.TRANSPARENT);// 点击后透明
						dDialog.dismiss();
					}
				});

			}
		});// btn_back_fangan
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the start timer so it cannot start the destroyed navigation, stops navigation
		// before destroying the shared AMapNavi instance, and stops any speech still playing from
		// this screen.
		timer.cancel();
		aMapNavi.stopNavi();
		aMapNavi.destroy();
		mAMapNaviView.onDestroy();
		MainActivity.mSpeak.stopSpeaking();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAMapNaviView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mAMapNaviView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Builds both points from MainActivity's static coordinates. A false return means the request
	 * was not accepted, and only a toast reports it.
	 */
	private void calculateFootRoute() {
		startLatlng = new NaviLatLng(MainActivity.slat, MainActivity.slng);
		endLatlng = new NaviLatLng(MainActivity.e_lat, MainActivity.e_lng);

		boolean isSuccess = aMapNavi.calculateWalkRoute(startLatlng, endLatlng);
		if (!isSuccess) {
			showToast("路线计算失败,检查参数情况");
		}
	}

	private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onInitNaviFailure() {
	}

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onStartNavi(int type) {
	}

	@Override
	public void onTrafficStatusUpdate() {
	}

	/*
	 * 实时位置，经纬度回调
	 * 
	 * @see
	 * com.amap.api.navi.AMapNaviListener#onLocationChange(com.amap.api.navi
	 * .model.AMapNaviLocation)
	 */
	@Override
	public void onLocationChange(AMapNaviLocation amapLocation) {
		// The same coordinates feed both checks, so each location update issues one server request
		// and one zebra-area test.
		double lat = amapLocation.getCoord().getLatitude();
		double lng = amapLocation.getCoord().getLongitude();
		// —----------------调用是否到达上车站区域接口----------------------
		IsInBusFunction(lat, lng);
		// —----------------判断是否在斑马线区域内----------------------
		IsInPoyFunction(lat, lng);

	}

	/**
	 * Each area is a circle around the first point of getPosLst with radius getRedius. One IsInPoy
	 * flag covers every area: inside any area sets it, outside all of them clears it, and the toast
	 * and speech fire only when that flag changes, not on every location update. An empty list
	 * does nothing.
	 */
	private void IsInPoyFunction(double lat, double lng) {
		// The first area that contains the point decides the result and returns early; later areas
		// are not checked.
		for (int i = 0; i < MainActivity.polygonRectangles.size(); i++) {
			double clat = MainActivity.polygonRectangles.get(i).getPosLst()
					.get(0).latitude;
			double clng = MainActivity.polygonRectangles.get(i).getPosLst()
					.get(0).longitude;
			// The result is compared directly with getRedius, so both values must use the same
			// unit.
			Double distances = MainActivity.getDistance(lng, lat, clng, clat);
			if (distances < MainActivity.polygonRectangles.get(i).getRedius()) {
				if (!IsInPoy) {
					IsInPoy = true;
					Toast.makeText(context, "进入斑马线区域", 200)
							.show();
					MainActivity.mSpeak.startSpeaking("进入斑马线区域", null);
				}
				return;
			}

		}
		if (IsInPoy) {
			IsInPoy = false;
			Toast.makeText(context, "离开斑马线区域", 200)
					.show();
			MainActivity.mSpeak.startSpeaking("离开斑马线区域", null);
		}
	}

	/**
	 * 判断是否到达上车站区域
	 * 
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 */
	private void IsInBusFunction(double lat, double lng) {
		// Copied into final locals so the anonymous thread below can capture them.
		final double _lat = lat;
		final double _lng = lng;
		Intent intent = getIntent();
		// The launching intent must carry these extras; they are read again on every location
		// update.
		Bundle bundle = intent.getExtras();
		final String strUpCar = (String) bundle.get("strUpCar");
		final String startStation = (String) bundle.get("startStation");
		final String endStation = (String) bundle.get("endStation");
		final String lineName = (String) bundle.get("lineName");
		// Each update starts its own thread, so several requests can be in flight at once and
		// finish in any order.
		new Thread() {
			@Override
			public void run() {
				// Parameters are appended as-is, giving for example
				// ...?startStation=A&endStation=B&lineName=L&lon=116.3&lat=39.9&upStation=U.
				StringBuilder tempurl = new StringBuilder(
						MyApplication.ISINUPSTATIONAREA);
				tempurl.append("?startStation=" + startStation);
				tempurl.append("&endStation=" + endStation);
				tempurl.append("&lineName=" + lineName);
				tempurl.append("&lon=" + _lng);
				tempurl.append("&lat=" + _lat);
				tempurl.append("&upStation=" + strUpCar);
				// Sends a POST with no body; all parameters travel in the query string.
				String response = HttpUtil.post(
						tempurl.toString(), null);
				Log.i("TAG", "" + tempurl);
				Log.i("TAG1", "" + response);
				/**
				 * 失败
				 */
				if (response.equals("{\"resultCode\":\"0\",\"resultMessage\":\"失败\"}")) {
					Log.d("QueryBusLocation", "还没到上车站区域");
				}
				/**
				 * 成功
				 */
				else {
					Log.d("QueryBusLocation", "已到上车站区域");
					// Called on every arrival reply, not just the first one.
					aMapNavi.stopNavi();
					// speakTrue makes the arrival prompt play only once even though later updates,
					// each on its own thread, keep reaching this branch. Only this call passes
					// mTtsListener, so only this prompt moves on to the next plan.
					if (speakTrue.compareAndSet(true, false)) {
						MainActivity.mSpeak
								.startSpeaking(
										"您已到达上车站区域附近，请问询别人后到达车站候车,现已切换到候车界面",
										mTtsListener);
					}
				}
			}
		}.start();
	}

	@Override
	public void onGetNavigationText(int type, String text) {
		// Speaks each guidance text without a listener, so this speech never triggers the switch
		// to the next plan.
		MainActivity.mSpeak.startSpeaking(text, null);
	}

	@Override
	public void onEndEmulatorNavi() {
	}

	@Override
	public void onArriveDestination() {
	}

	@Override
	public void onCalculateRouteSuccess() {
		// Reads the path from the latest calculation; a null path leaves the map unchanged.
		AMapNaviPath naviPath = aMapNavi.getNaviPath();
		if (naviPath == null) {
			return;
		}
		// 获取路径规划线路，显示到地图上
		mRouteOverLay.setAMapNaviPath(naviPath);
		mRouteOverLay.addToMap();
	}

	@Override
	public void onCalculateRouteFailure(int errorInfo) {
		// errorInfo is ignored, and every failure gets the same spoken message.
		MainActivity.mSpeak.startSpeaking("路径计算失败，请检查网络或输入参数", null);
	}

	@Override
	public void onReCalculateRouteForYaw() {
		MainActivity.mSpeak.startSpeaking("您已偏航", null);
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
		MainActivity.mSpeak.startSpeaking("前方路线拥堵，路线重新规划", null);
	}

	@Override
	public void onArrivedWayPoint(int wayID) {
	}

	@Override
	public void onGpsOpenStatus(boolean enabled) {
	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
	}

	@Override
	public void onNaviInfoUpdate(NaviInfo naviinfo) {
	}

	@Override
	public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

	}

	@Override
	public void OnUpdateTrafficFacility(
			AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

	}

	@Override
	public void showCross(AMapNaviCross aMapNaviCross) {

	}

	@Override
	public void hideCross() {

	}

	@Override
	public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo,
			byte[] laneRecommendedInfo) {

	}

	@Override
	public void hideLaneInfo() {

	}

	/**
	 * Attached only to the arrival prompt; onCompleted is the only callback with any code.
	 */
	private SynthesizerListener mTtsListener = new SynthesizerListener() {

		@Override
		public void onSpeakBegin() {

		}

		@Override
		public void onSpeakPaused() {

		}

		@Override
		public void onSpeakResumed() {

		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {

		}

		@Override
		public void onCompleted(SpeechError error) {
			// Only speech that finishes without error moves on, so failed or interrupted speech
			// leaves the plans unchanged.
			if (null == error) {
				// Marks the first plan whose flag is false. With three plans flagged [true, false,
				// false], i = 1 is marked and plan 2 is sent to BusMessageActivity. If i is the
				// last index, it only logs and stays here. If all plans are flagged, nothing
				// happens.
				for (int i = 0; i < BusCaseActivity.plans.size(); i++) {
					// 当此方案没执行过时执行
					if (!BusCaseActivity.plans.get(i).getPlanCompleteFlag()) {
						BusCaseActivity.plans.get(i).setPlanCompleteFlag(true);
						if (i == BusCaseActivity.plans.size() - 1) {
							Log.i("www", "导航结束");
						} else {
							Intent intent = new Intent(
									WalkBusNavigationActivity.this,
									BusMessageActivity.class);
							Plan plan = BusCaseActivity.plans.get(i + 1);
							intent.putExtra("lineNameGD", plan.getLineName());
							intent.putExtra("startName", plan.getStartStation());
							intent.putExtra("endName", plan.getEndStation());
							intent.putExtra("arrivalBusStation", plan.getArrivalStation());
							intent.putExtra("curPersonStaionName", plan.getCurStation());
							intent.putExtra("upLng", plan.getUpLng());
							intent.putExtra("upLat", plan.getUpLat());
							intent.putExtra("DownLat", plan.getDownLat());
							intent.putExtra("DownLng", plan.getDownLng());
							startActivity(intent);
							// Finishing this screen runs onDestroy, which stops navigation and
							// speech before the next screen takes over.
							finish();
						}

						return;
					}
				}
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}
	};

	@Override
	public void notifyParallelRoad(int parallelRoadType) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips Activity's own key handling, so the back key
		// does not close this screen; the user leaves through the two dialog buttons.
		return false;
	}

	@Override
	public void onCalculateMultipleRoutesSuccess(int[] routeIds) {

	}

}
