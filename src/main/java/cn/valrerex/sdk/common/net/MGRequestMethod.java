/*
 * The two HTTP methods a request can use: GET or POST.
 */
package cn.valrerex.sdk.common.net;

/**
 * 请求方式
 */
public enum MGRequestMethod {
    GET,
    POST
}
