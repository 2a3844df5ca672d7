/*
 * Immutable description of one HTTP request. Its query parameters are kept apart from the base url
 * and merged in only when getUrl is called, and the body string is returned unchanged.
 */
package cn.valrerex.sdk.common.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 一个请求：地址、方式、请求头、查询参数和请求体(POST)
 */
public class MGHttpRequest {

    private String url;

    private MGRequestMethod method;

    private MGHeader header;

    private Map<String, String> params;

    private String body;

    public MGHttpRequest(String url, MGRequestMethod method, MGHeader header, Map<String, String> params,
                         String body) {
        this.url = url;
        this.method = method;
        this.header = header;
        this.params = params;
        this.body = body;
    }

    /**
     * The address with the query parameters appended, URL-encoded; MGHttpClient sends only this.
     */
    public String getUrl() throws UnsupportedEncodingException {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // For example, base path?x=1 with params k=v gives path?x=1&k=v, while a base without a
        // question mark gives path?k=v.
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Parameters with null values are dropped entirely, and the separator switches to &
            // only after a pair has actually been appended.
            if (entry.getValue() == null) {
                continue;
            }
            sb.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            separator = '&';
        }
        return sb.toString();
    }

    public MGRequestMethod getMethod() {
        return method;
    }

    public MGHeader getHeader() {
        return header;
    }

    public String getBody() {
        return body;
    }
}
