/*
 * Searches points of interest in Changsha as the user types and lists them. Each text change with
 * a non-empty keyword builds a new PoiSearch query and starts it asynchronously. onPoiSearched
 * keeps only the reply to the latest query and posts POIITEM_SEARCH_SUCCESS, so handler fills the
 * list on the UI thread. Tapping a row shows its latitude, longitude and title in a toast, and a
 * touch at the right edge of the field clears the text.
 */
package com.jallarex.mrcx_app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.adapter.ChangeAdapter;
import com.jallarex.mrcx_app.util.AMapUtil;

import java.util.ArrayList;
import java.util.List;

public class BusTicketsActivity extends Activity implements PoiSearch.OnPoiSearchListener {
	/**
	 * Replaced by each accepted search reply; handler shows whatever it holds.
	 */
	private List<PoiItem> poiItems = new ArrayList<PoiItem>(); // poi数据
	private ChangeAdapter addressSelectAdapter;
	private EditText etPointSearch; // 输入点的搜索控件
	private ListView lvPoiItem;

	/**
	 * The most recent query; replies to any other query are ignored.
	 */
	private PoiSearch.Query query;
	private String keyWord = "";

	private String moveAddress;

	private static final int POIITEM_SEARCH_SUCCESS = 1;

	/**
	 * Makes the list visible, refills the adapter from poiItems and attaches it again on each
	 * accepted result.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case POIITEM_SEARCH_SUCCESS:
				lvPoiItem.setVisibility(View.VISIBLE);
				addressSelectAdapter.upDateAdapter(poiItems);
				addressSelectAdapter.notifyDataSetChanged();
				lvPoiItem.setAdapter(addressSelectAdapter);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.searchkeyword);
		searchInit();
	}

	// 搜索框的初始化
	private void searchInit() {
		etPointSearch = (EditText) findViewById(R.id.etPointSearch);
		etPointSearch.setOnTouchListener(new searchOnTouchListener());
		etPointSearch.addTextChangedListener(new searchTextChangedListener());

		lvPoiItem = (ListView) findViewById(R.id.lvPoiItem);
		lvPoiItem.setOnItemClickListener(new listPoiItemOnItemClickListener());
		addressSelectAdapter = new ChangeAdapter(this);

	}

	/*用于右边输入栏里面提示的搜索功能*/
	private class searchTextChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The clear icon is shown as the right compound drawable only while the field has
			// text.
			if (s.toString() != null && !s.toString().equals("")) {

				etPointSearch.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.txt_search_clear), null);
			} else {
				etPointSearch.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}

			// A search starts on every keystroke that leaves a non-empty keyword, so replies to
			// earlier keystrokes can arrive after later ones.
			keyWord = AMapUtil.checkEditText(etPointSearch);

			if (!keyWord.equals("")) {
				doSearchResult();
			} 
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	private void doSearchResult() {

		String searchContent = etPointSearch.getText().toString().trim();

		if ((searchContent != null) || (searchContent.length() > 0)) {
			// The category is empty and the city is "长沙市", and only the first page of up to 20
			// items is requested.
			query = new PoiSearch.Query(keyWord, "", "长沙市");
			query.setPageNum(0);
			query.setPageSize(20);

			PoiSearch poiSearch = new PoiSearch(BusTicketsActivity.this, query);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.searchPOIAsyn();

		}
	}

	@Override
	public void onPoiSearched(PoiResult poiResult, int rCode) {
		
		if (rCode == 0) {
			if (poiResult != null && poiResult.getQuery() != null) {
				// Replies to superseded queries fail this equality check and are dropped without
				// any toast.
				if (poiResult.getQuery().equals(query)) {
					poiItems = poiResult.getPois();
					if (poiItems != null && poiItems.size() > 0) {
						handler.sendEmptyMessage(POIITEM_SEARCH_SUCCESS);
					} else {
						Toast.makeText(BusTicketsActivity.this, "没有搜索到相关数据", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(BusTicketsActivity.this, "没有搜索到相关数据", Toast.LENGTH_SHORT).show();
			}
		} else if (rCode == 27) {
			Toast.makeText(BusTicketsActivity.this, "搜索失败,请检查网络连接！", Toast.LENGTH_SHORT).show();
		} else if (rCode == 32) {
			Toast.makeText(BusTicketsActivity.this, "key验证无效！", Toast.LENGTH_SHORT).show();
		} else {
			// Codes not listed above are shown with their number.
			Toast.makeText(BusTicketsActivity.this, "未知错误，请稍后重试!错误码为" + rCode, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	
		return super.onTouchEvent(event);
	}
	
	private class listPoiItemOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			List<PoiItem> currentSelectItem = new ArrayList<PoiItem>();
			// The item is taken from the rows shown: poiItems is replaced as soon as a new result
			// arrives, even an empty or null one that leaves the list as it was.
			currentSelectItem.add((PoiItem) parent.getItemAtPosition(position));

			Double moveLatPoint = currentSelectItem.get(0).getLatLonPoint().getLatitude();
			Double moveLngPoint = currentSelectItem.get(0).getLatLonPoint().getLongitude();

			moveAddress = currentSelectItem.get(0).getTitle();

			// The toast shows latitude, longitude and title on three lines; moveAddress is only
			// stored in this activity.
			Toast.makeText(BusTicketsActivity.this, moveLatPoint + "\n" + moveLngPoint + "\n" + moveAddress, 2000).show();

		}

	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {
		
	}

	private class searchOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			boolean consumed = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				int curX = (int) event.getX();
				// 点击右侧清除图标时清空输入内容
				if (curX > v.getWidth() - 65) {
					if (!TextUtils.isEmpty(etPointSearch.getText())) {
						etPointSearch.setText("");
						// After clearing, the touch is still passed to the field's own
						// onTouchEvent, and the input type is set to a number type and then
						// restored.
						etPointSearch.onTouchEvent(event);
						int cacheInputType = etPointSearch.getInputType();// backup
																// the input
																// type
						etPointSearch.setInputType(InputType.TYPE_CLASS_NUMBER);
						etPointSearch.setInputType(cacheInputType);// restore
															// input
															// type
						consumed = true;
					}
				}
				break;
			}
			// Returning false for every other touch lets the EditText handle it normally.
			return consumed;

		}
	}	

}
