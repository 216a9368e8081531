/*
 * Lets the user pick the start and end stations of a bus trip by typing. Each edit starts an
 * asynchronous AMap POI keyword search, and its first page of up to 20 items is shown in one list
 * that both fields share. isSta and isEnd record which field started the latest search.
 * onPoiSearched accepts only a result whose query equals that field's stored query, then posts
 * message 1 so the handler refreshes the list. Tapping a row stores a name and LatLonPoint for the
 * active field, the switch button swaps texts and points, and the query button passes any picked
 * stations to BusLineActivity.
 */
package com.jallarex.mrcx_app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.MainActivity;
import com.jallarex.mrcx_app.adapter.ChangeLineStationAdapter;
import com.jallarex.mrcx_app.util.AMapUtil;

import java.util.ArrayList;
import java.util.List;

public class BusActivity extends Activity implements View.OnClickListener,
		PoiSearch.OnPoiSearchListener {
	private ListView list_station; // 站点搜索结果列表
	private EditText et_start_station, et_end_station; // 起点站，终点站
	/**
	 * Shared by both watchers, so it holds only the checked text of whichever field changed last.
	 */
	private String keyWord = "";
	private PoiSearch.Query startSearchQuery;// 起点搜索查询条件
	/**
	 * Passed as the city argument of every query built here, so both fields search the same city.
	 */
	private String city = "0731";// 城市
	private PoiSearch.Query endSearchQuery; // 终点搜索查询条件
	private ChangeLineStationAdapter changeLineStationAdapter;
	/**
	 * Replaced by getPois() of each accepted result, so it can become null; the handler hands it
	 * to the adapter.
	 */
	private List<PoiItem> poiItems=new ArrayList<PoiItem>();// poi数据
	/**
	 * Set only by picking a row or by the swap. A null point means btn_query sends no extras for
	 * that end. Empty text and onDestroy clear them.
	 */
	private LatLonPoint staLonPoint, endLonPoint;
	private Button btn_switch, btn_query;// 切换按钮，查询按钮
	private Handler handler;
	private ProgressDialog progDialog = null;// 搜索时进度条
	private TextView title;
	/**
	 * Trimmed text of the field's latest search, overwritten by the item title when a row is
	 * picked; sent as "beg" and "ovr".
	 */
	private String strStart, strEnd;
	/**
	 * Each search start sets exactly one of them, and both stay false until the first search. They
	 * decide which field a result and a tapped row belong to.
	 */
	private boolean isSta, isEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示标题栏
		setContentView(R.layout.activity_bus);

		// The watchers attached in init fire only on later edits, so the handler below exists
		// before any search result can post to it.
		init();

		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// setAdapter binds the list to the adapter after its data is replaced, and the
					// list is made visible in the same step.
					list_station.setVisibility(View.VISIBLE);
					changeLineStationAdapter.upDateAdapter(poiItems);
					changeLineStationAdapter.notifyDataSetChanged();
					list_station.setAdapter(changeLineStationAdapter);
					break;

				}
			};
		};
	}

	private void init() {
		title = (TextView) findViewById(R.id.title);
		title.setText("公交出行");

		et_start_station = (EditText) findViewById(R.id.txt_bus_choose_transfer_start_station_input);
		// The text is set before the watcher is attached, so this prefilled value starts no
		// search.
		et_start_station.setText(MainActivity.addressName);
		list_station = (ListView) findViewById(R.id.list_station);

		et_end_station = (EditText) findViewById(R.id.txt_bus_choose_transfer_end_station_input);
		et_end_station.setText(MainActivity.etPointSearch.getText().toString());

		btn_switch = (Button) findViewById(R.id.btn_switch);
		btn_query = (Button) findViewById(R.id.btn_query);

		// 点击右侧清除图标时清空输入
		et_start_station.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:

					int curX = (int) event.getX();

					// The clear icon is hit when the release lands in the rightmost 65 pixels; for
					// a 400-pixel-wide view, x must exceed 335. An empty field falls through and
					// returns false.
					if (curX > (v.getWidth() - 65)) {

						if (!TextUtils.isEmpty(et_start_station.getText())) {

							et_start_station.setText("");
							// After clearing, the UP event is still passed to the field's own
							// touch handling.
							et_start_station.onTouchEvent(event);

							// 隐藏输入法弹出键盘
							int cacheInputType = et_start_station
									.getInputType();
							et_start_station
									.setInputType(InputType.TYPE_CLASS_NUMBER);
							// The cached type is restored, so the field ends with its original
							// input type.
							et_start_station.setInputType(cacheInputType);

							// Consumes the tap on the icon; any other touch returns false and gets
							// default handling.
							return true;
						}
					}
					break;
				}

				return false;
			}
		});
		et_start_station
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {// 失去焦点
							// Either field losing focus hides the shared list.
							list_station.setVisibility(View.GONE);
						}
					}
				});
		et_start_station.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().equals("") || s.toString() == null) {
					// The clear icon shows only while there is text, and it is what the touch
					// listener's 65-pixel area targets.
					et_start_station
							.setCompoundDrawablesWithIntrinsicBounds(
									getResources().getDrawable(
											R.drawable.tips_ico_start), null,
									null, null);
				} else {
					et_start_station
							.setCompoundDrawablesWithIntrinsicBounds(
									getResources().getDrawable(
											R.drawable.tips_ico_start),
									null,
									getResources()
											.getDrawable(
													R.drawable.txt_search_clear),
									null);
				}

				keyWord = AMapUtil.checkEditText(et_start_station);
				// Empty text clears the point. A non-empty edit starts a new search but keeps the
				// old point until a row is picked, so the typed text and the point sent can
				// differ.
				if ("".equals(keyWord)) {
					staLonPoint = null;
				} else {
					startSearchResult();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Puts the cursor after the prefilled text.
		et_start_station.setSelection(et_start_station.length());

		// 点击右侧清除图标时清空输入
		et_end_station.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:

					int curX = (int) event.getX();

					// Same 65-pixel hit test as the start field.
					if (curX > (v.getWidth() - 65)) {

						if (!TextUtils.isEmpty(et_end_station.getText())) {

							et_end_station.setText("");
							et_end_station.onTouchEvent(event);

							// 隐藏输入法弹出键盘
							int cacheInputType = et_end_station.getInputType();
							et_end_station.setInputType(InputType.TYPE_CLASS_NUMBER);
							et_end_station.setInputType(cacheInputType);

							return true;
						}
					}
					break;
				}

				return false;
			}
		});
		et_end_station
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {// 失去焦点
							list_station.setVisibility(View.GONE);
						}
					}
				});
		et_end_station.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().equals("") || s.toString() == null) {
					et_end_station
							.setCompoundDrawablesWithIntrinsicBounds(
									getResources().getDrawable(
											R.drawable.tips_ico_end), null,
									null, null);
				} else {
					et_end_station
							.setCompoundDrawablesWithIntrinsicBounds(
									getResources().getDrawable(
											R.drawable.tips_ico_end),
									null,
									getResources()
											.getDrawable(
													R.drawable.txt_search_clear),
									null);
				}

				keyWord = AMapUtil.checkEditText(et_end_station);
				// Mirrors the start watcher for the end field and its point.
				if ("".equals(keyWord)) {
					endLonPoint = null;
				} else {
					endSearchResult();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_end_station.setSelection(et_end_station.length());

		btn_switch.setOnClickListener(this);
		btn_query.setOnClickListener(this);

		list_station.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// The tapped item comes from the rows shown, as poiItems may already hold a later
				// search's empty or null result. The flags send it to the field that made the
				// list. The setText below fires that field's watcher again.
				PoiItem item = (PoiItem) parent.getItemAtPosition(position);
				if (isSta) {
					strStart = item.getTitle();
					staLonPoint = new LatLonPoint(
							item.getLatLonPoint()
									.getLatitude(), item
									.getLatLonPoint().getLongitude());
					et_start_station.setText(strStart);
				}

				if (isEnd) {
					strEnd = item.getTitle();
					endLonPoint = new LatLonPoint(
							item.getLatLonPoint()
									.getLatitude(), item
									.getLatLonPoint().getLongitude());
					et_end_station.setText(strEnd);
				}
			}
		});

		changeLineStationAdapter = new ChangeLineStationAdapter(this);
	}

	public void startSearchResult() {
		strStart = et_start_station.getText().toString().trim();
		if (strStart != null || strStart.length() > 0) {
			// The flags are switched before the async call, so a result still pending for an
			// earlier end-field query no longer matches in onPoiSearched.
			isSta = true;
			isEnd = false;
			// A new Query object is built and stored on each call; results are compared with
			// equals against this stored query, so only the newest start query is accepted.
			startSearchQuery = new PoiSearch.Query(strStart, "", city);
			// Page 0 is the first page.
			startSearchQuery.setPageNum(0);
			startSearchQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
			PoiSearch poiSearch = new PoiSearch(this, startSearchQuery);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.searchPOIAsyn();// 异步poi查询
		}
	}

	public void endSearchResult() {
		strEnd = et_end_station.getText().toString().trim();
		if (strEnd != null || strEnd.length() > 0) {
			// End-field counterpart: the flags flip the other way and endSearchQuery becomes the
			// query to match.
			isEnd = true;
			isSta = false;
			endSearchQuery = new PoiSearch.Query(strEnd, "", city);
			endSearchQuery.setPageNum(0);
			endSearchQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
			PoiSearch poiSearch = new PoiSearch(this, endSearchQuery);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.searchPOIAsyn();// 异步poi查询
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_switch:
			// The texts are swapped first. setText on the end field, then on the start field,
			// fires both watchers, so the start field's search starts last and isSta ends true.
			String stat = et_start_station.getText().toString();
			String endt = et_end_station.getText().toString();
			LatLonPoint up = staLonPoint;
			LatLonPoint down = endLonPoint;

			et_end_station.setText(stat);
			et_start_station.setText(endt);
			// The points are reassigned after the watchers ran, so the swap holds even if a
			// watcher nulled one. Example: start "A" at P with an empty end gives an end of "A" at
			// P and a start of "" with a null point.
			staLonPoint = down;
			endLonPoint = up;
			break;

		case R.id.btn_query:
			Intent intent = new Intent();
			// A field whose station was picked from the list hands its name and point on; the
			// other end stays the main screen's (own position, chosen place).
			if (staLonPoint != null)
				intent.putExtra("beg", strStart).putExtra("begLat", staLonPoint.getLatitude()).putExtra("begLng", staLonPoint.getLongitude());
			if (endLonPoint != null)
				intent.putExtra("ovr", strEnd).putExtra("ovrLat", endLonPoint.getLatitude()).putExtra("ovrLng", endLonPoint.getLongitude());
			intent.setClass(this, BusLineActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Left empty; keyword results arrive through onPoiSearched.
	 */
	@Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the picked points when the activity is destroyed.
		staLonPoint = null;
		endLonPoint = null;
	}

	/**
	 * A result is shown only if its query equals the stored query of the field that started the
	 * latest search (isSta or isEnd). Any other result is dropped without a message.
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {

		// Only rCode 0 reads the result. Codes 27 and 32 each have their own toast, and every
		// other code gets the generic one.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				if (isSta && result.getQuery().equals(startSearchQuery)) {
					// A null list and an empty list each get a toast without refreshing the list
					// view, which keeps its previous rows even though poiItems now holds the new
					// value.
					poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					if (poiItems == null) {
						Toast.makeText(BusActivity.this, "搜索失败,请检查网络连接！",
								Toast.LENGTH_LONG).show();
					} else if (poiItems.size() > 0) {
						// The list is refreshed through the handler rather than here.
						handler.sendEmptyMessage(1);
					} else {
						Toast.makeText(BusActivity.this, "对不起，没有搜索到相关数据！",
								Toast.LENGTH_LONG).show();
					}

				} else if (isEnd && result.getQuery().equals(endSearchQuery)) {
					poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					if (poiItems == null) {
						Toast.makeText(BusActivity.this, "搜索失败,请检查网络连接！",
								Toast.LENGTH_LONG).show();
					} else if (poiItems.size() > 0) {
						handler.sendEmptyMessage(1);
					} else {
						Toast.makeText(BusActivity.this, "对不起，没有搜索到相关数据！",
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				Toast.makeText(BusActivity.this, "对不起，没有搜索到相关数据！",
						Toast.LENGTH_LONG).show();
			}
		} else if (rCode == 27) {
			Toast.makeText(BusActivity.this, "搜索失败,请检查网络连接！", Toast.LENGTH_LONG)
					.show();
		} else if (rCode == 32) {
			Toast.makeText(BusActivity.this, "key验证无效！", Toast.LENGTH_LONG)
					.show();
		} else {
			Toast.makeText(BusActivity.this, "未知错误，请稍后重试！", Toast.LENGTH_LONG)
					.show();
		}
	}

}
