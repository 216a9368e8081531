/*
 * Searches for POIs of the type passed in the "periphery" extra, within 3000 metres of
 * MainActivity.lat/lng, using the map SDK's PoiSearch with 10 results per page. Favourites loaded
 * from DataBase are listed next to the results. onPoiSearched appends each page to poiIt and
 * messages the handler, which rebuilds the adapter and scrolls to the start of the new page. The
 * footer's load-more text requests the next page. Tapping a row asks for confirmation, then stores
 * the POI's coordinates in MainActivity.e_lat/e_lng and opens WalkNavigationActivity.
 */
package com.jallarex.mrcx_app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.MainActivity;
import com.jallarex.mrcx_app.adapter.PermsgListAdapter;
import com.jallarex.mrcx_app.data.DataBase;
import com.jallarex.mrcx_app.entity.Favorite;
import com.jallarex.mrcx_app.http.HttpUtil;
import com.jallarex.mrcx_app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**@category 附近
 */
public class PeripheryMsgActivity extends Activity implements PoiSearch.OnPoiSearchListener{

	private static String TAG = PeripheryMsgActivity.class.getSimpleName();
	private Context context;
	private TextView title,loadMore;
	private Button btn_back;
	private ListView periphmsg_list;
	private View footer;
	private PermsgListAdapter adapter;
	private String peripheryType;
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	private PoiResult poiResult; // poi返回的结果
	/**
	 * poiItems holds only the latest page. poiIt collects every page loaded so far and backs the
	 * adapter and the row taps.
	 */
	private List<PoiItem> poiItems = new ArrayList<PoiItem>();
	private List<PoiItem> poiIt = new ArrayList<PoiItem>();
	//位置信息
	private AMapLocationClient mlocationClient;
	private TextView mLocationErrText;
	private AMapLocationListener mListener;
	private AMapLocationClientOption mLocationOption;
	private AlertDialog mDialog = null;
	
	private int Typeflag = 1;
	/**
	 * Zero-based page index: reset in doSearchQuery, incremented by nextSearch, and decremented
	 * again when a search fails.
	 */
	private int currentPage = 0;// 当前页面，从0开始计数
	private List<Favorite> collect = new ArrayList<Favorite>();//收藏的数据
		
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				periphmsg_list.setVisibility(View.VISIBLE);
				// A new adapter is built over poiIt and collect for each page, rather than
				// notifying the existing one.
				adapter = new PermsgListAdapter(context, poiIt,collect);
				periphmsg_list.setAdapter(adapter);
				// Scrolls to the first row of the newest page; with 10 results per page, page 2
				// puts row 20 at the top.
				periphmsg_list.setSelection(currentPage*10);
			break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_periphery_msg);
		context = this;
		initData();
		doSearchQuery();
		setListener();
	}
	
	private void initData() {
		peripheryType = getIntent().getStringExtra("periphery");
		title = (TextView) findViewById(R.id.title);
		title.setText("周边"+peripheryType+"详情");
		HttpUtil.showProgress(context, "正在搜索中");
		footer = getLayoutInflater().inflate(R.layout.footer, null);
		loadMore = (TextView) footer.findViewById(R.id.loadMore);
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		periphmsg_list = (ListView)findViewById(R.id.periphmsg_list);
		periphmsg_list.addFooterView(footer);
		// The load-more text is set only when the list view has a positive id.
		String msg = periphmsg_list.getId() > 0 ? "点击加载更多" : "";
		loadMore.setText(msg);
		collect();
	}
	
	private void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextSearch();
			}
		});
		periphmsg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				//返回一个AlertDialog对象。
				mDialog = new AlertDialog.Builder(context).create();
				mDialog.show();
				mDialog.getWindow().setContentView(R.layout.common_alertdialog);
				TextView tv_message = (TextView) mDialog.getWindow().findViewById(R.id.dialogContent);
				// position indexes poiIt, which holds the rows in the same order they are listed.
				tv_message.setText("您确定要实时导航到"+poiIt.get(position).getTitle().toString()+"吗？");
				final Button btn_affirmm = (Button) mDialog.getWindow().findViewById(R.id.dialogAffirm);
				final Button btn_cancel = (Button) mDialog.getWindow().findViewById(R.id.dialogCancel);
				btn_affirmm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn_affirmm.setBackgroundColor(Color.GRAY);
						btn_cancel.setBackgroundColor(Color.TRANSPARENT);
						//获取实时导航的终点经纬度
						MainActivity.e_lat = poiIt.get(position).getLatLonPoint().getLatitude();
						MainActivity.e_lng = poiIt.get(position).getLatLonPoint().getLongitude();
						Intent i = new Intent(context,WalkNavigationActivity.class);
						startActivity(i);
						mDialog.dismiss();
					}
				});
				btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn_cancel.setBackgroundColor(Color.GRAY);
						btn_affirmm.setBackgroundColor(Color.TRANSPARENT);
						mDialog.dismiss();
					}
				});
				adapter.notifyDataSetChanged();
			}
		});
	}
	   
    /**开始进行poi搜索
     * @category 搜索
     */
	protected void doSearchQuery() {
		// Empty keyword, the category as the type, and a fixed city string; the page is reset to 0
		// for a fresh search.
		query = new PoiSearch.Query("", peripheryType,"长沙市");
		currentPage = 0;
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页

		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		// The bound centres on the current position held in MainActivity.lat/lng, with a radius of
		// 3000 metres.
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(MainActivity.lat,MainActivity.lng),3000,true));
		poiSearch.searchPOIAsyn();// 异步搜索
	}
	
	/**
     * 点击下一页poi搜索
     * @category 下一页搜索
     */
	public void nextSearch() {
		// Nothing is requested until the first page's result has been stored in poiResult.
		if (query != null && poiSearch != null && poiResult != null) {
			// With 3 pages and currentPage 1, 2 > 1 so page 2 is requested. At page 2 the footer
			// changes to the finished text and the no_result toast is shown.
			if (poiResult != null && poiResult.getPageCount() - 1 > currentPage) {
				currentPage++;
	            HttpUtil.showProgress(context, "正在加载中");
				query.setPageNum(currentPage);// 设置查后一页
				poiSearch.searchPOIAsyn();
			} else {
				HttpUtil.dismissProgress();
				loadMore.setText("加载完毕");
				ToastUtil.show(PeripheryMsgActivity.this,R.string.no_result);
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
     * POI信息查询回调方法
     */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {

		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Results are accepted only when their query equals the current query object.
				if (result.getQuery().equals(query)) {// 是否是同一条
					HttpUtil.dismissProgress();
					poiResult = result;
					poiItems = poiResult.getPois();// 取得当前页的poiitem数据，页数从数字0开始
                    // 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
					List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();
					// Only a non-empty page is appended; an empty page leaves the list unchanged,
					// with the dialog already closed.
					if (poiItems != null && poiItems.size() > 0) {
						poiIt.addAll(poiItems);
						handler.sendEmptyMessage(1);
					} else if (suggestionCities != null && suggestionCities.size() > 0) {
						// 推荐城市不做显示
					}
				} else {
					ToastUtil.show(PeripheryMsgActivity.this,R.string.no_result);
				}
			}
		} else {
			HttpUtil.dismissProgress();
			// 加载失败的一页，下次点击“加载更多”时重新查询
			if (currentPage > 0)
				currentPage--;
			// Code 27 shows the error_network string and 32 shows error_key; any other code is
			// appended to error_other.
			if (rCode == 27) {
				ToastUtil.show(PeripheryMsgActivity.this,R.string.error_network);
			} else if (rCode == 32) {
				ToastUtil.show(PeripheryMsgActivity.this,R.string.error_key);
			} else {
				ToastUtil.show(PeripheryMsgActivity.this,getString(R.string.error_other) + rCode);
			}
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {
		
	}
	private void collect() {
		// Runs from initData, so favourites are loaded before any search result builds the
		// adapter.
		collect = DataBase.queryMyFavorite(context);
	}
}
