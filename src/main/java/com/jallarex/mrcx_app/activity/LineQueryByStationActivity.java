/*
 * Shows the up and down stops of one bus line as two swipeable lists, and opens a stop's detail
 * screen when one is tapped. onCreate takes the line name from the intent, builds the views,
 * creates the main-thread handler and then starts a background request for the line's stations.
 * The reply is split into up and down lists, and on LOAD_SUCCESS the handler turns them into
 * pages, tab labels and adapters. Page changes, whether from swipes or tab clicks, move the cursor
 * image and post message 2 to rebuild the current page's adapter. A tap stores the list position
 * and direction in fields, then a second background request loads that run line's stations, and
 * baseDateHandler packs the choice into a bundle for BusInfoActivity.
 */
package com.jallarex.mrcx_app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.adapter.StationItemAdapter;
import com.jallarex.mrcx_app.application.MyApplication;
import com.jallarex.mrcx_app.data.LsBasicData;
import com.jallarex.mrcx_app.entity.RunlineStation;
import com.jallarex.mrcx_app.http.HttpUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车站、线路查询 ClassName: LineQueryByStationActivity <br/>
 */
public class LineQueryByStationActivity extends Activity {
	
	/**
	 * Static, so each new instance's onCreate overwrites it; it is used for the title, the query
	 * URL and the LINENAME value passed on.
	 */
	public static String lineName;
	private Button btn_back;
	private TextView title;
	//加载成功，加载失败标志
	public static final int LOAD_SUCCESS = 289, LOAD_FAIL = 290;
	/**
	 * Written on the background thread in getLineInfoByLineName, and read on the main thread only
	 * after LOAD_SUCCESS has been posted, or once a list item has been tapped.
	 */
	private ArrayList<RunlineStation> runlineStations_up;
	private ArrayList<RunlineStation> runlineStations_down;
	/**
	 * Parsed reply of the run-line query, passed unchanged to BusInfoActivity as "stations".
	 */
	private List<Map<String, Object>> stationsList;
	private StationItemAdapter stationitemAdapter;
	/**
	 * Created in code rather than from the layout; they become the pages of the ViewPager.
	 */
	private ListView listView1, listView2;
	private List<View> views; 
	private ViewPager viewPager; 
	private TextView textView1, textView2;
	private LinearLayout text1Layout, text2Layout;
	/**
	 * Holds the flags of the starting intent, passed on as the "flag" extra.
	 */
	private int flag = -1;
	
	/**
	 * Created in onCreate on the main thread, so messages from the worker threads are handled on
	 * the UI thread.
	 */
	private Handler handler;
	
	//滑块图片
	private ImageView cursor_img;
	//滑块图片宽度
	private int bmpW;
	//滑块图片初始偏移量
	private int offset = 0;
	//当前页面
	private int currentIndex = 0;
	
	private int position = 0;
	
	private String isused = "0";
	//用户点击的ITEM的位置
	private int location = 0;
	//UP or DOWN
	private String upOrDown = "";
	
	private String runTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_linequery_by_station);
		Intent intent = getIntent();
		//获取公交线路名称
		String busName = intent.getStringExtra("busName");
		// Three name formats: "12/..." and "12(...)" both give "12", while a name containing the
		// district text drops its first five characters. Both of the last two branches expect a
		// '(' in the name.
		if(busName.contains("/")){
			lineName = busName.substring(0, busName.indexOf("/"));
		}else if(busName.contains("高新区园区")){
			lineName = busName.substring(5, busName.indexOf("("));
		}else{
			lineName = busName.substring(0, busName.indexOf("("));
		}
		// The incoming intent flags are forwarded to BusInfoActivity as the "flag" extra. lineName
		// must be set before init and getLineInfoByLineName, which use it for the title and the
		// query URL.
		flag = intent.getFlags();
		//初始化控件
		init();
		
		//接收消息，更新ListView数据
		handler = new Handler()  
	    {  
		    @Override
		    public void handleMessage(Message msg)  
		    {  
		        super.handleMessage(msg); 
		       
		        // Message 2 comes from page changes; LOAD_SUCCESS and LOAD_FAIL come from
		        // getLineInfoByLineName.
		        switch (msg.what) {
				// The current page's list view gets a new adapter, filled with the up or down
				// stations according to that page.
				case 2 :
					//页面切换后按当前页面刷新站点列表
					stationitemAdapter = new StationItemAdapter(LineQueryByStationActivity.this,true);
					if(currentIndex == 0)
					{
						stationitemAdapter.RefreshSites(runlineStations_up);
					}else
					{
						stationitemAdapter.RefreshSites(runlineStations_down);
					}
					stationitemAdapter.notifyDataSetChanged();
					if(currentIndex == 0)
						listView1.setAdapter(stationitemAdapter);
					else
						listView2.setAdapter(stationitemAdapter);
					break;
				// The pages must exist before initImageView, which reads the down list to size the
				// cursor, and before the tab listeners switch pages.
				case LOAD_SUCCESS :
					
					initViewPage();
					
					initImageView();
					
					textView1.setOnClickListener(new MyOnClickListener(0));
					textView2.setOnClickListener(new MyOnClickListener(1));
					// Each tab is labelled with its last station when its list has any entry.
					if(runlineStations_up.size() > 0)
					{
						textView1.setText("开往 " + 
							runlineStations_up.get(runlineStations_up.size() - 1).getSTATIONNAME());
					}
					
					if(runlineStations_down.size() > 0)
					{
						textView2.setText("开往 " + 
							runlineStations_down.get(runlineStations_down.size() - 1).getSTATIONNAME());
					}
					
					
					// Each list gets its own adapter instance; the field ends up pointing at the
					// down list's adapter.
					stationitemAdapter = new StationItemAdapter(LineQueryByStationActivity.this,true);
					stationitemAdapter.RefreshSites(runlineStations_up);
					listView1.setAdapter(stationitemAdapter);
					// The up and down listeners set upOrDown before the request, because the
					// worker thread and baseDateHandler pick the list by that field.
					listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							location = position;
							upOrDown = "UP";
							getStationByRunLineID(location);
						}
					});
					
					stationitemAdapter = new StationItemAdapter(LineQueryByStationActivity.this,true);
					stationitemAdapter.RefreshSites(runlineStations_down);
					listView2.setAdapter(stationitemAdapter);
					listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							
							location = position;
							upOrDown = "DOWN";
							getStationByRunLineID(location);
							
						}
					});
					break;
				case LOAD_FAIL :
					Toast.makeText(getApplicationContext(), 
							"该线路暂无站点信息", Toast.LENGTH_SHORT).show();
					break;
				default :
					break;
		        }
		    }
		};  
		//根据线路名称获取上下行站点信息（handler已赋值，结果由本界面接收）
		getLineInfoByLineName();
	}
	/**
	 * Must run before any message arrives, since the handler cases use textView1/2, text2Layout
	 * and both list views.
	 */
	private void init(){
		//设置标题栏
		title = (TextView) findViewById(R.id.title);
		title.setText(lineName);
		//返回
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//布局控件
		textView1 = (TextView) findViewById(R.id.text1);
		textView2 = (TextView) findViewById(R.id.text2);
		text1Layout = (LinearLayout) findViewById(R.id.text1_layout);
		text2Layout = (LinearLayout) findViewById(R.id.text2_layout);
		
		// The list views have no parent until MyViewPagerAdapter adds them to the pager.
		listView1 = new ListView(this);
		listView2 = new ListView(this);
		
		listView1.setDivider(null);
		listView2.setDivider(null);
		listView1.setSelector(R.color.select_blue);
		listView2.setSelector(R.color.select_blue);
	}
	
	/** 
     * 初始化ViewPager 
     */  
	private void initViewPage()
	{
		viewPager = (ViewPager) findViewById(R.id.vPager);  
		views = new ArrayList<View>();
		// When the down direction has no stations, only one page is shown and the second tab is
		// hidden; getCount then returns 1.
		if(runlineStations_down != null && runlineStations_down.size() > 0)
		{
			text2Layout.setVisibility(View.VISIBLE);
			views.add(listView1);
			views.add(listView2);
		}else
		{
			text2Layout.setVisibility(View.GONE);
			views.add(listView1);
		}
        
        // The adapter keeps a reference to this views list.
        viewPager.setAdapter(new MyViewPagerAdapter(views));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/** 
     * 初始化动画 
     */  
	private void initImageView()
	{
		cursor_img = (ImageView) findViewById(R.id.cursor);
    	// The cursor width is taken from the bitmap's natural size, which is decoded just to read
    	// getWidth.
    	bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.action_viewpa_bar).getWidth();
    	DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        int screenW = dm.widthPixels;  
        // With one tab the cursor is centred on the whole screen; with two tabs it is centred on
        // each half. For example, screenW 1080 and bmpW 100 give (540 - 100) / 2 = 220.
        if(runlineStations_down == null || runlineStations_down.size() == 0){
        	offset = (screenW - bmpW) / 2;
        }else{
        	offset = (screenW/2 - bmpW) / 2;
        }
        Matrix matrix = new Matrix();  
        // Shifting the image matrix places the cursor under the first tab before any page change.
        matrix.postTranslate(offset, 0);  
        cursor_img.setImageMatrix(matrix);
	}
	//指引页面改变事件监听器  
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {  
    
        public void onPageSelected(int arg0) {  
        
        	// The distance between tab centres. With offset 220 and bmpW 100 this is 540, half of
        	// a 1080-pixel screen.
        	int one = offset * 2 + bmpW;
        	
        	// Animates from the old page's slot to the new one, e.g. 0 to 540 for page 0 to page
        	// 1. currentIndex is updated afterwards so the next change starts from here, and
        	// setFillAfter keeps the cursor where it stops.
        	Animation animation =new TranslateAnimation(currentIndex * one, arg0*one, 0, 0); 
            currentIndex = arg0;  
            animation.setFillAfter(true);
            animation.setDuration(300);  
            cursor_img.startAnimation(animation);  
            
            // The list refresh goes through the handler as message 2, so it runs after
            // currentIndex has been updated.
            Message message = new Message();
    		message.what = 2;
    		handler.sendMessage(message);
        }  
     
        public void onPageScrolled(int arg0, float arg1, int arg2) {  
        }  
     
        public void onPageScrollStateChanged(int arg0) {  
        }  
    }  
    /** 
     * 定义适配器 
     * */  
    public class MyViewPagerAdapter extends PagerAdapter{  
        private List<View> mListViews;  
      
        /**
         * Pages are created and removed by position in this list, so its order has to match the
         * tab indices 0 and 1.
         */
        public MyViewPagerAdapter(List<View> mListViews) {  
            this.mListViews = mListViews;
        }  
      
        @Override  
        public void destroyItem(ViewGroup container, int position, Object object) {     
            container.removeView(mListViews.get(position));
        }  
     
        @Override
        public Object instantiateItem(ViewGroup container, int position) {       
            // The view itself serves as the page key, which is why isViewFromObject compares the
            // two by identity.
            container.addView(mListViews.get(position), 0);  
            return mListViews.get(position);  
        }  
        @Override  
        public int getCount() {          
            return  mListViews.size();
        }  
     
        @Override  
        public boolean isViewFromObject(View arg0, Object arg1) {             
            return arg0==arg1;
        }  
    }  
	
	
    /** 
     * 头标点击监听 
     */  
    private class MyOnClickListener implements View.OnClickListener {  
        private int index = 0;  
      
        public MyOnClickListener(int tabIndex) {  
            // The index is the page to show: 0 for the up tab, 1 for the down tab.
            index = tabIndex;
        }  
      
        @Override  
        public void onClick(View v) {  
        	// 当点击滑动页时
        	viewPager.setCurrentItem(index); 
        }  
    }  
	
	//根据线路获取线路信息
	private void getLineInfoByLineName(){
		// Network work runs off the UI thread, and every outcome is reported to handler as one
		// message.
		new Thread() {
			@Override
			public void run() {
				String response_line = 
						HttpUtil.post(MyApplication.QUERY_STATIONBYLINENAME + "?linename="+lineName,null);
				// A null, empty or "[]" reply, or one containing "Error Response", is treated as
				// "no stations", and the request is not retried.
				if(response_line == null || response_line.equals("[]") 
						|| response_line.equals("") || response_line.indexOf("Error Response") != -1){
					handler.sendEmptyMessage(LOAD_FAIL);
				}else{
					List<Map<String, Object>> list_line = HttpUtil.getListForJson(response_line);
					// A parsed list of [{"result":"0"}] is treated the same as an empty reply.
					if(list_line == null || response_line.equals("[{\"result\":\"0\"}]")){
						handler.sendEmptyMessage(LOAD_FAIL);
					}else{
						// Both direction lists are built from the same parsed reply, filtered by
						// "UP" and "DOWN".
						runlineStations_up = LsBasicData.ListForRunLineStationByLineName(list_line,"UP");
						runlineStations_down = LsBasicData.ListForRunLineStationByLineName(list_line,"DOWN");
						handler.sendEmptyMessage(LOAD_SUCCESS);
					}
				}
			}
		}.start();
	}
	
	//根据线路主键获取站点信息
	private void getStationByRunLineID(final int position){
		
		// The station is chosen from the fields location and upOrDown, which the click listener
		// sets before starting this thread.
		new Thread() {
			@Override
			public void run() {
				String id;
				if(upOrDown.equals("UP")){
					id = String.valueOf(runlineStations_up.get(location).getRUNLINEID());
				}else{
					id = String.valueOf(runlineStations_down.get(location).getRUNLINEID());
				}
				String response = HttpUtil.post(MyApplication.QUERY_STATIONBYRUNLINEID + "?runlineid="+id,null);
				if(response == null || response.equals("[]") || response.equals("")){
					// Results go to baseDateHandler, not to handler, so LOAD_SUCCESS here starts
					// BusInfoActivity instead of building the pages.
					baseDateHandler.sendEmptyMessage(LOAD_FAIL);
				}else{
					stationsList = HttpUtil.getListForJson(response);
					if(stationsList == null || response.equals("[{\"result\":\"0\"}]")){
						baseDateHandler.sendEmptyMessage(LOAD_FAIL);
					}else{
						baseDateHandler.sendEmptyMessage(LOAD_SUCCESS);
					}
				}
			}
		}.start();
	}
	
	/**
	 * A field initializer, so this handler is created with the activity object on the main thread.
	 * It reuses the LOAD_SUCCESS and LOAD_FAIL codes with its own meaning.
	 */
	private Handler baseDateHandler = new Handler()
	{
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            
            switch (msg.what)
            {
                case LOAD_SUCCESS : {
	                	// The two branches differ only in which direction list they read.
	                	if(upOrDown.equals("UP"))
	                	{
	                		Intent intent = new Intent();
	        				Bundle bundle = new Bundle();
	        				bundle.putInt("flag", flag);
	        				
	        				//转换数据格式
	        				List<Map<String, Object>> selectRunLineList = new ArrayList<Map<String, Object>>();
	        				Map<String, Object> map = new HashMap<String, Object>();
	        				map.put("ID", runlineStations_up.get(location).getSTATIONID());
	        				map.put("STATIONNAME", runlineStations_up.get(location).getSTATIONNAME());
	        				// The end station is the last entry of the chosen direction, e.g. the
	        				// 20th of 20 stations, whatever stop was tapped.
	        				map.put("ENDSTATIONID", runlineStations_up.get(runlineStations_up.size()-1).getSTATIONID());
	        				map.put("ENDSTATIONNAME", runlineStations_up.get(runlineStations_up.size()-1).getSTATIONNAME());
	        				map.put("RUNLINE_ID", runlineStations_up.get(location).getRUNLINEID());
	        				map.put("LINENAME",lineName);
	        				selectRunLineList.add(map);
	        				
	        				// Casts to Serializable so the lists can go in the bundle; the
	        				// receiving screen reads them by these keys.
	        				bundle.putSerializable("runLineByStationName", (Serializable) selectRunLineList);
	        				bundle.putSerializable("stations", (Serializable) stationsList);
	        				intent.setClass(LineQueryByStationActivity.this,
	        						BusInfoActivity.class);
	        				intent.putExtras(bundle);
	        				startActivity(intent);
	                	}else
	                	{
	                		Intent intent = new Intent();
	        				Bundle bundle = new Bundle();
	        				bundle.putInt("flag", flag);
	        				
	        				//转换数据格式
	        				List<Map<String, Object>> selectRunLineList = new ArrayList<Map<String, Object>>();
	        				Map<String, Object> map = new HashMap<String, Object>();
	        				map.put("ID", runlineStations_down.get(location).getSTATIONID());
	        				map.put("STATIONNAME", runlineStations_down.get(location).getSTATIONNAME());
	        				map.put("ENDSTATIONID", runlineStations_down.get(runlineStations_down.size()-1).getSTATIONID());
	        				map.put("ENDSTATIONNAME", runlineStations_down.get(runlineStations_down.size()-1).getSTATIONNAME());
	        				map.put("RUNLINE_ID", runlineStations_down.get(location).getRUNLINEID());
	        				map.put("LINENAME",lineName);
	        				selectRunLineList.add(map);
	        				
	        				bundle.putSerializable("runLineByStationName", (Serializable) selectRunLineList);
	        				bundle.putSerializable("stations", (Serializable) stationsList);
	        				intent.setClass(LineQueryByStationActivity.this,
	        						BusInfoActivity.class);
	        				intent.putExtras(bundle);
	        				startActivity(intent);
	                	}
                    	break;
                	}
                // Calls HttpUtil.dismissProgress, then shows a short toast for the failed run-line
                // query.
                case LOAD_FAIL : {
                	HttpUtil.dismissProgress();
                	Toast.makeText(getApplicationContext(), 
	        				"该站点暂无实时数据", Toast.LENGTH_SHORT).show();
                	break;
                }
                default : {
                    break;
                }
            }
        }
    };
    
   //监听返回键
 	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
 		// Only the first key-down of a back press closes the screen; repeated events and other
 		// keys go to the default handling.
 		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
 			finish();
 			return true;
 		}
 		return super.onKeyDown(keyCode, event);
 	}
}
