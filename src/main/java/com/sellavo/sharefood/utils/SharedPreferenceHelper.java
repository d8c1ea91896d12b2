package com.sellavo.sharefood.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存用户信息(如 "ACCOUNT" 账号、"PASSWORD" 密码)的本地存储
 */
public class SharedPreferenceHelper {

	private static final String PREFS_NAME = "user_info";

	private SharedPreferences mPreferences;

	public SharedPreferenceHelper(Context context) {
		mPreferences = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	/**
	 * 没有保存过时返回空字符串
	 */
	public String getString(String key) {
		return mPreferences.getString(key, "");
	}
}
