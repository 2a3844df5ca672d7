/*
 * Turns a reply into a SubBaseResponse holding just the error code and message, read with the key
 * constants inherited from BaseParser.
 */
package com.brameria.hnrecovery.video.network;

import com.alibaba.fastjson.JSONObject;

/**
 * Reads only errCode and msg.
 */
public class SubBaseParser extends BaseParser<SubBaseResponse> {

	@Override
	public SubBaseResponse parse(String result) {
		SubBaseResponse response = null;
		try {
			// The response is created before parsing, so malformed JSON still yields a response
			// with default fields rather than null. An absent errCode reads as 0.
			response = new SubBaseResponse();
			JSONObject jsonObject = JSONObject.parseObject(result);
			response.errCode = jsonObject.getIntValue(ERROR_CODE);
			response.msg = jsonObject.getString(MSG);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

}
