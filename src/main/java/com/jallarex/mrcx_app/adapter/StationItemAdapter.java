/*
 * Lists route station names, optionally numbered from 1. RefreshSites swaps in the data, and
 * getView reuses recycled rows through a tag-stored holder.
 */
package com.jallarex.mrcx_app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallarex.mrcx.app.R;
import com.jallarex.mrcx_app.entity.RunlineStation;

import java.util.ArrayList;

public class StationItemAdapter extends BaseAdapter {

	// 数据源
	private ArrayList<RunlineStation> _stations = new ArrayList<RunlineStation>();
	/**
	 * Set once in the constructor; it decides whether each row shows its number.
	 */
	private boolean _isShowNo;
	// 布局填充器
	private LayoutInflater _inflater;

	public StationItemAdapter(Context context, boolean isShowNo) {
		_isShowNo = isShowNo;
		this._inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list reference without notifying, so the caller must call notifyDataSetChanged
	 * afterwards for the list to redraw.
	 */
	public void RefreshSites(ArrayList<RunlineStation> stations) {
		_stations = stations;
	}

	@Override
	public int getCount() {
		// Starts at 0 from the empty initial list until RefreshSites runs.
		return _stations.size();
	}

	@Override
	public Object getItem(int position) {
		return _stations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = _inflater.inflate(R.layout.layout_ls_site_item, null);
			holder.stationNo = (TextView) convertView.findViewById(R.id.ls_siteitem_txt_no);
			holder.staionName = (TextView) convertView.findViewById(R.id.ls_siteitem_txt_sitename);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.staionName.setText(_stations.get(position).getSTATIONNAME());

		if (_isShowNo) {
			holder.stationNo.setVisibility(View.VISIBLE);
			// Integer addition runs before concatenation, so position 0 shows "1." and position 9
			// shows "10.".
			holder.stationNo.setText(position + 1 + ".");
		} else {
			// GONE removes the number's space as well, so names align to the left edge.
			holder.stationNo.setVisibility(View.GONE);
		}

		return convertView;
	}

	private final class ViewHolder {
		public TextView staionName;
		public TextView stationNo;
	}
}
