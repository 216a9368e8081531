/*
 * 完全沿用父类的行为，没有增加或覆盖任何方法。
 */
package com.jallarex.mrcx_app.adapter;

import android.content.Context;

/**
 * 站点搜索结果列表：与热词搜索结果列表相同，每行一个地点的名称和地址
 */
public class ChangeLineStationAdapter extends ChangeAdapter {

	public ChangeLineStationAdapter(Context context) {
		super(context);
	}
}
