package com.sellavo.sharefood.utils;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录
 */
public class CacheUtils {

	/**
	 * 外部存储上的应用缓存目录，不可用时用内部缓存目录
	 */
	public static String getExternalCachePath(Context context) {
		File cacheDir = context.getExternalCacheDir();
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		return cacheDir.getAbsolutePath();
	}
}
