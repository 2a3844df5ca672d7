/*
 * Reads a key reply into an HWResponse. The top-level object supplies only errCode, and the key
 * details come from a nested data object copied into a KeyBean.
 */
package com.brameria.hnrecovery.video.network;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.hnrecovery.video.bean.KeyBean;

public class HWKeyParser extends BaseParser<HWResponse> {

	@Override
	public HWResponse parse(String result) {
		HWResponse response = null;
		try {
			 response = new HWResponse();
			 JSONObject jsonObject = JSONObject.parseObject(result);
			 response.errCode = jsonObject.getIntValue(ERROR_CODE);
			 // data is optional. When it is absent, bean stays null while errCode is still set, so
			 // callers have to check bean before use.
			 JSONObject dataObject = jsonObject.getJSONObject("data");
			 if(dataObject!=null){
				 KeyBean bean = new KeyBean();
				 bean.key = dataObject.getString("key");
				 bean.retCode = dataObject.getString("retCode");
				 bean.retMsg = dataObject.getString("retMsg");
				 bean.sysDate = dataObject.getString("sysDate");
				 response.bean = bean;
			 }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

}
