/*
 * Sets the static instance and creates the shared HttpUtils client when the process starts. It
 * also keeps a first-start flag in its own preferences file, which reads true until something
 * stores false.
 */
package com.sellavo.sharefood.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lidroid.xutils.HttpUtils;

/**
 * 应用入口(清单中的 application)：保存全局唯一的实例和共用的网络请求对象。
 */
public class MyApplication extends Application {

	private static final String PREFS_NAME = "app_start";
	private static final String KEY_FRIST_START = "isFristStart";

	private static MyApplication instance;

	/** 所有页面共用的网络请求对象 */
	public static HttpUtils httpclient;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Created in Application.onCreate, which runs before any activity, so screens read the
		// field directly without checks.
		httpclient = new HttpUtils();
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * 是否是第一次启动：第一次登录成功之前一直为 true，保存在本地。
	 */
	public boolean isFristStart() {
		return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean(KEY_FRIST_START, true);
	}

	/**
	 * 登录成功后调用 setFristStart(false)，以后启动直接进入主界面。
	 */
	public void setFristStart(boolean fristStart) {
		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putBoolean(KEY_FRIST_START, fristStart);
		// commit writes synchronously, so the next isFristStart call sees the new value.
		editor.commit();
	}
}
