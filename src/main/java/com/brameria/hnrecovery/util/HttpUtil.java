/*
 * Sends app requests through one static client whose configuration is done once in the static
 * block. Callers supply only the URL, the parameters and a response handler.
 */
package com.brameria.hnrecovery.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.client.protocol.RequestProxyAuthentication;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 网络请求，所有请求共用一个AsyncHttpClient
 */
public class HttpUtil {

    /**
     * Created at class load, so the static block below has already adjusted it before any post can
     * run.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        // 所有请求共用client的HttpContext；httpclient 4.5的这个拦截器从中读取"当前"连接，并发时可能读到
        // 另一个请求已释放的连接而失败(Connection has been shut down)。这里不用代理，去掉它
        ((DefaultHttpClient) client.getHttpClient()).removeRequestInterceptorByClass(RequestProxyAuthentication.class);
    }

    /**
     * POST表单(有文件时为multipart)，回调在创建handler的线程(主线程)
     */
    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // Returns immediately; the request runs on the client's threads and the outcome reaches
        // responseHandler.
        client.post(url, params, responseHandler);
    }
}
