/*
 * Maps the JSON reply to an add-reply request onto an AddReplyResponse, filling an AddReplyInfo
 * beside errCode and msg.
 */
package com.brameria.hnrecovery.video.network;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.hnrecovery.video.bean.AddReplyInfo;

public class AddReplyParser extends BaseParser<AddReplyResponse> {

	@Override
	public AddReplyResponse parse(String result) {
		AddReplyResponse response = null;
		try {
			response = new AddReplyResponse();
			// A JSONException from malformed text is printed, and the response is returned with
			// errCode still -10000.
			JSONObject jsonObject = JSONObject.parseObject(result);
			response.errCode = jsonObject.getIntValue(ERROR_CODE);
			response.msg = jsonObject.getString(MSG);
			AddReplyInfo info = new AddReplyInfo();
			// Reply fields sit at the top level next to errCode and msg, not in a nested object,
			// and an absent key reads as null.
			info.reply = jsonObject.getString("reply");
			info.rimg = jsonObject.getString("rimg");
			info.atnickname = jsonObject.getString("atnickname");
			info.atuserid = jsonObject.getString("atuserid");
			info.rnickname = jsonObject.getString("rnickname");
			info.rposttime = jsonObject.getString("rposttime");
			info.ruserid = jsonObject.getString("ruserid");
			info.replyid = jsonObject.getString("replyid");
			response.addReplyInfo = info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

}
