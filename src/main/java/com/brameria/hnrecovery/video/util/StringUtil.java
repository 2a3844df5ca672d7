/*
 * Treats null, empty and whitespace-only strings alike, trimming before the length check.
 */
package com.brameria.hnrecovery.video.util;

public class StringUtil {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
