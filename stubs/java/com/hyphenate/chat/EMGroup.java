// Stand-in for the Hyphenate chat SDK's EMGroup (com.hyphenate.chat): a group kept by the in-process chat service;
// the members include the owner; "blocked" is the signed-in user's own setting.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EMGroup {

    final String groupId, owner, description;
    String groupName;
    final Set<String> members = new LinkedHashSet<>();
    final Set<String> blockedBy = new LinkedHashSet<>();

    EMGroup(String groupId, String owner, String groupName, String description) {
        this.groupId = groupId;
        this.owner = owner;
        this.groupName = groupName;
        this.description = description;
        members.add(owner);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }

    public List<String> getMembers() {
        synchronized (ChatServer.class) {
            return new ArrayList<>(members);
        }
    }

    public int getAffiliationsCount() {
        synchronized (ChatServer.class) {
            return members.size();
        }
    }

    public boolean isMsgBlocked() {
        synchronized (ChatServer.class) {
            return blockedBy.contains(EMClient.getInstance().getCurrentUser());
        }
    }
}
