/*
 * Lists entries from a list of maps as rows, each row showing one entry's TYPENAME value in a
 * single text view. Each row's holder is kept in its view tag and reused when Android recycles the
 * row.
 */
package com.jallarex.mrcx_app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallarex.mrcx.app.R;

import java.util.List;
import java.util.Map;

public class PeripheryListViewAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> periphery;

	public PeripheryListViewAdapter(Context context, List<Map<String, Object>> periphery) {
		this.context = context;
		this.periphery = periphery;
	}

	@Override
	public int getCount() {
		return periphery.size();
	}

	@Override
	public Object getItem(int position) {
		return periphery.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is allocated on every call, but it is stored only when a row is inflated;
		// recycled rows use the holder already in their tag.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.periphery_listview, null);
			viewHolder.tv_catering_btn = (TextView) convertView.findViewById(R.id.catering_btn);
			convertView.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Every entry must contain TYPENAME, since its value's toString is called directly.
		holder.tv_catering_btn.setText(periphery.get(position).get("TYPENAME").toString());

		return convertView;
	}

	public class ViewHolder {
		TextView tv_catering_btn;
	}

}
