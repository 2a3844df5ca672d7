/*
 * Wraps a list of channel entries, each holding channelid, channelname and img Strings.
 * ChannelBean's entries carry id and circlename instead, so the two entry types are not
 * interchangeable.
 */
package com.brameria.hnrecovery.bean.channel;

import java.util.List;

public class MyChannelBen {
    /**
     * Null until setMyChannelList is called; the getter hands back the same list instance.
     */
    private List<MyChannelListEntity> myChannelList;

    public List<MyChannelListEntity> getMyChannelList() {
        return myChannelList;
    }

    public void setMyChannelList(List<MyChannelListEntity> myChannelList) {
        this.myChannelList = myChannelList;
    }

    public static class MyChannelListEntity {
        private String channelid;
        private String channelname;
        private String img;

        public String getChannelid() {
            return channelid;
        }

        public void setChannelid(String channelid) {
            this.channelid = channelid;
        }

        public String getChannelname() {
            return channelname;
        }

        public void setChannelname(String channelname) {
            this.channelname = channelname;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
