/*
 * Runs walking navigation from the start point to the end point held in MainActivity's static
 * fields. onCreate sets up the map view and the shared navigation engine, requests a walk route,
 * and shows a progress dialog; three seconds later a Timer posts TIMER to mHandler, which
 * dismisses the dialog and starts GPS navigation on the main thread. Engine callbacks draw the
 * computed route, speak guidance and reroute notices through MainActivity.mSpeak, and pass each
 * location fix to IsInPoyFunction for crossing-area announcements. The stop button asks for
 * confirmation before finishing, and onDestroy tears the engine down.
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
import com.jallarex.mrcx_app.http.HttpUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述：步行导航
 */
public class WalkNavigationActivity extends Activity implements
		AMapNaviListener {
	/**
	 * True while the last location fix fell inside a crossing area; IsInPoyFunction compares
	 * against it so that only entering or leaving produces a message.
	 */
	private boolean IsInPoy = false;
	private boolean speakTrue = true;
	private Button btn_stop;
	private AMapNaviView mAMapNaviView;
	/**
	 * Static, so every instance of this activity shares the engine and the context; both are
	 * reassigned in each onCreate.
	 */
	private static AMapNavi aMapNavi;// 导航引擎
	private static Context context;
	static NaviLatLng startLatlng;// 路径开始经纬度
    static NaviLatLng endLatlng;// 路径结束经纬度
    private Dialog dDialog;
    private RouteOverLay mRouteOverLay;
    /**
     * Message code that the start timer sends to mHandler.
     */
    protected static final int TIMER = 1;
    /**
     * Public and static, replaced on every onCreate; the timer task posts through it to get back
     * onto the main thread.
     */
    public static Handler mHandler;
    private Timer timer;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_navigation_walk);
		context = this;
		mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
		mAMapNaviView.onCreate(savedInstanceState);
		mRouteOverLay = new RouteOverLay(mAMapNaviView.getMap(), null, this);
		// getInstance hands back an engine shared by the whole process; registering this activity
		// as listener is what routes the route, guidance and location callbacks below to it.
		aMapNavi = AMapNavi.getInstance(getApplicationContext());
		aMapNavi.addAMapNaviListener(this);
		aMapNavi.setEmulatorNaviSpeed(30);
		aMapNavi.setBroadcastMode(2); // 设置语音播报模式
		aMapNavi.setConnectionTimeout(3000);
		aMapNavi.setSoTimeout(3000);
		// Only requests the route; the result arrives later through onCalculateRouteSuccess or
		// onCalculateRouteFailure, while startNavi runs three seconds later from mHandler
		// whichever callback has or has not arrived.
		calculateFootRoute();
		initStop();
		showImage();
		// Built with the no-argument constructor on the main thread, so handleMessage runs on the
		// UI thread even though the message comes from the Timer's background thread. It is
		// assigned right after showImage schedules the timer, well before the three-second delay
		// ends.
		mHandler=new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    			super.handleMessage(msg);
    			switch (msg.what) {
    			case TIMER:
    				// Closes the progress dialog opened by showImage before navigation begins.
    				HttpUtil.dismissProgress();
    				aMapNavi.startNavi(NaviMode.GPS);//开始导航
    				break;
    			default:
    				break;
    			}
    		}
    	};
	}
	
	/**
	 * Shows a progress dialog and schedules a single run after 3000 ms; the Timer is kept in a
	 * field so onDestroy can cancel it.
	 */
	private void showImage(){
		HttpUtil.showProgress(context, "加载中...");
        timer = new Timer();
        timer.schedule(new TimerTask() {
        	@Override
            public void run() {
            	// Runs on the Timer's own thread, so it only posts a message instead of touching
            	// the engine or views directly.
            	mHandler.sendEmptyMessage(TIMER);
            }
        }, 3000);
    }
	
	private void initStop(){
		btn_stop = (Button) findViewById(R.id.btn_stop);
		btn_stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new dialog is built on each click; its content is replaced with the shared
				// alert layout only after show(), and the title, text and buttons are then found
				// inside that window.
				dDialog=new AlertDialog.Builder(context).create();
				dDialog.show();
				Window dialogWindow=dDialog.getWindow();
				dialogWindow.setContentView(R.layout.common_alertdialog);
				TextView dialogTitle=(TextView)dDialog.getWindow().findViewById(R.id.dialogTitle);
				dialogTitle.setText("提 示");
				TextView dialogContent=(TextView)dDialog.getWindow().findViewById(R.id.dialogContent);
				dialogContent.setText(R.string.endWalk);
				final Button btn_affirmm=(Button)dDialog.getWindow().findViewById(R.id.dialogAffirm);
				btn_affirmm.setText("结束导航");
				final Button btn_cancel=(Button)dDialog.getWindow().findViewById(R.id.dialogCancel);
				btn_affirmm.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Greys the pressed button and clears the other one; finish() then leads
						// to onDestroy, which stops navigation and speech.
						btn_affirmm.setBackgroundColor(Color.GRAY);
						btn_cancel.setBackgroundColor(Color.TRANSPARENT);
						dDialog.dismiss();
						finish();
					}
				});
				btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn_cancel.setBackgroundColor(Color.GRAY);
						btn_affirmm.setBackgroundColor(Color.TRANSPARENT);
						dDialog.dismiss();
					}
				}); 
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The start timer is cancelled so it cannot start the destroyed engine. Navigation is
		// stopped before the engine is destroyed, and any speech still playing is cut off so it
		// does not outlive the screen.
		timer.cancel();
		aMapNavi.stopNavi();//停止导航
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
	 *起点终点
	 *开始算路
	 */
	private void calculateFootRoute() {
		// The coordinates are read from MainActivity when this runs and are also kept in the
		// static start and end fields.
		startLatlng=new NaviLatLng(MainActivity.slat, MainActivity.slng);//路径开始点
		endLatlng=new NaviLatLng(MainActivity.e_lat, MainActivity.e_lng);//路径结束点
		boolean isSuccess = aMapNavi.calculateWalkRoute(startLatlng, endLatlng);
		if (!isSuccess) {
    		// A false return means the request was not accepted, so no result callback is expected
    		// and only a toast is shown.
    		showToast("路线计算失败,检查参数情况");
    	} 
	}
	
	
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
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {
			
		}
		
		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
			
		}

		// Runs only on an error-free finish. It finds the first plan whose complete flag is false
		// and sets it to true; if that was the last plan it just logs, otherwise it opens
		// BusMessageActivity and closes this screen. Example: flags [true, false, false] give i =
		// 1, which is not the last index 2, so the bus screen opens. The break means one plan
		// changes per call, and nothing happens when every flag is already true.
		@Override
		public void onCompleted(SpeechError error) {
			if(error==null){
				for(int i=0;i<BusCaseActivity.plans.size();i++){
					if(BusCaseActivity.plans.get(i).getPlanCompleteFlag()==false){
						BusCaseActivity.plans.get(i).setPlanCompleteFlag(true);
						if(i==BusCaseActivity.plans.size()-1){
							Log.i("www", "导航结束");
							break;
						}else{
							Intent intent=new Intent(WalkNavigationActivity.this,BusMessageActivity.class);
							startActivity(intent);
							finish();
							break;
						}
					}
				}
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			
		}
    };
	
	@Override
	public void onArriveDestination() {
		
	}

	@Override
	public void onArrivedWayPoint(int wayID) {
		
	}

	@Override
	public void onCalculateRouteFailure(int errorInfo) {
		MainActivity.mSpeak.startSpeaking("路径计算失败，请检查网络或输入参数", null);
	}
	
	private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

	
	@Override
	public void onCalculateRouteSuccess() {
		AMapNaviPath naviPath = aMapNavi.getNaviPath();
		// No path is drawn when the engine has none to return.
		if (naviPath == null) {
			return;
		}
		// 获取路径规划线路，显示到地图上
		mRouteOverLay.setAMapNaviPath(naviPath);
		mRouteOverLay.addToMap();
   }

	@Override
	public void onEndEmulatorNavi() {
		
	}

	@Override
	public void onGetNavigationText(int type, String text) {//播放导航语音
		// Every guidance text from the engine is handed straight to the shared speech synthesizer.
		MainActivity.mSpeak.startSpeaking(text, null);
	}

	@Override
	public void onGpsOpenStatus(boolean arg0) {
		
	}
	
	// 位置信息改变
	@Override
	public void onLocationChange(AMapNaviLocation location) {
		double lat = location.getCoord().getLatitude();
		double lng = location.getCoord().getLongitude();
		// Each location update is checked against the crossing areas.
		IsInPoyFunction(lat,lng);
	}

	@Override
	public void onInitNaviFailure() {
	}

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onStartNavi(int arg0) {
	}

	@Override
	public void onTrafficStatusUpdate() {
	}
	
	
	/**
	 * Each area's centre is the first point of its position list. The user counts as inside when
	 * the distance to that point is below the area's getRedius value, and outside when it is in
	 * none of them. Speech and a toast happen only when IsInPoy changes state.
	 */
	private void IsInPoyFunction(double lat,double lng){
		for (int i = 0; i < MainActivity.polygonRectangles.size(); i++) {
			double clat = MainActivity.polygonRectangles.get(i).getPosLst().get(0).latitude;
			double clng = MainActivity.polygonRectangles.get(i).getPosLst().get(0).longitude;
			// getDistance takes longitude before latitude for both points, and its result is
			// compared directly with getRedius, so the two must use the same unit.
			Double distance = MainActivity.getDistance(lng, lat, clng, clat);
			if(distance<MainActivity.polygonRectangles.get(i).getRedius()){
				if(!IsInPoy){
					IsInPoy = true;
					Toast.makeText(context, "进入斑马线区域", 200).show();
					MainActivity.mSpeak.startSpeaking("进入斑马线区域", null);
				}
				// The first matching area ends the check and the later areas are not tested.
				return;
			}
		}
		// Reached only when no area matched. Example: inside on the last fix and outside now gives
		// one "leaving" toast and speech, then nothing more until an area is entered again.
		if(IsInPoy){
			IsInPoy = false;
			Toast.makeText(context, "离开斑马线区域", 200).show();
			 MainActivity.mSpeak.startSpeaking("离开斑马线区域", null);
		}
	}
	@Override
	public void OnUpdateTrafficFacility(TrafficFacilityInfo arg0) {
		
	}



	@Override
	public void hideCross() {
		
	}

	@Override
	public void hideLaneInfo() {
		
	}

	@Override
	public void notifyParallelRoad(int arg0) {
		
	}

	@Override
	public void onCalculateMultipleRoutesSuccess(int[] arg0) {
		
	}

	@Override
	public void onNaviInfoUpdate(NaviInfo arg0) {
		
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
		MainActivity.mSpeak.startSpeaking("前方路线拥堵，路线重新规划", null);
	}

	@Override
	public void onReCalculateRouteForYaw() {
		 MainActivity.mSpeak.startSpeaking("您已偏航", null);
	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo arg0) {
		
	}

	@Override
	public void OnUpdateTrafficFacility(
			AMapNaviTrafficFacilityInfo arg0) {
		
	}

	@Override
	public void showCross(AMapNaviCross arg0) {
	
	}

	@Override
	public void showLaneInfo(AMapLaneInfo[] arg0,
			byte[] arg1, byte[] arg2) {
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press is reported as unhandled, and the Activity's default key handling is
		// never called.
		return false;

	}

}
