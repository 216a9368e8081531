/*
 * Shows one chosen bus route plan in detail. onCreate reads the route list and the chosen index
 * from the launching Intent. initData then walks that route's steps to fill the per-leg text
 * fields and the static plans list. init binds those fields to views and buttons, and
 * speakCaseMessage reads the plan aloud through MainActivity's shared synthesizer. Up to three bus
 * legs are shown, and the second and third leg panels appear only when initData finds those legs.
 * Leg buttons open a bus-detail screen. Navigation buttons first write MainActivity's static
 * coordinates from plans, then open a walk-navigation screen.
 */
package com.jallarex.mrcx_app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkStep;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.MainActivity;
import com.jallarex.mrcx_app.application.MyApplication;
import com.jallarex.mrcx_app.entity.Plan;
import com.jallarex.mrcx_app.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BusCaseActivity extends Activity {
	/**
	 * Message codes for handler. ERROR shows a toast naming strCheck. The other three open the
	 * bus-detail screen for ride legs one, two and three.
	 */
	protected static final int ERROR = 1;
	protected static final int SECOND_BUS = 2;
	protected static final int THIRD_BUS = 3;
	protected static final int FORTH_BUS = 4;
	/**
	 * Set by initData to the first leg's departure stop. dDistance and plan1 are computed from
	 * these coordinates.
	 */
	public static double elat;
	public static double elng;
	public static double slat;
	public static double slng;
	public static double endlat;
	public static double endlng;
	/**
	 * Static, so it outlives this screen. Buttons read it by index, in the order initData appends
	 * entries.
	 */
	public static List<Plan> plans = new ArrayList<Plan>();
	/**
	 * Points at the most recently created instance; set in onCreate.
	 */
	public static BusCaseActivity instance = null;
	private String BeginStaionName;
	private String BeginStaionName2;
	private String BeginStaionName3;
	private String beg;
	private String ovr;
	private Button btn_start_daohang;
	private Button btn_end_daohang;
	private LinearLayout lla3;
	private LinearLayout lla4;
	private Button btn_back;
	private Button btn_right;
	private TextView tv_start;
	private TextView tv_end;
	private ListView lv_busline;
	private ImageView iv;
	private ImageView iv_three;
	private ImageView iv_two;
	private TextView title;
	private Button btn_wait_bus;
	private Button btn_wait_bus2;
	private Button btn_wait_bus3;
	private TextView tv_line_name;
	private TextView tv_line_name2;
	private TextView tv_line_name3;
	private TextView tv_up_car;
	private TextView tv_down_car2;
	private TextView tv_down_car3;
	private TextView tv_line2;
	private TextView tv_end_station;
	private TextView tv_yunying_time;
	private TextView tv_end_station2;
	private TextView tv_end_station3;
	private TextView tv_yunying_time2;
	private TextView tv_yunying_time3;
	private TextView tv_down_name;
	private TextView tv_walk_message;
	private TextView tv_walk_message2;
	private TextView tv_up_car2;
	private TextView tv_up_car3;
	private TextView tv_msg1;
	private TextView tv_msg2;
	private TextView tv_msg3;
	private TextView tv_line;
	private ImageView iv_one_fir;

	private String strUpCar;
	private String strGoEndStation;
	private String strGoEndStation2;
	private String strGoEndStation3;
	private String strDownCar;
	private String strDownCar2;
	private String strDownCar3;
	private String strLineName;
	private String strLineName2;
	private String strLineName3;
	private String strYunyingTime;
	private String strYunyingTime2;
	private String strYunyingTime3;
	private String strWalkMessage;
	private String strWalkMessage2;
	/**
	 * Zero means not yet set. initData stores the first departure stop's coordinates only while
	 * the latitude is below 0.1, so later legs never overwrite them.
	 */
	private Double strUpCar_lat = 0.00;
	private Double strUpCar_lng = 0.00;
	private Double strDownCar_lat = 0.00;
	private Double strDownCar_lng = 0.00;
	private Double strDownCar2_lat = 0.00;
	private Double strDownCar2_lng = 0.00;
	private Double strDownCar3_lat = 0.00;
	private Double strDownCar3_lng = 0.00;
	private List<BusPath> busPaths = new ArrayList<BusPath>();
	/**
	 * Index into busPaths of the plan to show. It is read from the Intent in loadValue and used
	 * once by initData.
	 */
	private int position = 0;
	private ArrayAdapter<String> routeAdapter;
	private List<String> list = new ArrayList<String>();
	/**
	 * Both start true. initData clears vGone when it finds a second bus line and vGoneSed when it
	 * finds a third. init then shows lla3/lla4 and copies the result into bOne/bTwo, which pick
	 * the spoken text and the plans indexes in downBusDaoHang.
	 */
	private boolean vGone = true;
	private boolean vGoneSed = true;
	private boolean bOne = true;
	private boolean bTwo = true;
	/**
	 * Set in onPause, because leaving the screen stops speech. onResume then offers replay on
	 * btn_right.
	 */
	private boolean play = false;
	/**
	 * Threshold compared with dDistance. At or below it the user counts as already at the first
	 * stop: the first step reads as boarding here, the start navigation button is hidden, and
	 * plan1 is marked complete.
	 */
	public double dM = 10;
	private Context context;
	public double dDistance;
	/**
	 * Line name of the leg whose query button was tapped last. The ERROR message puts it in the
	 * toast text.
	 */
	private String strCheck = null;
	/**
	 * Created with the looper of the thread constructing the activity, the main thread, so
	 * handleMessage may start activities and show toasts directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR:
				Toast.makeText(context, strCheck + "暂未开通,建议选择其他方案乘车",
						1000).show();
				break;
			case SECOND_BUS:
				secondBus();
				break;
			case THIRD_BUS:
				thirdBus();
				break;
			case FORTH_BUS:
				forthdBus();
				break;
			}
		}

	};
	/**
	 * Only completion is acted on: a finished utterance with no error switches btn_right to the
	 * replay label. The other callbacks do nothing.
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
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
		}

		@Override
		public void onCompleted(SpeechError error) {
			if (error == null) {
				btn_right.setText("重播");
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bus_case2);
		instance = this;
		context = this;
		title = (TextView) findViewById(R.id.title);
		title.setText("方案详情");
		// plans is static, so the previous detail screen's entries are removed before initData
		// appends new ones. Without this, index 0 could belong to an older route.
		if (plans.size() > 0) {
			plans.clear();
		}
		// The order is required. loadValue supplies busPaths and position, init calls initData to
		// fill the leg fields and plans, and speakCaseMessage reads those fields.
		loadValue();
		init();
		speakCaseMessage();
	}

	private void loadValue() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// An Intent without extras gives a null bundle, and every read below then throws.
		busPaths = (List<BusPath>) bundle.getSerializable("buspth");
		// The caller must supply "position", "ovrLat" and "ovrLng". Unboxing a missing value throws.
		position = (Integer) bundle.get("position");
		beg = (String) bundle.get("beg");
		ovr = (String) bundle.get("ovr");
		// The destination the plans were searched for. MainActivity.e_lat is also where the walk
		// screens go, so it holds the boarding stop after a walk there.
		endlat = (Double) bundle.get("ovrLat");
		endlng = (Double) bundle.get("ovrLng");
	}

	private void init() {

		lv_busline = (ListView) findViewById(R.id.lv_busline);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_start.setText(MainActivity.addressName);
		tv_end = (TextView) findViewById(R.id.tv_end);
		tv_end.setText(ovr);
		btn_start_daohang = (Button) findViewById(R.id.btn_start_daohang);
		// initData runs before any view is filled because every leg field used below comes from
		// it. It also appends to plans and sets dDistance.
		list = initData(position);

		routeAdapter = new ArrayAdapter<String>(this, R.layout.item, list);
		lv_busline.setAdapter(routeAdapter);
		// 步行距离
		tv_line = (TextView) findViewById(R.id.tv_line);
		tv_line.setText("第一步：");
		tv_walk_message = (TextView) findViewById(R.id.tv_walk_message);
		iv_one_fir = (ImageView) findViewById(R.id.iv_one_fir);
		// With dM at 10, a user 8.5 from the first stop gets the board-here text and no start
		// button. At 40, the walk sentence with strWalkMessage and strUpCar is shown.
		if (dDistance > dM) {
			// initData always sets strWalkMessage: the first step's walk, or the straight distance to
			// the first stop when that step has none. An empty distance is replaced by fixed text.
			if (strWalkMessage.equals("")) {
				strWalkMessage = "119";
			}
			tv_walk_message.setText("步行" + strWalkMessage + "米到" + strUpCar + "公交站");
		} else {
			tv_walk_message.setText("从当前公交站上车");
			iv_one_fir.setVisibility(View.VISIBLE);
			btn_start_daohang.setVisibility(View.GONE);
		}
		tv_line2 = (TextView) findViewById(R.id.tv_line2);
		tv_line2.setText("最    后：");
		tv_walk_message2 = (TextView) findViewById(R.id.tv_walk_message2);
		// strWalkMessage2 holds the total distance of the last walk that initData processed.
		tv_walk_message2.setText("步行" + strWalkMessage2 + "米到达目的地");
		// 公交线路名称
		tv_line_name = (TextView) findViewById(R.id.tv_line_name);
		tv_line_name.setText("第二步：");
		tv_line_name2 = (TextView) findViewById(R.id.tv_line_name2);
		tv_line_name2.setText("第三步：");
		tv_line_name3 = (TextView) findViewById(R.id.tv_line_name3);
		tv_line_name3.setText("第四步：");
		// 公交站点
		tv_up_car = (TextView) findViewById(R.id.tv_up_car);
		// Stops chain from leg to leg: each later leg boards where the previous one alights, so
		// tv_up_car2 shows strDownCar and tv_up_car3 shows strDownCar2.
		tv_up_car.setText(strUpCar);
		tv_down_name = (TextView) findViewById(R.id.tv_down_car);
		tv_down_name.setText(strDownCar);
		tv_up_car2 = (TextView) findViewById(R.id.tv_up_car2);
		tv_up_car2.setText(strDownCar);
		tv_down_car2 = (TextView) findViewById(R.id.tv_down_car2);
		tv_down_car2.setText(strDownCar2);
		tv_up_car3 = (TextView) findViewById(R.id.tv_up_car3);
		tv_up_car3.setText(strDownCar2);
		tv_down_car3 = (TextView) findViewById(R.id.tv_down_car3);
		tv_down_car3.setText(strDownCar3);
		// 运营时间
		tv_yunying_time = (TextView) findViewById(R.id.tv_yunying_time);
		tv_yunying_time.setText(strYunyingTime);
		tv_yunying_time2 = (TextView) findViewById(R.id.tv_yunying_time2);
		tv_yunying_time2.setText(strYunyingTime2);
		tv_yunying_time3 = (TextView) findViewById(R.id.tv_yunying_time3);
		tv_yunying_time3.setText(strYunyingTime3);
		// 终点站
		tv_end_station = (TextView) findViewById(R.id.tv_end_station);
		tv_end_station.setText(strGoEndStation);
		tv_end_station2 = (TextView) findViewById(R.id.tv_end_station2);
		tv_end_station2.setText(strGoEndStation2);
		tv_end_station3 = (TextView) findViewById(R.id.tv_end_station3);
		tv_end_station3.setText(strGoEndStation3);

		tv_msg1 = (TextView) findViewById(R.id.tv_msg1);
		tv_msg1.setTextSize(16);
		tv_msg1.setText("从" + strUpCar + "（上车）\n" + "乘坐：" + strLineName
				+ "\n" + "开往：" + strGoEndStation + "\n" + "到" + strDownCar
				+ "（下车）", TextView.BufferType.EDITABLE);

		tv_msg2 = (TextView) findViewById(R.id.tv_msg2);
		tv_msg2.setTextSize(16);
		tv_msg2.setText("从" + strDownCar + "（上车）\n" + "换乘：" + strLineName2
				+ "\n" + "开往：" + strGoEndStation2 + "\n" + "到" + strDownCar2
				+ "（下车）");
		tv_msg3 = (TextView) findViewById(R.id.tv_msg3);
		tv_msg3.setTextSize(16);
		tv_msg3.setText("从" + strDownCar2 + "（上车）\n" + "再换乘：" + strLineName3
				+ "\n" + "开往：" + strGoEndStation3 + "\n" + "到" + strDownCar3
				+ "（下车）");
		lla3 = (LinearLayout) findViewById(R.id.lla3);
		// vGone false means initData found a second bus line. bOne is cleared at the same time so
		// that speech and navigation agree with what is shown.
		if (vGone != true) {
			lla3.setVisibility(View.VISIBLE);
			bOne = false;
		}
		lla4 = (LinearLayout) findViewById(R.id.lla4);
		if (vGoneSed != true) {
			lla4.setVisibility(View.VISIBLE);
			bTwo = false;
		}

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});
		// The label starts as speaking because onCreate calls speakCaseMessage right after init.
		// Tapping restarts the whole message.
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText("正在播报");
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				btn_right.setText("正在播报");
				speakCaseMessage();

			}
		});

		iv_two = (ImageView) findViewById(R.id.iv_two);
		iv_two.setVisibility(View.GONE);
		iv_three = (ImageView) findViewById(R.id.iv_three);
		iv_three.setVisibility(View.GONE);
		iv = (ImageView) findViewById(R.id.iv);
		iv.setVisibility(View.GONE);
		// Each query button records its leg's line name in strCheck and opens the bus-detail
		// screen for that leg. With no network it only shows a toast and returns.
		btn_wait_bus = (Button) findViewById(R.id.btn_query);
		btn_wait_bus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (!MyApplication.networkIsAvailable) {
					ToastUtil.showToast((Activity) context,
							R.string.common_networkUnavailable,
							2000L);
					return;
				}
				strCheck = strLineName;
				secondBus();
			}
		});

		btn_wait_bus2 = (Button) findViewById(R.id.btn_query2);
		btn_wait_bus2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (!MyApplication.networkIsAvailable) {
					ToastUtil.showToast((Activity) context,
							R.string.common_networkUnavailable,
							2000L);
					return;
				}
				strCheck = strLineName2;
				thirdBus();
			}
		});
		btn_wait_bus3 = (Button) findViewById(R.id.btn_query3);
		btn_wait_bus3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (!MyApplication.networkIsAvailable) {
					ToastUtil.showToast((Activity) context,
							R.string.common_networkUnavailable,
							2000L);
					return;
				}
				strCheck = strLineName3;
				forthdBus();
			}
		});

		btn_start_daohang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (!MyApplication.networkIsAvailable) {
					ToastUtil.showToast((Activity) context,
							R.string.common_networkUnavailable,
							2000L);
					return;
				}
				upBusDaoHang();
			}
		});
		btn_end_daohang = (Button) findViewById(R.id.btn_end_daohang);
		btn_end_daohang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (!MyApplication.networkIsAvailable) {
					ToastUtil.showToast((Activity) context,
							R.string.common_networkUnavailable,
							2000L);
					return;
				}
				downBusDaoHang();
			}
		});
	}

	/**
	 * After confirmation, sets MainActivity's target to plans.get(0), the first boarding stop, and
	 * opens walk navigation with the first leg's names. The custom layout is set on the dialog's
	 * window after show(), and its views are looked up in that window.
	 */
	private void upBusDaoHang() {
		final Dialog dDialog = new AlertDialog
				.Builder(BusCaseActivity.this)
				.create();
		dDialog.show();
		Window dWindow = dDialog.getWindow();
		dWindow.setContentView(R.layout.common_alertdialog);
		TextView dialogTitle = (TextView) dWindow
				.findViewById(R.id.dialogTitle);
		dialogTitle.setText("提 示");
		TextView tv_message = (TextView) dWindow
				.findViewById(R.id.dialogContent);
		tv_message.setText("您确定使用高德地图步行导航到" + strUpCar + "公交站吗？");

		Button btn_affirmm = (Button) dWindow.findViewById(R.id.dialogAffirm);
		btn_affirmm.setText("确定");
		Button btn_cancel = (Button) dWindow.findViewById(R.id.dialogCancel);
		btn_cancel.setText("取消");
		btn_affirmm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				 MainActivity.e_lat = plans.get(0).getEndLat(); MainActivity.e_lng = plans.get(0).getEndLng();
				Intent intent = new Intent(BusCaseActivity.this,
						WalkBusNavigationActivity.class);
				intent.putExtra("strUpCar", strUpCar);
				intent.putExtra("startStation", BeginStaionName);
				intent.putExtra("endStation", strGoEndStation);
				intent.putExtra("lineName", strLineName);
				startActivity(intent);
				dDialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dDialog.dismiss();
			}
		});
	}

	/**
	 * Confirms, then starts walk navigation from the last ride leg's alighting stop to the final
	 * walk's target, both read from plans.
	 */
	private void downBusDaoHang() {

		final Dialog dDialog = new AlertDialog
				.Builder(BusCaseActivity.this)
				.create();
		dDialog.show();
		Window dWindow = dDialog.getWindow();
		dWindow.setContentView(R.layout.common_alertdialog);
		TextView dialogTitle = (TextView) dWindow
				.findViewById(R.id.dialogTitle);
		dialogTitle.setText("提 示");
		TextView tv_message = (TextView) dWindow
				.findViewById(R.id.dialogContent);
		tv_message.setText("您确定使用高德地图步行导航到目的地吗？");

		Button btn_affirmm = (Button) dWindow.findViewById(R.id.dialogAffirm);
		btn_affirmm.setText("确定");
		Button btn_cancel = (Button) dWindow.findViewById(R.id.dialogCancel);
		btn_cancel.setText("取消");
		btn_affirmm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Indexes follow the leg count. With three legs plans is walk, ride1, ride2,
				// ride3, final, so the start is plans.get(3)'s alighting point and the end is
				// plans.get(4). With two legs they are 2 and 3; with one, 1 and 2.
				if (bOne == false && bTwo == false) {
					MainActivity.slat = plans.get(3).getDownLat();
					MainActivity.slng = plans.get(3).getDownLng();
					MainActivity.e_lat = plans.get(4).getEndLat();
					MainActivity.e_lng = plans.get(4).getEndLng();
				} else if (bOne == false) {
					MainActivity.slat = plans.get(2).getDownLat();
					MainActivity.slng = plans.get(2).getDownLng();
					MainActivity.e_lat = plans.get(3).getEndLat();
					MainActivity.e_lng = plans.get(3).getEndLng();
				} else {
					MainActivity.slat = plans.get(1).getDownLat();
					MainActivity.slng = plans.get(1).getDownLng();
					MainActivity.e_lat = plans.get(2).getEndLat();
					MainActivity.e_lng = plans.get(2).getEndLng();
				}
				Intent intent = new Intent(BusCaseActivity.this,
						WalkBusNavigationActivity.class);
				intent.putExtra("strUpCar", strUpCar);
				intent.putExtra("startStation", BeginStaionName);
				intent.putExtra("endStation", strGoEndStation);
				intent.putExtra("lineName", strLineName);
				startActivity(intent);
				dDialog.dismiss();

			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dDialog.dismiss();
			}
		});
	}

	/**
	 * Opens the bus-detail screen for the first ride leg, plans.get(1). It passes the line name,
	 * both terminus names, the boarding and alighting stop names, and their coordinates.
	 */
	private void secondBus() {
		Intent intent = new Intent(BusCaseActivity.this,
				BusMessageActivity.class);
		intent.putExtra("lineNameGD", plans.get(1).getLineName());
		intent.putExtra("startName", plans.get(1).getStartStation());
		intent.putExtra("endName", plans.get(1).getEndStation());
		intent.putExtra("arrivalBusStation", plans.get(1).getArrivalStation());
		intent.putExtra("curPersonStaionName", plans.get(1).getCurStation());
		intent.putExtra("upLng", plans.get(1).getUpLng());
		intent.putExtra("upLat", plans.get(1).getUpLat());
		intent.putExtra("DownLat", plans.get(1).getDownLat());
		intent.putExtra("DownLng", plans.get(1).getDownLng());
		startActivity(intent);
	}

	/**
	 * Same extras as secondBus, for the second ride leg at plans index 2, which exists only when
	 * initData added a second ride plan.
	 */
	private void thirdBus() {
		Intent intent = new Intent(BusCaseActivity.this,
				BusMessageActivity.class);
		intent.putExtra("lineNameGD", plans.get(2).getLineName());
		intent.putExtra("startName", plans.get(2).getStartStation());
		intent.putExtra("endName", plans.get(2).getEndStation());
		intent.putExtra("arrivalBusStation", plans.get(2).getArrivalStation());
		intent.putExtra("curPersonStaionName", plans.get(2).getCurStation());
		intent.putExtra("upLng", plans.get(2).getUpLng());
		intent.putExtra("upLat", plans.get(2).getUpLat());
		intent.putExtra("DownLat", plans.get(2).getDownLat());
		intent.putExtra("DownLng", plans.get(2).getDownLng());
		startActivity(intent);
	}

	/**
	 * Same extras as secondBus, for the third ride leg at plans index 3.
	 */
	private void forthdBus() {
		Intent intent = new Intent(BusCaseActivity.this,
				BusMessageActivity.class);
		intent.putExtra("lineNameGD", plans.get(3).getLineName());
		intent.putExtra("startName", plans.get(3).getStartStation());
		intent.putExtra("endName", plans.get(3).getEndStation());
		intent.putExtra("arrivalBusStation", plans.get(3).getArrivalStation());
		intent.putExtra("curPersonStaionName", plans.get(3).getCurStation());
		intent.putExtra("upLng", plans.get(3).getUpLng());
		intent.putExtra("upLat", plans.get(3).getUpLat());
		intent.putExtra("DownLat", plans.get(3).getDownLat());
		intent.putExtra("DownLng", plans.get(3).getDownLng());
		startActivity(intent);
	}

	/**
	 * Builds one sentence from the leg fields and hands it to MainActivity's shared synthesizer
	 * with mTtsListener. Both flags false means three bus lines were found; bOne alone false means
	 * two; otherwise one.
	 */
	private void speakCaseMessage() {
		if (bOne == false && bTwo == false) {
			MainActivity.mSpeak.startSpeaking("现在播报方案详情：第一步,步行" + strWalkMessage
					+ "米到" + strUpCar + "公交站,第二步," + "从" + strUpCar + "上车,"
					+ "乘坐" + strLineName + "到" + strDownCar + "下车," + "第三步,从"
					+ strDownCar + "上车," + "换成" + strLineName2 + "到"
					+ strDownCar2 + "下车," +"第四步," +"从"+ strDownCar2 +"上车," + "再换成"+ strLineName3 +"到"+ strDownCar3 +"下车,"+ "最后," + "步行"
					+ strWalkMessage2 + "米到达目的地", mTtsListener);
		} else if (bOne == false) {
			MainActivity.mSpeak.startSpeaking("现在播报方案详情：第一步,步行" + strWalkMessage
					+ "米到" + strUpCar + "公交站,第二步," + "从" + strUpCar + "上车,"
					+ "乘坐" + strLineName + "到" + strDownCar + "下车," + "第三步,从"
					+ strDownCar + "上车," + "换成" + strLineName2 + "到"
					+ strDownCar2 + "下车," + "最后," + "步行"
					+ strWalkMessage2 + "米到达目的地", mTtsListener);
		} else {
			MainActivity.mSpeak.startSpeaking("现在播报方案详情：第一步,步行" + strWalkMessage
					+ "米到" + strUpCar + "公交站,第二步," + "从" + strUpCar + "上车,"
					+ "乘坐" + strLineName + "到" + strDownCar + "下车," + "最后,"
					+ "步行" + strWalkMessage2 + "米到达目的地", mTtsListener);
		}

	}

	/**
	 * Turns the chosen BusPath into ListView rows and fills the leg fields. Each step may carry a
	 * walk, a bus line or both, and the walk is handled first. A walk adds two rows, total
	 * distance then boarding stop text. A bus line adds two rows, line name then alighting stop.
	 * The nth bus line seen fills the nth field set, counted by linenameList size rather than by
	 * step index.
	 */
	private ArrayList<String> initData(int position) {
		ArrayList<String> list = new ArrayList<String>();
		BusPath busPath = busPaths.get(position);
		List<BusStep> listsStep = busPath.getSteps();
		Plan plan1 = new Plan();
		Plan plan2 = new Plan();
		Plan plan3 = new Plan();
		Plan plan4 = new Plan();
		Plan plan5 = new Plan();
		ArrayList<LatLonPoint> latlngList = new ArrayList<LatLonPoint>();
		ArrayList<String> nameList = new ArrayList<String>();
		ArrayList<String> linenameList = new ArrayList<String>();
		ArrayList<String> endList = new ArrayList<String>();

		for (int i = 0; i < listsStep.size(); i++) {
			BusStep busStep = listsStep.get(i);
			RouteBusLineItem busLineItem = busStep.getBusLine();
			RouteBusWalkItem busWalkItem = busStep.getWalk();

			if (busWalkItem != null) {

				String first = "";
				String second = "";
				String third = "";
				List<WalkStep> walkSteps = busWalkItem.getSteps();
				if (walkSteps != null && walkSteps.size() > 0) {
					 // An instruction containing 到 after its first character names the boarding
					 // stop: the text from two characters past 到, tagged as the boarding stop.
					 // Every other step's distance is added into first, keeping only the integer
					 // part each time.
					 for (WalkStep walkStep : walkSteps) {
						String walkMsg = walkStep.getInstruction();
						String allDistance = String.valueOf(walkStep
								.getDistance());
						int dex = walkMsg.indexOf("到");

						if (dex > 0) {
							third = allDistance;
							second = walkMsg.substring(dex + 2, walkMsg.length())
									+ "（上车站）";
						} else if (first.equals("")) {
							// Worked example: distances 35.0 and 20.5, then a 到 step of 12.0.
							// first becomes "35", then 35+20.5=55.5 is cut to "55", and after the
							// loop 55+12.0=67.0 is cut to "67". The cut needs a "." in the text,
							// since indexOf returning -1 makes substring throw.
							first = allDistance.substring(0,
									allDistance.indexOf("."));
						} else {
							BigDecimal bfirst = new BigDecimal(first);
							BigDecimal ballDistance = new BigDecimal(
									allDistance);

							String sr = bfirst.add(ballDistance).toString();

							first = sr.substring(0, sr.indexOf("."));
						}

					}
					// The step with 到 is added to the total last. If that step was the only one,
					// the total is its distance alone.
					if (!third.equals("")) {
						BigDecimal bfirst = new BigDecimal(first.equals("") ? "0" : first);
						BigDecimal ballDistance = new BigDecimal(third);
						String se = bfirst.add(ballDistance).toString();
						first = se.substring(0, se.indexOf("."));
					}
					list.add(first);
					list.add(second);
					// Only the first step's walk leads to the first stop.
					if (i == 0) {
						strWalkMessage = list.get(0).toString();
					}
					// Each walk adds its distance row and then its name row, so size-2 is the
					// distance just added. strWalkMessage2 therefore ends as the last walk's
					// total.
					strWalkMessage2 = list.get(list.size() - 2).toString();
				}
			}
			if (busLineItem != null) {
				String lineItem = busLineItem.getBusLineName();
				// Line names have the form name(start--end). For "K1(North--South)", sd is "K1",
				// the start station is "North" and the heading is "South", with the closing ")"
				// dropped. A name without "(" makes substring(0, -1) throw.
				String sd = lineItem.substring(0, lineItem.indexOf("("));
				list.add("线路名:" + sd);
				linenameList.add(sd);
				if (linenameList.size() == 2) {
					vGone = false;

					strLineName2 = linenameList.get(1).toString();
					if (busLineItem.getFirstBusTime() != null
							&& busLineItem.getLastBusTime() != null) {
						String fir = busLineItem.getFirstBusTime().toString();
						String last = busLineItem.getLastBusTime().toString();
						// Characters 11 to 15 are the HH:mm part of java.util.Date's text form, so
						// the result reads as first-last, for example 06:30-22:00.
						strYunyingTime2 = fir.substring(11, 16) + "-"
								+ last.substring(11, 16);
					} else {
						strYunyingTime2 = "无";
					}
					BeginStaionName2 = lineItem.substring(
							lineItem.indexOf("(") + 1, lineItem.indexOf("--"));
					strGoEndStation2 = lineItem.substring(
							lineItem.indexOf("--") + 2, lineItem.length() - 1);

				} else if (linenameList.size() == 3) {
					vGoneSed = false;
					strLineName3 = linenameList.get(2).toString();
					if (busLineItem.getFirstBusTime() != null
							&& busLineItem.getLastBusTime() != null) {
						String fir = busLineItem.getFirstBusTime().toString();
						String last = busLineItem.getLastBusTime().toString();
						strYunyingTime3 = fir.substring(11, 16) + "-"
								+ last.substring(11, 16);
					} else {
						strYunyingTime3 = "无";
					}
					BeginStaionName3 = lineItem.substring(
							lineItem.indexOf("(") + 1, lineItem.indexOf("--"));
					strGoEndStation3 = lineItem.substring(
							lineItem.indexOf("--") + 2, lineItem.length() - 1);
				} else {
					strLineName = linenameList.get(0).toString();
					if (busLineItem.getFirstBusTime() != null
							&& busLineItem.getLastBusTime() != null) {
						String fir = busLineItem.getFirstBusTime().toString();
						String last = busLineItem.getLastBusTime().toString();
						strYunyingTime = fir.substring(11, 16) + "-"
								+ last.substring(11, 16);
					} else {
						strYunyingTime = "无";
					}
					BeginStaionName = lineItem.substring(
							lineItem.indexOf("(") + 1, lineItem.indexOf("--"));
					strGoEndStation = lineItem.substring(
							lineItem.indexOf("--") + 2, lineItem.length() - 1);
				}

				String strName = busLineItem.getDepartureBusStation()
						.getBusStationName();

				nameList.add(strName);
				// nameList.get(0) is taken on every leg, so strUpCar stays the first leg's
				// boarding stop.
				strUpCar = nameList.get(0).toString();
				if (strUpCar_lat < 0.1) {
					strUpCar_lat = busLineItem.getDepartureBusStation()
							.getLatLonPoint().getLatitude();
					strUpCar_lng = busLineItem.getDepartureBusStation()
							.getLatLonPoint().getLongitude();
				}
				// Alighting coordinates are keyed on the step index i, not on the leg count. A bus
				// line on step 0 fills strDownCar_*, step 1 fills strDownCar2_*, and step 2 fills
				// strDownCar3_*.
				if (i == 0) {
					strDownCar_lat = busLineItem.getArrivalBusStation()
							.getLatLonPoint().getLatitude();
					strDownCar_lng = busLineItem.getArrivalBusStation()
							.getLatLonPoint().getLongitude();
				}
				if (i == 1) {
					strDownCar2_lat = busLineItem.getArrivalBusStation()
							.getLatLonPoint().getLatitude();
					strDownCar2_lng = busLineItem.getArrivalBusStation()
							.getLatLonPoint().getLongitude();
				}
				if (i == 2) {
					strDownCar3_lat = busLineItem.getArrivalBusStation()
							.getLatLonPoint().getLatitude();
					strDownCar3_lng = busLineItem.getArrivalBusStation()
							.getLatLonPoint().getLongitude();
				}
				String end_Name = busLineItem.getArrivalBusStation()
						.getBusStationName();
				endList.add(end_Name);

				// endList size picks which alighting name to set: the first leg sets strDownCar,
				// the second strDownCar2, the third strDownCar3.
				if (endList.size() == 2) {
					strDownCar2 = endList.get(1).toString();
				} else if (endList.size() == 3) {
					strDownCar3 = endList.get(2).toString();
				} else {
					strDownCar = endList.get(0).toString();
				}
				LatLonPoint latlon = busLineItem.getDepartureBusStation()
						.getLatLonPoint();

				latlngList.add(latlon);

				// Always the first departure stop, whatever leg is being processed.
				elat = latlngList.get(0).getLatitude();
				elng = latlngList.get(0).getLongitude();
				BusStationItem endBusStationItem = busLineItem
						.getArrivalBusStation();
				String endName = endBusStationItem.getBusStationName();
				list.add(endName + "（下车站）");

			}

		}// for
		// Straight-line distance from the user's position kept in MainActivity to the first
		// boarding stop. The arguments pass longitude before latitude for each point.
		dDistance = MainActivity.getDistance(MainActivity.lng, MainActivity.lat, elng, elat);
		// When the first step has no walk, strWalkMessage is still null. It is then filled with
		// the straight distance truncated to an int, so 123.7 becomes "123".
		if (strWalkMessage == null) {
			strWalkMessage = String.valueOf((int) dDistance);
		}
		 // plans is filled in this order: the walk-to-stop plan (done when dDistance is within dM),
		 // then one ride plan per leg whose boarding and alighting names are both known, and the
		 // final walk plan always last. Callers index plans by this order.
				plan1.setPlanCompleteFlag(dDistance <= dM);
				plan1.setEndLng(elng);
				plan1.setEndLat(elat);
				plan1.setPlanType("1");
				plan1.setArrivalPlace(strUpCar);
				plans.add(plan1);
			// Each ride plan is added only when both its boarding and alighting names are set. The
			// second and third rides board at the previous ride's alighting stop and reuse its
			// coordinates.
			if (strUpCar != null
					&& strDownCar != null) {
				plan2.setPlanType("2");
				plan2.setLineName(strLineName);
				plan2.setCurStation(strUpCar);
				plan2.setUpLat(strUpCar_lat);
				plan2.setUpLng(strUpCar_lng);
				plan2.setArrivalStation(strDownCar);
				plan2.setDownLat(strDownCar_lat);
				plan2.setDownLng(strDownCar_lng);
				plan2.setStartStation(BeginStaionName);
				plan2.setEndStation(strGoEndStation);
				plans.add(plan2);
			}
			if (strDownCar != null
					&& strDownCar2 != null) {
				plan3.setPlanType("2");
				plan3.setLineName(strLineName2);
				plan3.setCurStation(strDownCar);
				plan3.setUpLat(strDownCar_lat);
				plan3.setUpLng(strDownCar_lng);
				plan3.setArrivalStation(strDownCar2);
				plan3.setDownLat(strDownCar2_lat);
				plan3.setDownLng(strDownCar2_lng);
				plan3.setStartStation(BeginStaionName2);
				plan3.setEndStation(strGoEndStation2);
				plans.add(plan3);
			}
			if (strDownCar2 != null
					&& strDownCar3 != null) {
				plan4.setPlanType("2");
				plan4.setLineName(strLineName3);
				plan4.setCurStation(strDownCar2);
				plan4.setUpLat(strDownCar2_lat);
				plan4.setUpLng(strDownCar2_lng);
				plan4.setArrivalStation(strDownCar3);
				plan4.setDownLat(strDownCar3_lat);
				plan4.setDownLng(strDownCar3_lng);
				plan4.setStartStation(BeginStaionName3);
				plan4.setEndStation(strGoEndStation3);
				plans.add(plan4);
			}
			
			// The final walk plan always targets the destination the plans were searched for, even
			// when no bus leg was found.
			plan5.setEndLng(endlng);
			plan5.setEndLat(endlat);
			plan5.setPlanType("1");
			plan5.setArrivalPlace(MainActivity.endName);
			plans.add(plan5);

		return list;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any speech still running, so the synthesizer shared through MainActivity no longer
		// reads this plan after the screen closes.
		MainActivity.mSpeak.stopSpeaking();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Records that speech was cut off by leaving the screen.
		play = true;
		MainActivity.mSpeak.stopSpeaking();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Speech stopped in onPause, so on return the button offers replay instead of the speaking
		// label.
		if (play) {
			btn_right.setText("重播");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the activity, and the key event is still passed on to super.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
