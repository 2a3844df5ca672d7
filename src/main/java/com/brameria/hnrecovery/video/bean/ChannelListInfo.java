/*
 * Serializable channel entry holding id, name, description, image, count, duration and pricing
 * fields, mostly as strings kept as received, with toString listing every field.
 */
package com.brameria.hnrecovery.video.bean;

import java.io.Serializable;

public class ChannelListInfo implements Serializable {

	private static final long serialVersionUID = 7126082830387552757L;

	public String addtime; //时间

	public String channelid;    //栏目id

	public String channelname;  //栏目名字

	public String type;     // 0：表示有子栏目，1：没有子栏目，点击后进入视频列表

	public String detail; // 栏目描述
	public String img;  //栏目图片

	public String count; // 栏目中视频数量
	public String duration; // 视频时长
	public String subids; // 栏目子项ID
	public String feetype;
	public String nodeid;
	public String price;
	/**
	 * The only numeric field in this class; an int reads as 0 until it is assigned, while the
	 * string fields read as null.
	 */
	public int hadbuy;

	@Override
	public String toString() {
		return "ChannelListInfo{" +
				"addtime='" + addtime + '\'' +
				", channelid='" + channelid + '\'' +
				", channelname='" + channelname + '\'' +
				", type='" + type + '\'' +
				", detail='" + detail + '\'' +
				", img='" + img + '\'' +
				", count='" + count + '\'' +
				", duration='" + duration + '\'' +
				", subids='" + subids + '\'' +
				", feetype='" + feetype + '\'' +
				", nodeid='" + nodeid + '\'' +
				", price='" + price + '\'' +
				", hadbuy=" + hadbuy +
				'}';
	}
}
