/*
 * Parses the paged comment list into a MyCommentaryResponse. Each element of the comments array
 * becomes a MyCommentaryBean. Its replies field arrives as JSON text, which is parsed a second
 * time into ReplyBean objects. Because the broad catch covers every step, any bad element ends
 * parsing early and the response is returned as far as it got.
 */
package com.brameria.hnrecovery.video.network;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brameria.hnrecovery.video.bean.MyCommentaryBean;
import com.brameria.hnrecovery.video.bean.ReplyBean;
import com.brameria.hnrecovery.video.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCommentaryParser extends BaseParser<MyCommentaryResponse> {

	@Override
	public MyCommentaryResponse parse(String result) {
		MyCommentaryResponse response = null;
		try {
			response = new MyCommentaryResponse();
			JSONObject jsonObject = JSONObject.parseObject(result);
			response.errCode = jsonObject.getIntValue(ERROR_CODE);
			response.msg = jsonObject.getString(MSG);
			// When comments is absent, myCommentaryBeans stays null rather than becoming an empty
			// list.
			JSONArray jsonArray = jsonObject.getJSONArray("comments");
			if (jsonArray != null) {
				List<MyCommentaryBean> myCommentaryBeans = new ArrayList<MyCommentaryBean>();
				for (int i = 0; i < jsonArray.size(); i++) {
					MyCommentaryBean myCommentaryBean = new MyCommentaryBean();
					JSONObject object = (JSONObject) jsonArray.get(i);
					myCommentaryBean.comment = object.getString("comment");
					myCommentaryBean.commentid = object.getString("commentid");
					myCommentaryBean.img = object.getString("img");
					myCommentaryBean.nickname = object.getString("nickname");
					myCommentaryBean.posttime = object.getString("posttime");
					myCommentaryBean.userid = object.getString("userid");
					myCommentaryBean.videoid = object.getString("videoid");
					// replies is taken as a string, so a nested array comes back as its JSON text
					// and is parsed again below.
					myCommentaryBean.replies = object.getString("replies");
					// Comments without replies keep the bean's empty replyBeans.
					if (!StringUtil.isNullOrEmpty(myCommentaryBean.replies)) {
						List<ReplyBean> replyBeans = new ArrayList<ReplyBean>();
						// Example: replies text holding two objects yields two ReplyBeans in array
						// order; "[]" gives an empty list.
						JSONArray replyArray = JSONObject.parseArray(myCommentaryBean.replies);
						for (int j = 0; j < replyArray.size(); j++) {
							ReplyBean replyBean = new ReplyBean();
							JSONObject replyObject = (JSONObject) replyArray.get(j);
							replyBean.atnickname = replyObject.getString("atnickname");
							replyBean.atusierid = replyObject.getString("atusierid");
							replyBean.rcommentid = replyObject.getString("rcommentid");
							replyBean.reply = replyObject.getString("reply");
							replyBean.replyid = replyObject.getString("replyid");
							replyBean.rimg = replyObject.getString("rimg");
							replyBean.rnickname = replyObject.getString("rnickname");
							replyBean.rposttime = replyObject.getString("rposttime");
							replyBean.ruserid = replyObject.getString("ruserid");
							replyBeans.add(replyBean);
						}
						myCommentaryBean.replyBeans = replyBeans;
					}
					myCommentaryBeans.add(myCommentaryBean);
				}
				// The list is assigned only after the loop, so if any element throws, none of the
				// comments reach the response.
				response.myCommentaryBeans = myCommentaryBeans;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

}
