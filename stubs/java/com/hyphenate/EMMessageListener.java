// Stand-in for the Hyphenate chat SDK's message listener (com.hyphenate), registered with
// EMClient.getInstance().chatManager().addMessageListener: told of messages other accounts send to the signed-in
// user (single chats, and groups the user is in and has not blocked), on the sending caller's thread.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * Lacks the SDK's other callbacks, such as onCmdMessageReceived.
 */
public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);
}
