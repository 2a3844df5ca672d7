/*
 * Keeps the login flag, the cached user profile and the saved credential preferences in one
 * private SharedPreferences file, reached through a lazily created singleton. Each accessor
 * reopens the preferences through the application object, so HNApplication.app must be set before
 * any call. Writes use commit, which blocks until the value is on disk. The user profile is stored
 * as Gson JSON and parsed back only when the stored text changes.
 */
package com.brameria.hnrecovery.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valrerex.sdk.common.util.PackageHelper;

import com.google.gson.Gson;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.bean.UserDataBean;
import com.brameria.hnrecovery.bean.UserInfo;

/**
 * 用户的登录状态和资料，保存在SharedPreferences中
 */
public class AppConfig {

    private static final String PREFERENCES_NAME = "hnrecovery_config";
    private static final String IS_LOGIN = "isLogin";
    private static final String USER_DATA = "userData";
    private static final String AUTO_LOGIN = "autoLogin";
    private static final String USER = "user";
    private static final String PASSWORD = "password";
    private static final String KEEP_USERNAME = "keepUsername";
    private static final String KEEP_PASSWORD = "keepPassword";

    private static AppConfig appConfig;
    private Gson gson = new Gson();
    /**
     * userDataJson and userData hold the last parsed JSON text and the object made from it; they
     * are always updated together so getUserData can skip parsing.
     */
    private String userDataJson;
    private UserDataBean userData;

    public static AppConfig getInstance() {
        if (appConfig == null) {
            appConfig = new AppConfig();
        }
        return appConfig;
    }

    private SharedPreferences preferences() {
        return HNApplication.app.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean getIsLogin() {
        return preferences().getBoolean(IS_LOGIN, false);
    }

    public void setIsLogin(boolean isLogin) {
        preferences().edit().putBoolean(IS_LOGIN, isLogin).commit();
    }

    /**
     * 最近一次登录的用户资料；从未登录时是一个空的用户
     */
    public UserDataBean getUserData() {
        // The default text includes an empty user object rather than none, so before any login the
        // parsed bean still has a user for getUserInfo to read.
        String json = preferences().getString(USER_DATA, "{\"user\":{}}");
        // Comparing the stored text with the cached copy means a setUserData call shows up on the
        // next read, while repeated reads of unchanged text return the same object.
        if (!json.equals(userDataJson)) {
            userData = gson.fromJson(json, UserDataBean.class);
            userDataJson = json;
        }
        return userData;
    }

    public void setUserData(UserDataBean userData) {
        preferences().edit().putString(USER_DATA, gson.toJson(userData)).commit();
    }

    /**
     * 视频接口签名用的用户信息
     */
    public UserInfo getUserInfo() {
        UserInfo userInfo = new UserInfo();
        // Appending an empty string turns the id into a string whatever its type.
        userInfo.id = getUserData().getUser().getId() + "";
        return userInfo;
    }

    /**
     * 当前安装的版本号
     */
    public int getCurrVersion() {
        return new PackageHelper(HNApplication.app).getVersionCode();
    }

    public void setAutoLogin(boolean autoLogin) {
        preferences().edit().putBoolean(AUTO_LOGIN, autoLogin).commit();
    }

    public String getUser() {
        // Returns an empty string, not null, when no user was saved.
        return preferences().getString(USER, "");
    }

    public void setUser(String user) {
        preferences().edit().putString(USER, user).commit();
    }

    public String getPassword() {
        return preferences().getString(PASSWORD, "");
    }

    public void setPassword(String password) {
        preferences().edit().putString(PASSWORD, password).commit();
    }

    public void setKeepUsername(boolean keepUsername) {
        preferences().edit().putBoolean(KEEP_USERNAME, keepUsername).commit();
    }

    public boolean getKeepPassword() {
        return preferences().getBoolean(KEEP_PASSWORD, false);
    }

    public void setKeepPassword(boolean keepPassword) {
        preferences().edit().putBoolean(KEEP_PASSWORD, keepPassword).commit();
    }
}
