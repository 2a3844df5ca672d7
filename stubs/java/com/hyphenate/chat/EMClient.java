// Stand-in for the Hyphenate chat SDK's EMClient (com.hyphenate.chat), written from the app's callers: signs in
// the account the app gives (any password), handing it the invitations kept while it was signed out, and hands out
// the managers that answer from the in-process ChatServer.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    EMOptions options = new EMOptions();
    private volatile String currentUser;
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final EMChatManager chatManager = new EMChatManager();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EMOptions options) {
        this.options = options;
    }

    public void setDebugMode(boolean debug) {
    }

    /** Completes at once, on the calling thread. */
    public void login(String username, String password, EMCallBack callback) {
        // Any non-empty name signs in and the password is never checked, unlike the SDK, which
        // verifies both with the server and calls back on its own thread.
        if (username == null || username.isEmpty()) {
            callback.onError(1, "no username");
            return;
        }
        currentUser = username;
        callback.onSuccess();
        ChatServer.signedIn(username);
    }

    public void logout(boolean unbindToken) {
        currentUser = null;
    }

    /** The signed-in account, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    String requireUser() throws HyphenateException {
        String user = currentUser;
        if (user == null) {
            throw new HyphenateException("not logged in");
        }
        return user;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
