// Stand-in for the Hyphenate chat server: contacts, pending invitations, groups and each account's conversations,
// kept in memory and shared by every account in this JVM. EMClient's managers answer the signed-in user from it.
// The public methods let a test act as another account: send a text to a user or a group, send a contact
// invitation, answer one; what they cause reaches the signed-in user's listeners at once, on the caller's thread.
// An invitation to an account that is signed out reaches its contact listener when it signs in (EMClient.login).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class ChatServer {

    static final Map<String, Set<String>> contacts = new HashMap<>();
    /** invitee -> (inviter -> reason) */
    static final Map<String, Map<String, String>> invitations = new HashMap<>();
    /** invitee -> (inviter -> reason), the invitations made while the invitee was signed out */
    static final Map<String, Map<String, String>> offline = new HashMap<>();
    static final Map<String, EMGroup> groups = new LinkedHashMap<>();
    /** account -> (other account or group id -> conversation) */
    static final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    private static long lastGroupId = System.currentTimeMillis();

    private ChatServer() {
    }

    /** As account {@code from}: sends {@code text} to account {@code to}. */
    public static void sendText(String from, String to, String text) {
        deliver(new EMMessage(from, to, text));
    }

    /** As account {@code from}, a member: sends {@code text} to group {@code groupId}. */
    public static void sendGroupText(String from, String groupId, String text) {
        EMMessage message = new EMMessage(from, groupId, text);
        message.setChatType(EMMessage.ChatType.GroupChat);
        deliver(message);
    }

    /** As account {@code from}: asks account {@code to} to become a contact; false if that cannot be asked. */
    public static boolean invite(String from, String to, String reason) {
        synchronized (ChatServer.class) {
            if (from.equals(to) || contactsOf(from).contains(to)) {
                return false;
            }
            Map<String, String> pending = invitations.get(to);
            if (pending == null) {
                invitations.put(to, pending = new LinkedHashMap<>());
            }
            pending.put(from, reason);
            if (!to.equals(EMClient.getInstance().getCurrentUser())) {
                offline.computeIfAbsent(to, k -> new LinkedHashMap<>()).put(from, reason);
                return true;
            }
        }
        offer(to, from, reason);
        return true;
    }

    /** Hands the signed-in {@code user} the invitations made while they were signed out and not answered since. */
    static void signedIn(String user) {
        Map<String, String> kept;
        synchronized (ChatServer.class) {
            kept = offline.remove(user);
            if (kept == null) {
                return;
            }
            kept.keySet().retainAll(invitations.get(user).keySet());
        }
        for (Map.Entry<String, String> invitation : kept.entrySet()) {
            offer(user, invitation.getKey(), invitation.getValue());
        }
    }

    private static void offer(String to, String from, String reason) {
        EMClient client = EMClient.getInstance();
        if (client.options.acceptInvitationAlways) {
            answer(to, from, true);
        } else if (client.contactManager().listener != null) {
            client.contactManager().listener.onContactInvited(from, reason);
        }
    }

    /** As account {@code user}: accepts or declines {@code inviter}'s invitation; false if there is none. */
    public static boolean answer(String user, String inviter, boolean accept) {
        synchronized (ChatServer.class) {
            Map<String, String> pending = invitations.get(user);
            if (pending == null || !pending.containsKey(inviter)) {
                return false;
            }
            pending.remove(inviter);
            if (accept) {
                contactsOf(user).add(inviter);
                contactsOf(inviter).add(user);
            }
        }
        EMClient client = EMClient.getInstance();
        com.hyphenate.EMContactListener listener = client.contactManager().listener;
        if (listener != null) {
            if (inviter.equals(client.getCurrentUser())) {
                if (accept) {
                    listener.onFriendRequestAccepted(user);
                    listener.onContactAdded(user);
                } else {
                    listener.onFriendRequestDeclined(user);
                }
            } else if (accept && user.equals(client.getCurrentUser())) {
                listener.onContactAdded(inviter);
            }
        }
        return true;
    }

    static Set<String> contactsOf(String user) {
        Set<String> set = contacts.get(user);
        if (set == null) {
            contacts.put(user, set = new LinkedHashSet<>());
        }
        return set;
    }

    static Map<String, EMConversation> conversationsOf(String user) {
        Map<String, EMConversation> map = conversations.get(user);
        if (map == null) {
            conversations.put(user, map = new LinkedHashMap<>());
        }
        return map;
    }

    private static void store(String user, String conversationId, EMMessage message) {
        Map<String, EMConversation> map = conversationsOf(user);
        EMConversation conversation = map.get(conversationId);
        if (conversation == null) {
            map.put(conversationId, conversation = new EMConversation(conversationId));
        }
        conversation.messages.add(message);
    }

    static synchronized String newGroupId() {
        return String.valueOf(++lastGroupId);
    }

    /** Stores a message in the conversations of its sender and receivers, and tells the signed-in user of it. */
    static void deliver(EMMessage message) {
        String me = EMClient.getInstance().getCurrentUser();
        boolean toMe;
        synchronized (ChatServer.class) {
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                EMGroup group = groups.get(message.getTo());
                if (group == null || !group.members.contains(message.getFrom())) {
                    return;
                }
                for (String member : group.members) {
                    store(member, group.groupId, message);
                }
                toMe = group.members.contains(me) && !group.blockedBy.contains(me);
            } else {
                store(message.getFrom(), message.getTo(), message);
                store(message.getTo(), message.getFrom(), message);
                toMe = message.getTo().equals(me);
            }
        }
        if (toMe && !message.getFrom().equals(me)) {
            EMClient.getInstance().chatManager().received(Collections.singletonList(message));
        }
    }
}
