package com.brameria.hnrecovery.api;

/**
 * 定义域名
 */
public class HttpDomain {

    /**
     * ip
     */
    public final static String IP = "http://203.0.113.10:8090";

    public final static String INFORMATION_DETAILS_DOMAIN_2 = "http://203.0.113.10:8090/hainarecovery/static/";

}
