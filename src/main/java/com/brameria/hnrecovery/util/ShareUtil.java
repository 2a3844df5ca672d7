/*
 * Wraps ShareSDK for two jobs: one-tap sharing with per-platform content, and third-party login
 * for QQ, Sina Weibo and WeChat. A login authorizes the platform with this object as listener, and
 * onComplete passes the platform name and user id through the handler, which posts a binding
 * request to the app server. Depending on the server's errCode, the user is sent to
 * RegisterActivity with the type and id, or logged in through the matching login endpoint. After
 * that login, the chat client login stores the user data and finishes the activity with result
 * 200.
 */
package com.brameria.hnrecovery.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.brameria.hnrecovery.activity.RegisterActivity;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.UserDataBean;
import com.brameria.hnrecovery.bean.login.RequestQQBen;
import com.brameria.hnrecovery.bean.login.RequestSinaBean;
import com.brameria.hnrecovery.bean.login.RequestWxBean;
import com.brameria.hnrecovery.content.Content;
import com.brameria.hnrecovery.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 分享
 */
public class ShareUtil implements PlatformActionListener {
    /**
     * Activity that hosts the dialog, launches RegisterActivity for a result and is finished after
     * a successful login.
     */
    private Activity context;
    /**
     * Static but reassigned by every constructor, so all instances use the one created last.
     */
    private static Gson gson;
    /**
     * Shared by the three binding methods; each call puts the same two keys "auth" and "info",
     * replacing the previous values, while the server login builds its own params.
     */
    private RequestParams requestParams;
    private WaitProgressDialog dialog;
    /**
     * One intent to RegisterActivity, reused for every binding result; its "type" and "id" extras
     * are overwritten on each use.
     */
    private Intent intent;

    public ShareUtil(Activity context) {
        this.context = context;
        gson = new Gson();
        requestParams = new RequestParams();
        intent = new Intent(context, RegisterActivity.class);
        dialog = new WaitProgressDialog(context);
    }

    /**
     * 分享
     */
    public void share(Context context, String title, String content, String bitmapUrl, Bitmap bitmap, String shareUrl) {
        // Sets defaults for all platforms (title, text, the fixed image file under
        // Content.FILE_PATH_SHARE, title url), and the callback below overrides them for QQ, Sina
        // Weibo, WeChat and WeChat Moments. Any other platform in the panel gets only the
        // defaults. The context argument, not the field, is used to show the panel.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(title);

        // text是分享文本，所有平台都需要这个字段
        oks.setText(content);

        oks.setImagePath(Content.FILE_PATH_SHARE + "/" + "ic_hnmedical.png");

        //TitleUrl  phoneQQ 一些加要设置
        oks.setTitleUrl(shareUrl);

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (QQ.NAME.equals(platform.getName())) {
                    paramsToShare.setTitle(title);
                    paramsToShare.setText(content);
                    // QQ prefers the remote image url; the in-memory bitmap is sent only when that
                    // url is null or empty.
                    if (!TextUtils.isEmpty(bitmapUrl)) {
                        paramsToShare.setImageUrl(bitmapUrl);
                        LogUtil.e("bitmapUrl!=null");
                    } else {
                        LogUtil.e("bitmapUrl==null");
                        paramsToShare.setImageData(bitmap);
                    }
                    paramsToShare.setTitleUrl(shareUrl);
                } else if (SinaWeibo.NAME.equals(platform.getName())) {
                    // The share url is appended straight to the text with no separator, e.g. text
                    // "abc" and url "u" give "abcu".
                    paramsToShare.setText(content + shareUrl);
                    paramsToShare.setImagePath(Content.FILE_PATH_SHARE + "/" + "ic_hnmedical.png");
                } else if (Wechat.NAME.equals(platform.getName())) {
                    paramsToShare.setTitle(title);
                    paramsToShare.setText(content);
                    paramsToShare.setImagePath(Content.FILE_PATH_SHARE + "/" + "ic_hnmedical.png");
                    // WeChat is shared as a webpage card pointing at shareUrl.
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl(shareUrl);
                } else if (WechatMoments.NAME.equals(platform.getName())) {
                    // Moments gets title and content joined by a newline as its title.
                    paramsToShare.setTitle(title + "\n" + content);
                    paramsToShare.setText(content);
                    paramsToShare.setImagePath(Content.FILE_PATH_SHARE + "/" + "ic_hnmedical.png");
                    paramsToShare.setUrl(shareUrl);
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
            }
        });
        // 启动分享GUI
        oks.show(context);
    }

    /**
     * 登录
     */
    public void login(String name) {
        // Only QQ.NAME, SinaWeibo.NAME and Wechat.NAME start a login; any other name does nothing,
        // not even the toast. This one-argument overload starts authorization, while the
        // two-argument login below is the server login.
        if (QQ.NAME.equals(name)) {
            ToastUtil.show("QQ登录正在后台进行，请稍后...");
            loginQQ(name);
        } else if (SinaWeibo.NAME.equals(name)) {
            ToastUtil.show("新浪微博登录正在后台进行，请稍后...");
            loginSina(name);
        } else if (Wechat.NAME.equals(name)) {
            ToastUtil.show("微信登录正在后台进行，请稍后...");
            loginWechat(name);
        }
    }

    /**
     * QQ登录
     *
     * @param name
     */
    private void loginQQ(String name) {
        // Any stored authorization is removed first so the platform starts a fresh authorization
        // instead of keeping a previous account. This object then receives the result in
        // onComplete, onError or onCancel.
        Platform qq = ShareSDK.getPlatform(name);
        if (qq.isValid()) {
            qq.removeAccount();
        }
        qq.SSOSetting(false);  //设置false表示使用SSO授权方式
        qq.setPlatformActionListener(this);
        qq.authorize();//要功能，不要数据
    }

    /**
     * 新浪微博登录
     *
     * @param name
     */
    private void loginSina(String name) {
        Platform weibo = ShareSDK.getPlatform(name);
        if (weibo.isValid()) {
            weibo.removeAccount();
        }
        weibo.SSOSetting(false);  //设置false表示使用SSO授权方式
        weibo.setPlatformActionListener(this);
        weibo.authorize();//要功能，不要数据
    }

    /**
     * 微信登录
     *
     * @param name
     */
    private void loginWechat(String name) {
        // Same steps as loginQQ, except that SSOSetting is left at the platform default.
        Platform wx = ShareSDK.getPlatform(name);
        if (wx.isValid()) {
            wx.removeAccount();
        }
        wx.setPlatformActionListener(this);
        wx.authorize();//要功能，不要数据
    }

    /**
     * 取消登录
     *
     * @param name
     */
    private void cancelLogin(String name) {
        Platform platform = ShareSDK.getPlatform(context, name);
        if (platform.isValid()) {
            platform.removeAccount();
        }
        platform.setPlatformActionListener(this);
        platform.authorize();//要功能，不要数据
    }

    /**
     * A result with an empty user id is only logged and the flow stops there. Otherwise the
     * platform name and id go into a message for the handler, so binding begins on the handler's
     * thread rather than on whatever thread delivers this callback.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        String userId = platform.getDb().getUserId();
        if (TextUtils.isEmpty(userId)) {
            LogUtil.e("userId==null");
        } else {
            Message message = handler.obtainMessage();//消息体
            Bundle bundle = new Bundle();//消息体数据
            String type = platform.getName();
            bundle.putString("type", type);
            bundle.putString("id", userId);
            message.setData(bundle);
            handler.sendMessage(message);
            LogUtil.e("授权成功，usname->" + platform.getDb().getUserName() + ",userid->" + userId);
        }
    }

    /**
     * Failures and cancels are only logged; no toast is shown and the dialog is not touched, since
     * it is opened only later, in the server login.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        LogUtil.e("登陆失败-》" + platform.getName() + ",i->" + i + ",onError->" + throwable.getMessage() + ",Throwable->" + throwable.toString());
    }

    @Override
    public void onCancel(Platform platform, int i) {
        LogUtil.e("取消登录-》" + platform.getName());
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs this ShareUtil. Messages whose type matches none of the three platforms are
     * ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String type = msg.getData().getString("type");
            if (QQ.NAME.equals(type)) {
                bindingQQ(msg.getData().getString("id"));
                LogUtil.e("handleMessage->" + msg.getData().getString("id"));
            } else if (SinaWeibo.NAME.equals(type)) {
                bindingSina(msg.getData().getString("id"));
            } else if (Wechat.NAME.equals(type)) {
                bindingWx(msg.getData().getString("id"));
            }
        }
    };


    /**
     * 绑定qq
     *
     * @param id
     */
    private void bindingQQ(final String id) {
        // Posts the QQ id with a default Auth to the qqBinding endpoint and acts on errCode. Codes
        // 0 and 3 both open RegisterActivity with type "QQ" and the id, 2 logs in at qqLogin.do
        // with the same request bean, and any other code only logs the server's msg. A body that
        // is not JSON is caught and only printed, and an HTTP failure is only logged.
        final RequestQQBen requestQQBen = new RequestQQBen();
        requestQQBen.setQqid(id);
        requestParams.put("auth", gson.toJson(new Auth()));
        requestParams.put("info", gson.toJson(requestQQBen));

        HttpUtil.post(HttpDomain.IP + "/hainarecovery/thirdLogin/qqBinding.do", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // optInt returns 0 when errCode is missing, so a JSON body without that key takes
                // the same path as success.
                int errCode = 0;
                try {
                    errCode = new JSONObject(new String(bytes)).optInt("errCode");
                    if (0 == errCode) {
                        LogUtil.e("绑定成功");
                        intent.putExtra("type", "QQ");
                        intent.putExtra("id", id);
                        context.startActivityForResult(intent, 0);
                    } else if (2 == new JSONObject(new String(bytes)).optInt("errCode")) {
                        login(HttpDomain.IP + "/hainarecovery/thirdLogin/qqLogin.do", requestQQBen);
                    } else if (3 == new JSONObject(new String(bytes)).optInt("errCode")) {
                        LogUtil.e("绑定未注册");
                        intent.putExtra("type", "QQ");
                        intent.putExtra("id", id);
                        context.startActivityForResult(intent, 0);
                    } else {
                        LogUtil.e(new JSONObject(new String(bytes)).optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogUtil.e("绑定失败");
            }
        });
    }

    /**
     * 绑定新浪
     *
     * @param id
     */
    private void bindingSina(final String id) {
        // Same flow as bindingQQ against the sinaBinding and sinaLogin endpoints, passing type
        // "SINA" to RegisterActivity.
        final RequestSinaBean requestSinaBean = new RequestSinaBean();
        requestSinaBean.setSinaid(id);
        requestParams.put("auth", gson.toJson(new Auth()));
        requestParams.put("info", gson.toJson(requestSinaBean));

        HttpUtil.post(HttpDomain.IP + "/hainarecovery/thirdLogin/sinaBinding.do", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                int errCode = 0;
                try {
                    errCode = new JSONObject(new String(bytes)).optInt("errCode");
                    if (0 == errCode) {
                        LogUtil.e("绑定成功");
                        intent.putExtra("type", "SINA");
                        intent.putExtra("id", id);
                        context.startActivityForResult(intent, 0);
                    } else if (2 == new JSONObject(new String(bytes)).optInt("errCode")) {
                        login(HttpDomain.IP + "/hainarecovery/thirdLogin/sinaLogin.do", requestSinaBean);
                    } else if (3 == new JSONObject(new String(bytes)).optInt("errCode")) {
                        LogUtil.e("绑定未注册");
                        intent.putExtra("type", "SINA");
                        intent.putExtra("id", id);
                        context.startActivityForResult(intent, 0);
                    } else {
                        LogUtil.e(new JSONObject(new String(bytes)).optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogUtil.e("绑定失败");
            }
        });
    }


    /**
     * 绑定微信
     *
     * @param id
     */
    private void bindingWx(final String id) {
        // Same flow as bindingQQ against the weixinBinding and weixinLogin endpoints, passing type
        // "WX" to RegisterActivity.
        final RequestWxBean requestWxBean = new RequestWxBean();
        requestWxBean.setWeixinid(id);
        requestParams.put("auth", gson.toJson(new Auth()));
        requestParams.put("info", gson.toJson(requestWxBean));

        HttpUtil.post(HttpDomain.IP + "/hainarecovery/thirdLogin/weixinBinding.do", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                int errCode = 0;
                try {
                    errCode = new JSONObject(new String(bytes)).optInt("errCode");
                    if (0 == errCode) {
                        LogUtil.e("绑定成功");
                        intent.putExtra("type", "WX");
                        intent.putExtra("id", id);
                        context.startActivityForResult(intent, 0);
                    } else if (2 == new JSONObject(new String(bytes)).optInt("errCode")) {
                        login(HttpDomain.IP + "/hainarecovery/thirdLogin/weixinLogin.do", requestWxBean);
                    } else if (3 == new JSONObject(new String(bytes)).optInt("errCode")) {
                        LogUtil.e("绑定未注册");
                        intent.putExtra("type", "WX");
                        intent.putExtra("id", id);
                        context.startActivityForResult(intent, 0);
                    } else {
                        LogUtil.e(new JSONObject(new String(bytes)).optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogUtil.e("绑定失败");
            }
        });
    }


    /**
     * 第三方登录
     *
     * @param url
     * @param requestBean
     */
    private void login(final String url, final Object requestBean) {
        // Shows the waiting dialog and posts fresh local params, so a later binding call cannot
        // change this request. On errCode 0 the dialog stays up, because loginHX dismisses it once
        // the chat login ends; every other outcome dismisses it here.
        dialog.setTextContent("登录中...");
        dialog.show();
        RequestParams requestParams = new RequestParams();
        requestParams.put("auth", gson.toJson(new Auth()));
        requestParams.put("info", gson.toJson(requestBean));
        LogUtil.e("shareUtil:requestParams->" + requestParams.toString());

        HttpUtil.post(url, requestParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        int errCode = 0;
                        try {
                            LogUtil.e("shareUtil:responseBody->" + new String(bytes));
                            errCode = new JSONObject(new String(bytes)).optInt("errCode");
                            if (0 == errCode) {
                                //登录成功后登录环信并保存用户数据
                                final UserDataBean dataBean = JSON.parseObject(new String(bytes), UserDataBean.class);
                                // dataBean is mapped from the whole response body with fastjson,
                                // separately from the org.json errCode check above.
                                loginHX(dataBean);
                            } else {
                                ToastUtil.show(new JSONObject(new String(bytes)).optString("msg"));
                                dialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show("登录失败");
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        ToastUtil.show("登录失败");
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 登录环信
     */
    private void loginHX(final UserDataBean dataBean) {
        // Logs into the chat client with the user's mobile number as the account. On success the
        // UI work is moved onto the activity's thread: user data and the logged-in flag go to
        // AppConfig, and an empty UserDataBean is posted on EventBus as a signal. The dialog then
        // closes and the activity finishes with result code 200 for its caller. On error only a
        // log is written and the dialog dismissed, and the activity stays open.
        EMClient.getInstance().login(dataBean.getUser().getMobile(), "HX_PASSWORD_PLACEHOLDER", new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppConfig.getInstance().setUserData(dataBean);
                        AppConfig.getInstance().setIsLogin(true);
                        EventBus.getDefault().post(new UserDataBean());
                        ToastUtil.show("登录成功");
                        dialog.dismiss();
                        context.setResult(200);
                        context.finish();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.e("登录失败");
                dialog.dismiss();
            }
        });
    }
}
