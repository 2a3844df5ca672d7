// Stand-in for the EaseUI module's EaseCustomChatRowProvider (com.hyphenate.easeui.widget.chatrow): only a type here;
// activity/ChatActivity gives none (null), and the chat stand-in shows every message as a text row.
package com.hyphenate.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}
