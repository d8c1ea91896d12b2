package com.sellavo.sharefood.utils;

import java.util.regex.Pattern;

/**
 * 字符串判断
 */
public class StringUtils {

	// 大陆手机号：11位，以13~19开头
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/** null 或长度为 0 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** null 或只含空白字符 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 是否是有效的手机号码 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		return phoneNumber != null && PHONE.matcher(phoneNumber).matches();
	}
}
