/*
 * 把一段听写结果JSON拼成纯文本：按顺序遍历ws数组，取每项的首个候选词依次连接，解析出错时返回已拼好的部分。
 */
package com.jallarex.mrcx_app;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音听写结果的解析
 */
public class JsonParser {

	/**
	 * 听写结果JSON中各词（ws[].cw[0].w）连成的文字
	 */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			// 每项只取首个候选词cw[0]，其余候选被忽略；例：ws两项的首候选为"你"和"好"时，结果为"你好"。
			for (int i = 0; i < words.length(); i++)
				text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
		} catch (JSONException e) {
			// 格式不符时不抛出，只打印堆栈；出错前已追加的词仍会返回，一个都没有时为空串。
			e.printStackTrace();
		}
		return text.toString();
	}
}
