package com.sellavo.sharefood.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件大小的计算、显示和文件夹的清空
 */
public class FileUtils {

	/**
	 * 文件或文件夹(含子文件夹)的总字节数，不存在时为 0
	 */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		if (dir.isFile()) {
			return dir.length();
		}
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += getDirSize(file);
			}
		}
		return size;
	}

	/**
	 * 字节数转成显示文字，如 "0.00B"、"12.50KB"、"3.20MB"、"1.05GB"
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return df.format((double) size) + "B";
		} else if (size < 1024 * 1024) {
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format((double) size / (1024 * 1024)) + "MB";
		}
		return df.format((double) size / (1024 * 1024 * 1024)) + "GB";
	}

	/**
	 * 删除文件夹里的全部内容，文件夹本身保留；全部删掉时返回 true
	 */
	public static boolean clearDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return false;
		}
		boolean success = true;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					success &= clearDir(file);
				}
				success &= file.delete();
			}
		}
		return success;
	}
}
