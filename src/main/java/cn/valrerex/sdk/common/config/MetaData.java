/*
 * Answers configuration lookups by key. Most keys map to fixed strings. The device id is built by
 * a new DeviceUuidFactory on each call, and the instance id is read from shared preferences under
 * SharedPrefer.INSTANCE_ID. MGHttpClient puts that instance id into every request log line.
 */
package cn.valrerex.sdk.common.config;

import android.content.Context;

import cn.valrerex.sdk.common.constants.SharedPrefer;
import cn.valrerex.sdk.common.util.DeviceUuidFactory;
import cn.valrerex.sdk.common.util.SharedPreferUtil;

public class MetaData {

	public static final String VALREREX_CLIENT_ID = "VALREREX_CLIENT_ID";
	public static final String VALREREX_DEVICE_ID = "VALREREX_DEVICE_ID";
	public static final String VALREREX_DEVICE_TYPE = "VALREREX_DEVICE_TYPE";
	public static final String VALREREX_SDK_NAME = "VALREREX_SDK_NAME";
	public static final String VALREREX_SDK_VERSION = "VALREREX_SDK_VERSION";
	public static final String VALREREX_INSTANCE_ID = "VALREREX_INSTANCE_ID";
	public static final String SUNNY_CHANNEL_ID = "SUNNY_CHANNEL_ID";
	public static final String SALES_VERSION = "SALES_VERSION";


	/**
	 * Keys are compared with equals on the constant, so a null or unrecognised key falls through
	 * every branch and yields the empty string.
	 */
	public static String getValue(Context context, String key){
		if(VALREREX_CLIENT_ID.equals(key)){
			return "YOUR_VALREREX_CLIENT_ID";
		}else if(VALREREX_DEVICE_ID.equals(key)){
			// The UUID is turned into its string form, so callers always get text, never the UUID
			// object.
			return new DeviceUuidFactory(context).getDeviceUuid().toString();
		}else if(VALREREX_DEVICE_TYPE.equals(key)){
			return "ANDROID";
		}else if(VALREREX_SDK_NAME.equals(key)){
			return "self";
		}else if(VALREREX_SDK_VERSION.equals(key)){
			return "1.0";
		}else if(VALREREX_INSTANCE_ID.equals(key)){
			return SharedPreferUtil.read(context, SharedPrefer.INSTANCE_ID);
		}else if(SUNNY_CHANNEL_ID.equals(key)){
			return "305300090030000";
		}else if(SALES_VERSION.equals(key)){
			return "v1.3*";
		}else{
			return "";
		}
	}
	
	
}
