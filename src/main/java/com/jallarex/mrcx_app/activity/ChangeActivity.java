/*
 * Shows the bus route plans from the launching Intent as swipeable pages, one per BusPath. Each
 * page lists the walking directions and bus rides between the start and end names. onCreate reads
 * the extras, and init wires the buttons and calls InitViewPager, which builds every page up front
 * along with a parallel list of summaries; a message posted to the main thread then jumps to the
 * requested plan. Whether a page is chosen by swipe or by the arrow buttons, the title, summary
 * text and arrow visibility are refreshed from the current page index. The go button forwards the
 * start and end names and coordinates to BusLineMessageActivity.
 */
package com.jallarex.mrcx_app.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkStep;
import com.jallarex.mrcx.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself is the click listener for all four buttons, and onClick dispatches by view
 * id.
 */
public class ChangeActivity extends Activity implements OnClickListener{

	private Button btn_back;
	private Button btn_go;

	private Handler handler;

	private Button button_left;
	private Button button_right;
	private ViewPager mPager;
	private List<View> listViews; // Tab页面列表
	private TextView title;

	private myPagerAdapter mpAdapter = null;
	/**
	 * Current page. Only onPageSelected sets it, so it stays 0 until the first page change, and
	 * the arrow buttons step from it.
	 */
	private int index;
	/**
	 * Receives dispatchCreate with the saved state in init and dispatchResume on every page
	 * selection.
	 */
	private LocalActivityManager manager = null;

	// 方案列表
	private List<BusPath> busPaths = new ArrayList<BusPath>();

	private double begLat;
	private double begLng;
	private double ovrLat;
	private double ovrLng;

	private String beg;
	private String ovr;
	private String lineName;
	/**
	 * Zero-based plan to open first, read from the "position" extra and applied after onCreate
	 * through the handler.
	 */
	private int fa_position = 0;

	private TextView text_msg;
	/**
	 * One summary per page, kept at the same index as listViews, so page n shows
	 * strings_msg.get(n).
	 */
	private List<String> strings_msg = new ArrayList<String>();

	private DisplayMetrics dm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_act);

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		loadValue();
		init(savedInstanceState);

		// The handler is created on the main thread, so its message arrives there after onCreate
		// returns and the pager has its adapter. setCurrentItem then fires onPageSelected, which
		// brings the title, text and arrows in line with fa_position. When fa_position is 0 no
		// page change occurs, and the page-0 state set by init stays.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mPager.setCurrentItem(fa_position);
			}
		};
		// The worker thread only posts the message. It starts after handler is assigned, so
		// handler is non-null inside run().
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}).start();

	}

	/**
	 * Every listed key must be present, because the casts unbox Double and Integer and a missing
	 * key gives null and a NullPointerException. The "buspth" value is cast unchecked to
	 * List<BusPath>.
	 */
	@SuppressWarnings("unchecked")
	private void loadValue() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		busPaths = (List<BusPath>) bundle.getSerializable("buspth");

		begLat = (Double) bundle.get("begLat");
		begLng = (Double) bundle.get("begLng");

		ovrLat = (Double) bundle.get("ovrLat");
		ovrLng = (Double) bundle.get("ovrLng");

		beg = (String) bundle.get("beg");
		ovr = (String) bundle.get("ovr");
		fa_position = (Integer) bundle.get("position");
	}

	private void init(Bundle savedInstanceState) {

		title=(TextView)findViewById(R.id.title);
		// The title and summary start on page 0 whatever fa_position is; the handler's later page
		// jump updates them.
		title.setText("方案"+1);

		btn_back = (Button)findViewById(R.id.btn_back);
		btn_go = (Button)findViewById(R.id.btn_go);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		btn_go.setOnClickListener(this);

		text_msg=(TextView)findViewById(R.id.text_msg);

		button_left = (Button) findViewById(R.id.button_left);
		button_left.setOnClickListener(this);
		button_right = (Button) findViewById(R.id.button_right);
		button_right.setOnClickListener(this);

		mPager = (ViewPager) findViewById(R.id.change_viewPager);

		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);

		InitViewPager();

		// Needs at least one plan: with an empty busPaths, strings_msg is also empty and get(0)
		// throws.
		text_msg.setText(strings_msg.get(0));

		if (fa_position == 0) {
			button_left.setVisibility(View.GONE);
		} else {
			button_left.setVisibility(View.VISIBLE);
		}
		// With a single plan, fa_position 0 is also the last index, so both arrows are hidden.
		if (fa_position == busPaths.size() - 1) {
			button_right.setVisibility(View.GONE);
		} else {
			button_right.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds every page eagerly. For each BusPath it makes a ScrollView holding a start row, the
	 * step list and an end row, appends it to listViews, and appends one matching summary to
	 * strings_msg.
	 */
	private void InitViewPager() {
		// 所有 Tab 页面
		listViews = new ArrayList<View>();
		mpAdapter = new myPagerAdapter(listViews);
		LinearLayout linearLayout;

		// 每个方案生成一个页面
		for (BusPath busPath : busPaths) {
			ScrollView scrollView = new ScrollView(this);
			linearLayout = new LinearLayout(this);
			linearLayout.setPadding(0, 10, 0, 10);
			linearLayout.setOrientation(LinearLayout.VERTICAL);

			// 出发地
			final LinearLayout linearLayout_start = new LinearLayout(this);
			linearLayout_start.setPadding(0, 0, 20, 0);
			linearLayout_start.setOrientation(LinearLayout.HORIZONTAL);
			EditText editText_str = new EditText(this);
			editText_str.setText(beg);
			editText_str.setFocusable(false);// 是否获取焦点
			editText_str.setFocusableInTouchMode(false);
			ImageView imageView_str = new ImageView(this);
			Drawable start_drawable = getResources().getDrawable(
					R.drawable.ico_start);
			imageView_str.setImageDrawable(start_drawable);
			imageView_str.setPadding(0, 5, 0, 0);

			LayoutParams sp_params = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			sp_params.weight = 1.0f;
			editText_str.setLayoutParams(sp_params);
			LayoutParams sp_param = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			sp_param.weight = 1.0f;
			sp_param.width = 80;
			imageView_str.setLayoutParams(sp_param);
			linearLayout_start.addView(imageView_str);
			linearLayout_start.addView(editText_str);

			// 轨迹
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(40, 10, 20, 10); // 设置内边距
			
			List<BusStep> listsStep = busPath.getSteps();
			// num adds up the stations passed over all bus legs of this plan, and i counts the bus
			// legs.
			int num=0;
			// 某一路线先步行到某个公交站，在乘某路公交车
			if (listsStep != null && listsStep.size() > 0) {
				int i=0;// 乘车路段
				for (BusStep busStep : listsStep) {
					RouteBusLineItem busLineItem = busStep.getBusLine();
					LinearLayout linearLayout1 = new LinearLayout(this);
					EditText editText1 = new EditText(this);
					RouteBusWalkItem busWalkItem=busStep.getWalk();
					// A walk instruction is shown only when it has "到" after its first character.
					// The text from two characters past it is taken as the place, so an
					// instruction ending in "到达X" gives "X".
					if (busWalkItem!=null) {
						List<WalkStep> walkSteps=busWalkItem.getSteps();
						if (walkSteps!=null&&walkSteps.size()>0) {
							for (WalkStep walkStep : walkSteps) {
								String walkMsg=walkStep.getInstruction();
								int dex=walkMsg.indexOf("到");
								if (dex>0) {
									msg=walkMsg.substring(dex+2, walkMsg.length());
									// Walking to the destination shows the instruction unchanged.
									// Any other place is rewritten as a station arrival, and
									// tapping it shows its text in a Toast.
									if (msg.equals("目的地")) {
										LinearLayout linearLayout2=new LinearLayout(this);
										ImageView imageView_r = new ImageView(this);
										Drawable bus_mapdrawable = getResources().getDrawable(R.drawable.walk_prompt_icon);
										imageView_r.setImageDrawable(bus_mapdrawable);
										imageView_r.setPadding(15, 15, 10, 15);
										TextView tv_station=new TextView(this);
										tv_station.setTextAppearance(this, R.style.text_zi);
										tv_station.setPadding(0, 15, 0, 0);
										tv_station.setText(walkMsg);
										linearLayout2.addView(imageView_r);
										linearLayout2.addView(tv_station);
										layout.addView(linearLayout2);
									}else {
										LinearLayout linearLayout2=new LinearLayout(this);
										ImageView imageView_r = new ImageView(this);
										Drawable bus_mapdrawable = getResources().getDrawable(R.drawable.walk_prompt_icon);
										imageView_r.setImageDrawable(bus_mapdrawable);
										imageView_r.setPadding(15, 15, 10, 15);
										TextView tv_station=new TextView(this);
										tv_station.setTextAppearance(this, R.style.text_zi);
										tv_station.setPadding(0, 15, 0, 0);
										tv_station.setText("步行到达 "+msg+"站");
										
										linearLayout2.addView(imageView_r);
										linearLayout2.addView(tv_station);
										layout.addView(linearLayout2);
										
										// md is static and overwritten at each such step, so after
										// the build it holds the last station-walk text across all
										// plans.
										md=tv_station.getText().toString();
										
										tv_station.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View arg0) {
												Toast.makeText(getApplicationContext(), ((TextView) arg0).getText(), 200).show();
											}
										});
									}
								}
							}
						}
					}

					if (busLineItem != null) {
						linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
						linearLayout1.setPadding(0, 10, 0, 10);
						ImageView imageView_c = new ImageView(this);
						Drawable bus_c_drawable = getResources().getDrawable(
								R.drawable.transfer_prompt_icon);
						imageView_c.setImageDrawable(bus_c_drawable);
						imageView_c.setPadding(15, 15, 10, 15);

						TextView textView_c = new TextView(this);
						textView_c.setText("乘  ");
						textView_c.setTextAppearance(this, R.style.text_zi);
						TextView tv_line = new TextView(this);
						tv_line.setTextAppearance(this, R.style.station_text);
						tv_line.setTextColor(getResources().getColor(
								R.color.app_grenn));
						TextView textView_d = new TextView(this);
						textView_d.setText("  到");
						textView_d.setTextAppearance(this, R.style.text_zi);
						editText1.setFocusable(false);// 是否获取焦点
						editText1.setFocusableInTouchMode(false);

						String lineItem = busLineItem.getBusLineName();
						// The displayed line name is the part before "(". A name without "(" makes
						// indexOf return -1, and substring then throws.
						String temp = lineItem.substring(0,
								lineItem.indexOf("("));
						tv_line.setText(temp);

						String endName = busLineItem.getArrivalBusStation()
								.getBusStationName();
						editText1.setText(endName);

						linearLayout1.addView(imageView_c);
						linearLayout1.addView(textView_c);
						linearLayout1.addView(tv_line);
						linearLayout1.addView(textView_d);
						// Counts this bus leg; after the loop, i picks between the direct and
						// transfer summaries.
						if (lineItem != null || lineItem.length() > 0) {
							i++;
						}
						num+=busLineItem.getPassStationNum();
					}
					// The row is added even for a step without a bus line, where it stays empty.
					// editText1 has text, and is added, only when a bus line set the arrival
					// station.
					layout.addView(linearLayout1);
					if (editText1.getText().toString().length()>0) {
						layout.addView(editText1);
					}
				}
				// The distance is divided by 1000 and cut, not rounded, after one decimal: 12345
				// gives "12.345", and substring up to the '.' index plus 2 gives "12.3".
				String dis = String.valueOf(busPath.getBusDistance()/1000.0f);
				String distan = dis.substring(0, dis.indexOf(".")+2);
				// A plan with at least one bus leg gets its summary here; one without gets "步行"
				// below, so strings_msg has one entry per page.
				if (i==1) {
					strings_msg.add("直达"+",距离约"+distan+"公里"+",共"+String.valueOf(num)+"站");	
				}else if (i>1) {
					strings_msg.add("换乘"+(i-1)+"次"+",距离约"+distan+"公里"+",共"+String.valueOf(num)+"站");
				}

			}
			// listViews gets this plan's page only at the end of the loop body, so equal sizes
			// here mean no summary was added for this plan.
			if (strings_msg.size() == listViews.size()) {
				strings_msg.add("步行");
			}
			// 目的地------指定目的地
			final LinearLayout linearLayout_end = new LinearLayout(this);
			linearLayout_end.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout_end.setPadding(0, 0, 20, 0);
			final EditText editText_end = new EditText(this);
			editText_end.setPadding(10, 0, 10, 0);
			editText_end.setText(ovr);
			editText_end.setFocusable(false);// 是否获取焦点
			editText_end.setFocusableInTouchMode(false);
			ImageView imageView_end = new ImageView(this);
			Drawable end_drawable = getResources().getDrawable(
					R.drawable.ico_end);
			imageView_end.setImageDrawable(end_drawable);
			imageView_end.setPadding(0, 5, 0, 0);

			LayoutParams sp_param1 = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			sp_param1.weight = 1.0f;
			editText_end.setLayoutParams(sp_param1);
			LayoutParams sp_params1 = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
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

		mPager.setOffscreenPageLimit(1);
		mPager.setAdapter(mpAdapter);
		// The listener is attached after this call, so selecting page 0 here triggers no callback.
		mPager.setCurrentItem(0); // 设置初始页面
		mPager.setOnPageChangeListener(new myOnPageChangeListener());
	}
	/**
	 * Holds the place name parsed from the latest walk instruction; it is reused across all steps
	 * and plans.
	 */
	String msg;
	public static String md;

	// Tab页面适配器
	public class myPagerAdapter extends PagerAdapter {
		/**
		 * Serves the prebuilt views. Each page's key object is the view itself, which is why
		 * isViewFromObject compares by identity.
		 */
		public List<View> mListViews;

		public myPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	// 响应Tab页切换事件
	public class myOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// 更改滚动视图的事件未调回调 resume，因此我们需要手动调用它。
			manager.dispatchResume();
			index = arg0;
			title.setText("方案" + (arg0 + 1));
			mPager.setCurrentItem(index);
			mpAdapter.notifyDataSetChanged();
			text_msg.setText(strings_msg.get(arg0));

			if (arg0 == 0) {
				button_left.setVisibility(View.GONE);
			} else {
				button_left.setVisibility(View.VISIBLE);
			}

			if (arg0 == busPaths.size() - 1) {
				button_right.setVisibility(View.GONE);
			} else {
				button_right.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.button_right:
			int number = index + 1;
			title.setText("方案" + number);
			mPager.setCurrentItem(number);
			mpAdapter.notifyDataSetChanged();
			text_msg.setText(strings_msg.get(number));

			if (number == 0) {
				button_left.setVisibility(View.GONE);
			} else {
				button_left.setVisibility(View.VISIBLE);
			}
			if (number == busPaths.size() - 1) {
				button_right.setVisibility(View.GONE);
			} else {
				button_right.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.button_left:
			int num = index - 1;
			title.setText("方案" + num);
			mPager.setCurrentItem(num);
			mpAdapter.notifyDataSetChanged();
			text_msg.setText(strings_msg.get(num));

			if (num == 0) {
				button_left.setVisibility(View.GONE);
			} else {
				button_left.setVisibility(View.VISIBLE);
			}
			if (num == busPaths.size() - 1) {
				button_right.setVisibility(View.GONE);
			} else {
				button_right.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_go:
			// Sends only the endpoints' names and coordinates; the chosen plan and its index are
			// not passed on.
			intent = new Intent();
			intent.setClass(ChangeActivity.this, BusLineMessageActivity.class);
			intent.putExtra("beg", beg);
			intent.putExtra("begLat", begLat);
			intent.putExtra("begLng", begLng);
			intent.putExtra("ovr", ovr);
			intent.putExtra("ovrLat", ovrLat);
			intent.putExtra("ovrLng", ovrLng);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
