/*
 * Callback contract for MGHttpClient: JSON replies arrive at onSuccess(JSONObject), other text at
 * onSuccess(String), and failures as a code and message.
 */
package cn.valrerex.sdk.common.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public abstract class MGHttpResponseHandler {
	
	public abstract void onSuccess(JSONObject json);
	
	public void onSuccess(String responseText){
		JSONObject jsonObj = JSON.parseObject(responseText);
		onSuccess(jsonObj);
	}
	
	public abstract void onFailure(final String code, final String msg);

}
