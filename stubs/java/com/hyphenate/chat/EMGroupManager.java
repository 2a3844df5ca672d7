// Stand-in for the Hyphenate chat SDK's group manager (com.hyphenate.chat), written from the app's callers: groups
// kept by the in-process ChatServer; the owner may rename, invite, remove and destroy, members may leave and block
// a group's messages, anyone signed in may join; invited accounts join at once.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMGroupManager {

    public enum EMGroupStyle { EMGroupStylePublicOpenJoin }

    public static class EMGroupOptions {
        public int maxUsers;
        public EMGroupStyle style;
    }

    /** Invited accounts always join at once here. */
    public void setAutoAcceptInvitation(boolean value) {
    }

    /** Groups are kept by the service; there is nothing to load. */
    public void loadAllGroups() {
    }

    /** A group the signed-in user is in, or null. */
    public EMGroup getGroup(String groupId) {
        synchronized (ChatServer.class) {
            EMGroup group = ChatServer.groups.get(groupId);
            return group != null && group.members.contains(EMClient.getInstance().getCurrentUser()) ? group : null;
        }
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        EMClient.getInstance().requireUser();
        return find(groupId);
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        EMClient.getInstance().requireUser();
        return getAllGroups();
    }

    public List<EMGroup> getAllGroups() {
        String me = EMClient.getInstance().getCurrentUser();
        List<EMGroup> list = new ArrayList<>();
        synchronized (ChatServer.class) {
            for (EMGroup group : ChatServer.groups.values()) {
                if (group.members.contains(me)) {
                    list.add(group);
                }
            }
        }
        return list;
    }

    /**
     * reason and options are ignored in this stub, so maxUsers caps nothing and the style has no
     * effect; the Hyphenate SDK creates the group with them.
     */
    public EMGroup createGroup(String name, String description, String[] members, String reason,
                               EMGroupOptions options) throws HyphenateException {
        EMGroup group = new EMGroup(ChatServer.newGroupId(), EMClient.getInstance().requireUser(), name, description);
        synchronized (ChatServer.class) {
            Collections.addAll(group.members, members);
            ChatServer.groups.put(group.groupId, group);
        }
        return group;
    }

    public void joinGroup(String groupId) throws HyphenateException {
        String me = EMClient.getInstance().requireUser();
        synchronized (ChatServer.class) {
            find(groupId).members.add(me);
        }
    }

    public void inviteUser(String groupId, String[] members, String reason) throws HyphenateException {
        synchronized (ChatServer.class) {
            Collections.addAll(member(groupId).members, members);
        }
    }

    public void removeUserFromGroup(String groupId, String username) throws HyphenateException {
        synchronized (ChatServer.class) {
            EMGroup group = owned(groupId);
            if (username.equals(group.owner) || !group.members.remove(username)) {
                throw new HyphenateException(username + " cannot be removed");
            }
        }
    }

    public void changeGroupName(String groupId, String name) throws HyphenateException {
        synchronized (ChatServer.class) {
            owned(groupId).groupName = name;
        }
    }

    public void leaveGroup(String groupId) throws HyphenateException {
        synchronized (ChatServer.class) {
            EMGroup group = member(groupId);
            if (group.owner.equals(EMClient.getInstance().getCurrentUser())) {
                throw new HyphenateException("the owner cannot leave, only destroy the group");
            }
            group.members.remove(EMClient.getInstance().getCurrentUser());
        }
    }

    public void destroyGroup(String groupId) throws HyphenateException {
        synchronized (ChatServer.class) {
            ChatServer.groups.remove(owned(groupId).groupId);
        }
    }

    public void blockGroupMessage(String groupId) throws HyphenateException {
        synchronized (ChatServer.class) {
            member(groupId).blockedBy.add(EMClient.getInstance().getCurrentUser());
        }
    }

    public void unblockGroupMessage(String groupId) throws HyphenateException {
        synchronized (ChatServer.class) {
            member(groupId).blockedBy.remove(EMClient.getInstance().getCurrentUser());
        }
    }

    private EMGroup find(String groupId) throws HyphenateException {
        synchronized (ChatServer.class) {
            EMGroup group = ChatServer.groups.get(groupId);
            if (group == null) {
                throw new HyphenateException("no group " + groupId);
            }
            return group;
        }
    }

    private EMGroup member(String groupId) throws HyphenateException {
        EMGroup group = find(groupId);
        if (!group.members.contains(EMClient.getInstance().requireUser())) {
            throw new HyphenateException("not a member of " + groupId);
        }
        return group;
    }

    private EMGroup owned(String groupId) throws HyphenateException {
        EMGroup group = find(groupId);
        if (!group.owner.equals(EMClient.getInstance().requireUser())) {
            throw new HyphenateException("not the owner of " + groupId);
        }
        return group;
    }
}
