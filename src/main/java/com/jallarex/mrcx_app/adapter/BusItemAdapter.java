/*
 * Adapter over a list of bus route plans that updateAdapter replaces. getView reuses rows through
 * a ViewHolder and rebuilds each plan's text with initData on every bind. initData walks the
 * plan's steps in order: a walk segment adds a walk-instruction line and a boarding-stop line with
 * coordinates, and a bus segment adds the line name and the alighting station with coordinates.
 */
package com.jallarex.mrcx_app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkStep;
import com.jallarex.mrcx.app.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One row per bus plan. The row text is the first entry of the description list that initData
 * builds for that plan: its walk to the boarding stop when it has one.
 */
public class BusItemAdapter extends BaseAdapter {
	/**
	 * Holds the caller's own list after updateAdapter; the list view shows a swapped list only
	 * after notifyDataSetChanged.
	 */
	private List<BusPath> buspathList=new ArrayList<BusPath>();
	private LayoutInflater layoutInflater;
	private int position=0;
	/**
	 * Overwritten with the initData result for whichever row was bound last.
	 */
	private List<String> list=new ArrayList<String>();
	String msg;
	
	public BusItemAdapter(Context context,int position) {
		this.layoutInflater = LayoutInflater.from(context);
        this.position=position;
	}
	
	 // 动态更新Adapter中ListView数据源
	public void updateAdapter(List<BusPath> buspathList){
		this.buspathList = buspathList;
	}

	@Override
	public int getCount() {
		return buspathList.size();
	}

	@Override
	public Object getItem(int position) {
		return buspathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ViewHolder listItemView=null;
		if (convertView == null) {
			listItemView = new ViewHolder();
			// 获取list_item布局文件的视图
			convertView = layoutInflater.inflate(R.layout.bus_item_adapter, null);
			// 获取控件对象
			listItemView.tv_walk = (TextView)convertView.findViewById(R.id.tv_walk);
			listItemView.tv_lineName = (TextView)convertView.findViewById(R.id.tv_lineName);
			listItemView.tv_station = (TextView)convertView.findViewById(R.id.tv_station);
			
			convertView.setTag(listItemView);
		}else{
			listItemView=(ViewHolder) convertView.getTag();
			
		}
		// Descriptions are rebuilt from the plan on every bind, including recycled rows.
		list=initData(position);
		listItemView.tv_walk.setText(list.get(0).toString());
		return convertView;
	}
	
	private static class ViewHolder {
		public TextView tv_walk;  //步行
		public TextView tv_lineName; //公交线路名称
		public TextView tv_station; // 上下车站名
	}

	/**
     * 生成指定方案的步行、乘车及上下车站描述
     */
	private ArrayList<String> initData(int pathIndex) {
		// Per step the walk entries come before the bus entries, so a step with both adds four
		// strings in the order walk, boarding stop, line name, alighting station.
		ArrayList<String> list=new ArrayList<String>();
		BusPath busPath=buspathList.get(pathIndex);
		List<BusStep> listsStep=busPath.getSteps();
		if(listsStep!=null&&listsStep.size()>0){
			Iterator<BusStep> iterator=listsStep.iterator();
			while(iterator.hasNext()){
				BusStep busStep=iterator.next();
				RouteBusLineItem busLineItem = busStep.getBusLine();
                RouteBusWalkItem busWalkItem = busStep.getWalk();
                if(busWalkItem!=null){
                	String first="";//其余步行指引
                	String end="";//上车站
                	String endWalk="";//到达上车站的步行指引
                	List<WalkStep> walkSteps=busWalkItem.getSteps();
                	if(walkSteps!=null&&walkSteps.size()>0){
                		Iterator<WalkStep> iterator1=walkSteps.iterator();
                		while(iterator1.hasNext()){
                			WalkStep walkStep=iterator1.next();
                			String walkMsg=walkStep.getInstruction();
                			// An instruction whose "到" sits after its first character is taken as
                			// the walk to the boarding stop; when several match, the last one
                			// wins.
                			int dex=walkMsg.indexOf("到");
                			if(dex>0){//含“到”的指引
                				endWalk=walkMsg;
                				//步行终点的经纬度
                				List<LatLonPoint> templist=walkStep.getPolyline();
                				templist.get(templist.size()-1).getLatitude();//纬度
                				templist.get(templist.size()-1).getLongitude();//经度
                				// dex + 2 skips the "到" and the character after it, e.g. dex = 4
                				// keeps the text from index 6 onward.
                				end=walkMsg.substring((dex+2), walkMsg.length());
                				// The boarding stop's coordinates are the last point of that walk
                				// step's polyline.
                				end+="（上车站）"+ templist.get(templist.size()-1).toString();
                			}else{//其余指引
                				if(first.equals("")){
                					first=walkMsg;
                				}else{
                					// Instructions without "到" are joined with commas in the order
                					// they come.
                					first=first+","+walkMsg;
                				}
                			}
                		}
                		// These two entries are added only when the walk has steps; with no "到"
                		// instruction the line ends in a bare comma and the boarding-stop entry is
                		// empty.
                		list.add("步行："+first+","+endWalk);
                		list.add(end);
                	}
                }
                if(busLineItem!=null){
                	String lineItem=busLineItem.getBusLineName();
                	// The line name is cut just before its first "(".
                	int index=lineItem.indexOf("(");
                	String lName=lineItem.substring(0, index);
                	list.add("线路名:"+lName);
                	BusStationItem endBusStationItem =busLineItem.getArrivalBusStation();
                	String endName=endBusStationItem.getBusStationName();
                	// The station name, its label, a line break and the station's coordinates end
                	// up in one string.
                	endName=endName+"（下车站）"+"\n"+
                		busLineItem.getArrivalBusStation().getLatLonPoint().toString();
                	list.add(endName);
                }
                
			}
		}else{
			return list;
		}
		return list;
	}
	
}
