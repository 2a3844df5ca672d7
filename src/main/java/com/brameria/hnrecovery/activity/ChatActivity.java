/*
 * Hosts an EaseChatFragment for a one-to-one or group conversation, choosing between them by the
 * "userId" and "type" Intent extras. For a group (type 2), a background thread collects the
 * members who are neither the user's contacts nor the user, then passes that list to the
 * main-thread handler. The handler triggers one server lookup per member. Each reply becomes an
 * EaseUser with a nickname and avatar, which is added to hashMap, and the whole map is pushed to
 * EMClientListenerHelper. Fragment callbacks open group details or a member's profile, and finish
 * always reports result code 200.
 */
package com.brameria.hnrecovery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.exceptions.HyphenateException;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.Auth;
import com.brameria.hnrecovery.bean.contact.FriendsDetailsBean;
import com.brameria.hnrecovery.bean.contact.RequestUserMobileBean;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.AppManager;
import com.brameria.hnrecovery.util.EMClientListenerHelper;
import com.brameria.hnrecovery.util.HttpUtil;
import com.brameria.hnrecovery.util.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面
 */
public class ChatActivity extends BaseActivity implements EaseChatFragment.EaseChatFragmentListener {


    /**
     * Set to this instance in initView, so other classes can reach the most recently created
     * ChatActivity through this static field.
     */
    public static ChatActivity activity = null;
    private EaseChatFragment chatFragment;
    private String userId;
    private int type;
    private FriendsDetailsBean detailsBean;
    private List<String> list;
    private Gson gson;
    private RequestParams params;
    private RequestUserMobileBean userIdBean;
    /**
     * Keyed by member mobile. It grows with each successful lookup, and the entire map is handed
     * to EMClientListenerHelper after every addition.
     */
    private HashMap<String, EaseUser> hashMap;
    /**
     * The handler is created with the activity, so messages from the worker thread are handled on
     * the activity's thread. That is where getUserInfo starts its requests. A message with a null
     * obj is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                list = (List<String>) msg.obj;
                getUserInfo();
            }
        }
    };

    @Override
    protected int setContentView() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initView() {
        chatFragment = new EaseChatFragment();
        userId = getIntent().getStringExtra("userId");
        // type is -1 when the extra is missing. Only type 2 triggers the member lookup in
        // getNoFriendsInfo.
        type = getIntent().getIntExtra("type", -1);
        activity = this;
        AppManager.getAppManager().addActivity(this);
        hashMap = new HashMap<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    private void initChatView(String userId, int type) {
        Bundle bundle = new Bundle();
        //type ==2群聊
        if (type > 0) {
            bundle.putInt("chatType", type);
        }
        bundle.putString("userId", userId);
        chatFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }

    @Override
    protected void initData() {
        initChatView(userId, type);
        // The fragment is added before the member lookup starts, so the chat shows without waiting
        // for the profiles.
        getNoFriendsInfo();
    }

    @Override
    protected void setListener() {
        chatFragment.setChatFragmentListener(this);
    }

    @Override
    protected void initRequestParams() {
        params = new RequestParams();
        userIdBean = new RequestUserMobileBean();
        gson = new Gson();
        params.put("auth", gson.toJson(new Auth()));
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {

    }

    @Override
    public void onEnterToChatDetails() {
        Intent intent = new Intent(this, GroupDetailsActivity.class);
        intent.putExtra("userId", userId);
        LogUtil.e("userId:" + userId);
        startActivity(intent);
    }

    @Override
    public void onAvatarClick(String username) {
        Intent intent = new Intent(this, FriendsDetailsActivity.class);
        intent.putExtra("id", username);
        intent.putExtra("type", "ty");
        startActivity(intent);
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {

    }

    @Override
    public void finish() {
        // Every way of closing the screen reports result code 200 to an activity that started this
        // one for a result.
        setResult(200);
        LogUtil.e("ChatActivity->执行了finish");
        super.finish();
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        return false;
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return null;
    }

    /**
     * 获取该群中不在自己通讯录里的成员
     */
    private void getNoFriendsInfo() {
        // The group and contact calls run on a separate thread. A HyphenateException is caught and
        // only logged, so in that case no list reaches the handler and no profiles are fetched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (type == 2) {
                        EMGroup group = EMClient.getInstance().groupManager().getGroup(userId);
                        List<String> groupList = group.getMembers();
                        List<String> friendsList = EMClient.getInstance().contactManager().getAllContactsFromServer();
                        List<String> list = new ArrayList<>();
                        // Keeps the members who are not contacts, excluding the user's own mobile.
                        // For example, members [m1, m2, own] with contacts [m1] give [m2].
                        for (int i = 0; i < groupList.size(); i++) {
                            if (!friendsList.contains(groupList.get(i)) &&
                                    !((AppConfig.getInstance().getUserData())
                                            .getUser().getMobile()).equals(groupList.get(i))) {
                                list.add(groupList.get(i));
                            }
                        }
                        Message message = new Message();
                        message.obj = list;
                        handler.sendMessage(message);
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void getUserInfo() {
        // One POST per collected mobile. The same params and userIdBean are reused, and "info" is
        // overwritten on each pass.
        for (int i = 0; i < list.size(); i++) {
            userIdBean.setMobile(list.get(i));
            params.put("info", gson.toJson(userIdBean));
            // The anonymous handler needs a final copy of i to know which member its reply belongs
            // to.
            final int finalI = i;
            LogUtil.e("getUserInfo->" + params.toString());
            HttpUtil.post(HttpDomain.IP + "/hainarecovery/groupChat/getUserInfo.do", params,
                    new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        LogUtil.e("getUserInfo->" + new String(responseBody));
                        JSONObject jsonObject = new JSONObject(new String(responseBody));
                        if (jsonObject.optInt("errCode") == 0) {
                            detailsBean = JSON.parseObject(new String(responseBody), FriendsDetailsBean.class);
                            if (detailsBean != null && detailsBean.getUser() != null) {
                                EaseUser user = new EaseUser(list.get(finalI));
                                // The avatar URL is built by appending the user's imgurl to
                                // HttpDomain.IP.
                                user.setAvatar(HttpDomain.IP + detailsBean.getUser().getImgurl());
                                user.setNick(detailsBean.getUser().getNickname());
                                hashMap.put(list.get(finalI), user);
                                EMClientListenerHelper.getInstance().setHashMap(hashMap);
                                LogUtil.e("map->" + hashMap.toString());
                            }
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
    }

}
