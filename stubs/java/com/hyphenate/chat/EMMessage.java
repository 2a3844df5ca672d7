// Stand-in for the Hyphenate chat SDK's EMMessage (com.hyphenate.chat), written from MainActivity and the EaseUI
// stand-in: a text message from one account to another account or to a group (to = the group id).
package com.hyphenate.chat;

public class EMMessage {

    public enum ChatType { Chat, GroupChat }

    public enum Type { TXT, IMAGE }

    private final String from, to;
    private final EMTextMessageBody body;
    private ChatType chatType = ChatType.Chat;

    EMMessage(String from, String to, String text) {
        this.from = from;
        this.to = to;
        this.body = new EMTextMessageBody(text);
    }

    /** A text from the signed-in user, to send with chatManager().sendMessage. */
    public static EMMessage createTxtSendMessage(String text, String to) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), to, text);
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    /**
     * Always TXT, since this stub builds only text messages; the Hyphenate SDK answers with the
     * message's own type.
     */
    public Type getType() {
        return Type.TXT;
    }

    public EMTextMessageBody getBody() {
        return body;
    }
}
