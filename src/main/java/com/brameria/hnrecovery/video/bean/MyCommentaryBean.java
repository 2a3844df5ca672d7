package com.brameria.hnrecovery.video.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户评论bean
 *
 */
public class MyCommentaryBean implements Serializable{
	private static final long serialVersionUID = 1817861890194812343L;
	public String comment; // 用户评论的信息
	public String commentid;  //评论ID
	public String img;   // 用户的头像
	public String nickname; // 用户的昵称
	public String posttime;  // 评论时间
	public String replies; // 回复数
	public String userid;  // 用户的id
	public String videoid; // 视频的id
    /**
     * Empty until the parser assigns the replies. MyCommentaryAdapter shows
     * replies as separate list items, not through this field.
     */
    public List<ReplyBean> replyBeans = new ArrayList<ReplyBean>();  // 回复列表

}
