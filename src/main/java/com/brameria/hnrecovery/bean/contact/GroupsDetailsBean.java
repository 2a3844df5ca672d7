/*
 * Serializable snapshot of one group: its member list, name, count, a message-blocked flag, id,
 * notice and image. The nested GroupPeopleBean is also Serializable, which Java serialization
 * requires for every member object reachable through peopleBeen. The List implementation stored
 * there must be serializable too, or writing the bean fails.
 */
package com.brameria.hnrecovery.bean.contact;

import java.io.Serializable;
import java.util.List;

public class GroupsDetailsBean implements Serializable {
    /**
     * An explicit serialVersionUID keeps the class identifier stable across recompiles instead of
     * letting it be computed from the class shape.
     */
    private static final long serialVersionUID = -285499575308017412L;

    private List<GroupPeopleBean> peopleBeen;
    private String groupName;
    /**
     * groupCount is stored separately and is not derived from peopleBeen, so the two can disagree,
     * for example groupCount 5 with a three-item list.
     */
    private int groupCount;
    /**
     * A primitive boolean, so it defaults to false when unset.
     */
    private boolean msgBlocked;
    private String groupId;
    private String groupNotice;
    private String groupImage;

    public List<GroupPeopleBean> getPeopleBeen() {
        return peopleBeen;
    }

    public void setPeopleBeen(List<GroupPeopleBean> peopleBeen) {
        this.peopleBeen = peopleBeen;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public boolean isMsgBlocked() {
        return msgBlocked;
    }

    public void setMsgBlocked(boolean msgBlocked) {
        this.msgBlocked = msgBlocked;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupNotice() {
        return groupNotice;
    }

    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    public String getGroupImage() {
        return groupImage;
    }

    public void setGroupImage(String groupImage) {
        this.groupImage = groupImage;
    }

    public static class GroupPeopleBean implements Serializable {
        private static final long serialVersionUID = -82911953609620719L;

        private String userId;
        private String userName;
        /**
         * imageRes is an int kept beside the String imageUrl. A member can carry either or both,
         * and an unset imageRes reads as 0.
         */
        private int imageRes;
        private String imageUrl;
        private String nickname;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getImageRes() {
            return imageRes;
        }

        public void setImageRes(int imageRes) {
            this.imageRes = imageRes;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
