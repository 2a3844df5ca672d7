/*
 * Process-wide application object that sets up third-party services at startup and offers static
 * helpers to the rest of the app. onCreate stores the instance in app, builds the AppInfo record,
 * then initializes sharing, crash handling, the image loader, push notifications, the chat client
 * and city data in that order. The image helpers share one static ImageLoader and replace a shared
 * options field on each call. isLogin() refreshes a cached login flag from util.AppConfig, and
 * getAuthJsonObject reads that cached flag with appInfo to build an auth JSON string carrying a
 * crc, so isLogin() should run first for the logged-in identity to be used.
 */
package com.brameria.hnrecovery.application;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.valrerex.sdk.common.ValreRexApplication;
import cn.valrerex.sdk.core.ValreRexCoreSdk;
import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.brameria.hnrecovery.Exception.CrashHandler;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.bean.UserInfo;
import com.brameria.hnrecovery.util.CityUtil;
import com.brameria.hnrecovery.util.DateUtil;
import com.brameria.hnrecovery.video.bean.AppConfig;
import com.brameria.hnrecovery.video.bean.AppInfo;
import com.brameria.hnrecovery.video.bean.KeyBean;
import com.brameria.hnrecovery.video.network.HttpRequestAsyncTask;
import com.brameria.hnrecovery.video.network.Request;
import com.brameria.hnrecovery.video.util.CrcUtil;
import com.brameria.hnrecovery.video.util.NetUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class HNApplication extends ValreRexApplication {

    /**
     * Assigned at the start of onCreate and null until the framework creates the application.
     */
    public static HNApplication app;

    /**
     * 用户信息
     */
    private static UserInfo userInfo;

    public static ValreRexCoreSdk sdk;

    private static KeyBean keyInfo;

    /**
     * 是否登录
     */
    private static boolean isLogin = false;

    /**
     * 应用信息
     */
    private static AppInfo appInfo;

    /**
     * 密码Md5
     */
    private static String passwordWithMd5 = "";

    public static ImageLoader imageLoader;
    /**
     * Rebuilt and replaced by every image helper call, so it only ever holds the options of the
     * most recent call.
     */
    private static DisplayImageOptions options;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initAppInfo, which hands app to AppConfig.getAppConfigInfo.
        app = this;

        // appInfo feeds getAppInfo and every field of getAuthJsonObject, so it is built before any
        // other setup.
        appInfo = initAppInfo();

        System.loadLibrary("mg20pbase");

        /** 初始化ShareSDK，他可以帮你实现把把图片分享到各个社交平台*/
        ShareSDK.initSDK(this);

        configurationUncaughtException();
        // Must run before any download helper is used, since all of them call the static
        // imageLoader assigned here.
        configureImageLoad();

        JPushInterface.init(this);
        JPushInterface.setDebugMode(false);

        // Installs the notification style after JPush.init, replacing JPush's default notification
        // builder.
        setNotification(this);

        //初始化环信
        initHX();
        CityUtil.requestCityData();
    }

    private void initHX() {
        EMOptions options = new EMOptions();
        // 默认添加好友时，是不需要验证的，改成需要验证
        options.setAcceptInvitationAlways(false);
        // The chat client will not sign in on its own, so an explicit login is needed after each
        // app start.
        options.setAutoLogin(false);
        EaseUI.getInstance().init(getApplicationContext(), options);
        // debug mode, you'd better set it to false, if you want release your App officially.
        EMClient.getInstance().setDebugMode(false);
        // Group invitations are joined automatically, unlike friend requests, which still need
        // approval per the setting above.
        EMClient.getInstance().groupManager().setAutoAcceptInvitation(true);

    }

    private void configureImageLoad() {

        imageLoader = ImageLoader.getInstance();

        // Five loader threads; cached files go to hnrecovery/imageCache under the app's own cache
        // directory, each named by the MD5 of its URL so repeat requests hit the same file.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).threadPoolSize(5)
                .diskCache(
                        new UnlimitedDiscCache(StorageUtils
                                .getOwnCacheDirectory(getApplicationContext(),
                                        "hnrecovery/imageCache"))).diskCacheSize(50 * 1024 * 1024) // 50
                .memoryCache(new WeakMemoryCache()).memoryCacheSize(8*1024* 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).build();

        imageLoader.init(config);
    }

    /**
     * 配置应用程序异常捕获器
     */
    private void configurationUncaughtException() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(this);
    }

    /**
     * 图片下载
     *
     * @param url
     * @param imageView
     */
    public static void downloadImage(String url, ImageView imageView) {

        options = new DisplayImageOptions.Builder()// 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.mipmap.ic_defualt_load)
                .showImageOnLoading(R.mipmap.ic_defualt_load)// 设置图片下载期间显示的图片
                .showImageOnFail(R.mipmap.ic_defualt_load)// 设置图片加载或解码过程中发生错误显示的图片
                .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        imageLoader.displayImage(url, imageView, options);
    }
    public static Bitmap getImage(String url,int size){
        options = new DisplayImageOptions.Builder()// 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.mipmap.ic_defualt_load)
                .showImageOnLoading(R.mipmap.ic_defualt_load)// 设置图片下载期间显示的图片
                .showImageOnFail(R.mipmap.ic_defualt_load)// 设置图片加载或解码过程中发生错误显示的图片
                .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return  imageLoader.loadImageSync("file://"+url,new ImageSize(size,size),options);
    }
    public static void downloadHeadImage(String url, ImageView imageView) {

        // Uses the avatar placeholder instead of the generic loading image.
        options = new DisplayImageOptions.Builder()// 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.mipmap.default_header_icon)
                .showImageOnLoading(R.mipmap.default_header_icon)// 设置图片下载期间显示的图片
                .showImageOnFail(R.mipmap.default_header_icon)// 设置图片加载或解码过程中发生错误显示的图片
                .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        imageLoader.displayImage(url, imageView, options);
    }

    /**
     * 图片下载
     *
     * @param url
     * @param imageView
     */
    public static void downloadImage(String url, ImageView imageView, boolean cacheInMemory) {

        options = new DisplayImageOptions.Builder()// 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.mipmap.ic_defualt_load)
                .showImageOnLoading(R.mipmap.ic_defualt_load)// 设置图片下载期间显示的图片
                .showImageOnFail(R.mipmap.ic_defualt_load)// 设置图片加载或解码过程中发生错误显示的图片
                .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
                .cacheInMemory(cacheInMemory)// 缓存在内存
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        imageLoader.displayImage(url, imageView, options);
    }


    /**
     * 设置极光推送通知样式
     *
     * @param context
     */
    private void setNotification(Context context) {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
                context);
        builder.statusBarDrawable = R.mipmap.icon_app;
        // Flags are combined bitwise, so the light shows and the notification is dismissed on tap.
        builder.notificationFlags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;// 亮灯并设置为自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }

    public void requestNetWork(Request request,
                               HttpRequestAsyncTask.OnCompleteListener onCompleteListener) {

        // An AsyncTask instance can execute only once, so each request gets a new task, and the
        // listener is attached before execute so the result is not missed.
        HttpRequestAsyncTask rt = new HttpRequestAsyncTask();
        rt.setOnCompleteListener(onCompleteListener);
        rt.execute(request);
    }


    /**
     * 创建应用信息
     *
     * @return
     */
    private AppInfo initAppInfo() {

        AppInfo appConfig = AppConfig.getAppConfigInfo(app);
        appConfig.imei = NetUtil.getIMEI(getApplicationContext());
        // A null IMSI becomes an empty string so the field is never null.
        appConfig.imsi = NetUtil.getIMSI(getApplicationContext()) == null ? ""
                : NetUtil.getIMSI(getApplicationContext());
        return appConfig;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public boolean isLogin() {
        // Refreshes the static flag that getAuthJsonObject reads without refreshing it itself.
        isLogin = com.brameria.hnrecovery.util.AppConfig.getInstance().getIsLogin();
        return isLogin;
    }

    public String getAuthJsonObject(String crcJson) {
        try {
            // Reloaded on every call so the latest stored user supplies the id.
            userInfo = com.brameria.hnrecovery.util.AppConfig.getInstance().getUserInfo();
            String time_stamp = DateUtil.getCurrentDateTimeyyyyMMddHHmmss();
            JSONObject jo = new JSONObject();
            jo.put("app_key", appInfo.appKey);
            jo.put("imei", appInfo.imei);
            jo.put("os", appInfo.os);
            jo.put("os_version", appInfo.osVersion);
            jo.put("app_version", appInfo.appVersionCode);
            jo.put("ver", appInfo.ver);
            // Uses the logged-in user's id, otherwise the device-level appInfo.uid.
            jo.put("uid", isLogin ? userInfo.id : appInfo.uid);
            jo.put("time_stamp", time_stamp);
            // The crc is computed from the same time stamp, imei and uid sent in the fields above,
            // plus passwordWithMd5 when logged in or the MD5 of appInfo.crc otherwise, plus the
            // caller's crcJson, so the sent values and the crc stay consistent.
            jo.put(
                    "crc",
                    CrcUtil.getCrc(
                            time_stamp,
                            appInfo.imei,
                            isLogin ? userInfo.id : appInfo.uid,
                            isLogin ? passwordWithMd5
                                    : CrcUtil.MD5(appInfo.crc),
                            crcJson));
            return jo.toJSONString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, such as a null user record while the flag is true, is printed and yields
        // null, so callers must handle a null result.
        return null;
    }
}
