/*
 * Models a channel with its id and name plus a list of items, each with timing, detail, image,
 * pricing and purchase fields. The top-level channel id and name sit beside a per-item channelid
 * and channelname, so each item carries its own channel values apart from the enclosing ones.
 * Every getter returns the stored value unchanged; strings default to null and ints to 0 when
 * unset.
 */
package com.brameria.hnrecovery.bean.home;

import java.util.List;

public class TjChannelBean {
    private List<ListEntity> list;
    /**
     * Spelled channelId here but channelid in ListEntity; they are separate properties whose names
     * differ in case.
     */
    private String channelId;
    private String channelname;

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelname() {
        return channelname;
    }

    public void setChannelname(String channelname) {
        this.channelname = channelname;
    }

    /**
     * One item; duration, addtime and price are kept as strings, so no parsing or numeric check
     * happens in this class.
     */
    public static class ListEntity {
        private String duration;
        private String addtime;
        private String detail;
        private String channelid;
        private String channelname;
        /**
         * count, feetype, type and hadbuy are ints that read 0 when never set, so 0 cannot be told
         * apart from a missing value.
         */
        private int count;
        private String img;
        private int feetype;
        private String nodeid;
        /**
         * subids is a single string; any list it encodes is not split here.
         */
        private String subids;
        private int type;
        private String price;
        private int hadbuy;

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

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

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getFeetype() {
            return feetype;
        }

        public void setFeetype(int feetype) {
            this.feetype = feetype;
        }

        public String getNodeid() {
            return nodeid;
        }

        public void setNodeid(String nodeid) {
            this.nodeid = nodeid;
        }

        public String getSubids() {
            return subids;
        }

        public void setSubids(String subids) {
            this.subids = subids;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getHadbuy() {
            return hadbuy;
        }

        public void setHadbuy(int hadbuy) {
            this.hadbuy = hadbuy;
        }
    }
}
