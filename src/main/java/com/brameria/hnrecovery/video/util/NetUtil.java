/*
 * Thin wrappers over device and network queries. Connectivity and IMEI are delegated to the app's
 * NetUtils and StringUtil helpers, while the IMSI is read directly from TelephonyManager.
 */
package com.brameria.hnrecovery.video.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.brameria.hnrecovery.util.NetUtils;
import com.brameria.hnrecovery.util.StringUtil;

/**
 * 设备与网络信息
 */
public class NetUtil {

	/**
	 * 网络是否可用
	 */
	public static boolean isNetDeviceAvailable(Context context) {
		return NetUtils.isConnected(context);
	}

	public static String getIMEI(Context context) {
		return StringUtil.getPhoneIMEI(context);
	}

	/**
	 * SIM卡的IMSI，读不到时为null
	 */
	public static String getIMSI(Context context) {
		// getSubscriberId throws SecurityException when the app lacks phone-state permission; that
		// case returns null, the same as when no SIM id is available.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}
}
