/*
 * Resolves the server base once, from hn.server or a default.
 */
package com.brameria.hnrecovery.api;

/**
 * 定义域名
 */
public class HttpDomain {

    /**
     * ip
     */
    public final static String IP = System.getProperty("hn.server", "http://203.0.113.10:8090");

    /**
     * Static-file prefix; ends with a slash.
     */
    public final static String INFORMATION_DETAILS_DOMAIN_2 = IP + "/hainarecovery/static/";

}
