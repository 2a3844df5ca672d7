/*
 * Shows the signed-in user's chat contacts in an EaseContactListFragment, adds a nickname and
 * avatar to each entry, and lets the user chat with a contact or delete one. getContacts fetches
 * usernames from the Hyphenate server on a worker thread and passes them to handler on the main
 * thread. The handler seeds hashMap with bare entries plus the user's own entry, then calls
 * getUserInfo. getUserInfo fills each entry from the EMClientListenerHelper cache or, when the
 * cache has no nickname, from a server lookup, and writes the results back to that cache. hashMap
 * is the one map given to the fragment after every change.
 */
package com.brameria.hnrecovery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseContactListFragment;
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
import com.brameria.hnrecovery.widget.HNDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyContactsActivity extends BaseActivity implements EaseContactListFragment.EaseContactListItemClickListener, HNDialog.OnDialogConfirmOrCancelListener {

    private static final int REFRESH_DATA = 0;
    private EaseContactListFragment contactListFragment;
    public void setContactListFragment(EaseContactListFragment easeContactListFragment){
        this.contactListFragment = easeContactListFragment;
    }
    /**
     * Maps a username to the EaseUser shown by the fragment. Keys are contact usernames, which the
     * lookup sends as mobile numbers, plus the current user's own mobile.
     */
    private HashMap<String, EaseUser> hashMap = new HashMap<>();
    private EaseUser user;
    private HNDialog hnDialog;
    private RequestUserMobileBean userIdBean;
    private Gson gson;
    private RequestParams params;
    private FriendsDetailsBean detailsBean;
    private InputMethodManager manager;

    /**
     * Receives the username list from getContacts on the main thread. The worker only sends a
     * message when the server call succeeded, and a null obj is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                List<String> usernames = (List<String>) msg.obj;
                LogUtil.e("环信获取联系人："+usernames.toString());
                for (int i = 0; i < usernames.size(); i++) {
                    hashMap.put(usernames.get(i), new EaseUser(usernames.get(i)));
                }
                // The current user is listed too, under their mobile and with their own avatar and
                // nickname. The click handlers below skip this entry.
                EaseUser user = new EaseUser(AppConfig.getInstance().getUserData().getUser().getMobile());
                user.setAvatar(HttpDomain.IP + AppConfig.getInstance().getUserData().getUser().getImgurl());
                user.setNick(AppConfig.getInstance().getUserData().getUser().getNickname());
                hashMap.put(AppConfig.getInstance().getUserData().getUser().getMobile(), user);
                contactListFragment.setContactsMap(hashMap);
                contactListFragment.refresh();
                // The fragment first shows bare usernames, and each entry is upgraded as
                // getUserInfo resolves it.
                getUserInfo(usernames);
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the fragment reports the keyboard as shown, every touch is consumed and only hides
        // the keyboard, so no view receives it.
        if (contactListFragment.isKeyDisplay) {
            hintKbTwo();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 收起键盘
     */
    public void hintKbTwo() {
        // Hides the keyboard only when an input method is active and some view holds focus,
        // because the window token is taken from that focused view.
        if (manager.isActive() && getCurrentFocus() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_my_contact_2;
    }

    @Override
    protected void initView() {
        contactListFragment = new EaseContactListFragment();
        hnDialog = new HNDialog(this);
        hnDialog.setDialogDefaultLayout("您确定要删除该联系人吗？");
        manager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        AppManager.getAppManager().addActivity(this);
    }

    private void initContactView() {
        // The fragment is added with a map that may still be empty; the contacts arrive later
        // through handler.
        contactListFragment.setContactsMap(hashMap);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, contactListFragment).commit();
    }

    @Override
    protected void initData() {
        // The worker thread starts before the fragment transaction is committed, and its result is
        // handled later on the main thread.
        getContacts();

        initContactView();
    }

    @Override
    protected void setListener() {
        contactListFragment.setContactListItemClickListener(this);
        hnDialog.setOnDialogConfirmOrCancelListener(this);
    }

    @Override
    protected void initRequestParams() {
        params = new RequestParams();
        userIdBean = new RequestUserMobileBean();
        gson = new Gson();
        // Only auth is set here; getUserInfo overwrites the info entry for each username.
        params.put("auth", gson.toJson(new Auth()));
    }

    /**
     * For each username, uses the cached EaseUser when it has a nickname and otherwise posts a
     * lookup. Example: if the cache holds contact A with a nickname and contact B with an empty
     * one, A is copied at once and only B triggers a request.
     */
    private void getUserInfo(List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            userIdBean.setMobile(list.get(i));
            // params is shared, so its info entry is replaced with the current username before
            // each post.
            params.put("info", gson.toJson(userIdBean));
            HashMap<String, EaseUser> knownUsers = EMClientListenerHelper.getInstance().getHashMap();
            if (knownUsers == null || !knownUsers.containsKey(list.get(i)) || TextUtils.isEmpty(knownUsers.get(list.get(i)).getNick())) {
                // The loop index is copied into a final local so the callback knows which username
                // it answers.
                final int finalI = i;
                LogUtil.e("getUserInfo->" + params.toString());
                HttpUtil.post(HttpDomain.IP + "/hainarecovery/groupChat/getUserInfo.do", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            LogUtil.e("getUserInfo->" + new String(responseBody));
                            JSONObject json = new JSONObject(new String(responseBody));
                            if (json.optInt("errCode") == 0) {
                                detailsBean = JSON.parseObject(new String(responseBody), FriendsDetailsBean.class);
                                if (detailsBean != null && detailsBean.getUser() != null) {
                                    EaseUser user = new EaseUser(list.get(finalI));
                                    user.setAvatar(HttpDomain.IP + detailsBean.getUser().getImgurl());
                                    user.setNick(detailsBean.getUser().getNickname());
                                    if (hashMap.containsKey(list.get(finalI))) {
                                        hashMap.remove(list.get(finalI));
                                    }
                                    hashMap.put(list.get(finalI), user);
                                    // The whole local map goes into the helper, so later loads
                                    // find these users cached and skip their requests.
                                    EMClientListenerHelper.getInstance().setHashMap(hashMap);
                                    contactListFragment.setContactsMap(hashMap);
                                    contactListFragment.refresh();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed lookup leaves the bare entry in place.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });
            } else {
                // A cached user with a nickname is copied directly, and no request is made.
                hashMap.put(list.get(i), knownUsers.get(list.get(i)));
                contactListFragment.setContactsMap(hashMap);
                contactListFragment.refresh();
            }
        }
    }

    public void getContacts() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> usernames = EMClient.getInstance().contactManager().getAllContactsFromServer();
                    Message message = new Message();
                    message.obj = usernames;
                    handler.sendMessage(message);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onListItemClicked(EaseUser user) {
        // A username equal to the current user's mobile is the user's own entry and opens nothing.
        if (!user.getUsername().equals(AppConfig.getInstance().getUserData().getUser().getMobile())) {
            startActivity(new Intent(this, ChatActivity.class).putExtra("userId", user.getUsername()));
        }
    }

    @Override
    public void onListItemLongClicked(EaseUser user) {
        if (!user.getUsername().equals(AppConfig.getInstance().getUserData().getUser().getMobile())) {
            // Remembers the target, which onDialogConfirmListener reads after the user confirms.
            this.user = user;
            hnDialog.show();
        }
    }

    @Override
    public void onListHeadMsgClicked() {
        startActivityForResult(new Intent(this, ConversationActivity.class), REFRESH_DATA);
    }

    @Override
    public void onListHeadGroupClicked() {
        startActivity(new Intent(this, MyGroupsActivity.class));
    }

    @Override
    public void onDialogConfirmListener() {
        hnDialog.dismiss();
        // If deleteContact throws, neither map is touched and the contact stays listed.
        try {
            //参数为要删除的好友
            EMClient.getInstance().contactManager().deleteContact(user.getUsername());
            HashMap<String, EaseUser> map = EMClientListenerHelper.getInstance().getHashMap();
            // Scans the keys for the deleted username. The loop breaks right after hashMap.remove,
            // so the iterator is never advanced after a structural change, which would throw
            // ConcurrentModificationException.
            Iterator<String> iterator = hashMap.keySet().iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (next.equals(user.getUsername())) {
                    if (map != null) {
                        map.remove(user.getUsername());
                    }
                    hashMap.remove(user.getUsername());
                    contactListFragment.setContactsMap(hashMap);
                    contactListFragment.refresh();
                    // Writes map back to the helper, even when it was null.
                    EMClientListenerHelper.getInstance().hashMap = map;
                    break;
                }
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialogCancelListener() {
        hnDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }
}
