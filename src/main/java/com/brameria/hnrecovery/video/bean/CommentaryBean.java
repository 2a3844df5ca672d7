/*
 * Serializable comment record; MyCommentaryAdapter reads img, nickname, comment and posttime from
 * it, and posttime must be in yyyy-MM-dd HH:mm:ss form to be parsed.
 */
package com.brameria.hnrecovery.video.bean;

import java.io.Serializable;

/**
 * 视频评论bean
 * 
 */
public class CommentaryBean implements Serializable {

	private static final long serialVersionUID = -1525844581893855825L;
	public String comment; // 评论信息
	public String commentid; // 评论ID
	public String img; // 评论者的头像
	public String nickname; // 评论者的昵称
	public String posttime; // 评论时间
	/**
	 * A count kept as text, so it must be parsed before any arithmetic.
	 */
	public String replies; // 回复数
	public String userid; // 评论的用户ID
	public String videoid; // 被评论的视频ID

	@Override
	public String toString() {
		return "CommentaryBean [comment=" + comment + ", commentid="
				+ commentid + ", img=" + img + ", nickname=" + nickname
				+ ", posttime=" + posttime + ", replies=" + replies
				+ ", userid=" + userid + ", videoid=" + videoid + "]";
	}

}
