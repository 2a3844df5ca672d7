/*
 * Checks the user id, then either sends a signed, asynchronous GET that asks for the user's bind
 * state or opens the ValreRexBrowser activity for binding. Results reach the caller through
 * handlers. Each call stores its handler in a field that is read later: the HTTP response handler
 * reads queryBindHandler, and bindCallBack reads bindHandler. So bind must run before
 * bindCallBack, and a newer call replaces the handler of any call still pending.
 */
package cn.valrerex.sdk.account.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.valrerex.sdk.account.handler.BindHandler;
import cn.valrerex.sdk.account.handler.QueryBindHandler;
import cn.valrerex.sdk.common.component.ValreRexBrowser;
import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.common.exception.MissParameterException;
import cn.valrerex.sdk.common.net.MGHeader;
import cn.valrerex.sdk.common.net.MGHttpClient;
import cn.valrerex.sdk.common.net.MGHttpRequest;
import cn.valrerex.sdk.common.net.MGHttpResponseHandler;
import cn.valrerex.sdk.common.net.MGRequestMethod;
import cn.valrerex.sdk.common.net.Resource;
import cn.valrerex.sdk.common.util.SdkUtil;
import cn.valrerex.sdk.common.util.SignUtil;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ValreRexAccountService {
	private MGHttpClient client = new MGHttpClient();
	private QueryBindHandler queryBindHandler = null;
	private BindHandler bindHandler = null;

	public ValreRexAccountService() {
	}

	public void queryBind(Context context,String userId,String accessToken, QueryBindHandler queryBindHandler)			
			throws UnsupportedEncodingException, PackageManager.NameNotFoundException,
			MissParameterException {
		if (TextUtils.isEmpty(userId))
			throw new MissParameterException("missing info [userId]");
		
		// The handler is stored before the request starts because the asynchronous response
		// handler reads this field, not the parameter.
		this.queryBindHandler = queryBindHandler;
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("userId", userId);

		// userId and accessToken travel as headers together with a fresh trace id, while the
		// parameters carry the client id, the JSON request and its signature.
		Map<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("traceid", SdkUtil.generateTraceID());
		headerParams.put("userId", userId);		
		headerParams.put("accessToken", accessToken);
		MGHeader header = new MGHeader("application/json",
				headerParams);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
		params.put("request", JSONObject.toJSONString(reqParams));
		// The same serialization of reqParams is both sent as request and signed, so the two
		// strings have to match.
		params.put("sign",SignUtil.sign(context,JSONObject.toJSONString(reqParams)));
		
		MGHttpRequest req = new MGHttpRequest(Resource.getPaymentQueryBind(),
				MGRequestMethod.GET, header, params, null);

		// This returns at once, and the outcome arrives later in QueryBindServerHandler.
		client.startAsyncHttpRequest(context, req, new QueryBindServerHandler());
	}

	public void bind(Context context,String userId,BindHandler bindHandler)
			throws MissParameterException {
		if (TextUtils.isEmpty(userId))
			throw new MissParameterException("missing info [userId]");
		// context must be an Activity, because it is cast below to start the browser for a result
		// with request code 10001, which bindCallBack matches.
		this.bindHandler = bindHandler;
		Intent intent = new Intent(context,ValreRexBrowser.class);
		// The browser reads type and userId from these extras to build its signed bind page
		// address.
		intent.putExtra("type",ValreRexBrowser.BIND);
		intent.putExtra("userId",userId);
		((Activity)context).startActivityForResult(intent, 10001);
	}
	
	public void bindCallBack(int requestCode, int resultCode, Intent data){
		// Only request code 10001 is handled. resultCode and data are not examined, so any return
		// from the browser is reported as ACCEPTED with an empty message.
		if (requestCode == 10001) {			
			bindHandler.onResult(ResultCode.ACCEPTED.name(), "");
		}
	}

	private class QueryBindServerHandler extends MGHttpResponseHandler {

		@Override
		public void onSuccess(JSONObject jsonObj) {
			// fastjson's getString yields null for any key that is missing from the response.
			String resultCode = jsonObj.getString("resultCode");
			String resultDesc = jsonObj.getString("resultDesc");
			String bindNum = jsonObj.getString("bindPhoneNum");
			queryBindHandler.onResult(resultCode, resultDesc,bindNum);
		}

		@Override
		public void onFailure(String errCode, String errMsg) {
			// Failures reach the caller with a null bind number.
			queryBindHandler.onResult(errCode, errMsg,null);
		}
	}

	
}
