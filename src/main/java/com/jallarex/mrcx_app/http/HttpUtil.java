/*
 * 提供同步HTTP请求、把答复JSON解析成Map或List，以及一个全局进度框和ListView高度的工具。post先用encodeQuery把查询串中的值按UTF-8编码，再在调用线程上阻塞读取答复；失败时不抛出，而是返回FAIL文本。getMapForJson和getListForJson共用toMap把每个对象转成Map。progressDialog是静态共享状态，showProgress与dismissProgress应在主线程上成对调用。
 */
package com.jallarex.mrcx_app.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 同步的HTTP请求、JSON解析与进度框工具
 */
public class HttpUtil {
	/** 请求失败时返回的内容，与服务器的失败答复相同 */
	private static final String FAIL = "{\"resultCode\":\"0\",\"resultMessage\":\"失败\"}";
	/**
	 * 同一时刻最多只保留一个进度框，新的会替换旧的。
	 */
	private static ProgressDialog progressDialog;

	/**
	 * 在调用线程上发出POST请求（参数都在url的查询串中，调用方的params均为null），返回服务器答复的原文；连接失败时返回FAIL
	 */
	public static String post(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			// 先编码再构造URL，使带汉字的参数（如"?linename=2路"）成为合法的请求地址。
			conn = (HttpURLConnection) new URL(encodeQuery(url)).openConnection();
			// 连接和读取各最多等10秒，超时抛出异常，走FAIL分支。
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			// 请求在getInputStream时才真正发出；服务器返回4xx或5xx时它抛出IOException，同样返回FAIL。
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;)
				buf.write(b, 0, n);
			in.close();
			// 全部字节收齐后才按UTF-8解码，避免一个汉字的多个字节被两次read分开而解码出错。
			return buf.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return FAIL;
		} finally {
			// 无论成功还是失败都断开连接；连接对象还没创建时为null，跳过。
			if (conn != null)
				conn.disconnect();
		}
	}

	/** 把查询串中各值里未编码的字符（如汉字、空格）按UTF-8编码，已有的%XX保持不变 */
	private static String encodeQuery(String url) throws Exception {
		// 没有'?'时整个URL原样返回，不做任何编码。
		int q = url.indexOf('?');
		if (q < 0)
			return url;
		StringBuilder sb = new StringBuilder(url.substring(0, q + 1));
		// limit为-1会保留末尾的空串，例如"a=1&"拆成["a=1",""]，输出仍以"&"结尾。
		String[] pairs = url.substring(q + 1).split("&", -1);
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			// 没有'='时eq为-1，append(…,0,0)什么也不加，整段当作值编码；有'='时键和'='原样保留，只编码值。
			sb.append(i == 0 ? "" : "&").append(pairs[i], 0, eq + 1);
			// 按UTF-8字节逐个处理：一个汉字占3个字节，每个字节写成一组%XX，例如"2路"变成"2"加三组%XX。
			byte[] v = pairs[i].substring(eq + 1).getBytes("UTF-8");
			for (int j = 0; j < v.length; j++) {
				// 与0xff相与把有符号字节转成0到255，所以汉字的字节都不小于128，一定会被编码。
				char c = (char) (v[j] & 0xff);
				// 已经是%XX的三个字节原样保留，不会被再次编码成%25XX；孤立的'%'或其后不足两位十六进制时，写成%25。
				boolean escaped = c == '%' && j + 2 < v.length && isHex(v[j + 1]) && isHex(v[j + 2]);
				// 只有ASCII字母数字和这组符号原样输出；空格变成%20，值里的'='变成%3D。
				if (escaped || c < 128 && (Character.isLetterOrDigit(c) || "-_.~'()*!+,:;@/".indexOf(c) >= 0))
					sb.append(c);
				else
					sb.append('%').append(String.format("%02X", (int) c));
			}
		}
		return sb.toString();
	}

	private static boolean isHex(byte b) {
		// 接受0-9、a-f、A-F；汉字的负字节扩展为负数，返回-1，不算十六进制。
		return Character.digit(b, 16) >= 0;
	}

	/** 解析JSON对象；嵌套的对象与数组保留为JSON文本以便再次解析，JSON的null为null */
	public static Map<String, Object> getMapForJson(String json) {
		try {
			return toMap(new JSONObject(json));
		} catch (JSONException e) {
			// 解析失败时返回空Map而不是null，这一点与getListForJson不同。
			return new HashMap<String, Object>();
		}
	}

	/** 解析JSON数组中的各行；不是JSON数组时返回null */
	public static List<Map<String, Object>> getListForJson(String json) {
		try {
			JSONArray array = new JSONArray(json);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < array.length(); i++)
				list.add(toMap(array.getJSONObject(i)));
			// "[]"得到空列表；只要有一个元素不是JSON对象，getJSONObject就会抛出，整个方法返回null。
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	private static Map<String, Object> toMap(JSONObject obj) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		for (Iterator<String> keys = obj.keys(); keys.hasNext();) {
			String key = keys.next();
			Object value = obj.get(key);
			// 数字和布尔保留org.json解析出的类型；JSONObject.NULL换成Java的null，所以get(key)为null时，可能是值为null，也可能是没有这个键，要用containsKey区分。
			map.put(key, value == JSONObject.NULL ? null
					: value instanceof JSONObject || value instanceof JSONArray ? value.toString() : value);
		}
		return map;
	}

	public static void showProgress(Context context, String message) {
		// 先关掉旧的进度框再显示新的，以免旧框丢失引用后无法关闭。
		dismissProgress();
		progressDialog = ProgressDialog.show(context, null, message);
	}

	public static void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		// 不管进度框是否还在显示，都清空引用，之后再调用dismissProgress不会出错。
		progressDialog = null;
	}

	/** 按各行的高度设置ListView的高度，使其在ScrollView中完整显示 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0,0)即宽高都用UNSPECIFIED，测出每行的自然高度；每行都新建一个视图来测量，不复用。
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// 行高之和加上行间分隔线，例如3行各50像素、分隔线2像素时为150+2×2=154；没有行时为0。
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}
