/*
 * Shows the details of one bus route plan picked by the caller and lets the user start walking and
 * bus navigation to its boarding stop. onCreate reads the route list and endpoints from the Intent
 * in loadValue, fills the labels in init, and then starts an asynchronous POI search for the
 * boarding stop. The search result replaces the stop's coordinates in the static elat/elng. When
 * the query button is pressed, those coordinates and the line's terminal stations are passed on to
 * WalkBusNavigationActivity.
 */
package com.jallarex.mrcx_app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkStep;
import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.MainActivity;
import com.jallarex.mrcx_app.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BActivity extends Activity implements PoiSearch.OnPoiSearchListener{
	private Button btn_back, btn_query;
	private TextView title;
	private TextView tv_start, tv_station,tv_line, tv_station1, tv_end;
	private String beg;
	private String ovr;
	private double begLat;
	private double begLng;
	private double ovrLat;
	private double ovrLng;
    /**
     * Shared navigation target. initDate first sets it to the boarding stop's coordinates, and
     * onPoiSearched overwrites it when the search finds a match. The query button copies whatever
     * value it holds at that moment.
     */
    public static double elat=0, elng=0;
	private PoiSearch.Query query;// Poi查询条件类
    private PoiResult poiResult; // poi返回的结果
    private PoiSearch poiSearch;// POI搜索
    private int currentPage = 0;// 当前页面，从0开始计数
    private String keyWord = ""; // 要输入的poi搜索关键字
    String lineName;
    String stationName;
    String endStationName;
    String endStationName1;
    String msg;
	/**
	 * Index into busPaths of the plan to show. It comes from the Intent and is used in initDate,
	 * initData and the query button.
	 */
	private int position=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_b);
		title=(TextView) findViewById(R.id.title);
		title.setText("方案详情");
		// loadValue must run before init, because init puts stationName, lineName and
		// endStationName into the views and builds the search keyword from them.
		loadValue();
		init();
		
	}
    private List<BusPath> busPaths=new ArrayList<BusPath>();
	private List<String> list=new ArrayList<String>();
	private void loadValue(){
		Intent intent = getIntent();
		Bundle bundle=intent.getExtras();
		// Every key below must be present. The casts unbox directly, so a missing coordinate or
		// position fails with an exception before anything is shown.
		busPaths=(List<BusPath>) bundle.getSerializable("buspth");
		begLat=(Double)bundle.get("begLat");
		begLng=(Double)bundle.get("begLng");
		ovrLat=(Double)bundle.get("ovrLat");
		ovrLng=(Double)bundle.get("ovrLng");
		beg= (String)bundle.get("beg");
		ovr= (String)bundle.get("ovr");
		position=(Integer)bundle.get("position");
		list= initData(position);
		initDate();
	}

	/**
	 * Reads only the first bus line of the first step. Any later transfers do not affect the
	 * labels or the initial navigation target.
	 */
	private void initDate() {
		 BusPath busPath=busPaths.get(position);		 
		 String lName=busPath.getSteps().get(0).getBusLines().get(0).getBusLineName();
		 // Keeps the text before the first "(". For example, "12路(东站--西站)" becomes "12路". A name
		 // without "(" makes indexOf return -1, and substring then throws.
		 lineName=lName.substring(0,lName.indexOf("("));	
		 // 上车站取自第一段公交（步行段可能没有或不足三步），搜索结果出来之前导航也以它为终点
		 BusStationItem upStation=busPath.getSteps().get(0).getBusLines().get(0).getDepartureBusStation();
		 stationName=upStation.getBusStationName();
		 elat=upStation.getLatLonPoint().getLatitude();
		 elng=upStation.getLatLonPoint().getLongitude();
		 endStationName=busPath.getSteps().get(0).getBusLines().get(0).getArrivalBusStation().getBusStationName();
	}
	
	private void init() {
		btn_back=(Button) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_start=(TextView) findViewById(R.id.tv_start);
		tv_start.setText(beg);
		tv_station=(TextView) findViewById(R.id.tv_station);
		tv_station.setText(stationName+"(公交站)" );
		tv_line=(TextView) findViewById(R.id.tv_line);
		tv_line.setText(lineName);
		tv_station1=(TextView) findViewById(R.id.tv_station1);
		tv_station1.setText(endStationName);
		tv_end=(TextView) findViewById(R.id.tv_end);
		tv_end.setText(ovr);
		// The search runs asynchronously. Until onPoiSearched returns a hit, elat/elng still hold
		// the departure stop coordinates set in initDate.
		doSearchQuery();
		btn_query=(Button) findViewById(R.id.btn_query);
		btn_query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				 // The target coordinates and the keyword are passed through MainActivity's static
				 // fields instead of the Intent.
				 MainActivity.e_lat=elat;
				 MainActivity.e_lng=elng;
				 MainActivity.endName=keyWord;
				Intent intent=new Intent(BActivity.this, WalkBusNavigationActivity.class);
				String lName=busPaths.get(position).getSteps().get(0).getBusLines().get(0).getBusLineName();
				intent.putExtra("strUpCar", stationName);
				// Splits the bus line name around "(", "--" and ")". For "12路(东站--西站)",
				// indexOf("(") is 3 and indexOf("--") is 6, so startStation is substring(4,6) =
				// "东站". endStation is substring(8,10) = "西站", because the length is 11 and the
				// last character is dropped.
				intent.putExtra("startStation", lName.substring(lName.indexOf("(")+1, lName.indexOf("--")));
				intent.putExtra("endStation", lName.substring(lName.indexOf("--")+2, lName.length()-1));
				intent.putExtra("lineName", lineName);
				startActivity(intent);
			}
		});	
	}
	/**
     * 开始进行poi搜索
     */
    private void doSearchQuery() {
    	// The keyword is the label text, including the "(公交站)" suffix added in init. The same text
    	// is later sent as MainActivity.endName.
    	keyWord=tv_station.getText().toString();
        currentPage = 0;
        // The search is limited to the city held in MainActivity.addressName, with an empty
        // category.
        query = new PoiSearch.Query(keyWord, "",MainActivity.addressName);
        // Only one result per page is requested, so the top match alone decides the coordinates.
        query.setPageSize(1);
        query.setPageNum(currentPage);// 设置查第一页
        poiSearch = new PoiSearch(this, query);
        
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();

    }
	@Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {
		
	}
	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		// Only 0 counts as success. 27 and 32 map to the network and key error messages, and any
		// other code is shown after the generic error text.
		if (rcode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Ignores callbacks whose query is not the one held now, so only the latest search
                // can change elat/elng.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    // 取得第一页的poiitem数据，页数从数字0开始
                    List<PoiItem> poiItems = poiResult.getPois();
                    if (poiItems != null && poiItems.size() > 0) {
                    	 // The first POI's point replaces the departure stop coordinates. With no
                    	 // POIs, the old values stay and a toast is shown.
                    	 elat=poiItems.get(0).getLatLonPoint().getLatitude();
                        elng=poiItems.get(0).getLatLonPoint().getLongitude();
                    } else {
                        ToastUtil.show(this, R.string.no_result);
                    }
                    		
                }
            } else {
                ToastUtil.show(this, R.string.no_result);
            }
        } else if (rcode == 27) {
        	ToastUtil.show(this, R.string.error_network);
        } else if (rcode == 32) {
        	ToastUtil.show(this, R.string.error_key);
        } else {
        	ToastUtil.show(this, getString(R.string.error_other)
                    + rcode);
        }
	
	}
	/**
	 * Builds text lines for every step. A walk segment adds two entries and a bus segment adds the
	 * line name and the arrival stop with its coordinates.
	 */
	private ArrayList<String> initData(int position) {
		ArrayList<String> list = new ArrayList<String>();
		BusPath busPath = busPaths.get(position);
		List<BusStep> listsStep = busPath.getSteps();
		if (listsStep != null && listsStep.size() > 0) {

			for (Iterator<BusStep> iterator = listsStep.iterator(); iterator
					.hasNext();) {
				BusStep busStep = iterator.next();
				RouteBusLineItem busLineItem = busStep.getBusLine();
				RouteBusWalkItem busWalkItem = busStep.getWalk();
				// 步行节点信息
				if (busWalkItem != null) {
					// first collects the instructions that do not arrive anywhere, joined by
					// commas. third keeps the last instruction containing "到" after position 0,
					// and second holds its target text and end point.
					String first="";
					String second="";
					String third="";
					List<WalkStep> walkSteps = busWalkItem.getSteps();
					if (walkSteps != null && walkSteps.size() > 0)
					{
						for (Iterator<WalkStep> walkIterator = walkSteps.iterator(); walkIterator
								.hasNext();) {
							WalkStep walkStep = walkIterator.next();
							String walkMsg = walkStep.getInstruction();				    	//是否到达上车站
							// An index of 0 or -1 means the instruction is not treated as reaching
							// the stop. A match at 0 falls into the other branches.
							int dex=walkMsg.indexOf("到");
							if(dex>0){							
								List<LatLonPoint> templist=walkStep.getPolyline();
							double clat=templist.get(templist.size()-1).getLatitude();
                            double clng=templist.get(templist.size()-1).getLongitude();
                            third=walkMsg;
                            second=walkMsg.substring(dex+2, walkMsg.length())+"（上车站）"+templist.get(templist.size()-1).toString();
							}else if(first.equals("")){
								first=walkMsg;
							}else{
								first+=","+walkMsg;
							}
						}					
					    // These two entries are added even if no instruction matched. In that case
					    // third and second stay empty strings.
					    list.add("步行："+first+","+third);
					    list.add(second);
					}
				}
				if (busLineItem != null) {
						 String lineItem=busLineItem.getBusLineName();
					    // Same cut as in initDate: the text before "(" is the line name.
					    String lName=lineItem.substring(0,lineItem.indexOf("("));
					    list.add("线路名:"+lName);
						BusStationItem busstationitem=busLineItem.getArrivalBusStation();
						String endName=busstationitem.getBusStationName();
						//下车站
					     list.add(endName+"（下车站）"+"\n"+busLineItem.getArrivalBusStation().getLatLonPoint().toString());
				}
 			}
			return list;
		} else {
			return list;
		}
	}
}
