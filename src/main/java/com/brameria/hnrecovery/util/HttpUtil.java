package com.brameria.hnrecovery.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求，所有请求共用一个AsyncHttpClient
 */
public class HttpUtil {

    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * POST表单(有文件时为multipart)，回调在创建handler的线程(主线程)
     */
    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(url, params, responseHandler);
    }
}
