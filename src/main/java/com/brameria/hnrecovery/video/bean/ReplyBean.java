package com.brameria.hnrecovery.video.bean;

import java.io.Serializable;

/**
 * 视频评论的回复bean
 *
 */
public class ReplyBean implements Serializable{


	private static final long serialVersionUID = 6019453690814934619L;

	/**
	 * MyCommentaryAdapter shows instances of this class with the reply layout. rposttime must
	 * match yyyy-MM-dd HH:mm:ss, or the reply time is not updated.
	 */
	public String atnickname;  //被@人的昵称
    public String atusierid;   //被@人的id
    public String rcommentid;  // 评论ID
    public String reply;           //回复的信息
    public String replyid;        //回复ID
    public String rimg;           // 用户的头像
    public String rnickname;      // 回复用户的昵称
    public String rposttime;      //回复的时间
    public String ruserid;        // 回复用户的id

	@Override
	public String toString() {
		return "ReplyBean [atnickname=" + atnickname + ", atusierid="
				+ atusierid + ", rcommentid=" + rcommentid + ", reply=" + reply
				+ ", replyid=" + replyid + ", rimg=" + rimg + ", rnickname="
				+ rnickname + ", rposttime=" + rposttime + ", ruserid="
				+ ruserid + "]";
	}

}
