/*
 * 监听系统的网络变化广播，并把当前是否联网告诉唯一的监听者。bind和unbind靠registered标志保证注册与注销成对，重复调用时不会重复注册或注销。onReceive不读取广播内容，而是通过Tools.checkNetWorkIsConnect重新查询当前网络。
 */
package com.jallarex.mrcx_app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * 网络状态广播接收器，网络变化时通知监听者
 */
public class ConnectivityReceiver extends BroadcastReceiver {
	private OnNetworkAvailableListener listener;
	/**
	 * 记录本对象当前是否已注册，bind和unbind都先检查它。
	 */
	private boolean registered = false;

	public interface OnNetworkAvailableListener {
		void onNetworkAvailable();

		void onNetworkUnavailable();
	}

	public ConnectivityReceiver(Context context) {
	}

	/** 注册接收器；已注册时不再重复注册 */
	public void bind(Context context) {
		if (!registered) {
			context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			registered = true;
		}
	}

	public void unbind(Context context) {
		if (registered) {
			// 对未注册的接收器调用unregisterReceiver会抛出IllegalArgumentException，所以先查标志。
			context.unregisterReceiver(this);
			registered = false;
		}
	}

	/**
	 * 只保存一个监听者，后设置的会替换先前的。
	 */
	public void setOnNetworkAvailableListener(OnNetworkAvailableListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 没有监听者时直接忽略广播。
		if (listener == null)
			return;
		if (Tools.checkNetWorkIsConnect(context) != 0)
			listener.onNetworkAvailable();
		else
			listener.onNetworkUnavailable();
	}
}
