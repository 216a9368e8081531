/*
 * 网络状态判断、手机号格式校验，以及提醒站数在列表位置、保存的文字和数字之间的换算。
 */
package com.jallarex.mrcx_app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Tools {

	/**
	 * 网络是否连接：0为无网络，1为已连接
	 */
	public static int checkNetWorkIsConnect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// 没有活动网络时getActiveNetworkInfo返回null，这种情况记为0。
		return info != null && info.isConnected() ? 1 : 0;
	}

	/**
	 * 是否为11位手机号码
	 */
	public static boolean checkMobileNumber(String mobileNumber) {
		// matches要求整串匹配：首位为1，第二位为3到9，后面再跟9位数字，共11位；带空格或+86前缀的都不通过。
		return mobileNumber.matches("1[3-9]\\d{9}");
	}

	/**
	 * 提醒站数列表的位置（0起）转为保存的文字，如0为"1站"
	 */
	public static String getStationCountName(int position) {
		// 与getStationCountNum互逆，例如2得到"3站"，"3站"再换算回3。
		return (position + 1) + "站";
	}

	/**
	 * 保存的提醒站数文字转为站数，"1站"至"5站"及"一站"至"五站"，其它为1
	 */
	public static int getStationCountNum(String name) {
		// 例如"三站"在i为3时匹配；"6站"、"0站"或空串都不匹配，返回1。
		for (int i = 1; i <= 5; i++)
			if (name.equals(i + "站") || name.equals("一二三四五".charAt(i - 1) + "站"))
				return i;
		return 1;
	}
}
