/*
 * Plans bus transfers between two points and lists the plans. onCreate reads start and end
 * coordinates and names from the intent, falling back to MainActivity's static fields, then starts
 * an asynchronous RouteSearch bus query. onBusRouteSearched stores the paths and sends message 0
 * to handler, which builds the ChangeLineAdapter on the UI thread. onResume shows a progress
 * dialog that the search callback dismisses, and later resumes repeat the search. When the network
 * is down at creation nothing is searched, and routeSearch and handler stay null.
 */
package com.jallarex.mrcx_app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.MainActivity;
import com.jallarex.mrcx_app.adapter.ChangeLineAdapter;
import com.jallarex.mrcx_app.application.MyApplication;
import com.jallarex.mrcx_app.http.HttpUtil;
import com.jallarex.mrcx_app.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows bus transfer plans between the stations BusActivity hands on, else MainActivity's start and
 * end points, found with RouteSearch.
 * Tapping a plan opens BusCaseActivity with the whole plan list and the tapped index.
 */
public class BusLineActivity extends Activity  implements RouteSearch.OnRouteSearchListener {
	
	/**
	 * Built afresh in handler's message 0 each time a search succeeds, so a repeated search
	 * replaces the whole adapter.
	 */
	private ChangeLineAdapter changeLineAdapter;
	
	/**
	 * Set to the running activity in onCreate; a later instance overwrites it.
	 */
	public static BusLineActivity instance = null;
	
	private BusRouteResult busRouteResult;// 公交模式查询结果
	
	private Button btn_back;
    private TextView title;
	private ListView lv_message;
	
	
	private String beg; // 起点名称
	private String ovr; // 终点名称
	
	private Context context;
	private RouteSearch routeSearch;
	
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	// 时间的处理
	private int Thour;
	private int Tminute;
	private String strHour;
	private String strMinute;
	private String strTime;
	
	// 每条线路的时间
	ArrayList<String> lineTimeList = new ArrayList<String>();
	
	/**
	 * Starts empty and is replaced by the result's own list on each successful search; a tapped
	 * row's position is an index into it.
	 */
	private List<BusPath> busPaths = new ArrayList<BusPath>();
	/**
	 * Used as the mode argument of the bus query built in searchRouteResult.
	 */
	private int busMode = 5;// 公交查询模式
	
	private LatLonPoint staLonPoint;
	private LatLonPoint endLonPoint;
	/**
	 * Rows of the transfer-detail dialog; ShowDialog replaces it with initData's output, and
	 * MyAdapter.getView reads it.
	 */
	private List<String> list = new ArrayList<String>();
	
	/**
	 * True until the first onResume, which only shows loading progress for the search onCreate
	 * started; every later onResume sees false and searches again.
	 */
	private boolean searched = true ;
	/**
	 * Comma-joined line names from checkLineNameData, sent to the server and shown in the toast of
	 * message 1; it keeps its old value if the chosen path has no bus step.
	 */
	private String strCheck = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bus_line);

		instance = this;
		context = this;
		
		// Without network no RouteSearch or handler is created, and onResume detects this case
		// through routeSearch being null.
		if (!MyApplication.networkIsAvailable) {
			ToastUtil.showToast((Activity) context, R.string.common_networkUnavailable, 2000L);
			
		} else {

			// 获取当前时间
			initTime();
	
			routeSearch = new RouteSearch(this);
			routeSearch.setRouteSearchListener(this);
	
			// 传递过来的地址的使用
			begLat = getIntent().getDoubleExtra("begLat", MainActivity.lat);
			// Each coordinate extra falls back to the matching MainActivity static value when
			// absent, so a launch without extras plans from MainActivity's start point to its end
			// point.
			begLng = getIntent().getDoubleExtra("begLng", MainActivity.lng);
	
			ovrLat = getIntent().getDoubleExtra("ovrLat", MainActivity.e_lat);
			ovrLng = getIntent().getDoubleExtra("ovrLng", MainActivity.e_lng);
	
			// Names use hasExtra rather than a default value, so an extra that is present but null
			// stays null.
			beg = getIntent().hasExtra("beg") ? getIntent().getStringExtra("beg") : MainActivity.addressName;
			ovr = getIntent().hasExtra("ovr") ? getIntent().getStringExtra("ovr") : MainActivity.moveAddress;
	
			// 初始化一些数据
			init();
	
			// 设置站点的数据
			staLonPoint = new LatLonPoint(begLat, begLng);
			endLonPoint = new LatLonPoint(ovrLat, ovrLng);
	
			// The query runs asynchronously and its result arrives through onBusRouteSearched,
			// which sends to handler, so handler must be set before any result is handled.
			searchRouteResult(staLonPoint, endLonPoint);
			handler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					switch (msg.what) {
					case 0:
						changeLineAdapter = new ChangeLineAdapter(BusLineActivity.this);
						changeLineAdapter.updateAdapter(busPaths);
						changeLineAdapter.notifyDataSetChanged();
	
						lv_message.setAdapter(changeLineAdapter);
						break;
					// Sent from checkLineNameData's worker thread when the server does not confirm
					// the lines.
					case 1:
						Toast.makeText(context, strCheck + "暂未开通,建议选择其他方案乘车",1000) .show();
						
						break;
					default:
						break;
					}
				};
			};
		}
	}
	
	private void init() {
		title = (TextView)findViewById(R.id.title);
		title.setText("公交出行");
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		lv_message = (ListView) findViewById(R.id.lv_message);
		lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if (!MyApplication.networkIsAvailable) {
					ToastUtil.showToast((Activity) context, R.string.common_networkUnavailable, 2000L);
					
				} else {
					Intent intent = new Intent(BusLineActivity.this, BusCaseActivity.class);
					// The whole path list goes over as a Serializable extra, and position selects
					// the tapped plan within it.
					intent.putExtra("buspth", (Serializable) busPaths);
					intent.putExtra("position", position);
					
					intent.putExtra("beg", beg);
					intent.putExtra("ovr", ovr);
					// Only the end coordinates are passed on; the start coordinates are not.
					intent.putExtra("ovrLat", ovrLat);
					intent.putExtra("ovrLng", ovrLng);
					
					startActivity(intent);
				}
			}
		});
	}
	
    /**
     * Asks the server whether every bus line in the chosen plan is running before it opens
     * BusCaseActivity. Names are cut at the first "(" and joined with commas, so "1路(A-B)" and
     * "2路(C-D)" give "1路,2路". The request then runs on a new thread, which either starts
     * BusCaseActivity or sends message 1.
     */
    private void checkLineNameData(int position) {
		
    	if (!MyApplication.networkIsAvailable) {
			ToastUtil.showToast((Activity) context, R.string.common_networkUnavailable, 2000L);
			
		} else {

    	final int _position = position; 
    	BusPath busPath = busPaths.get(position);
    	List<BusStep> listsStep = busPath.getSteps();

		if (listsStep != null && listsStep.size() > 0) {
			Iterator<BusStep> iterator = listsStep.iterator();
			List<String> list = new ArrayList<String>();
			while (iterator.hasNext()) {

				BusStep busStep = iterator.next();

				// 添加换乘线路
				RouteBusLineItem busLineItem = busStep.getBusLine();
				// Walking-only steps have no bus line and add no name.
				if (busLineItem == null) {
					continue;
				}
				
				String lineItem = busLineItem.getBusLineName();
				String temp = lineItem.substring(0, lineItem.indexOf("("));
				
				list.add(temp);

			}
			
			// A single name is used as is; two or more are joined with commas and no spaces.
			if (list.size() == 1) {
				strCheck = list.get(0).toString();
			} 
			else if (list.size() > 1) {
				String lin = "";
				Iterator<String> lineIterator = list.iterator();
				while (lineIterator.hasNext()) {
					String lineName = lineIterator.next();
					
					if (lin.length() > 0) {
						lin = lin + "," + lineName;
					} else {
						lin = lin + lineName;
					}
				}
				
				strCheck = lin;
				
			} 
			
		}
		
		new Thread() {
			@Override
			public void run() {
				
				//判断线路是否开通
				StringBuilder tempurl = new StringBuilder(MyApplication.ISEXISTLINE);
				// The line names go in the lineNames query parameter, and the post body argument
				// is null.
				tempurl.append("?" + "lineNames" + "=").append(strCheck);

				String isExistline = HttpUtil.post(tempurl.toString(), null);
				
					// Only this exact response text counts as success; any other reply, including
					// the same data with different spacing or field order, sends message 1.
					if (isExistline.equals("{\"resultCode\":\"1\",\"resultMessage\":\"获取成功\"}")) {
						
						Intent intent = new Intent(BusLineActivity.this, BusCaseActivity.class);
						intent.putExtra("buspth", (Serializable) busPaths);
						intent.putExtra("position", _position);
						intent.putExtra("beg", beg);
	   	         	    intent.putExtra("ovr", ovr);
	   	         	    intent.putExtra("ovrLat", ovrLat);
	   	         	    intent.putExtra("ovrLng", ovrLng);
	   	         	    startActivity(intent);
						
					} else {
						
						// The toast must run on the UI thread, so the worker thread goes through
						// handler.
						handler.sendEmptyMessage(1);
						
					}
				}
			}.start();
			}
	    }
	  
	
	
	private Handler handler;
	
	private double begLat;
	private double begLng;
	private double ovrLat;
	private double ovrLng;
	
	protected static final int ERROR = 0x001;
	
	/**
	 * 初始化时间
	 */
	private void initTime() {
		Time t = new Time();
		t.setToNow();
		Thour = t.hour;
		Tminute = t.minute;

		// Single digits get a leading zero, so hour 9 and minute 5 give strTime "09:05".
		strHour = (Thour < 10) ? ("0" + Thour) : ("" + Thour);

		strMinute = (Tminute < 10)? ("0" + Tminute): ("" + Tminute);

		strTime =  strHour + ":" + strMinute;
	}

	@SuppressLint("InflateParams")
	public void ShowDialog(int position) {
		
		// The rows are rebuilt from busPaths and a new dialog is created on every call.
		list = initData(position);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.formcommonlist, null);
		ListView myListView = (ListView) layout.findViewById(R.id.formcustomspinner_list);
		// The adapter's list and the list field are the same object here, which getView depends
		// on.
		MyAdapter adapter = new MyAdapter(this, list);
		myListView.setAdapter(adapter);
		builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		alertDialog = builder.create();
		alertDialog.show();
		
	}

	/**
	 * Single-column adapter for the dialog rows; each row shows one string in an rtu_item view.
	 */
	class MyAdapter extends BaseAdapter {
		private Context mContext;
		private List<String> mlist;

		public MyAdapter(Context context, List<String> list) {
			this.mContext = context;
			mlist = new ArrayList<String>();
			// mlist ends up as the caller's list itself, and the ArrayList created on the line
			// above is dropped.
			mlist = list;
		}

		public int getCount() {
			return mlist.size();
		}

		public Object getItem(int position) {
			return mlist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Person person = null;
			// Recycled rows keep their Person holder in the view tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.rtu_item, null);
				person = new Person();
				person.name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(person);
			} else {
				person = (Person) convertView.getTag();
			}
			// Reads the activity's list field, not mlist; ShowDialog keeps the two the same.
			person.name.setText(list.get(position).toString());

			return convertView;
		}

		class Person {
			TextView name;
		}
	}

	/**
	 * Turns one path into display rows in step order. Each walk instruction becomes one row, and
	 * each bus leg adds a line-name row and an alighting-station row with coordinates. Each bus
	 * leg's service hours are appended to lineTimeList, and because nothing clears that list,
	 * repeated calls keep adding entries.
	 */
	private ArrayList<String> initData(int position) {
		ArrayList<String> list = new ArrayList<String>();

		BusPath busPath = busPaths.get(position);
		List<BusStep> listsStep = busPath.getSteps();

		if (listsStep != null && listsStep.size() > 0) {
			Iterator<BusStep> iterator = listsStep.iterator();

			while (iterator.hasNext()) {

				BusStep busStep = iterator.next();

				RouteBusLineItem busLineItem = busStep.getBusLine();

				RouteBusWalkItem busWalkItem = busStep.getWalk();

				if (busWalkItem != null) {
					List<WalkStep> walkSteps = busWalkItem.getSteps();

					if (walkSteps != null && walkSteps.size() > 0) {
						Iterator<WalkStep> walkStepIterator = walkSteps.iterator();
						while (walkStepIterator.hasNext()) {

							WalkStep walkStep = walkStepIterator.next();

							String walkMsg = walkStep.getInstruction();

							// Only an instruction whose "到" comes after its first character counts
							// as reaching the bus start; that row carries the last point of the
							// step's polyline, so the polyline must be non-empty.
							int dex = walkMsg.indexOf("到");
							
							// 提取数据中包含“到”的句式
							if (dex > 0) {

								List<LatLonPoint> templist = walkStep.getPolyline();
								list.add("到达公交起点站---" + walkMsg + "---经纬度:" + templist.get(templist.size() - 1).toString());

							} else {

								list.add("步行---" + walkMsg);
							}
						}
					}
				}

				if (busLineItem != null) {

					// When both times exist, characters 11 to 15 of each toString are taken and
					// joined with "-"; otherwise the entry is "无".
					if (busLineItem.getFirstBusTime() != null && busLineItem.getLastBusTime() != null) {
						String fir = busLineItem.getFirstBusTime().toString();
						String last = busLineItem.getLastBusTime().toString();

						// 提取字符串中的时分
						String strYunyingTime = fir.substring(11, 16) + "-" + last.substring(11, 16);

						// 将其放在list中以备使用
						lineTimeList.add(strYunyingTime);

					} else {

						String strime = "无";

						// 将其放在list中以备使用
						lineTimeList.add(strime);
					}

					// 添加行程信息
					String lineItem = busLineItem.getBusLineName();
					BusStationItem endBusStationItem = busLineItem.getArrivalBusStation();
					String endName = endBusStationItem.getBusStationName();

					list.add("线路名---" + lineItem);
					list.add("下车站---" + endName + "---经度，纬度:" + busLineItem.getArrivalBusStation().getLatLonPoint().toString());

				}

			}
		}

		return list;

	}
	

	/**
	 * 开始搜索路径规划方案
	 */
	public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
		final RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, busMode,
				"0731", 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
		
		/*
		 * 异步查询
		 */
		routeSearch.calculateBusRouteAsyn(query);
		
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		// Dismisses the progress that onResume showed, whatever the outcome.
		HttpUtil.dismissProgress();
		// Only code 0 with at least one path fills the list; an empty or null result hides the
		// list.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					busRouteResult = result;
					busPaths = busRouteResult.getPaths();
					handler.sendEmptyMessage(0);
				} else {
					Toast.makeText(BusLineActivity.this, "没有找到换乘方案", Toast.LENGTH_LONG).show();
					lv_message.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(BusLineActivity.this, "没有找到换乘方案", Toast.LENGTH_LONG).show();
				lv_message.setVisibility(View.GONE);
			}
		} else if (rCode == 27) {
			Toast.makeText(BusLineActivity.this, "搜索失败,请检查网络连接！", Toast.LENGTH_LONG).show();
		} else if (rCode == 32) {
			Toast.makeText(BusLineActivity.this, "key验证无效！", Toast.LENGTH_LONG).show();
		} else {
			// Every code other than 0, 27 and 32 is reported as a place outside the city.
			Toast.makeText(BusLineActivity.this, "您选择的地方不在长沙市范围内，请返回重新输入地址。", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult driveRouteResult,
			int errorCode) {
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult walkRouteResult,
			int errorCode) {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 断网时打开的界面没有建立搜索，回到界面时不搜索，也不显示进度
		if (routeSearch == null) {
			return;
		}
	
		//开启更新
		if (!searched) {
			
			HttpUtil.showProgress(this, "更新中...");
			// 设置站点的数据的起点
			staLonPoint = new LatLonPoint(getIntent().getDoubleExtra("begLat", MainActivity.lat), getIntent().getDoubleExtra("begLng", MainActivity.lng));
			searchRouteResult(staLonPoint, endLonPoint);
			
		} else {
			//进度条的提示显示
			HttpUtil.showProgress(this, "加载中...");
		} 
		
		searched = false;
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		/*返回键有处理*/
		if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();  
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
}
