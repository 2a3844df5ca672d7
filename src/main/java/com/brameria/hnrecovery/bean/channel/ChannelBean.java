/*
 * Wraps a list of channel entries, each with an id, a circlename and an img. The list is stored
 * and returned by reference and is null until set.
 */
package com.brameria.hnrecovery.bean.channel;

import java.util.List;

public class ChannelBean {
    private List<ChannellistEntity> channelList;

    public List<ChannellistEntity> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<ChannellistEntity> channelList) {
        this.channelList = channelList;
    }

    public static class ChannellistEntity {
        /**
         * Every field here is a String, including id, so ids compare as text, not numbers.
         */
        private String id;
        private String circlename;
        private String img;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCirclename() {
            return circlename;
        }

        public void setCirclename(String circlename) {
            this.circlename = circlename;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
