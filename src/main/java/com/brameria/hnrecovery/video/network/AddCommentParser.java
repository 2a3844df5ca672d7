/*
 * Turns the JSON reply to an add-comment request into an AddCommentResponse. Status comes from
 * BaseParser's shared keys, and the new comment's fields are read from the same top-level object
 * into an AddCommentInfo.
 */
package com.brameria.hnrecovery.video.network;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.hnrecovery.video.bean.AddCommentInfo;

public class AddCommentParser extends BaseParser<AddCommentResponse> {

	@Override
	public AddCommentResponse parse(String result) {
		AddCommentResponse response = null;
		try {
			// The response exists before parsing starts, so if malformed text throws a
			// JSONException it is still returned, with errCode left at its -10000 default.
			response = new AddCommentResponse();
			JSONObject jsonObject = JSONObject.parseObject(result);
			response.errCode = jsonObject.getIntValue(ERROR_CODE);
			response.msg = jsonObject.getString(MSG);
			AddCommentInfo addCommentInfo = new AddCommentInfo();
			addCommentInfo.comment = jsonObject.getString("comment");
			addCommentInfo.posttime = jsonObject.getString("posttime");
			addCommentInfo.commentid = jsonObject.getString("commentid");
			addCommentInfo.img = jsonObject.getString("img");
			addCommentInfo.nickname = jsonObject.getString("nickname");
			response.addCommentInfo = addCommentInfo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

}
