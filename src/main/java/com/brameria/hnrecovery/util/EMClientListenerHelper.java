/*
 * Bridges Hyphenate chat callbacks into EventBus and keeps a shared map from username to EaseUser.
 * init registers both listeners, and nothing is posted before it runs. After that, each received
 * message is posted as its own EMMessage event and each friend invitation as an InviteFriendsBean.
 * Added contacts and accepted or declined requests are only logged. Subscribers receive these
 * events by their types.
 */
package com.brameria.hnrecovery.util;

import com.hyphenate.EMContactListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.brameria.hnrecovery.bean.contact.InviteFriendsBean;

import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 环信的监听：收到的消息和好友邀请以EventBus事件发出；并保存用户名到EaseUser(昵称、头像)的对应
 */
public class EMClientListenerHelper {

    private static EMClientListenerHelper instance;

    /**
     * 用户名 -> EaseUser，未取到任何用户信息前为null
     */
    public HashMap<String, EaseUser> hashMap;

    public static EMClientListenerHelper getInstance() {
        if (instance == null) {
            instance = new EMClientListenerHelper();
        }
        return instance;
    }

    private EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                // A batch is split up, so subscribers get single EMMessage events rather than a
                // list.
                EventBus.getDefault().post(message);
            }
        }
    };

    private EMContactListener contactListener = new EMContactListener() {
        @Override
        public void onContactInvited(String username, String reason) {
            LogUtil.e("收到好友邀请:" + username);
            InviteFriendsBean bean = new InviteFriendsBean();
            bean.setUsername(username);
            bean.setReason(reason);
            // The time is when this device received the invitation, in epoch milliseconds, stored
            // as a string.
            bean.setTime(System.currentTimeMillis() + "");
            EventBus.getDefault().post(bean);
        }

        @Override
        public void onContactAdded(String username) {
            LogUtil.e("增加了联系人:" + username);
        }

        @Override
        public void onFriendRequestAccepted(String username) {
            LogUtil.e("好友请求被同意:" + username);
        }

        @Override
        public void onFriendRequestDeclined(String username) {
            LogUtil.e("好友请求被拒绝:" + username);
        }
    };

    /**
     * 注册消息和联系人的监听
     */
    public void init() {
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        EMClient.getInstance().contactManager().setContactListener(contactListener);
    }

    public HashMap<String, EaseUser> getHashMap() {
        return hashMap;
    }

    /**
     * 把map中的用户加入(或更新)已保存的用户
     */
    public void setHashMap(HashMap<String, EaseUser> map) {
        // The map is created lazily on the first merge, so getHashMap returns null until
        // setHashMap has run.
        if (hashMap == null) {
            hashMap = new HashMap<String, EaseUser>();
        }
        // Passing the stored map itself is skipped, because merging a map into itself would change
        // nothing. An existing username gets its EaseUser overwritten, and entries are never
        // removed here.
        if (map != hashMap) {
            hashMap.putAll(map);
        }
    }
}
