/*
 * Lists the nearby-service categories returned by the QUERYPERIPHERY endpoint. initData calls
 * query(), which clears the shared periphery list and posts on a background thread; the worker
 * keeps the raw response in json and sends a message to the handler. On the UI thread, the handler
 * parses json again, appends the lifeTypeObj entries to periphery and refreshes the adapter.
 * Tapping a row opens PeripheryMsgActivity with that row's TYPENAME.
 */
package com.jallarex.mrcx_app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.application.MyApplication;
import com.jallarex.mrcx_app.adapter.PeripheryListViewAdapter;
import com.jallarex.mrcx_app.http.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**@category 附近
 */
public class PeripheryActivity extends Activity {

	private Context context;
	private TextView title;
	private Button btn_back;
	private ListView per_listview;
	private PeripheryListViewAdapter adapter;
	/**
	 * The adapter holds this same list object. It is cleared and appended in place rather than
	 * replaced, so the adapter always sees the current contents.
	 */
	private List<Map<String, Object>> periphery = new ArrayList<Map<String, Object>>();
	private static final int LOAD_SUCCESS=1;
	private static final int LOAD_FAIL=0;
	/**
	 * The worker writes json before it sends LOAD_SUCCESS, so the handler reads a complete
	 * response.
	 */
	private String json;
	private Map<String, Object> result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_periphery);
		context = this;
		initData();
		setListener();
	}
	
	private void initData() {
		title = (TextView) findViewById(R.id.title);
		title.setText("查看周边");
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		// query() runs before the adapter exists. This works because the handler's message is only
		// processed on the main looper after onCreate returns, by which time the adapter is set.
		query();
		per_listview  = (ListView)findViewById(R.id.per_listview);
		adapter = new PeripheryListViewAdapter(context,periphery);
		per_listview.setAdapter(adapter);
	}
		
	private void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		per_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context,PeripheryMsgActivity.class);
				// The row's TYPENAME becomes the "periphery" extra, which PeripheryMsgActivity
				// uses as the POI type to search and in its title.
				intent.putExtra("periphery", periphery.get(position).get("TYPENAME").toString());
				startActivity(intent);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case LOAD_SUCCESS:
				// The response is parsed a second time here: the worker only checked resultCode,
				// and lifeTypeObj holds the category array.
				result = HttpUtil.getMapForJson(json);
				List<Map<String, Object>> lifeTypes = HttpUtil.getListForJson(result.get("lifeTypeObj").toString());
				// An empty category array only closes the dialog, leaving the list empty with no
				// toast.
				if (lifeTypes.size()!=0) {
					periphery.addAll(lifeTypes);
					HttpUtil.dismissProgress();
					adapter.notifyDataSetChanged();
				}else{
					HttpUtil.dismissProgress();
				}
				break;
			case LOAD_FAIL:
				HttpUtil.dismissProgress();
				Toast.makeText(context, "查询失败，请重新查询", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	private void query() {
		// Clearing first means a repeat query replaces the rows instead of appending duplicates.
		periphery.clear();
		HttpUtil.showProgress(context, "加载数据中...");
		new Thread() {

			@Override
			public void run() {
				json = HttpUtil.post(MyApplication.QUERYPERIPHERY,null);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					// A resultCode of "0" means failure. A missing key or unparsable body throws
					// JSONException and is also reported as LOAD_FAIL.
					if (jsonObject.getString("resultCode").equals("0")) {
						handler.sendEmptyMessage(LOAD_FAIL);
					} else {
						handler.sendEmptyMessage(LOAD_SUCCESS);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(LOAD_FAIL);
					e.printStackTrace();
				}
			}
		}.start();
	}
}
