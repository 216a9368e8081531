/*
 * Draws a horizontal strip of route stations from maps holding "ID" and "STATIONNAME". It
 * highlights the station whose ID was given at construction and shows bus icons at the stations
 * where two buses currently are. Each position's inflated view and holder are cached in arrays,
 * and convertView is ignored. Because the cached holders stay live, OnCurrentBusSiteChanged can
 * switch icons on directly without rebinding.
 */
package com.jallarex.mrcx_app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallarex.mrcx.app.R;

import java.util.List;
import java.util.Map;

/*
 * 描述：动态画出线路站点信息
 */
public class StationGalleryFromServiceAdapter extends BaseAdapter {

	/**
	 * The arrays are sized to the list once here, so the station list must not grow afterwards or
	 * getView would index past them.
	 */
	public StationGalleryFromServiceAdapter(int currentSiteID, Context context, List<Map<String, Object>> stationlist) {
		stationID = currentSiteID;
		this.context = context;
		stations = stationlist;

		// 实例化用于显示界面的控件
		viewHolders = new ViewHolder[stationlist.size()];
		views = new View[stationlist.size()];

	}

	// 数据源
	private List<Map<String, Object>> stations;
	// 上下文
	private Context context;
	// 界面呈现控件holder集
	private ViewHolder[] viewHolders;
	// 布局视图集
	private View[] views;
	// 当前站点
	private int stationID;

	// 当车辆当前站点发生变化的时候更新车辆状态图标的位置显示
	public boolean OnCurrentBusSiteChanged(int bus1SiteID, int bus2SiteID) {
		// For each station, all three icons are hidden first and then at most one is shown.
		// Example: buses at sites 5 and 5 show the combined icon at ID 5; buses at 3 and 7 show
		// bus1 at ID 3 and bus2 at ID 7. Positions whose view was never built are skipped.
		for (int i = 0; i < stations.size(); i++) {
			// 首先进行初始化处理，隐藏单个以及组合车辆显示
			if (viewHolders[i] != null) {
				viewHolders[i].bus1.setVisibility(View.INVISIBLE);
				viewHolders[i].bus2.setVisibility(View.INVISIBLE);
				viewHolders[i].bus12.setVisibility(View.INVISIBLE);
			}

			// 如果车辆都在一个站点，那么显示1&2车辆控件
			if (bus1SiteID == bus2SiteID) {
				// IDs are parsed from the map value's string form, so a non-numeric "ID" throws
				// NumberFormatException.
				if (bus1SiteID == Integer.valueOf(stations.get(i).get("ID").toString())) {
					if (viewHolders[i] != null) {
						viewHolders[i].bus12.setVisibility(View.VISIBLE);
					}
				}
			}

			// 当观察到1号车辆停靠的站点时（两车不在同一站点），那么显示1号车辆
			if (bus1SiteID != bus2SiteID && bus1SiteID == Integer.valueOf(stations.get(i).get("ID").toString())) {
				if (viewHolders[i] != null) {
					viewHolders[i].bus1.setVisibility(View.VISIBLE);
				}
			}

			// 当观察到2号车辆停靠的站点时（两车不在同一站点），那么显示2号车辆
			if (bus1SiteID != bus2SiteID && bus2SiteID == Integer.valueOf(stations.get(i).get("ID").toString())) {
				if (viewHolders[i] != null) {
					viewHolders[i].bus2.setVisibility(View.VISIBLE);
				}
			}
		}
		// The result is true on every path.
		return true;
	}

	@Override
	public int getCount() {
		return stations.size();
	}

	@Override
	public Object getItem(int position) {
		return stations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each position keeps its own view, so every row is inflated only once.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 判断当前视图集是否已经被实例化，如果没有，那么实例化该view集合
		if (views[position] == null) {

			views[position] = new View(context);
			// 获取动态视图，对于每个站点实例化一个holder对象，便于动态更新每个站点上显示的内容
			views[position] = LayoutInflater.from(context).inflate(R.layout.layout_ls_siteinfo_item, null);

			// 实例化界面显示控件
			viewHolders[position] = new ViewHolder();
			viewHolders[position].busline = (ImageView) views[position].findViewById(R.id.ls_siteinfo_img_busback);
			viewHolders[position].bus1 = (ImageView) views[position].findViewById(R.id.ls_siteinfo_img_busstat);
			viewHolders[position].bus2 = (ImageView) views[position].findViewById(R.id.ls_siteinfo_img_busstat2);
			viewHolders[position].bus12 = (ImageView) views[position].findViewById(R.id.ls_siteinfo_img_busstat3);
			viewHolders[position].stationName = (TextView) views[position].findViewById(R.id.ls_siteinfo_txt_sitename);
		}

		// 如果当前是第一个站点的话，那么背景为"第一个"
		if (position == 0) {
			// Only the first and last rows get end-cap backgrounds; middle rows keep the layout's
			// default.
			viewHolders[position].busline.setBackgroundResource(R.drawable.site_left);
		} else if (position == stations.size() - 1) {
			viewHolders[position].busline.setBackgroundResource(R.drawable.site_right);
		}

		// 展示站点信息Holder容器
		viewHolders[position].stationName.setText(stations.get(position).get("STATIONNAME").toString());

		// 如果是当前站点就把文字颜色加以区分
		if (Integer.valueOf(stations.get(position).get("ID").toString()) == stationID) {
			// The current-station color is chosen by comparing the parsed ID with stationID from
			// the constructor.
			viewHolders[position].stationName.setTextColor(views[position].getResources().getColor(R.color.infoback_click_color));
		} else {
			viewHolders[position].stationName.setTextColor(views[position].getResources().getColor(R.color.font_color));
		}

		return views[position];
	}

	// 界面主要的控件
	private class ViewHolder {
		public TextView stationName;
		public ImageView busline;
		public ImageView bus1;
		public ImageView bus2;
		public ImageView bus12;
	}

}
