/*
 * Sends HTTP requests through one shared loopj AsyncHttpClient and routes each reply to an
 * MGHttpResponseHandler. startAsyncHttpRequest turns an MGHttpRequest's method, URL, body and
 * header map into a GET or POST, and startAsyncPostRequest posts form parameters. Both log the
 * request with the stored instance id before sending. Their loopj callbacks funnel into
 * onCommonSuccess, which picks JSON or text delivery from the Content-Type. Failures go to
 * onCommonFailure, which reports ERR_HTTP with the body and error text joined.
 */
package cn.valrerex.sdk.common.net;

import android.content.Context;
import android.text.TextUtils;

import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.common.constants.ErrCode;
import cn.valrerex.sdk.common.log.LogFormat;
import cn.valrerex.sdk.common.log.Logg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;

/**
 * http client
 * 
 */
@SuppressWarnings("deprecation")
public class MGHttpClient {

	/**
	 * Passed as loopj's first constructor flag; false keeps loopj's default SSL socket factory.
	 */
	private static final boolean NO_CHECK_SSL = false;
	private AsyncHttpClient client = null;

	public MGHttpClient() {
		// Registers 8080 as the port for the http scheme and 443 for https.
		client = new AsyncHttpClient(NO_CHECK_SSL, 8080, 443);
		// MGHttpRequest.getUrl is already URL-encoded; loopj would decode and re-encode it, turning a '+' into a space.
		client.setURLEncodingEnabled(false);
	}

	/**
	 * Unlike the no-argument constructor, this one keeps loopj's URL encoding enabled, so the '+'
	 * issue noted there applies to URLs sent through it.
	 */
	public MGHttpClient(boolean noCheckSsl, int httpPort, int httpsPort) {
		client = new AsyncHttpClient(noCheckSsl, httpPort, httpsPort);
	}

	/**
	 * The body is turned into UTF-8 bytes, which is where UnsupportedEncodingException can arise;
	 * the handler is reached only through loopj's callbacks.
	 */
	@SuppressWarnings("deprecation")
	public void startAsyncHttpRequest(Context context, MGHttpRequest request, final MGHttpResponseHandler handler)
			throws UnsupportedEncodingException {
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				onCommonSuccess(statusCode, headers, responseBody,  handler);
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				onCommonFailure(statusCode, headers, responseBody, error, handler);
			}
		};

		// The headers go on this request alone: the client is shared, and its own headers are only
		// read when a request runs on the worker thread, after later requests may have replaced them.
		// They stay empty, since they would replace this request's headers of the same name.
		client.removeAllHeaders();
		//add headers
		Map<String, String> headerParams = request.getHeader().getHeaderParams();
		List<Header> headers = new ArrayList<Header>();
		String headStr = "";
		// With a null or empty header map, an empty header array is sent and the log shows an
		// empty head field.
		if(headerParams != null && headerParams.size()>0){
			for(String key:headerParams.keySet()){
				headers.add(new BasicHeader(key, headerParams.get(key)));
			}
			// This JSON text only feeds the log line.
			headStr = JSON.toJSONString(headerParams);
		}


		String instanceId = MetaData.getValue(context, MetaData.VALREREX_INSTANCE_ID);
		String logInfo = LogFormat.format(LogFormat.TAG_HTTP,
				request.getMethod().name(), request.getUrl(), request.getBody(), headStr, instanceId);
		Logg.i(logInfo);

		// Any method other than GET and POST falls to default, so nothing is sent and the handler
		// is never called.
		switch (request.getMethod()) {
		case GET:
			// null means no extra RequestParams, so all query data must already be in the URL.
			client.get(context, request.getUrl(), headers.toArray(new Header[0]), null, asyncHttpResponseHandler);
			break;
		case POST:
			ByteArrayEntity byteArrayEntity = null;
			// A null or empty body posts no entity at all.
			if(!TextUtils.isEmpty(request.getBody())) {
				byteArrayEntity = new ByteArrayEntity(request.getBody().getBytes("UTF-8"));
			}
			// The content type comes from the request's header object, not from the header map.
			client.post(context, request.getUrl(), headers.toArray(new Header[0]), byteArrayEntity, request
					.getHeader().getContentType(), asyncHttpResponseHandler);
			break;
		default:
			break;
		}
	}

	/**
	 * Posts RequestParams as the body, with no headers.
	 */
	public void startAsyncPostRequest(Context context, String url,
			RequestParams params, final MGHttpResponseHandler handler) 
					throws UnsupportedEncodingException{
		
		// The log line has empty body and head fields because the parameters are not rendered.
		String instanceId = MetaData.getValue(context, MetaData.VALREREX_INSTANCE_ID);
		String logInfo = LogFormat.format(LogFormat.TAG_HTTP,
				MGRequestMethod.POST.name(), url, "", "", instanceId);
		Logg.i(logInfo);
		
		client.post(context, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				onCommonSuccess(statusCode, headers, responseBody,  handler);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onCommonFailure(statusCode, headers, responseBody, error, handler);
			}

		});

	}

	private void onCommonSuccess(int statusCode, Header[] headers, byte[] responseBody, MGHttpResponseHandler responseHandler){
		String contentType = "application/json";
		// Only an exact, case-sensitive "Content-Type" name matches; when none is found, the reply
		// is treated as JSON.
		for(Header header : headers){
			if("Content-Type".equals(header.getName())){
				contentType = header.getValue();
				break;
			}
		}

		if(responseBody != null){
			// Bytes are decoded with the platform default charset, here and in the deliveries
			// below.
			String respStr = new String(responseBody);
			// Only the log copy is cut: an 800-character body logs its first 500 characters plus
			// "...", while the handler gets the full text.
			if(respStr.length() > 500){
				respStr = respStr.substring(0, 500)+"...";
			}
			Logg.d(respStr);

			// contains also matches values such as "application/json; charset=utf-8".
			if(contentType.contains("application/json")){
				JSONObject jsonObj = JSON.parseObject(new String(responseBody));
				responseHandler.onSuccess(jsonObj);
			}else{
				// Non-JSON text goes to onSuccess(String), whose base version still parses it as
				// JSON unless a subclass overrides it.
				responseHandler.onSuccess(new String(responseBody));
			}

		}else{
			// A missing body is delivered as an empty string through the text path.
			responseHandler.onSuccess(new String(""));
		}
	}

	private void onCommonFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error, MGHttpResponseHandler responseHandler){
		String respStr = "";
		String errMsg = "";
		if(responseBody != null){
			respStr = new String(responseBody);
		}
		if(error != null){
			errMsg = error.getMessage();
		}
		// Body and error text are joined with no separator: body "bad" and error "timeout" give
		// "badtimeout", and a null error message prints as "null". The status code is not passed
		// on.
		Logg.w(LogFormat.format(LogFormat.TAG_HTTP, ErrCode.ERR_HTTP.name(), String.format("%s%s",respStr, errMsg )));

		responseHandler.onFailure(ErrCode.ERR_HTTP.name(), String.format("%s%s",respStr, errMsg ));
	}

}
