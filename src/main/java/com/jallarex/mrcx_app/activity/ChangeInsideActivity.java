/*
 * Shows the bus routes passed in the launching intent as swipeable pages, one per BusPath, with a
 * summary line and previous/next arrow buttons. onCreate reads the extras, then init builds every
 * page up front in InitViewPager, which also fills strings_msg with one summary per page so both
 * lists share indices. Any page change goes through myOnPageChangeListener, which stores the page
 * in index and refreshes the title, summary and arrow visibility; the arrows step relative to that
 * index. After setup a background thread posts a message so the handler, on the main thread, jumps
 * to the route the caller chose.
 */
package com.jallarex.mrcx_app.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkStep;
import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.entity.TravelPlan;

import java.util.ArrayList;
import java.util.List;

public class ChangeInsideActivity extends Activity implements View.OnClickListener{
	
	private TextView title;
	private Button btn_back;
	private TextView text_msg;
	private TextView text_xinxi;
	private DisplayMetrics dm;
	private Button button_left;
	private Button button_right;
	private List<View> listViews; // Tab页面列表
	private ViewPager mPager;// 页卡内容
	private myPagerAdapter mpAdapter = null;
	private LocalActivityManager manager = null;
	private Handler handler;
	private String beg;
	private String ovr;
	/**
	 * Index of the route to open, read from the "position" extra; it also feeds sWhere and the
	 * first arrow visibility check.
	 */
	private int fa_position = 0;
	private double begLat;
	private double begLng;
	private double ovrLat;
	private double ovrLng;
	private String lineName;
	/**
	 * Current page, set only by onPageSelected; it stays 0 until the first page change is
	 * reported.
	 */
	private int index;
	/**
	 * Replaced in loadValue by the list from the intent; its size gives the page count and the
	 * last-page check.
	 */
	private List<BusPath> busPaths = new ArrayList<BusPath>();
	/**
	 * One summary per page, filled in InitViewPager in the same order as listViews.
	 */
	private List<String> strings_msg = new ArrayList<String>();
	private TravelPlan travelPlan;
    /**
     * Key made of start name, end name and page index, such as "A,B,2", handed to
     * travelPlanIsCollect.
     */
    private String sWhere = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, since a window feature cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bus_transfer_online_details);
		
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Extras must be loaded before init, which builds pages from busPaths and reads beg, ovr
		// and fa_position.
		loadValue();

		init(savedInstanceState);
		
		//路径点击详情的线路
	 	getTravelPlanLineName();
		// Created on the main thread, so handleMessage runs there and moves to fa_position after
		// InitViewPager has shown page 0.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mPager.setCurrentItem(fa_position);
			}
		};
		// The worker only posts a message; the jump itself waits on the main looper until onCreate
		// has returned.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}
	
	private void loadValue() {
		Intent intent=this.getIntent();
		Bundle bundle = intent.getExtras();
		// The "buspth" extra must hold a serialized List<BusPath>, since InitViewPager iterates it
		// directly.
		busPaths = (List<BusPath>) bundle.getSerializable("buspth");
		// Each coordinate and the position are unboxed, so a missing key throws
		// NullPointerException here.
		begLat = (Double) bundle.get("begLat");
		begLng = (Double) bundle.get("begLng");
		ovrLat = (Double) bundle.get("ovrLat");
		ovrLng = (Double) bundle.get("ovrLng");
		beg = (String) bundle.get("beg");
		ovr = (String) bundle.get("ovr");
		fa_position = (Integer) bundle.get("position");
	}
	private void init(Bundle savedInstanceState) {
		title = (TextView) findViewById(R.id.title);
		title.setText("方案1");
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		
		// Key for the first route shown, before any page change rebuilds it.
		sWhere = beg+","+ovr+","+fa_position;
		travelPlanIsCollect(sWhere);
		
		text_msg = (TextView) findViewById(R.id.text_msg);
		text_xinxi = (TextView) findViewById(R.id.text_xinxi);
		button_left = (Button) findViewById(R.id.button_left);
		button_left.setOnClickListener(this);
		button_right = (Button) findViewById(R.id.button_right);
		button_right.setOnClickListener(this);
		mPager = (ViewPager) findViewById(R.id.change_viewPager);
		// Single-mode manager restored from the saved state; onPageSelected resumes it on every
		// page change.
		manager = new LocalActivityManager(this,true);
		manager.dispatchCreate(savedInstanceState);
		InitViewPager();
		// Needs at least one path, since strings_msg gets exactly one entry per BusPath.
		text_msg.setText(strings_msg.get(0));
		// The previous arrow is hidden on the first route and the next arrow on the last; a single
		// route hides both.
		if(fa_position == 0)
			button_left.setVisibility(View.GONE);
		else
			button_left.setVisibility(View.VISIBLE);
		if(fa_position == busPaths.size() - 1)
			button_right.setVisibility(View.GONE);
		else
			button_right.setVisibility(View.VISIBLE);
	}
	/**
	 * Builds one page per path: start row, then walk and bus rows, then end row. Each path adds
	 * one summary to strings_msg, "步行" for a path without a bus line.
	 */
	private void InitViewPager() {
		listViews = new ArrayList<View>();
		// The adapter holds this same list, so the pages added below are the ones it serves.
		mpAdapter = new myPagerAdapter(listViews);
		LinearLayout layout;
		EditText editText_end;
		TextView textView_c;
		TextView textView_z;
		TextView textView_d;
		ImageView imageView_c;
		ImageView imageView_end;
		ScrollView scrollView;
		LinearLayout linearLayout_start;
		LinearLayout linearLayout_end;
		
		
		// Each path becomes one ScrollView around a vertical column: start row, step rows, end
		// row.
		for (BusPath busPath : busPaths) {
			scrollView = new ScrollView(this);
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setPadding(0, 10, 0, 10);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			//起点位置
			linearLayout_start= new LinearLayout(this);
			linearLayout_start.setPadding(0, 0, 20, 0);
			linearLayout_start.setOrientation(LinearLayout.HORIZONTAL);
			EditText editText_str = new EditText(this);
			editText_str.setText(beg);
			editText_str.setFocusable(false);
			editText_str.setFocusableInTouchMode(false);
			ImageView imageView_str = new ImageView(this);
			imageView_str.setImageDrawable(this.getResources().getDrawable(R.drawable.ico_start));
			imageView_str.setPadding(0, 5, 0, 0);
			
			LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			sp_params.weight = 1.0f;
			editText_str.setLayoutParams(sp_params);
			
			LinearLayout.LayoutParams sp_param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			sp_param.weight = 1.0f;
			// Width 80 replaces the MATCH_PARENT given to the constructor.
			sp_param.width = 80;
			imageView_str.setLayoutParams(sp_param);
			
			linearLayout_start.addView(imageView_str);
			linearLayout_start.addView(editText_str);
			
			layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(40, 10, 20, 10);
			List<BusStep> listsStep = busPath.getSteps();
			if(listsStep != null && listsStep.size() > 0){
				// i counts steps that ride a bus line and num sums the stations passed on those
				// lines.
				int i = 0;
				int num = 0;
				for (BusStep busStep : listsStep) {
					RouteBusLineItem busLineItem = busStep.getBusLine();
					LinearLayout linearLayout1 = new LinearLayout(this);
					EditText editText1 = new EditText(this);
					RouteBusWalkItem busWalkItem = busStep.getWalk();
					if(busWalkItem != null){
						List<WalkStep> walkSteps = busWalkItem.getSteps();
						if(walkSteps != null && walkSteps.size() > 0){
							for (WalkStep walkStep : walkSteps) {
								
								String walkMsg = walkStep.getInstruction();
								// The target text starts two characters after "到": if "到" is at
								// index 3, msg runs from index 5 to the end. dex must be above 0,
								// so an instruction lacking "到" or starting with it adds no row.
								int dex = walkMsg.indexOf("到");
								if(dex > 0){
									String msg = walkMsg.substring(dex + 2, walkMsg.length());
									// A walk into the final destination keeps its full
									// instruction; any other walk is shown as reaching the named
									// stop.
									if(msg.equals("目的地")){
										LinearLayout linearLayout11 = new LinearLayout(this);

										ImageView imageView_r = new ImageView(this);
										imageView_r.setImageDrawable(this.getResources().getDrawable(R.drawable.walk_prompt_icon));
										imageView_r.setPadding(15, 15, 10, 15);
										
										TextView textView_l = new TextView(this);
										textView_l.setTextAppearance(this, R.style.text_zi);
										textView_l.setPadding(0, 15, 0, 0);
										
										
										textView_l.setText(walkMsg);

										linearLayout11.addView(imageView_r);
										linearLayout11.addView(textView_l);
										layout.addView(linearLayout11);	
									}else{
										LinearLayout linearLayout11 = new LinearLayout(this);

										ImageView imageView_r = new ImageView(this);
										imageView_r.setImageDrawable(this.getResources().getDrawable(R.drawable.walk_prompt_icon));
										imageView_r.setPadding(15, 15, 10, 15);
										
										TextView textView_l = new TextView(this);
										textView_l.setTextAppearance(this, R.style.text_zi);
										textView_l.setPadding(0, 15, 0, 0);
										
										
										textView_l.setText("步行到达 " + msg + "站");

										linearLayout11.addView(imageView_r);
										linearLayout11.addView(textView_l);
										layout.addView(linearLayout11);
									}
								}
							}
							
						}
					}
					
					if(busLineItem != null){
						linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
						linearLayout1.setPadding(0, 10, 0, 10);
						imageView_c = new ImageView(this);
						imageView_c.setImageDrawable(this.getResources().getDrawable(R.drawable.transfer_prompt_icon));
						imageView_c.setPadding(15, 15, 10, 15);
						textView_c = new TextView(this);
						textView_c.setText("乘  ");
						textView_c.setTextAppearance(this, R.style.text_zi);
					
						textView_z = new TextView(this);
						textView_z.setTextAppearance(this, R.style.station_text);
						textView_z.setTextColor(getResources().getColor(R.color.app_grenn));
						
						textView_d = new TextView(this);
						textView_d.setText("  到");
						textView_d.setTextAppearance(this, R.style.text_zi);
						
						// Read-only field for the arrival station; it is added below only when a
						// bus line filled it.
						editText1.setFocusable(false);
						editText1.setFocusableInTouchMode(false);
						
						String lineItem = busLineItem.getBusLineName();
						// Only the part of the line name before its first "(" is shown.
						String temp = lineItem.substring(0,lineItem.indexOf("("));
						textView_z.setText(temp);
						
						String endName = busLineItem.getArrivalBusStation().getBusStationName();
						editText1.setText(endName);
						
						linearLayout1.addView(imageView_c);
						linearLayout1.addView(textView_c);
						linearLayout1.addView(textView_z);
						linearLayout1.addView(textView_d);
						// Each step with a bus line adds one to i.
						if(lineItem != null || lineItem.length() > 0)
							i++;
						num += busLineItem.getPassStationNum();
						
					}
					// The row is added for walk-only steps too, where it stays empty.
					layout.addView(linearLayout1);
					if(editText1.getText().toString().length() > 0)
						layout.addView(editText1);
				}
				//distance and zhandian
				String dis = String.valueOf((float)busPath.getBusDistance() / 1000);
				String distan = dis.substring(0, dis.indexOf(".") + 2);
				// One bus line means a direct route and n lines mean n-1 transfers; with i at 0
				// nothing is added here.
				if(i == 1)
					strings_msg.add("直达"+",距离约" + distan + "公里" + ",共" + String.valueOf(num) + "站");
				else if(i > 1)
					strings_msg.add("换乘" + (i-1) + "次," + "距离约" + distan + "公里" + ",共" + String.valueOf(num) + "站");
			}
			// listViews gains this page only at the end of the loop, so equal sizes mean no
			// summary was added for this path; it is then marked as walking, keeping one entry per
			// page.
			if(strings_msg.size() == listViews.size())
				strings_msg.add("步行");
			
			//目的地位置
			linearLayout_end= new LinearLayout(this);
			linearLayout_end.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout_end.setPadding(0, 0, 20, 0);
			editText_end = new EditText(this);
			editText_end.setPadding(10, 0, 10, 0);
			editText_end.setText(ovr);
			editText_end.setFocusable(false);
			editText_end.setFocusableInTouchMode(false);
			imageView_end = new ImageView(this);
			imageView_end.setImageDrawable(this.getResources().getDrawable(R.drawable.ico_end));
			imageView_end.setPadding(0, 5, 0, 0);
			
			LinearLayout.LayoutParams sp_param1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			sp_param1.weight = 1.0f;
			editText_end.setLayoutParams(sp_param1);

			LinearLayout.LayoutParams sp_params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			sp_params1.weight = 1.0f;
			sp_params1.width = 80;
			imageView_end.setLayoutParams(sp_params1);
			
			linearLayout_end.addView(imageView_end);
			linearLayout_end.addView(editText_end);
			
			linearLayout.addView(linearLayout_start);
			linearLayout.addView(layout);
			linearLayout.addView(linearLayout_end);
			
			scrollView.addView(linearLayout);
			listViews.add(scrollView);
		}
		
		// Keeps one page on each side of the current one attached to the pager.
		mPager.setOffscreenPageLimit(1);
		// Page 0 shows first; the handler later moves to fa_position, which fires the listener.
		mPager.setAdapter(mpAdapter);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new myOnPageChangeListener());
	}
	
	/**
	 * Back closes the activity; each arrow steps from index, the page last reported by
	 * onPageSelected, and refreshes the title, summary and arrow visibility for the target page.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.button_left:
			int num = index - 1;
			title.setText("方案" + num);
			// setCurrentItem also triggers onPageSelected when the page changes, which updates the
			// same views again.
			mPager.setCurrentItem(num);
			mpAdapter.notifyDataSetChanged();
			text_msg.setText(strings_msg.get(num));
			if(num == 0)
				button_left.setVisibility(View.GONE);
			else 
				button_left.setVisibility(View.VISIBLE);
			if(num == busPaths.size() -1 )
				button_right.setVisibility(View.GONE);
			else
				button_right.setVisibility(View.VISIBLE);
			break;
		case R.id.button_right:
			int number = index + 1;
			title.setText("方案" + number);
			mPager.setCurrentItem(number);
			mpAdapter.notifyDataSetChanged();
			text_msg.setText(strings_msg.get(number));
			if(number == 0)
				button_left.setVisibility(View.GONE);
			else 
				button_left.setVisibility(View.VISIBLE);
			if(number == busPaths.size() -1 )
				button_right.setVisibility(View.GONE);
			else
				button_right.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	/**
	 * Serves the prebuilt views from the shared list; pages are never recreated, only attached and
	 * detached.
	 */
	public class myPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public myPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}
		
		/**
		 * Detaches the page from the pager but keeps it in the list for reuse.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * Returns the view itself as the page key, which isViewFromObject matches by identity.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No state is saved, so restoreState has nothing to read.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	/**
	 * 页卡切换监听
	 */
	public class myOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Handles every page change: records index, shows a 1-based title (page 1 reads "方案2"),
		 * rebuilds sWhere and refreshes the summary and arrows.
		 */
		@Override
		public void onPageSelected(int arg0) {
			// Resumes the activities held by the LocalActivityManager.
			manager.dispatchResume();
		    index = arg0;
			title.setText("方案" + (index + 1));
			sWhere = beg+","+ovr+","+index;
			travelPlanIsCollect(sWhere);
			mPager.setCurrentItem(index);
			mpAdapter.notifyDataSetChanged();
			text_msg.setText(strings_msg.get(arg0));
			if(arg0 == 0)
				button_left.setVisibility(View.GONE);
			else
				button_left.setVisibility(View.VISIBLE);
			if(arg0 == busPaths.size() - 1)
				button_right.setVisibility(View.GONE);
			else
				button_right.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}
	
	//判断是否收藏过该TravelPlan
	private void travelPlanIsCollect(String sWhere){   
          
       }
	
//路径点击详情的线路
 	private void getTravelPlanLineName() {
 		// Scans every walk step of every path with the same "到" parsing as InitViewPager; each
 		// match overwrites text_xinxi, so the last match across all paths remains, prefixed with
 		// "xi:".
 		for (BusPath busPath : busPaths) {
 			List<BusStep> listsStep = busPath.getSteps();
 			if(listsStep != null && listsStep.size() > 0){
 				for (BusStep busStep : listsStep) {
 					RouteBusWalkItem busWalkItem = busStep.getWalk();
 					if(busWalkItem != null){
 						List<WalkStep> walkSteps = busWalkItem.getSteps();
 						if(walkSteps != null && walkSteps.size() > 0){
 							for (WalkStep walkStep : walkSteps) {
 								
 								String walkMsg = walkStep.getInstruction();
 								int dex = walkMsg.indexOf("到");
 								if(dex > 0){
 									String msg = walkMsg.substring(dex + 2, walkMsg.length());
 									text_xinxi.setText("xi:"+msg);
 								}
 							}
 							
 						}
 						
 					}
 				}
 			}
 		}
 	}

}
