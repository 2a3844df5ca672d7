/*
 * Shows another user's public profile and a single action button that either opens a chat or sends
 * a friend request. The intent's "id" extra is a user id when the "type" extra is empty, and
 * otherwise a mobile number that getUserIdByMobile first turns into a user id. loadData then
 * fetches the profile and fills the views. When the viewer is logged in, the contact list is
 * fetched on a worker thread and passed to handler on the UI thread, which decides what the button
 * shows. isFriends, set there, later tells onClick whether to chat or to add the user.
 */
package com.brameria.hnrecovery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.UserDataBean;
import com.brameria.hnrecovery.bean.contact.RequestFriendsInfoBean;
import com.brameria.hnrecovery.bean.contact.RequestUserMobileBean;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.LogUtil;
import com.brameria.hnrecovery.util.ToastUtil;
import com.brameria.hnrecovery.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友详情
 *
 */
public class FriendsDetailsActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView back;
    private TextView nickname, address, type;
    private Button button;
    private ImageView imageView;
    /**
     * Profile returned by userCenter.do; stays null until a successful load, and onClick does
     * nothing until it is set.
     */
    private UserDataBean infoBean;
    /**
     * Raw "id" extra: either a numeric user id as text or a mobile number, depending on ty.
     */
    private String id;
    private RequestParams params;
    private RequestFriendsInfoBean requestBean;
    /**
     * Set only by handler; true means the button opens a chat instead of sending a friend request.
     */
    private boolean isFriends = false;
    private String ty;
    /**
     * Request for getUserInfo.do, built once in initRequestParams with id as the mobile number.
     */
    private RequestParams uParams;
    private RequestUserMobileBean userIdBean;
    private WaitProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_details);
        AppManager.getAppManager().addActivity(this);

        // initView must run before initRequestParams, because it reads id from the intent and
        // userIdBean copies it; initRequestParams must run before initData, which fills and posts
        // params.
        initView();
        initRequestParams();
        initData();
        setListener();
    }

    protected void initView() {
        back = (ImageView) findViewById(R.id.back);
        imageView = (ImageView) findViewById(R.id.image);
        nickname = (TextView) findViewById(R.id.nickname);
        address = (TextView) findViewById(R.id.address);
        type = (TextView) findViewById(R.id.type);
        button = (Button) findViewById(R.id.btn);
        dialog = new WaitProgressDialog(this, "加载中...");
        if (!AppConfig.getInstance().getIsLogin()) {
            button.setVisibility(View.GONE);
        }

        id = getIntent().getStringExtra("id");
        ty = getIntent().getStringExtra("type");

    }

    protected void initData() {
        // An empty or missing "type" extra means id already is a user id, so the profile can be
        // requested directly.
        if (TextUtils.isEmpty(ty)) {
            requestBean.setId(id);
            params.put("info", new Gson().toJson(requestBean));
            loadData();
        } else {
            getUserIdByMobile();
        }

    }

    /**
     * Created on the main thread, so messages posted from the contacts worker thread are handled
     * on the UI thread. Every path dismisses the loading dialog that loadData showed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            // A non-null obj is the contact list from getContacts.
            if (msg.obj != null) {
                List<String> list = (List) msg.obj;
                // The button is hidden when id matches the viewer's own user id or own mobile. For
                // example, own user id 42 becomes "42" through the "" prefix.
                if (id.equals("" + AppConfig.getInstance().getUserData().getUser().getId())
                        || id.equals(AppConfig.getInstance().getUserData().getUser().getMobile())) {
                    button.setVisibility(View.GONE);
                } else {
                    // Contacts are usernames, compared here with the profile's mobile number,
                    // which is also what onClick uses as the chat and contact id.
                    if (list.contains(infoBean.getUser().getMobile())) {
                        isFriends = true;
                        button.setText("发消息");
                    } else {
                        isFriends = false;
                        button.setText("加好友");
                    }
                }
            } else {

                // No list: arg1 2 comes from loadData for the viewer's own profile, and arg1 0
                // comes from a failed contact fetch. In both cases the button is hidden.
                if (msg.arg1 == 1) {
                    isFriends = true;
                    button.setText("发消息");
                } else if (msg.arg1 == 2) {
                    button.setVisibility(View.GONE);
                } else {
                    button.setVisibility(View.GONE);
                }
            }

        }
    };

    public void getContacts() {
        // Runs only for a logged-in viewer. The blocking server call runs on a new thread, not the
        // UI thread.
        if (AppConfig.getInstance().getIsLogin())
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<String> usernames = EMClient.getInstance().contactManager().getAllContactsFromServer();
                        Message message = new Message();
                        message.obj = usernames;
                        handler.sendMessage(message);
                    } catch (HyphenateException e) {
                        // The empty message carries no obj and arg1 0, so handler hides the
                        // button.
                        handler.sendEmptyMessage(0);
                        e.printStackTrace();
                    }
                }
            }).start();
    }

    private void getUserIdByMobile() {
        // Resolves a mobile number to a user id. On success it fills requestBean and continues
        // into loadData; on failure or a non-zero errCode nothing further happens.
        HttpUtil.post(HttpDomain.IP + "/service/groupChat/getUserInfo.do", uParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    if (new JSONObject(new String(responseBody)).optInt("errCode") == 0) {
                        // optInt gives 0 when "userid" is absent, so the profile request would
                        // then ask for id "0".
                        requestBean.setId("" + new JSONObject(new String(responseBody)).optJSONObject("user").optInt("userid"));
                        params.put("info", new Gson().toJson(requestBean));
                        loadData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    private void loadData() {
        // The dialog is dismissed either by the branches below or by handler once the button state
        // is known.
        dialog.show();
        LogUtil.e(params.toString() + ",id->" + id);
        HttpUtil.post(HttpDomain.IP + "/service/user/userCenter.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    LogUtil.e("FriendsDetailsActivity->" + new String(responseBody));
                    if (new JSONObject(new String(responseBody)).optInt("errCode") == 0) {
                        // The whole response body is parsed, so UserDataBean wraps the "user"
                        // object, as getUser() shows.
                        infoBean = JSON.parseObject(new String(responseBody), UserDataBean.class);
                        if (infoBean != null && infoBean.getUser() != null) {
                            HNApplication.downloadImage(HttpDomain.IP + infoBean.getUser().getImgurl(), imageView);
                            nickname.setText(infoBean.getUser().getNickname());
                            // The + "" turns a null district or job into the text "null" instead
                            // of failing.
                            address.setText(infoBean.getUser().getDistrict() + "");
                            type.setText(infoBean.getUser().getJob() + "");

                            // A guest gets no button (initView hid it), so only the dialog needs
                            // closing.
                            if (!AppConfig.getInstance().getIsLogin()) {
                                dialog.dismiss();
                            } else {
                                Message message = new Message();
                                // For the viewer's own profile, the contacts call is skipped and
                                // handler is told to hide the button.
                                if (infoBean.getUser().getMobile().equals(AppConfig.getInstance().getUserData().getUser().getMobile())) {
                                    message.arg1 = 2;
                                    handler.sendMessage(message);
                                } else {
                                    getContacts();
                                }
                            }
                        }
                    } else {
                        dialog.dismiss();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
            }
        });
    }

    protected void setListener() {
        button.setOnClickListener(this);
    }

    protected void initRequestParams() {
        params = new RequestParams();
        requestBean = new RequestFriendsInfoBean();
        params.put("auth", new Gson().toJson(new Auth()));
        uParams = new RequestParams();
        userIdBean = new RequestUserMobileBean();
        userIdBean.setMobile(id);
        uParams.put("auth", new Gson().toJson(new Auth()));
        uParams.put("info", new Gson().toJson(userIdBean));
    }

    public void leftBack(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Ignores taps until a profile has loaded, because both branches need its mobile number.
        if (infoBean == null || infoBean.getUser() == null) {
            return;
        }
        if (isFriends) {
            Intent intent = new Intent(this, ChatActivity.class);
            // The profile's mobile number serves as the chat id; ChatActivity also receives type
            // 1.
            intent.putExtra("userId", infoBean.getUser().getMobile());
            intent.putExtra("type", 1);
            startActivity(intent);
        } else {
            try {
                // Sends the request along with a fixed greeting, then closes the screen. The
                // screen closes whether the request succeeds or throws.
                EMClient.getInstance().contactManager().addContact(infoBean.getUser().getMobile(), "想要添加你为好友哦！");// 需异步处理
                ToastUtil.show("已发送添加好友通知");
                finish();
            } catch (HyphenateException e) {
                finish();
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from AppManager's registry, the counterpart of addActivity in
        // onCreate.
        AppManager.getAppManager().finishActivity(this);
    }


}
