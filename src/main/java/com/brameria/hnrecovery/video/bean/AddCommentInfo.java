/*
 * Serializable holder for a newly posted comment, carrying its text, id and time plus the poster's
 * avatar path and nickname, all as strings; toString prints every field.
 */
package com.brameria.hnrecovery.video.bean;

import java.io.Serializable;

public class AddCommentInfo implements Serializable {

	private static final long serialVersionUID = -3384163658904616183L;

	public String posttime; // 评论时间
	public String commentid; // 评论ID
	public String img; // 头像
	public String nickname; // 用户昵称
	public String comment; // 评论信息

	@Override
	public String toString() {
		return "AddCommentInfo [posttime=" + posttime + ", commentid="
				+ commentid + ", img=" + img + ", nickname=" + nickname
				+ ", comment=" + comment + "]";
	}

}
