/*
 * Builds a check value by joining its inputs into one string and hashing that string's bytes
 * through the MD5 helper.
 */
package com.brameria.hnrecovery.video.util;

import cn.valrerex.sdk.common.util.MD5;

/**
 * Check value of the video requests' auth: the MD5 of the time stamp, device, user, password
 * digest and the request JSON, in that order.
 */
public class CrcUtil {

	public static String getCrc(String timeStamp, String imei, String uid, String pwdMd5, String json) {
		// Concatenation happens before MD5's null guard, so a null argument here adds the text
		// "null", not an empty string.
		return MD5(timeStamp + imei + uid + pwdMd5 + json);
	}

	public static String MD5(String str) {
		return MD5.getMessageDigest((str == null ? "" : str).getBytes());
	}
}
