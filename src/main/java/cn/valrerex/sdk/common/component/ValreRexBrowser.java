/*
 * A full-screen WebView activity that runs either an authorization flow (type AUTH) or a bind flow
 * (type BIND), chosen by the launching intent's type extra. onCreate builds the start address for
 * that flow and loads it. BrowserWebViewClient then watches for navigations to REDIRECT_URL whose
 * state equals type. For BIND, a match finishes with result 1. For AUTH, the returned code is
 * exchanged in getAccessToken, and GetAccessTokenServerHandler finishes with result 1 plus the
 * token fields, or with 2 on failure. A code of "-1" finishes with 0.
 */
package cn.valrerex.sdk.common.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.common.log.LogFormat;
import cn.valrerex.sdk.common.log.Logg;
import cn.valrerex.sdk.common.net.MGHeader;
import cn.valrerex.sdk.common.net.MGHttpClient;
import cn.valrerex.sdk.common.net.MGHttpRequest;
import cn.valrerex.sdk.common.net.MGHttpResponseHandler;
import cn.valrerex.sdk.common.net.MGRequestMethod;
import cn.valrerex.sdk.common.net.Resource;
import cn.valrerex.sdk.common.util.SignUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class ValreRexBrowser extends Activity {
	private WebView browserView;
	private String appKey;
	private String appSecret;
	private String type;
	private String userId;
	/**
	 * These values serve both as the type extra and as the state query parameter, which ties a
	 * redirect back to the flow that started it.
	 */
	public static final String AUTH = "AUTH";
	public static final String BIND = "BIND";
	
	/**
	 * The server is given this address as the redirect target, and any navigation that starts with
	 * it ends the flow.
	 */
	private static final String REDIRECT_URL = "https://api.video-sdk.example/oauth2/default.jsp";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		browserView = new WebView(this);
		RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		viewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		viewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		browserView.setLayoutParams(viewLayoutParams);
		
		RelativeLayout layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);
		layout.addView(browserView);
		
		this.setContentView(layout);
		
		// The address stays empty if type is neither AUTH nor BIND.
		String uri = "";
		
		Intent intent = this.getIntent();		
		type = intent.getStringExtra("type");			
		appKey = intent.getStringExtra("appKey");		
		if(AUTH.equals(type)){			
			// appSecret is read only for AUTH, where getAccessToken later sends it along with the
			// code.
			appSecret = intent.getStringExtra("appSecret");
			uri = String.format(
					"%s?appKey=%s&redirectUri=%s&display=mobile&responseType=code&state=%s",
					Resource.getOauth2Authorize(), appKey, REDIRECT_URL,AUTH);	
		}else if(BIND.equals(type)){
			userId = intent.getStringExtra("userId");
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);        
			params.put("redirectUri", REDIRECT_URL);
	        params.put("state", BIND);
	        // The current time in milliseconds goes into the signed JSON under the key timestamps.
	        params.put("timestamps", String.valueOf(System.currentTimeMillis()));
	        String jsonStr  = JSON.toJSONString(params);
	        // The same jsonStr is sent as "request" and used as the input to sign; both are URL-encoded.
	        uri = String.format("%s?clientId=%s&request=%s&sign=%s",Resource.getPaymentBind(), MetaData.getValue(ValreRexBrowser.this, "VALREREX_CLIENT_ID"),Uri.encode(jsonStr),Uri.encode(SignUtil.sign(ValreRexBrowser.this,jsonStr)));
		}
		Logg.d(LogFormat.format("oauth2", uri));	
		browserView.getSettings().setJavaScriptEnabled(true);
		browserView.loadUrl(uri);
		browserView.setWebViewClient(new BrowserWebViewClient());
		// Returning true consumes long presses, so the WebView's default long-press handling never
		// runs.
		browserView.setOnLongClickListener(new View.OnLongClickListener() {			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		
	}

	/**
	 * Exchanges an authorization code for tokens with an asynchronous POST of appKey, appSecret,
	 * code and REDIRECT_URL. An encoding failure is only logged, which leaves the activity open.
	 */
	private void getAccessToken(String code) {
		MGHttpClient client = new MGHttpClient();

		Map<String, String> params = new HashMap<String, String>();
		params.put("appKey", appKey);
		params.put("appSecret", appSecret);
		params.put("code", code);
		params.put("redirectUri", REDIRECT_URL);

		MGHeader header = new MGHeader("application/json", null);
		MGHttpRequest req = new MGHttpRequest(Resource.getOauth2AccessToken(),
				MGRequestMethod.POST, header, params, null);
		try {
			client.startAsyncHttpRequest(this, req,
					new GetAccessTokenServerHandler());
		} catch (UnsupportedEncodingException e) {			
			Logg.e(LogFormat.format("oauth2", e.getMessage()));
		}
	}

	private class BrowserWebViewClient extends WebViewClient {
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling aborts any page load that has a certificate error instead of continuing.
			handler.cancel();
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logg.d(LogFormat.format("oauth2", url));
			// indexOf equal to 0 means the URL begins with REDIRECT_URL. Other URLs, or redirects
			// whose state differs from type, simply load.
			if (url.indexOf(REDIRECT_URL) == 0) {
				Uri uri = Uri.parse(url);
				String state = uri.getQueryParameter("state");
				if(type.equals(state)){
					if (AUTH.equals(type)) {
						// parse code
						String code = uri.getQueryParameter("code");
						// A code of "-1" ends the flow with result 0 and no token request.
						if (!"-1".equals(code)) {
							getAccessToken(code);
						} else {
							setResult(0);
							finish();
						}				
					} else if (BIND.equals(type)) {
						setResult(1);
						finish();
					}
				}				
			}
			// Returning false lets the WebView load every URL itself, including the redirect that
			// is being handled.
			return false;
		}	
		
	}

	class GetAccessTokenServerHandler extends MGHttpResponseHandler {

		@Override
		public void onSuccess(JSONObject jsonObj) {		
			// The token fields are copied into the result intent; the extra key is usernum, which
			// differs in case from the JSON key userNum.
			String userId = jsonObj.getString("userId");
			String accessToken = jsonObj.getString("accessToken");
			String tokenExpirein = jsonObj.getString("tokenExpirein");
			String usernum = jsonObj.getString("userNum");			
			Intent intent = new Intent();
			intent.putExtra("userId", userId);
			intent.putExtra("accessToken", accessToken);
			intent.putExtra("tokenExpirein", tokenExpirein);
			intent.putExtra("usernum", usernum);
			setResult(1, intent);
			finish();
		}

		@Override
		public void onFailure(String errCode, String errMsg) {		
			// On failure the activity finishes with result 2 and no data intent.
			setResult(2);
			finish();
		}
	}
}
