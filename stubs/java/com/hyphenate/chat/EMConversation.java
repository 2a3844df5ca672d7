// Stand-in for the Hyphenate chat SDK's EMConversation (com.hyphenate.chat): one account's messages with another
// account or in a group, in the order sent.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String id;
    final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String id) {
        this.id = id;
    }

    public String conversationId() {
        return id;
    }

    public List<EMMessage> getAllMessages() {
        synchronized (ChatServer.class) {
            return new ArrayList<>(messages);
        }
    }

    public EMMessage getLastMessage() {
        synchronized (ChatServer.class) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }
}
