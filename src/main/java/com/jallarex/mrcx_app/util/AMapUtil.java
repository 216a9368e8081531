/*
 * 一个无状态的静态工具，从输入框取出已去掉首尾空白的文字，调用方可以直接用isEmpty判断是否有输入。
 */
package com.jallarex.mrcx_app.util;

import android.widget.EditText;

public class AMapUtil {

	/**
	 * 输入框去掉首尾空白后的内容，为空时返回""
	 */
	public static String checkEditText(EditText editText) {
		if (editText == null || editText.getText() == null)
			return "";
		return editText.getText().toString().trim();
	}
}
