package com.jallarex.mrcx_app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.jallarex.mrcx.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 站点搜索结果列表：每行一个地点的名称和地址
 */
public class ChangeLineStationAdapter extends BaseAdapter {
	private Context context;
	private List<PoiItem> poiItems = new ArrayList<PoiItem>();

	public ChangeLineStationAdapter(Context context) {
		this.context = context;
	}

	public void upDateAdapter(List<PoiItem> poiItems) {
		this.poiItems = poiItems;
	}

	@Override
	public int getCount() {
		return poiItems.size();
	}

	@Override
	public Object getItem(int position) {
		return poiItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.change_line_station_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.textView_title = (TextView) convertView.findViewById(R.id.textView_title);
			viewHolder.textView_subtitle = (TextView) convertView.findViewById(R.id.textView_subtitle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textView_title.setText(poiItems.get(position).getTitle());
		viewHolder.textView_subtitle.setText(poiItems.get(position).getSnippet());
		return convertView;
	}

	class ViewHolder {
		TextView textView_title;
		TextView textView_subtitle;
	}
}
