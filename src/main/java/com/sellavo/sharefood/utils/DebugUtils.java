package com.sellavo.sharefood.utils;

import android.util.Log;

/**
 * 调试日志输出
 */
public class DebugUtils {

	private static final String TAG = "sharefood";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
