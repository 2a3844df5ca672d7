/*
 * Captures the request identity when it is constructed: key, device, OS and app version come from
 * the application's AppInfo, and the uid and time stamp are fixed at that moment.
 */
package com.brameria.hnrecovery.bean;

import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.DateUtil;
import com.brameria.hnrecovery.video.bean.AppInfo;

/**
 * 请求身份，每个请求的auth字段。与HNApplication.getAuthJsonObject算出的身份相同，
 * 只少了crc：crc要用请求的info来算，而auth不知道info。
 */
public class Auth {
    private String app_key;
    private String imei;
    private String os;
    private String os_version;
    private int app_version;
    private String ver;
    private String uid;
    private String time_stamp;

    public Auth() {
        AppInfo appInfo = HNApplication.app.getAppInfo();
        app_key = appInfo.appKey;
        imei = appInfo.imei;
        os = appInfo.os;
        os_version = appInfo.osVersion;
        app_version = appInfo.appVersionCode;
        ver = appInfo.ver;
        // The logged-in user's id takes priority; when no one is logged in, the uid from AppInfo
        // is used.
        uid = HNApplication.app.isLogin() ? AppConfig.getInstance().getUserInfo().id : appInfo.uid;
        // Read at construction, so an instance reused across requests carries the time it was
        // built, not the send time.
        time_stamp = DateUtil.getCurrentDateTimeyyyyMMddHHmmss();
    }
}
