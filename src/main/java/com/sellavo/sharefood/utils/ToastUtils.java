package com.sellavo.sharefood.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastUtils {

	public static void showShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 在窗口中的 (x, y) 位置显示长提示，用于提示某个输入框下方
	 */
	public static void showBelowViewLong(Context context, String msg, int x, int y) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
		toast.show();
	}
}
