/*
 * Checks for exactly 11 digits where the first is 1 and the second is 3 to 9; null gives false.
 */
package com.norlemex.ly.utils;

/**
 * 常用校验
 */
public class MyUtils {

	/** 是否是 11 位的大陆手机号 */
	public static boolean isPhone(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}
}
