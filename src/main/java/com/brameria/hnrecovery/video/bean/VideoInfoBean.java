/*
 * Mutable video record with private fields and plain getters and setters, with no validation and
 * no Serializable support. Unlike ChannelListInfo, counters and price are typed: count, hadbuy,
 * recommen and type are int and price is double, so text values must be converted before the
 * setters are called. Unset ints read as 0, price as 0.0 and strings as null.
 */
package com.brameria.hnrecovery.video.bean;

public class VideoInfoBean {
    private String addtime;
    private String assetid;//视频id
    private String channelid;
    private String channelname;
    private String contenttype;

    public int getHadbuy() {
        return hadbuy;
    }

    public void setHadbuy(int hadbuy) {
        this.hadbuy = hadbuy;
    }

    /**
     * Declared after its accessors, which has no effect on behaviour; an unset value reads as 0.
     */
    private int hadbuy;//是否被已经购买过
    private int count;
    private String detail;
    private String duration; //视频的时长
    private String img;//视频图片
    private String nodeid;
    /**
     * Held as a binary double, so an amount such as 0.1 is stored only approximately and sums of
     * prices may not come out exact.
     */
    private double price;
    private int recommen;
    private String subids;
    /**
     * An int here, whereas ChannelListInfo keeps its type field as a string.
     */
    private int type;

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setAssetid(String assetid) {
        this.assetid = assetid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public void setChannelname(String channelname) {
        this.channelname = channelname;
    }

    public void setContenttype(String contenttype) {
        this.contenttype = contenttype;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setNodeid(String nodeid) {
        this.nodeid = nodeid;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setRecommen(int recommen) {
        this.recommen = recommen;
    }

    public void setSubids(String subids) {
        this.subids = subids;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getAssetid() {
        return assetid;
    }

    public String getChannelid() {
        return channelid;
    }

    public String getChannelname() {
        return channelname;
    }

    public String getContenttype() {
        return contenttype;
    }

    public int getCount() {
        return count;
    }

    public String getDetail() {
        return detail;
    }

    public String getDuration() {
        return duration;
    }

    public String getImg() {
        return img;
    }

    public String getNodeid() {
        return nodeid;
    }

    public double getPrice() {
        return price;
    }

    public int getRecommen() {
        return recommen;
    }

    public String getSubids() {
        return subids;
    }

    public int getType() {
        return type;
    }
}
