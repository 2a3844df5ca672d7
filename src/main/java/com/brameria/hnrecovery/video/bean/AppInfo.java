package com.brameria.hnrecovery.video.bean;

/**
 * Unlike the other beans it is not Serializable, so it cannot be put into an Intent as a
 * Serializable extra.
 */
public class AppInfo { // 应用程序启动参数

	public String api_user; // 用户名
	public String api_pwd; // 密码
	public String sourceId; // 来源ID
	public int appVersionCode; // 版本号
	public String os; // 操作系统
	public String osVersion; // 操作系统版本
	public String imei; // 设备IMEI
	public String imsi; // sim imsi
	public String serverAddress; // 服务器地址
	public String imgServerAddress; // 图片服务器绝对地址
	public String uid; // 用户ID
	public String ver; // 请求版本号
	public String appKey; // 应用名称
	public String crc; // crc
	public String merchantKey; // 商家私有密码
}
