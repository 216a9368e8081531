/*
 * Polls the server for the buses heading toward one station on one line and direction, querying
 * about every check_time seconds and checking once per second. Each non-empty result is turned
 * into a short two-car summary and posted to the list and gallery views on the UI thread. It also
 * vibrates for locked cars that come near and sends codes 0, 1 and 2 to BusInfoActivity.handler.
 * Two static flags in LineInfoItemFromServiceAdapters control the thread: thread_IsExit ends the
 * loop and thread_IsSleep pauses it.
 */
package com.jallarex.mrcx_app.threads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.jallarex.mrcx_app.activity.BusInfoActivity;
import com.jallarex.mrcx_app.adapter.BusLineInfoItemAdapter;
import com.jallarex.mrcx_app.adapter.LineInfoItemFromServiceAdapters;
import com.jallarex.mrcx_app.adapter.StationGalleryFromServiceAdapter;
import com.jallarex.mrcx_app.data.LsCarGPSData;
import com.jallarex.mrcx_app.entity.Car;
import com.jallarex.mrcx_app.http.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * 本类用来实现对公交车位置的轮询查询  
 */
public class BusLocationQueryFromServiceThread extends Thread implements Runnable {
	
	private static final String TAG = "BusLocationQueryThread";
	/**
	 * Measured in seconds and multiplied by 1000 wherever it is used for Thread.sleep.
	 */
	private static final int THREAD_SLEEP_TIME = 1;
	
	private String nextStationName;	//下一站名称
	
	private String targetStationName;	//目标站点名称
	
	//线路ID   取得站点的 ID   方向ID
	private int runLineID;
	private int stationID;
	private int direction = -1;
	
	private int position = -1;
	
	private TextView busDetail_TextView;
	private ListView businfo_ListView;
	private Gallery station_Gallery;
	
	private boolean isBreak = false;
	
	/**
	 * Each map read here carries dis_num (stops away), bus_id, plate_number and l_station_id.
	 */
	public List<Map<String, Object>> carsList = new ArrayList<Map<String, Object>>();
	
	public ArrayList<Car> cars = new ArrayList<Car>();
	
	private String output;
	
	//公交上下文
	private Context context;
	public Car bus = new Car();
	public Car bus2 = new Car();
	
	private String carID;
	/**
	 * When true, the gallery scrolls to the first car once; it is set true again when the first
	 * car changes.
	 */
	private boolean first = true;

	/**
	 * When true, the near-arrival message (code 2) may fire for the current first car.
	 */
	private boolean isFirst = true;
	
	private Vibrator vibrator = null;
	private int check_time = 10;
	private String lockCarNumber;
	//设置设置界面中第一次触发报警的站点数
	private int staNum_remind;
	private boolean isLockFirst = true;
	/**
	 * Comma-joined plates that have already triggered a vibration, so each locked car alerts only
	 * once.
	 */
	private String tipedCar = "";
	private SharedPreferences sp;
	private SharedPreferences sp_lockCarNumber;
	public BusLocationQueryFromServiceThread(Context context, int runLineID, int stationID, int direction, 
			ListView businfo_ListView, Gallery station_Gallery, int position) {
		this.context = context;
		this.runLineID = runLineID;
		this.stationID = stationID;
		this.direction = direction;
		
		//构造参数中没有该TextView，此处为字段自身赋值
		this.busDetail_TextView = busDetail_TextView;
		
		this.businfo_ListView = businfo_ListView;
		
		this.station_Gallery = station_Gallery;
		
		this.position = position;
		
		//以下为刷新时间的读取
		sp = context.getSharedPreferences("refresh", Context.MODE_PRIVATE);
		// The stored value is a string, so a non-numeric value makes Integer.valueOf throw here.
		check_time = Integer.valueOf(sp.getString("refresh_time", "10"));
		
	}
	
	@Override
	public void run() {
		super.run();
		//进行循环
		Log.d(TAG, "is start");
		Log.d("thread_IsExit", Boolean.toString(LineInfoItemFromServiceAdapters.thread_IsExit));
		
		Date beforeDate = new Date(System.currentTimeMillis());
		//使初始状况下就立即查询
		Long execTime = check_time * 1000 + 1L;
		// With the default interval of 10, execTime starts at 10001, which is above 10000, so the
		// first pass queries at once.
		while (true) {
			
			// The exit flag is checked only here, so the thread stops only after it finishes the
			// current pass and its sleep.
			if(LineInfoItemFromServiceAdapters.thread_IsExit == true)
				break;
			
			try {
				Log.d(TAG, Long.toString(execTime)); 

				// The alarm distance is read again on every pass, so a changed setting applies
				// without restarting the thread.
				staNum_remind = Integer.valueOf(sp.getString("refresh_staNum", "1"));
				
				sp_lockCarNumber = context.getSharedPreferences("lockCarNumber", Context.MODE_PRIVATE);
				//按刷新间隔查询公交车位置
				if(execTime > check_time * 1000L) {

					// If this throws, the catch below keeps the previous carsList, and the old
					// result is shown again.
					carsList = LsCarGPSData.QueryBusLocationFromService(stationID + "", runLineID + "", direction);
					beforeDate = new Date(System.currentTimeMillis());
				}
				Date afterDate = new Date(System.currentTimeMillis());
				// This is the time since the last query. With one-second sleeps and a 10 s
				// interval, the next query runs on about the eleventh pass, when the elapsed time
				// first passes 10000 ms.
				execTime = afterDate.getTime() - beforeDate.getTime();
				

				if (carsList == null || carsList.size() <= 0) {
					output = "未查到最近车辆";
					if(busDetail_TextView != null && LineInfoItemFromServiceAdapters.thread_IsSleep == false)
						
						busDetail_TextView.post(new Runnable() {
						
						@Override

						public void run() {
							busDetail_TextView.setText(output);
							}
						});

				}
				
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			

			// The UI updates, alerts and the pause check all happen only when at least one car is
			// found.
			if (carsList != null && carsList.size() > 0) {
				
				//设置车辆信息详情页上方第一辆车的简略信息
				//最多显示前两辆车的信息
				for (int i = 0; i < carsList.size(); i++) {
						
						if (i == 0) {
							output = "第一辆车  " + '约' + carsList.get(0).get("dis_num").toString() + "站";
							
							
						}
						if (i == 1) {
							output += "\n";
							output += "第二辆车 " + " 约" + carsList.get(1).get("dis_num").toString() + "站";
						
						}
					}
				if(busDetail_TextView != null && LineInfoItemFromServiceAdapters.thread_IsSleep == false)
					
					busDetail_TextView.post(new Runnable() {
					
					@Override

					public void run() {
						busDetail_TextView.setText(output);
						
					}
					
					
				});
				// The posted runnables run later on the UI thread, when this thread may already have
				// replaced carsList (with null when no car is found), so they read this pass's list.
				final List<Map<String, Object>> passCars = carsList;
				//执行更新详细公交车Item ListView
				if (businfo_ListView != null) {
					businfo_ListView.post(new Runnable() {
						
						@Override
						public void run() {
							BusLineInfoItemAdapter adpt = (BusLineInfoItemAdapter)businfo_ListView.getAdapter();
							adpt.RefreshCar(passCars);
							adpt.notifyDataSetChanged();
							
							HttpUtil.setListViewHeightBasedOnChildren(businfo_ListView);
						}
					});
					
				}
				
				if (station_Gallery != null) {
					
					station_Gallery.post(new Runnable() {
						
						@Override
						public void run() {
							StationGalleryFromServiceAdapter adpt = (StationGalleryFromServiceAdapter)station_Gallery.getAdapter();
							if(adpt != null) {
								// The gallery receives the station IDs of the first two cars, or
								// the first car's ID and 0 when only one car was found.
								if (passCars.size() ==2) {
									adpt.OnCurrentBusSiteChanged(Integer.valueOf(passCars.get(0).get("l_station_id").toString()), Integer.valueOf(passCars.get(1).get("l_station_id").toString()));
									adpt.notifyDataSetChanged();
								} else if (passCars.size() == 1) {
									adpt.OnCurrentBusSiteChanged(Integer.valueOf(passCars.get(0).get("l_station_id").toString()), 0);
									adpt.notifyDataSetChanged();
								}
							}
							//只在首次（或车辆变更后）定位到第一辆车所在的站点
							if (first) {
								first = false;
							}
							else return;
							
							for (int i = 0; i < station_Gallery.getCount(); i++) {
								int station_id = Integer.valueOf(((HashMap)station_Gallery.getItemAtPosition(i)).get("ID").toString());
								if (station_id == Integer.valueOf(passCars.get(0).get("l_station_id").toString())) {
									
									// Selects the item four positions after the matching station.
									station_Gallery.setSelection(i+4);
									
									break;
								}
							}
						}
					});
				}
				
				
				// When a different bus is now first, both flags are reset, so the arrival alert
				// and the gallery scroll happen again for it.
				if(carID != null) {
					String tempID = carsList.get(0).get("bus_id").toString();
					if (!carID.equals(tempID)) {
						isFirst = true;
						first = true;
					}
				} 
				// A plate that is still in range and already alerted turns isLockFirst back on, so
				// the loop below can check other locked cars.
				if (!tipedCar.equals("")) {
					for (int i = 0; i < carsList.size(); i++) {
						if(tipedCar.indexOf(carsList.get(i).get("plate_number").toString()) != -1) {
							isLockFirst = true;
						}
					}
				}
				
				//循环列表查询是否有被锁定状态的车辆
				if (isLockFirst == true) {
					// A car triggers an alert only if it is within staNum_remind stops, has a
					// non-empty entry under its plate in the lockCarNumber preferences, and is not
					// yet listed in tipedCar.
					for (int i = 0; i < carsList.size(); i++) {
						
						//报警站数可在设置中配置
						if(Integer.valueOf(carsList.get(i).get("dis_num").toString()) <= staNum_remind) {

							//取出锁定的车辆的车牌，如果已经对该车进行了TIP则不会继续蜂鸣
							lockCarNumber = sp_lockCarNumber.getString(carsList.get(i).get("plate_number").toString(), "");
							if ((!lockCarNumber.equals(""))) {
								if ((tipedCar.equals("") || !(tipedCar.indexOf(carsList.get(i).get("plate_number").toString()) != -1))) {
									vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
									boolean vibrationIsPlay = sp.getBoolean("vibrationIsPlay", true);
									if(vibrationIsPlay) {
										
										// Vibrates for 800 ms, but only if the vibration setting
										// is on. The plate is recorded and code 0 is sent either
										// way.
										vibrator.vibrate(800);
									}
									tipedCar += carsList.get(i).get("plate_number").toString() + ",";
									
									
									isLockFirst = false;
									
									BusInfoActivity.handler.sendEmptyMessage(0);
								}
							}
						}
					}
					
				}
				//第一辆车在一站范围内且第一次TIP
				if (isFirst && Integer.valueOf(carsList.get(0).get("dis_num").toString()) <= 1) {
					BusInfoActivity.handler.sendEmptyMessage(2);
					//记录已提醒车辆的ID
					carID = carsList.get(0).get("bus_id").toString();
					isFirst = false;
				} 
				Log.d("thread_IsSleep", Boolean.toString(LineInfoItemFromServiceAdapters.thread_IsSleep));
				// While paused, the thread sends code 1 every second and sets isBreak, so that the
				// normal sleep below is skipped when the pause ends.
				while (LineInfoItemFromServiceAdapters.thread_IsSleep == true) {
					//循环检查，看线程是否被暂停
					try {
						Thread.sleep(THREAD_SLEEP_TIME * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					BusInfoActivity.handler.sendEmptyMessage(1);
					
					isBreak = true;
				}
				
			}
				Log.d("isBreak", Boolean.toString(isBreak));
				//用于解决手动取消标记线程休眠后立马进入下次循环，跳过了休眠阶段
				if (isBreak == false) {
					
					try {
						Thread.sleep(THREAD_SLEEP_TIME * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				}

				// Reset on every pass, so the normal sleep is skipped only on the pass that ended
				// a pause.
				isBreak = false;
				
			
		
		}
		//当退出循环时取消震动，不允许震动！！！
		if(vibrator != null)
			vibrator.cancel();
		
		//跳出循环说明线程被退出
		Log.d(TAG, "is stop");
		
	} 
	
}
