/*
 * Adapter that lists buses on a line, one row per map in _cars, with rows reused through a
 * ViewHolder. Each row shows the map's stop count, current station and plate number. The line name
 * and the queried station come from static fields of LineQueryByStationActivity and
 * BusInfoActivity, so they are the same on every row and are read when the row is bound.
 */
package com.jallarex.mrcx_app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.activity.BusInfoActivity;
import com.jallarex.mrcx_app.activity.LineQueryByStationActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BusLineInfoItemAdapter extends BaseAdapter{
	/**
	 * getView calls toString on "dis_num", "l_station_name" and "plate_number", so every map needs
	 * non-null values under these keys.
	 */
	private List<Map<String, Object>> _cars;
	private LayoutInflater _inflater;
	private Context _context;
	private SharedPreferences lockCarNumber;

	public BusLineInfoItemAdapter(Context context) {
		_context = context;
		_cars = new ArrayList<Map<String, Object>>();
		_inflater = LayoutInflater.from(context);
	}
	
	/**
	 * 刷新列表数据源
	 * @param cars
	 */
	public void RefreshCar(List<Map<String, Object>> cars){
		// Only the reference is swapped; the caller has to call notifyDataSetChanged for the list
		// to redraw.
		_cars = cars;
	}
	
	@Override
	public int getCount() {
		return _cars.size();
	}

	@Override
	public Object getItem(int position) {
		return _cars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = _inflater.inflate(R.layout.layout_ls_businfo_item , null );//实例化布局文件
			viewHolder.tv_lineNr = (TextView) convertView.findViewById(R.id.tv_lineNr);
			viewHolder.tv_lineNr1 = (TextView) convertView.findViewById(R.id.tv_lineNr1);
			viewHolder.tv_myStation = (TextView) convertView.findViewById(R.id.tv_myStation);
			viewHolder.tv_lineName = (TextView) convertView.findViewById(R.id.tv_lineName);
			viewHolder.tv_lineNr2 = (TextView) convertView.findViewById(R.id.tv_lineNr2);
			convertView.setTag(viewHolder);
		}else {  
			viewHolder = (ViewHolder)convertView.getTag();
		}
		lockCarNumber = _context.getSharedPreferences("lockCarNumber", Context.MODE_PRIVATE);
		// The stop count gets the "站" suffix; a value of 3 shows as "3站".
		viewHolder.tv_lineNr.setText(_cars.get(position).get("dis_num").toString()+"站");//线路站数
		// Static values read at bind time, so rows bound later reflect any change made to them in
		// the meantime.
		viewHolder.tv_lineName.setText(LineQueryByStationActivity.lineName);//线路名
		viewHolder.tv_lineNr1.setText(_cars.get(position).get("l_station_name").toString());//车的位置
		viewHolder.tv_myStation.setText(BusInfoActivity.myStation); //查询点
		viewHolder.tv_lineNr2.setText(_cars.get(position).get("plate_number").toString());//车牌号
		return convertView;
	}
	
	private final class ViewHolder {
		public TextView tv_lineNr,tv_lineNr1,tv_myStation,tv_lineName,tv_lineNr2;
	}

}
