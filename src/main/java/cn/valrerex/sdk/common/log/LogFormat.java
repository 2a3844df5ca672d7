/*
 * Builds the bracketed key=value strings used in the SDK's log lines, with tag constants naming
 * the area a line comes from. Each format overload fills a fixed template, e.g. format("http",
 * "ok") gives "[tag]=http, [info]=ok"; the six-argument form describes one HTTP request.
 */
package cn.valrerex.sdk.common.log;

public class LogFormat {

	public static final String TAG_OAUTH2 = "oauth2";
	public static final String TAG_LOGIN = "login";
	public static final String TAG_CORE = "core";
	public static final String TAG_SUNNY = "sunny";
	public static final String TAG_HTTP = "http";
	public static final String TAG_LAUNCH = "launch";
	public static final String TAG_SIGN = "sign";

	
	public static final String format(String tag, String info){
		return String.format("[tag]=%s, [info]=%s", tag, info);
	}
	
	public static final String format(String tag, String resultCode, String resultDesc){
		return String.format("[tag]=%s, [resultCode]=%s, [resultDesc]=%s", tag, resultCode,resultDesc);
	}

	public static final String format(String tag, String method, String url, String body, String head, String instanceId){
		return String.format("[tag]=%s, [method]=%s, [url]=%s, [body]=%s, [head]=%s, [instanceId]=%s", tag, method, url, body, head, instanceId);
	}
	
}
