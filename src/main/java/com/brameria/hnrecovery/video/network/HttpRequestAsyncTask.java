/*
 * Runs one Request off the main thread and reports back on it. doInBackground tries the endpoint
 * up to the definition's retry count and keeps the first body it gets in the json field. It then
 * hands that body to the request's parser, and onPostExecute passes both the parsed result and the
 * same raw json to the listener. The json field is the only state the two phases share, and it
 * starts null, so one task instance serves a single request.
 */
package com.brameria.hnrecovery.video.network;

import android.os.AsyncTask;

import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends a Request to the app server off the main thread and hands the parsed reply and the raw
 * body to the listener on the main thread; the reply is null when the call or the parse failed.
 */
public class HttpRequestAsyncTask extends AsyncTask<Request, Void, BaseResponse> {

	/**
	 * Holds the listener after the unchecked cast in the setter. The listener's type argument must
	 * match what the request's parser returns, because the cast is not checked when the task runs.
	 */
	private OnCompleteListener<BaseResponse> onCompleteListener;
	/**
	 * Stays null until an attempt returns a body. The retry loop also uses it as its stop flag.
	 */
	private String json;

	@SuppressWarnings("unchecked")
	public void setOnCompleteListener(OnCompleteListener<?> onCompleteListener) {
		this.onCompleteListener = (OnCompleteListener<BaseResponse>) onCompleteListener;
	}

	@Override
	protected BaseResponse doInBackground(Request... params) {
		Request request = params[0];
		if (request == null) {
			return null;
		}
		ServerInterfaceDefinition definition = request.getServerInterfaceDefinition();
		// retryNumber is the number of attempts
		for (int i = 0; i < Math.max(1, definition.getRetryNumber()) && json == null; i++) {
			try {
				json = send(HttpDomain.IP + definition.getAction(),
						definition.getRequestMethod().getRequestMethodName(), request.getParams());
			} catch (IOException e) {
				LogUtil.e("请求失败:" + definition.getAction() + " " + e);
			}
		}
		if (json == null) {
			return null;
		}
		LogUtil.e(definition.getAction() + "->" + json);
		// The parser may return null, but onPostExecute still passes the raw json, so the listener
		// can look at the body itself.
		return request.getJsonParser().parse(json);
	}

	private String send(String url, String method, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		// Builds one form-encoded string for every method, used as the query for GET and as the
		// body otherwise. A null value is sent as "key=".
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
		}
		boolean get = "GET".equals(method);
		// For GET the parameters go into the URL. With no parameters the URL ends in a bare "?".
		HttpURLConnection conn = (HttpURLConnection) new URL(get ? url + "?" + body : url).openConnection();
		// Each attempt can wait up to 10 s to connect and up to 10 s on each read.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		// Only non-GET calls set the method and write a body; without this step HttpURLConnection
		// would default to GET.
		if (!get) {
			conn.setRequestMethod(method);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
		}
		try {
			// Any status other than 200, including other 2xx codes, is turned into an IOException.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			// The body is always decoded as UTF-8, whatever the reply's Content-Type says.
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		// Runs on the main thread, so the listener may touch views directly.
		if (onCompleteListener != null) {
			onCompleteListener.onComplete(result, json);
		}
	}

	public interface OnCompleteListener<T> {
		void onComplete(T result, String json);
	}
}
