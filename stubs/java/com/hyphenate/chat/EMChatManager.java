// Stand-in for the Hyphenate chat SDK's chat manager (com.hyphenate.chat), written from the app's callers and the
// EaseUI stand-in: sends texts through the in-process ChatServer, gives the signed-in user's conversations and tells
// the message listeners of texts other accounts send.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    void received(List<EMMessage> messages) {
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(messages);
        }
    }

    public void sendMessage(EMMessage message) {
        // Delivered at once on this thread, unlike the SDK, which sends in the background and
        // reports the result on the message.
        ChatServer.deliver(message);
    }

    /** The conversations are kept by the service; there is nothing to load. */
    public void loadAllConversations() {
    }

    /** The signed-in user's conversation with an account or in a group, or null if there is none. */
    public EMConversation getConversation(String id) {
        synchronized (ChatServer.class) {
            String me = EMClient.getInstance().getCurrentUser();
            return me == null ? null : ChatServer.conversationsOf(me).get(id);
        }
    }

    public Map<String, EMConversation> getAllConversations() {
        synchronized (ChatServer.class) {
            String me = EMClient.getInstance().getCurrentUser();
            return me == null ? new LinkedHashMap<String, EMConversation>()
                    : new LinkedHashMap<>(ChatServer.conversationsOf(me));
        }
    }

    public boolean deleteConversation(String id, boolean deleteMessages) {
        synchronized (ChatServer.class) {
            String me = EMClient.getInstance().getCurrentUser();
            return me != null && ChatServer.conversationsOf(me).remove(id) != null;
        }
    }
}
