/*
 * Wraps one private SharedPreferences file of string settings. get returns null for a missing key,
 * set writes one value, and remove deletes several keys in a single edit.
 */
package com.sellavo.sharefood.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置：保存在本地(SharedPreferences)的字符串键值，例如 cookie。
 */
public class AppConfig {

	private static final String APP_CONFIG = "app_config";

	private SharedPreferences mPreferences;

	private AppConfig(Context context) {
		// The application context is used, so the holder does not keep a reference to the passed
		// activity.
		mPreferences = context.getApplicationContext().getSharedPreferences(
				APP_CONFIG, Context.MODE_PRIVATE);
	}

	/**
	 * 每次按当前应用的 Context 取得，数据都在同一个 SharedPreferences 文件里
	 */
	public static AppConfig getAppConfig(Context context) {
		return new AppConfig(context);
	}

	/**
	 * 取出一个值，没有保存过时返回 null
	 */
	public String get(String key) {
		return mPreferences.getString(key, null);
	}

	public void set(String key, String value) {
		// commit writes synchronously before returning; putting a null value removes the key.
		mPreferences.edit().putString(key, value).commit();
	}

	/**
	 * 删除一个或多个键
	 */
	public void remove(String... keys) {
		SharedPreferences.Editor editor = mPreferences.edit();
		for (String key : keys) {
			editor.remove(key);
		}
		// All removals are applied together by one commit; with no keys, the commit changes
		// nothing.
		editor.commit();
	}
}
