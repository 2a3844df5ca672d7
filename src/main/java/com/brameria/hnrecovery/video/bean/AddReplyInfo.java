/*
 * Serializable holder for a posted reply, with eight strings: text, replier's avatar, nickname, id
 * and time, the addressed user's nickname and id, and the reply id. toString prints all of them.
 */
package com.brameria.hnrecovery.video.bean;

import java.io.Serializable;

public class AddReplyInfo implements Serializable {

	private static final long serialVersionUID = 1208250609502492591L;

	public String reply; // 用户回复的内容
	public String rimg; // 用户头像
	public String atnickname; // 被@人的昵称
	public String atuserid; // 被@人的用户id
	public String rnickname; // 用户的昵称
	public String rposttime; // 用户回复的时间
	public String ruserid; // 回复的用户ID
	public String replyid; // 回复的ID

	@Override
	public String toString() {
		return "AddReplyInfo [reply=" + reply + ", rimg=" + rimg
				+ ", atnickname=" + atnickname + ", atuserid=" + atuserid
				+ ", rnickname=" + rnickname + ", rposttime=" + rposttime
				+ ", ruserid=" + ruserid + ", replyid=" + replyid + "]";
	}
}
