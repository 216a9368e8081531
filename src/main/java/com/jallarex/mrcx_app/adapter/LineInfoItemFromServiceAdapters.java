/*
 * Shows one bus line at a chosen station as a single expandable item: the line name, its
 * destination, a gallery of stations and a live list of bus positions. Every call to getView
 * returns the same inflated view and the same holder, and it always binds them to the first entry
 * of runLineByStationName. The whole setup happens on the first call only. A checkbox controls the
 * background query thread through the static flags: the first check starts the thread, and after
 * that unchecking sets thread_IsSleep and checking clears it. The map button reads the thread's
 * carsList and opens CarInMapActivity with the first car it finds.
 */
package com.jallarex.mrcx_app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.activity.CarInMapActivity;
import com.jallarex.mrcx_app.entity.Car;
import com.jallarex.mrcx_app.entity.UnitInfo;
import com.jallarex.mrcx_app.threads.BusLocationQueryFromServiceThread;
import com.jallarex.mrcx_app.util.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 公共汽车列表中，展开的公共汽车站信息的适配器
 */
public class LineInfoItemFromServiceAdapters extends BaseAdapter {
	
	/**
	 * Line records keyed by column name; only index 0 is read, for RUNLINE_ID, ID, LINENAME and
	 * ENDSTATIONNAME.
	 */
	private List<Map<String, Object>> runLineByStationName = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> stations = new ArrayList<Map<String, Object>>();
	private UnitInfo unitInfos = new UnitInfo();
	/**
	 * A single view shared by every position and created lazily in getView.
	 */
	private View views;
	private ViewHolder viewHolders = new ViewHolder();
	private Context context;
	private String runlineID, stationID;
	private BusLocationQueryFromServiceThread threads;
	private int direction;
	private BusLineInfoItemAdapter businfo_ListViewAdapter;
	private StationGalleryFromServiceAdapter stationGalleryFromServiceAdapter;
	/**
	 * Static control flags shared with code outside this adapter; the constructor resets them, so
	 * a new instance also resets them for every other user.
	 */
	public static Boolean thread_IsExit,thread_IsSleep,is_First;

	
	public LineInfoItemFromServiceAdapters(Context context, List<Map<String, Object>> runLineByStationName,
            List<Map<String, Object>> stations) {
		this.context = context;
		this.runLineByStationName = runLineByStationName;
		this.stations = stations;
		// The list must be non-empty; these IDs are kept as strings and later parsed with
		// Integer.valueOf, so they must be numeric text.
		this.runlineID = this.runLineByStationName.get(0).get("RUNLINE_ID").toString();
		this.stationID = this.runLineByStationName.get(0).get("ID").toString();
		this.direction = 0;
		thread_IsExit = false;
		thread_IsSleep = false;
		is_First = true;
	}

	public int getCount() {

		return runLineByStationName.size();
	}

	public Object getItem(int position) {

		return runLineByStationName.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (views == null) {
			views = new View(context);
			views = LayoutInflater.from(context).inflate(R.layout.layout_ls_lineinfo_item, null);
		}

		// A null checkbox field means the holder has not been filled yet, so the lookups, adapters
		// and thread are created exactly once.
		if (viewHolders.open_CheckBox == null) {
			viewHolders.open_CheckBox = (CheckBox) views.findViewById(R.id.ls_lineinfo_cb_name);
			viewHolders.runLineName_TextView = (TextView) views.findViewById(R.id.ls_lineinfo_txt_name);
			viewHolders.info_LinearLayout = (LinearLayout) views.findViewById(R.id.ls_lineinfo_ll_back);
			viewHolders.title = (TextView) views.findViewById(R.id.title);

			viewHolders.carView_Button = (Button) views.findViewById(R.id.ls_lineinfo_btn_carview);
			viewHolders.carInMap_Button = (Button) views.findViewById(R.id.ls_lineinfo_btn_map);
			viewHolders.favorite_CheckBox = (CheckBox) views.findViewById(R.id.ls_lineinfo_cb_fav);
			viewHolders.runLineDetail_Button = (Button) views.findViewById(R.id.ls_lineinfo_btn_detail);
			viewHolders.station_Gallery = (Gallery) views.findViewById(R.id.ls_lineinfo_gallery_sitelist);
			viewHolders.businfo_ListView = (ListView) views.findViewById(R.id.bus_lineinfo_listview);

			// 实现指定站点居中
			stationGalleryFromServiceAdapter = new StationGalleryFromServiceAdapter(Integer.valueOf(stationID),
            		context, stations);
			viewHolders.station_Gallery.setAdapter(stationGalleryFromServiceAdapter);
			viewHolders.station_Gallery.setSelection(4);

			businfo_ListViewAdapter = new BusLineInfoItemAdapter(context);
			viewHolders.businfo_ListView.setAdapter(businfo_ListViewAdapter);

			// The thread is only built here; it is started by the checkbox listener.
			threads = new BusLocationQueryFromServiceThread(context, Integer.valueOf(runlineID),
					Integer.valueOf(stationID), direction, viewHolders.businfo_ListView, viewHolders.station_Gallery,
					position);
		}

		viewHolders.runLineName_TextView.setText(runLineByStationName.get(0).get("LINENAME").toString());
		viewHolders.title.setTextSize(18);
		viewHolders.title.setText("开往：" + runLineByStationName.get(0).get("ENDSTATIONNAME").toString());
		
		// 点击选择框事件(实现到站信息是否显示)
		viewHolders.open_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (is_First) {
						// A Thread may be started only once, so is_First keeps later checks to
						// clearing the sleep flag instead.
						threads.start();
						is_First = false;
					} else {

						thread_IsSleep = false;
						
					}
					viewHolders.station_Gallery.setVisibility(Gallery.VISIBLE);
				} else {
					thread_IsSleep = true;
					viewHolders.station_Gallery.setVisibility(Gallery.GONE);
				}
			}

		});

		// 查看地图中车辆按钮点击事件
		viewHolders.carInMap_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blocks the UI thread while polling: if the network check returns non-zero, it
				// rereads threads.carsList until a car ID is set or about 3000 ms have passed.
				ProgressDialog dialog = ProgressDialog.show(context, null, "获取中…");
				try{
					// 获取线程获取到的公共汽车列表
					if (!viewHolders.open_CheckBox.isChecked()) {
						// Checking the box wakes or starts the query thread, so that carsList has
						// a chance to fill.
						viewHolders.open_CheckBox.setChecked(true);
					}
					List<Map<String, Object>> busList = new ArrayList<Map<String, Object>>();
					Car bus = new Car();
					Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
					Date endDate;
					long diff = 0;
					if (Tools.checkNetWorkIsConnect(context) != 0) {
						// Without a network connection diff stays 0 and the loop is skipped, so
						// bus keeps a null ID.
						while (bus.getCarID() == null && diff <= 3000) {
							busList = threads.carsList;
							// An empty or missing car list is read again until the time is up.
							if (busList != null && busList.size() > 0) {
								// Only the first car in the list is used, and its fields are
								// parsed from their string form.
								bus.setCarID(busList.get(0).get("bus_id").toString());
								bus.setLatitude(Float.valueOf(busList.get(0).get("lat").toString()));
								bus.setLongitude(Float.valueOf(busList.get(0).get("lon").toString()));
								bus.setDisCount(Integer.valueOf(busList.get(0).get("dis_num").toString()));
								bus.setStationName(busList.get(0).get("l_station_name").toString());
							}
							if (bus.getCarID() != null) {
								break;
							}
							endDate = new Date(System.currentTimeMillis());
							diff = endDate.getTime() - curDate.getTime();
						}
					}
					Log.d("diff", Long.toString(diff));
					dialog.dismiss();
					if (bus.getCarID() == null) {
						Toast.makeText(context, "未查到最近车辆", Toast.LENGTH_SHORT).show();
					}
					// The map screen opens even when no car was found; it then gets an empty Car
					// with a null ID.
					Intent intent = new Intent(context, CarInMapActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("runLineByStationName", (Serializable) runLineByStationName);
					bundle.putSerializable("stations", (Serializable) stations);
					bundle.putSerializable("car", bus);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}catch(Exception e){
					// On any exception the map screen still opens, with a fresh empty Car.
					Car bus = new Car();
					dialog.dismiss();
					if (bus.getCarID() == null) {
						Toast.makeText(context, "未查到最近车辆", Toast.LENGTH_SHORT).show();
					}
					Intent intent = new Intent(context, CarInMapActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("runLineByStationName", (Serializable) runLineByStationName);
					bundle.putSerializable("stations", (Serializable) stations);
					bundle.putSerializable("car", bus);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
				
			}
			
		});

		// 查看线路详情按钮点击事件
		viewHolders.runLineDetail_Button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Toast.makeText(context, "hehe", 200).show();
			}

		});

		// Checks the box on the first bind; the listener is already attached at this point, so the
		// programmatic check starts the thread.
		if (is_First) {
			if (runLineByStationName.size() > 0) {
				viewHolders.open_CheckBox.setChecked(true);
			}
		}

		return views;
	}

	private class ViewHolder {
		private CheckBox open_CheckBox, favorite_CheckBox;
		private TextView runLineName_TextView, title;
		private Button carView_Button, carInMap_Button, runLineDetail_Button;
		private LinearLayout info_LinearLayout;
		private Gallery station_Gallery;
		private ListView businfo_ListView;
	}

}
