/*
 * Renders each transit route option from a list of bus paths as one list row: the boarding
 * station, the bus line names joined by transfer markers, and a summary of transfer count,
 * distance and total stops. getView reads the path at a position, walks its steps in order and
 * fills a cached ViewHolder. While it does so it also writes first and last bus times into three
 * static fields that every instance shares, so their values reflect whichever row was drawn last.
 * updateAdapter swaps in the list that getCount, getItem and getView all read from.
 */
package com.jallarex.mrcx_app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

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
 * 适配器
 */
public class ChangeLineAdapter extends BaseAdapter {

	// 填充数据的list
	private List<BusPath> buspathList = new ArrayList<BusPath>();
	/**
	 * Built once from the constructor's context and reused to inflate every new row.
	 */
	private LayoutInflater layoutInflater;
	String msg;

	public ChangeLineAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * 更新ListView的数据
	 * 
	 * @param busPaths
	 */
	public void updateAdapter(List<BusPath> busPaths) {
		// Stores the caller's list reference itself, so later changes to that list show up in the
		// next getView.
		this.buspathList = busPaths;
	}

	/**
	 * 记录所有的起点站
	 */
	public List<String> startstations = new ArrayList<String>();
	/**
	 * Service hours of the first bus leg, or of any leg past the third, as "first-last", or "无"
	 * when either time is missing.
	 */
	public static String onTime1;
	/**
	 * Service hours of the second bus leg, in the same form as onTime1.
	 */
	public static String onTime2;
	/**
	 * Service hours of the third bus leg, in the same form as onTime1.
	 */
	public static String onTime3;

	public int getCount() {
		return buspathList.size();
	}

	/**
	 * 获取某一位置的数据,adapter需要实现的方法。
	 */
	public Object getItem(int position) {

		return buspathList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// 获取list_item布局文件的视图
			holder = new ViewHolder();

			// Inflates and looks up the views only for a new row; recycled rows reuse the holder
			// stored in their tag.
			convertView = layoutInflater.inflate(R.layout.bus_transfer_online_single, null);
			holder.textView_name = (TextView) convertView.findViewById(R.id.tv_bus_transfer_online_content);
			holder.textView_msg = (TextView) convertView.findViewById(R.id.tv_bus_transfer_online_time);
			holder.textView_num = (TextView) convertView.findViewById(R.id.tv_bus_transfer_online_serial_number);
			holder.tv_station_name = (TextView) convertView.findViewById(R.id.tv_station_name);

			// 设置控件集到convertView
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Assumes every path has at least one step.
		BusStep firstStep = buspathList.get(position).getSteps().get(0);
		String stationName;
		// With no leading walk, the boarding station comes straight from the first bus leg.
		if (firstStep.getWalk() == null) {
			// 起点就在上车站时第一段没有步行，站点就是第一段公交的上车站
			stationName = firstStep.getBusLine().getDepartureBusStation().getBusStationName();
		} else {
			// 从第一段步行的最后一步中取出站点名字
			String stationN = firstStep.getWalk().getSteps().get(firstStep.getWalk().getSteps().size() - 1).getInstruction();
			// Keeps the text that starts two characters after the first "到" in the last walking
			// instruction.
			int s_d = stationN.indexOf("到");
			stationName = stationN.substring(s_d + 2, stationN.length());
		}
		holder.tv_station_name.setText(stationName);
		if (buspathList.size() > 0) {
			BusPath busPath = buspathList.get(position);
			List<BusStep> listsStep = busPath.getSteps();// 获取步骤
			if (listsStep != null && listsStep.size() > 0) {
				int num = 0;
				String line = "";// 路线名字
				int i = 0;// 记录乘坐的线路数
				// 记录相应的路线名大小
				List<String> list = new ArrayList<String>();
				List<String> linenameList = new ArrayList<String>();
				Iterator<BusStep> iterator = listsStep.iterator();// 迭代器
				while (iterator.hasNext()) {
					// 循环遍历
					BusStep busStep = iterator.next();
					RouteBusLineItem busLineItem = busStep.getBusLine();// 公共汽车线路项目
					RouteBusWalkItem busWalkItem = busStep.getWalk();// 步行路段
					if (busWalkItem != null) {
						List<WalkStep> walkSteps = busWalkItem.getSteps();
						if (walkSteps != null && walkSteps.size() > 0) {
							Iterator<WalkStep> iterator2 = walkSteps.iterator();
							while (iterator2.hasNext()) {
								WalkStep walkStep = iterator2.next();

								walkStep.getInstruction();

							}

						}

					}
					if (busLineItem != null) {
						String lineItem = busLineItem.getBusLineName();
						// Each line name must contain "("; only the part before it is kept as the
						// line's display name.
						String temp = lineItem.substring(0, lineItem.indexOf("("));
						list.add(temp);
						linenameList.add(temp);

						// linenameList grows by one per bus leg, so its size says which leg this
						// is: 2 sets onTime2, 3 sets onTime3, and 1 or anything above 3 sets
						// onTime1.
						if (linenameList.size() == 2) {

							if (busLineItem.getFirstBusTime() != null && busLineItem.getLastBusTime() != null) {

								String fir = busLineItem.getFirstBusTime().toString();// 首班车的时间
								String last = busLineItem.getLastBusTime().toString();// 末班车时间
								// Keeps characters 11 to 15 of each time's string form.
								fir = fir.substring(11, 16);
								last = last.substring(11, 16);
								onTime2 = fir + "-" + last;
							} else {
								onTime2 = "无";
							}

						} else if (linenameList.size() == 3) {
							if (busLineItem.getFirstBusTime() != null && busLineItem.getLastBusTime() != null) {
								String fir = busLineItem.getFirstBusTime().toString();// 首班车的时间
								String last = busLineItem.getLastBusTime().toString();// 末班车时间
								fir = fir.substring(11, 16);
								last = last.substring(11, 16);
								onTime3 = fir + "-" + last;
							} else {
								onTime3 = "无";
							}

						} else {

							if (busLineItem.getFirstBusTime() != null && busLineItem.getLastBusTime() != null) {
								String fir = busLineItem.getFirstBusTime().toString();// 首班车的时间
								String last = busLineItem.getLastBusTime().toString();// 末班车时间
								fir = fir.substring(11, 16);
								last = last.substring(11, 16);
								onTime1 = fir + "-" + last;
							} else {
								onTime1 = "无";

							}

						}

						line = line + temp;
						// This holds for every non-null name, so i ends up equal to the number of
						// bus legs.
						if (lineItem != null || lineItem.length() > 0) {
							i += 1;
						}
						// Adds up the stations passed over all bus legs for the "共N站" summary.
						num += busLineItem.getPassStationNum();
					}
				}
				// One leg shows its name alone; several are joined in order with "  换乘  ", e.g. A,
				// B gives "A  换乘  B".
				if (list.size() == 1) {
					holder.textView_name.setText(list.get(0));
				} else if (list.size() > 1) {
					Iterator<String> iterator2 = list.iterator();
					String lin = "";
					while (iterator2.hasNext()) {
						String lin2 = iterator2.next();
						if (lin.length() > 0) {

							lin += "  换乘  " + lin2;

						} else {
							lin += lin2;
						}
					}
					holder.textView_name.setText(lin);
				}
				// Converts meters to kilometers and cuts the text to one decimal place: 12345 m
				// gives "12.345", shown as "12.3".
				String dis = String.valueOf(busPath.getBusDistance() / 1000.0F);
				String distan = dis.substring(0, dis.indexOf(".") + 2);
				holder.textView_msg.setVisibility(View.VISIBLE);
				// One leg is shown as direct, n legs as n-1 transfers, and a path with no bus legs
				// hides the message.
				if (i == 1) {
					holder.textView_msg.setText("直达  | 距离约" + distan + "公里" + " | 共" + String.valueOf(num) + "站");
				} else if (i > 1) {
					holder.textView_msg
							.setText("换乘" + (i - 1) + "次  | 距离约" + distan + "公里" + " | 共" + String.valueOf(num) + "站");
				} else {
					holder.textView_msg.setVisibility(View.GONE);
				}
				// Row numbers shown to the user start at 1.
				holder.textView_num.setText((position + 1) + "");
			}
		}

		return convertView;

	}

	/**
	 * 静态类，用于控件集的载体变量
	 */
	private static class ViewHolder {
		public TextView textView_name; // 线路名称
		public TextView textView_msg; // 信息文本
		public TextView textView_num;
		public TextView tv_station_name;// 下车站
	}

}
