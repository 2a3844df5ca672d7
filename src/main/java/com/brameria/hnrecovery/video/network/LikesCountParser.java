/*
 * Reads the total like count for a video into a LikesCountResponse, together with errCode and msg.
 */
package com.brameria.hnrecovery.video.network;

import com.alibaba.fastjson.JSONObject;

public class LikesCountParser extends BaseParser<LikesCountResponse> {

	@Override
	public LikesCountResponse parse(String result) {
		LikesCountResponse response = null;
		try {
			response = new LikesCountResponse();
			JSONObject jsonObject = JSONObject.parseObject(result);
			response.errCode = jsonObject.getIntValue(ERROR_CODE);
			response.msg = jsonObject.getString(MSG);
			// getIntValue gives 0 when count is absent, so a missing key and a true zero look the
			// same.
			response.count = jsonObject.getIntValue("count");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

}
