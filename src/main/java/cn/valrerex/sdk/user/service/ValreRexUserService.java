/*
 * Drives user sign-in against the SDK's HTTP endpoints. Device, cmwap and SMS-code login, SMS
 * sending, token refresh and logout each build a JSON body containing a timestamp, sign that exact
 * string, and post it asynchronously with clientId and sign as parameters and a fresh trace id
 * header. Each public method first stores its caller's handler in a field, and a private response
 * handler later reads that field to report resultCode, resultDesc and any parsed beans. The SMS
 * flow needs two calls in order: sendSmscode yields a LoginSession whose id is passed to
 * loginBySmscode. Browser authorization is split the same way: authorize starts an activity with
 * request code 10000, and the host activity must forward its result to authorizeCallBack.
 */
package cn.valrerex.sdk.user.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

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
import cn.valrerex.sdk.user.auth.AuthHandler;
import cn.valrerex.sdk.user.bean.LoginSession;
import cn.valrerex.sdk.user.bean.MiguLoginInfo;
import cn.valrerex.sdk.user.bean.UserToken;
import cn.valrerex.sdk.user.constants.OauthCode;
import cn.valrerex.sdk.user.handler.DeviceLoginHandler;
import cn.valrerex.sdk.user.handler.LoginoutHandler;
import cn.valrerex.sdk.user.handler.RefreshTokenHandler;
import cn.valrerex.sdk.user.handler.SendSmscodeHandler;
import cn.valrerex.sdk.user.handler.UserLoginHandler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ValreRexUserService {

	/**
	 * Each handler field holds the callback of the latest call of its kind. The response handlers
	 * read the field only when the reply arrives, so a second call made before the first reply
	 * changes which handler receives that first reply.
	 */
	private SendSmscodeHandler sendSmscodeHandler;
	private UserLoginHandler loginHandler;
	private LoginoutHandler loginoutHandler;
	private RefreshTokenHandler refreshTokenHandler;
	private DeviceLoginHandler deviceLoginHandler;
	private AuthHandler authHandler;

	/**
	 * One client serves every request made through this service instance.
	 */
	private MGHttpClient client = new MGHttpClient();

	/**
	 * 
	 * @Description 设备登录
	 *
	 * @param context
	 * @param handler
	 * @throws UnsupportedEncodingException
	 */
	public void loginByDevice(Context context, DeviceLoginHandler handler) throws UnsupportedEncodingException {
		deviceLoginHandler = handler;

		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("deviceId", MetaData.getValue(context, "VALREREX_DEVICE_ID"));
		bodyMap.put("deviceType", MetaData.getValue(context, "VALREREX_DEVICE_TYPE"));
		// The current time in milliseconds, as a string, makes the signed body differ between
		// calls even when the other fields are equal.
		bodyMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
		// The same serialized string goes to SignUtil.sign and to the request. Any change to the
		// body must therefore happen before this line for the signature to cover it.
		String body = JSON.toJSONString(bodyMap);

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
		// The signature and clientId travel as request parameters, separate from the JSON body.
		paramMap.put("sign", SignUtil.sign(context, body));

		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("traceid", SdkUtil.generateTraceID());
		MGHeader header = new MGHeader("application/json", headerMap);
		MGHttpRequest req = new MGHttpRequest(Resource.getLoginDevice(), MGRequestMethod.POST, header, paramMap, body);
		// Returns before the server answers; DeviceLoginServerHandler later delivers the outcome
		// through deviceLoginHandler.
		client.startAsyncHttpRequest(context, req, new DeviceLoginServerHandler());
	}

	/**
	 * 
	 * @Description Cmwap登录
	 *
	 * @param context
	 * @param handler
	 * @throws Exception
	 */
	public void loginByCmwap(Context context, UserLoginHandler handler) throws Exception {
		loginHandler = handler;

		// Unlike device login, this body carries no deviceType. The reply goes through
		// LoginServerHandler, which is shared with loginBySmscode.
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
		bodyMap.put("deviceId", MetaData.getValue(context, "VALREREX_DEVICE_ID"));
		String body = JSON.toJSONString(bodyMap);

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
		paramMap.put("sign", SignUtil.sign(context, body));

		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("traceid", SdkUtil.generateTraceID());
		MGHeader header = new MGHeader("application/json", headerMap);
		MGHttpRequest req = new MGHttpRequest(Resource.getLoginCmwap(), MGRequestMethod.POST, header, paramMap, body);
		client.startAsyncHttpRequest(context, req, new LoginServerHandler());
	}

	/**
	 * 
	 * @Description 向手机发送验证码
	 *
	 * @param context
	 * @param phoneNum
	 * @param handler
	 * @throws Exception
	 */
	public void sendSmscode(Context context, String phoneNum, SendSmscodeHandler handler) throws Exception {

		// The number is rejected before any field changes, so an empty number sends nothing and
		// leaves the previously stored handler in place.
		if (TextUtils.isEmpty(phoneNum)) {
			throw new MissParameterException("miss info [phoneNum]");
		}

		sendSmscodeHandler = handler;

		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
		bodyMap.put("mobile", phoneNum);
		String body = JSON.toJSONString(bodyMap);

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
		paramMap.put("sign", SignUtil.sign(context, body));

		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("traceid", SdkUtil.generateTraceID());
		MGHeader header = new MGHeader("application/json", headerMap);
		MGHttpRequest req = new MGHttpRequest(Resource.getLoginSendSmsCode(), MGRequestMethod.POST, header, paramMap,
				body);
		client.startAsyncHttpRequest(context, req, new SendSmscodeServerHandler());
	}

	/**
	 * @Description 使用短信验证码登录
	 *
	 * @param context
	 * @param phoneNum
	 * @param loginSessionId
	 * @param validateCode
	 * @param handler
	 * @throws Exception
	 */
	public void loginBySmscode(Context context, String phoneNum, String loginSessionId, String validateCode,
			UserLoginHandler handler) throws Exception {

		// Phone number and code are required, but loginSessionId is not checked here and goes into
		// the body as given.
		if (TextUtils.isEmpty(phoneNum)) {
			throw new MissParameterException("miss info [phoneNum]");
		}
		if (TextUtils.isEmpty(validateCode)) {
			throw new MissParameterException("miss info [validateCode]");
		}

		// loginSessionId 为 SendSmscodeServerHandler 返回的值
		loginHandler = handler;

		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("mobile", phoneNum);
		bodyMap.put("loginSessionId", loginSessionId);
		bodyMap.put("validateCode", validateCode);
		bodyMap.put("deviceId", MetaData.getValue(context, "VALREREX_DEVICE_ID"));
		bodyMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
		String body = JSON.toJSONString(bodyMap);

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
		paramMap.put("sign", SignUtil.sign(context, body));

		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("traceid", SdkUtil.generateTraceID());
		MGHeader header = new MGHeader("application/json", headerMap);
		MGHttpRequest req = new MGHttpRequest(Resource.getLoginSmsCode(), MGRequestMethod.POST, header, paramMap,
				body);
		client.startAsyncHttpRequest(context, req, new LoginServerHandler());
	}

	/**
	 * 
	 * @Description 使用咪咕凭证登录
	 *
	 * @param context
	 * @param handler
	 */
	public void authorize(Context context, String appKey, String appSecret, AuthHandler handler) {

		// authorizeCallBack reports to this field, so authorize must run before the host activity
		// forwards its result.
		authHandler = handler;

		// The context must be an Activity, because it is cast to one to call
		// startActivityForResult; any other context throws ClassCastException. The request code
		// 10000 must match the one authorizeCallBack tests.
		Intent intent = new Intent(context, ValreRexBrowser.class);
		intent.putExtra("type", "AUTH");
		intent.putExtra("appKey", appKey);
		intent.putExtra("appSecret", appSecret);
		((Activity) context).startActivityForResult(intent, 10000);
	}

	/**
	 * 
	 * @Description 咪咕凭证登录跳转页回调CallBack
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// The bundle uses the same keys that Oauth2AccessToken.parseAccessToken reads, so on
		// success the handler can parse it directly.
		Bundle valuesBundle = new Bundle();

		// Results for other request codes are ignored, and the handler is not called.
		if (requestCode == 10000) {
			switch (resultCode) {
			case 1:
				// Result 1 copies four extras into the bundle; the intent's tokenExpirein is
				// stored under expirein.
				String userId = data.getStringExtra("userId");
				String accessToken = data.getStringExtra("accessToken");
				String expirein = data.getStringExtra("tokenExpirein");
				String usernum = data.getStringExtra("usernum");

				valuesBundle.putString("userId", userId);
				valuesBundle.putString("accessToken", accessToken);
				valuesBundle.putString("expirein", expirein);
				valuesBundle.putString("usernum", usernum);
				break;
			case 2:
				// Results 2 and 0 give a bundle holding only "code", the enum name ERR_GET_TOKEN
				// or ERR_CLIENT_INFO. Parsing it gives a null token, so isSessionValid is false.
				valuesBundle.putString("code", OauthCode.ERR_GET_TOKEN.name());
				break;
			case 0:
				valuesBundle.putString("code", OauthCode.ERR_CLIENT_INFO.name());
				break;

			// Any other result code, such as -1, still reaches the handler, but with an empty
			// bundle.
			default:
				break;
			}

			authHandler.onComplete(valuesBundle);
		}
	}

	/**
	 * @Description 刷新token
	 *
	 * @param context
	 * @param userId
	 * @param userToken
	 * @param handler
	 * @throws Exception
	 */
	public void refreshToken(Context context, String userId, String userToken, RefreshTokenHandler handler)
			throws Exception {
		// Both values are required here, whereas loginout checks only userToken.
		if (TextUtils.isEmpty(userToken) || TextUtils.isEmpty(userId)) {
			throw new MissParameterException("miss info [userId] or [userToken]");
		}

		refreshTokenHandler = handler;

		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("deviceId", MetaData.getValue(context, "VALREREX_DEVICE_ID"));
		bodyMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
		String body = JSON.toJSONString(bodyMap);

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
		paramMap.put("sign", SignUtil.sign(context, body));

		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("traceid", SdkUtil.generateTraceID());
		// userId and userToken go in headers, so they are not part of the string passed to
		// SignUtil.sign.
		headerMap.put("userId", userId);
		headerMap.put("userToken", userToken);
		MGHeader header = new MGHeader("application/json", headerMap);

		MGHttpRequest req = new MGHttpRequest(Resource.getLoginTokenRefresh(), MGRequestMethod.POST, header, paramMap,
				body);
		client.startAsyncHttpRequest(context, req, new RefreshTokenServerHandler());
	}

	/**
	 * 
	 * @Description 登出接口
	 *
	 * @param context
	 * @param userId
	 * @param userToken
	 * @param handler
	 * @throws Exception
	 */
	public void loginout(Context context, String userId, String userToken, LoginoutHandler handler) throws Exception {
		// Only userToken is checked; userId is put into the header even when it is empty or null.
		if (TextUtils.isEmpty(userToken)) {
			throw new MissParameterException("miss info [userToken]");
		}

		loginoutHandler = handler;

		Map<String, Object> bodyMap = new HashMap<String, Object>();
		// The body holds only the timestamp, so the signature covers nothing but the time.
		bodyMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
		String body = JSON.toJSONString(bodyMap);

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
		paramMap.put("sign", SignUtil.sign(context, body));

		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("traceid", SdkUtil.generateTraceID());
		headerMap.put("userId", userId);
		headerMap.put("userToken", userToken);
		MGHeader header = new MGHeader("application/json", headerMap);

		MGHttpRequest req = new MGHttpRequest(Resource.getLoginLoginout(), MGRequestMethod.POST, header, paramMap, body);
		client.startAsyncHttpRequest(context, req, new LoginoutServerHandler());
	}

	/**
	 * Device login counts as a success only on LOGIN_SUCCESS, while the other response handlers
	 * test ACCEPTED. Any other code gives the caller a null UserToken.
	 */
	private class DeviceLoginServerHandler extends MGHttpResponseHandler {
		@Override
		public void onSuccess(JSONObject jsonObj) {

			String resultCode = jsonObj.getString("resultCode");
			String resultDesc = jsonObj.getString("resultDesc");

			UserToken userToken = null;
			if (ResultCode.LOGIN_SUCCESS.name().equals(resultCode)) {
				userToken = jsonObj.getObject("userToken", UserToken.class);
			}

			deviceLoginHandler.onResult(resultCode, resultDesc, userToken);
		}

		@Override
		public void onFailure(String errCode, String errMsg) {
			// Failures from the HTTP layer reuse the same callback, so callers receive error codes
			// and server result codes through one onResult.
			deviceLoginHandler.onResult(errCode, errMsg, null);
		}
	}

	private class LoginServerHandler extends MGHttpResponseHandler {
		@Override
		public void onSuccess(JSONObject jsonObj) {

			String resultCode = jsonObj.getString("resultCode");
			String resultDesc = jsonObj.getString("resultDesc");

			MiguLoginInfo miguLoginInfo = null;
			UserToken userToken = null;
			LoginSession loginSession = null;
			// All three beans stay null unless the code is ACCEPTED. Even then, loginSession is
			// parsed only when the reply contains that key.
			if (ResultCode.ACCEPTED.name().equals(resultCode)) {
				miguLoginInfo = jsonObj.getObject("miguLoginInfo", MiguLoginInfo.class);
				userToken = jsonObj.getObject("userToken", UserToken.class);
				if (jsonObj.containsKey("loginSession")) {
					loginSession = jsonObj.getObject("loginSession", LoginSession.class);
				}
			}

			// This handler serves both loginByCmwap and loginBySmscode, and both report through
			// the single loginHandler field.
			loginHandler.onResult(resultCode, resultDesc, miguLoginInfo, userToken, loginSession);

		}

		@Override
		public void onFailure(String errCode, String errMsg) {
			loginHandler.onResult(errCode, errMsg, null, null, null);
		}
	}

	private class LoginoutServerHandler extends MGHttpResponseHandler {
		@Override
		public void onSuccess(JSONObject jsonObj) {

			String resultCode = jsonObj.getString("resultCode");
			String resultDesc = jsonObj.getString("resultDesc");
			// The server's code and description are passed through without being checked.
			loginoutHandler.onResult(resultCode, resultDesc);
		}

		@Override
		public void onFailure(String errCode, String errMsg) {
			loginoutHandler.onResult(errCode, errMsg);
		}
	}

	private class RefreshTokenServerHandler extends MGHttpResponseHandler {
		@Override
		public void onSuccess(JSONObject jsonObj) {
			String resultCode = jsonObj.getString("resultCode");
			String resultDesc = jsonObj.getString("resultDesc");

			UserToken userToken = null;
			// A refreshed UserToken is parsed only when the code is ACCEPTED; otherwise the caller
			// gets null.
			if (ResultCode.ACCEPTED.name().equals(resultCode)) {
				userToken = jsonObj.getObject("userToken", UserToken.class);
			}

			refreshTokenHandler.onResult(resultCode, resultDesc, userToken);
		}

		@Override
		public void onFailure(String errCode, String errMsg) {
			refreshTokenHandler.onResult(errCode, errMsg, null);
		}
	}

	private class SendSmscodeServerHandler extends MGHttpResponseHandler {
		@Override
		public void onSuccess(JSONObject jsonObj) {
			String resultCode = jsonObj.getString("resultCode");
			String resultDesc = jsonObj.getString("resultDesc");
			LoginSession loginSession = null;
			if (ResultCode.ACCEPTED.name().equals(resultCode)) {
				// The loginSessionId in this session is the value the caller passes to
				// loginBySmscode.
				loginSession = jsonObj.getObject("loginSession", LoginSession.class);
			}
			sendSmscodeHandler.onResult(resultCode, resultDesc, loginSession);
		}

		@Override
		public void onFailure(String errCode, String errMsg) {
			sendSmscodeHandler.onResult(errCode, errMsg, null);
		}
	}

}
