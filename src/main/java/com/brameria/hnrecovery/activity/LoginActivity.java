/*
 * Logs a user in by phone number and password in two stages: an HTTP login to the app server, then
 * a login to the Hyphenate chat client (EMClient) under the same phone number. Only after both
 * succeed is the parsed UserDataBean stored in AppConfig, the login flag set, and the screen
 * closed with result 200. isLogin checks the input before any request; the password is sent as its
 * MD5, along with the device IMEI. The two checkboxes decide which credentials AppConfig keeps,
 * and initLoginData reads them back to prefill the form. The three social layouts hand off to
 * ShareUtil's platform login, and the action bar's right button opens registration.
 */
package com.brameria.hnrecovery.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.UserDataBean;
import com.brameria.hnrecovery.bean.login.RequestLoginBean;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.util.NetUtils;
import com.brameria.hnrecovery.util.NumberUtil;
import com.brameria.hnrecovery.util.ShareUtil;
import com.brameria.hnrecovery.util.StringUtil;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.widget.Actionbar;
import com.brameria.hnrecovery.widget.ClearEditText;
import com.brameria.hnrecovery.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * LoginActivity 登陆界面
 */
public class LoginActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener {

    private Actionbar actionbar;
    private CheckBox checkBox1; // 自动登录
    private CheckBox checkBox2; // 记住密码
    private ClearEditText userNameEdit;
    private ClearEditText passwordEdit;
    private Button loginBtn;
    private TextView getPasswordText; // 忘记密码
    private WaitProgressDialog dialog;

    /**
     * Created in initRequestParams with only "auth"; login() adds "info" on every attempt, so
     * these two fields must exist before the first click.
     */
    private RequestParams requestParams;
    private RequestLoginBean loginBean;
    /**
     * Holds the server's parsed reply between the HTTP login and the chat login; it is written to
     * AppConfig only after the chat login succeeds.
     */
    private UserDataBean dataBean;
    private int reCode;

    private LinearLayout qqLayout;
    private LinearLayout sinaLayout;
    private LinearLayout wxLayout;
    private ShareUtil shareUtil;

    /**
     * Captured by isLogin at click time and reused by login, loginHX and the remember step, so all
     * three see the same input even if the fields are edited meanwhile.
     */
    private String username;
    private String password;

    @Override
    protected int setContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        userNameEdit = (ClearEditText) findViewById(R.id.user_edit);
        passwordEdit = (ClearEditText) findViewById(R.id.password_edit);
        checkBox1 = (CheckBox) findViewById(R.id.checkbox_1);
        checkBox2 = (CheckBox) findViewById(R.id.checkbox_2);
        loginBtn = (Button) findViewById(R.id.login_btn);
        getPasswordText = (TextView) findViewById(R.id.forget_password);
        qqLayout = (LinearLayout) findViewById(R.id.qq_layout);
        sinaLayout = (LinearLayout) findViewById(R.id.sina_layout);
        wxLayout = (LinearLayout) findViewById(R.id.wx_layout);

        shareUtil = new ShareUtil(this);
        dialog = new WaitProgressDialog(this, "登录中...");
        getPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        getPasswordText.getPaint().setAntiAlias(true); // 设置抗锯齿
    }

    @Override
    protected void initData() {
        initLoginData();
    }

    /**
     * @method: initLoginData
     * @description: 初始化用户数据
     */
    private void initLoginData() {
        // Prefill depends only on the keep-password flag. If auto-login was checked but remember
        // was not, the user and password are saved yet the flag is false, so the form stays empty.
        if (AppConfig.getInstance().getKeepPassword()) {
            userNameEdit.setText(AppConfig.getInstance().getUser());
            passwordEdit.setText(AppConfig.getInstance().getPassword());
            checkBox2.setChecked(true);
        } else {
            LogUtil.e("login->false");
        }
    }

    @Override
    protected void setListener() {
        loginBtn.setOnClickListener(this);
        actionbar.setListener(this);
        getPasswordText.setOnClickListener(this);

        qqLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.login_btn:
                if (isLogin()) {
                    login();
                }
                break;
            case R.id.forget_password: // 忘记密码
                intent = new Intent(this, GetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.qq_layout: // qq
                // Each social login is started only when a network is available; offline clicks
                // are silently ignored.
                if (NetUtils.isConnected(this)) {
                    shareUtil.login(QQ.NAME);
                }
                break;
            case R.id.sina_layout: // wb
                if (NetUtils.isConnected(this)) {
                    shareUtil.login(SinaWeibo.NAME);
                }
                break;
            case R.id.wx_layout: // wx
                if (NetUtils.isConnected(this)) {
                    shareUtil.login(Wechat.NAME);
                }
                break;
            default:
                break;
        }
    }

    /**
     * @return boolean
     * @method: isLogin
     * @description: 登录前对输入内容进行校验
     */
    private boolean isLogin() {
        // The first failing check wins and is toasted: empty phone, then a phone rejected by
        // NumberUtil.isMobileNO, then an empty password. Only the phone's format is checked, never
        // the password's. For example, phone "" shows the empty-phone message and returns false.
        boolean flag = false;
        username = userNameEdit.getText().toString();
        password = passwordEdit.getText().toString();

        if (TextUtils.isEmpty(username)) {
            ToastUtil.show("手机号不能为空");
        } else if (!NumberUtil.isMobileNO(username)) {
            ToastUtil.show("请输入正确的手机号");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.show("密码不能为空");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * @method: login
     * @description: 登录操作
     */
    private void login() {
        // When offline, nothing happens: no dialog and no toast.
        if (NetUtils.isConnected(this)) {
            dialog.show();
            loginBean.setMobile(username);
            // Only the MD5 of the password is sent; the plain value stays in the password field
            // for the remember step in loginHX.
            loginBean.setPwd(StringUtil.md5(password));
            loginBean.setImei(StringUtil.getPhoneIMEI(this));
            requestParams.put("info", new Gson().toJson(loginBean));
            HttpUtil.post(HttpDomain.IP + "/hainarecovery/user/login.do", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // 判断errCode是否等于0
                        // 0 正常 其他有异常 异常打印为msg
                        JSONObject object = new JSONObject(new String(responseBody));
                        // optInt returns 0 when errCode is absent, so such a reply also proceeds;
                        // a non-zero code shows the server's msg and closes the dialog.
                        if (object.optInt("errCode") == 0) {
                            dataBean = JSON.parseObject(new String(responseBody), UserDataBean.class);
                            // The wait dialog stays up through the chat login, and loginHX's
                            // callbacks dismiss it.
                            if (dataBean != null) {
                                loginHX();
                            }
                        } else {
                            ToastUtil.show(object.optString("msg"));
                            dialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show("请求失败");
                        dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ToastUtil.show("请求失败");
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 环信登录
     */
    private void loginHX() {
        // Logs the chat client in with the phone number as the user name and a fixed password
        // literal; the server's user data is applied only if this step succeeds.
        EMClient.getInstance().login(username, "YOUR_HX_PASSWORD", new EMCallBack() {

            @Override
            public void onSuccess() {
                // The result is handed to the UI thread because the work below reads checkboxes,
                // shows toasts, dismisses the dialog and finishes the activity.
                LoginActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // 环信的登录成功之后进行自身的登录
                        AppConfig.getInstance().setUserData(dataBean);
                        AppConfig.getInstance().setIsLogin(true);
                        // 如果选择自动登录记住用户名和密码
                        if (checkBox1.isChecked()) {
                            AppConfig.getInstance().setUser(username);
                            AppConfig.getInstance().setPassword(password);
                            AppConfig.getInstance().setAutoLogin(true);
                        } else {
                            AppConfig.getInstance().setAutoLogin(false);
                        }
                        if (checkBox2.isChecked()) {
                            // 记住用户名和密码
                            AppConfig.getInstance().setKeepUsername(true);
                            AppConfig.getInstance().setKeepPassword(true);
                            AppConfig.getInstance().setUser(username);
                            AppConfig.getInstance().setPassword(password);
                        } else {
                            AppConfig.getInstance().setKeepUsername(false);
                            AppConfig.getInstance().setKeepPassword(false);
                        }
                        // A new, empty UserDataBean is posted rather than dataBean, so it only
                        // signals that a login happened; the real data is read from AppConfig.
                        EventBus.getDefault().post(new UserDataBean());
                        // Result code 200 tells the caller that the login completed.
                        setResult(200);
                        // ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                        dialog.dismiss();
                        LogUtil.e("登陆聊天服务器成功");
                        ToastUtil.show("登录成功");
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            // A chat login error only closes the dialog; no toast is shown and dataBean is not
            // stored, so the user stays logged out.
            @Override
            public void onError(int code, String message) {
                LogUtil.e("登录失败");
                dialog.dismiss();
            }

        });
    }

    @Override
    protected void initRequestParams() {
        requestParams = new RequestParams();
        loginBean = new RequestLoginBean();
        Auth auth = new Auth();
        requestParams.put("auth", new Gson().toJson(auth));
    }

    @Override
    public void rightOnClickListener(View v) {
        // Registration is opened with plain startActivity, so it returns no result to
        // onActivityResult.
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the exact pair of request code 0 and result 1 is forwarded: this activity then
        // reports 200 to its own caller and closes; any other pair is ignored.
        if (requestCode == 0 && 1 == resultCode) {
            setResult(200);
            finish();
        }
    }

}
