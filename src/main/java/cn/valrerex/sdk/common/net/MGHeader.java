/*
 * Immutable header holder whose fields are set only in the constructors. The one-argument form
 * leaves headerParams null, so readers must treat null as meaning no extra headers.
 */
package cn.valrerex.sdk.common.net;

import java.util.Map;

/**
 * 请求头：Content-Type 和附加的头参数(可为 null)
 */
public class MGHeader {

    private String contentType;

    private Map<String, String> headerParams;

    public MGHeader(String contentType) {
        this(contentType, null);
    }

    public MGHeader(String contentType, Map<String, String> headerParams) {
        this.contentType = contentType;
        this.headerParams = headerParams;
    }

    public String getContentType() {
        return contentType;
    }

    public Map<String, String> getHeaderParams() {
        return headerParams;
    }
}
