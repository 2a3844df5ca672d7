/*
 * Builds the full URL for each SDK server endpoint by joining a per-service prefix with a fixed
 * path. Each public getter calls one private prefix getter, which chooses a development or a
 * release prefix by checking DEBUG, and then appends its own path constant. DEBUG is a
 * compile-time true, so every getter currently returns a URL under the development prefix. All
 * development prefixes come from one system property, so a single setting moves every service
 * together.
 */
package cn.valrerex.sdk.common.net;

public class Resource {

    /**
     * Compile-time constant checked by every private prefix getter. While it is true the release
     * prefixes are never returned, and changing it switches all services at once.
     */
    public static final boolean DEBUG = true;

    private static final String HTTP_RELEASE_PREFIX = "http://api.mediaplatform.example";
    private static final String HTTPS_RELEASE_PREFIX = "https://api.mediaplatform.example";

    /**
     * The result is the prefix with the path appended directly and no separator added, so a prefix
     * ending in "/" would give a double slash before "/sdkmgr/launch".
     */
    public static String getSdkLaunch() {
        return getSdkPrefix() + SDK_LAUNCH;
    }

    public static String getSdkLog() {
        return getSdkPrefix() + SDK_LOG;
    }

    public static String getUserGet() {
        return getUserPrefix() + USER_GET;
    }

    public static String getLoginCmwap() {
        return getLoginPrefix() + LOGIN_CMWAP;
    }

    public static String getLoginSendSmsCode() {
        return getLoginPrefix() + LOGIN_SEND_SMSCODE;
    }

    public static String getLoginSmsCode() {
        return getLoginPrefix() + LOGIN_SMSCODE;
    }

    public static String getLoginDevice() {
        return getLoginPrefix() + LOGIN_DEVICE;
    }

    public static String getLoginTokenRefresh() {
        return getLoginPrefix() + LOGIN_TOKEN_REFRESH;
    }

    public static String getLoginLoginout() {
        return getLoginPrefix() + LOGIN_LOGINOUT;
    }

    /**
     * Both OAuth2 URLs share one prefix getter, so pointing OAuth2 at another host only needs the
     * OAUTH2 prefix fields changed, not each getter.
     */
    public static String getOauth2Authorize() {
        return getOauth2Prefix() + OAUTH2_AUTHORIZE;
    }

    public static String getOauth2AccessToken() {
        return getOauth2Prefix() + OAUTH2_ACCESSTOKEN;
    }

    public static String getServiceAuth() {
        return getServicePrefix() + SERVICE_AUTH;
    }

    public static String getSalesPrice() {
        return getSalesPrefix() + SALES_PRICE;
    }

    public static String getOrderSubscribe() {
        return getOrderPrefix() + ORDER_SUBSCRIBE;
    }

    public static String getOrderValidate() {
        return getOrderPrefix() + ORDER_VALIDATE;
    }

    public static String getOrderGetOrder() {
        return getOrderPrefix() + ORDER_GET_ORDER;
    }

    public static String getOrderQueryOrders() {
        return getOrderPrefix() + ORDER_QUERY_ORDERS;
    }

    public static String getOrderStopAutoSub() {
        return getOrderPrefix() + ORDER_STOP_AUTOSUB;
    }

    public static String getPaymentQueryBind() {
        return getPaymentPrefix() + PAYMENT_QUERY_BIND;
    }

    public static String getPaymentBind() {
        return getPaymentPrefix() + PAYMENT_BIND;
    }


    /**
     * Every prefix getter has this same shape. A new service needs a DEV field, a release field
     * and a getter like this one, and its public URL getters must call that getter.
     */
    private static String getSdkPrefix() {
        if (DEBUG) {
            return SDK_PREFIX_DEV;
        }
        return SDK_PREFIX;
    }

    private static String getOrderPrefix() {
        if (DEBUG) {
            return ORDER_PREFIX_DEV;
        }
        return ORDER_PREFIX;
    }

    private static String getOauth2Prefix() {
        if (DEBUG) {
            return OAUTH2_PREFIX_DEV;
        }
        return OAUTH2_PREFIX;
    }

    private static String getLoginPrefix() {
        if (DEBUG) {
            return LOGIN_PREFIX_DEV;
        }
        return LOGIN_PREFIX;
    }

    private static String getUserPrefix() {
        if (DEBUG) {
            return USER_PREFIX_DEV;
        }
        return USER_PREFIX;
    }

    private static String getServicePrefix() {
        if (DEBUG) {
            return SERVICE_PREFIX_DEV;
        }
        return SERVICE_PREFIX;
    }

    private static String getSalesPrefix() {
        if (DEBUG) {
            return SALES_PREFIX_DEV;
        }
        return SALES_PREFIX;
    }

    private static String getPaymentPrefix() {
        if (DEBUG) {
            return PAYMENT_PREFIX_DEV;
        }
        return PAYMENT_PREFIX;
    }


    /**
     * Each development prefix reads the same system property and falls back to the literal default
     * only when the property is unset. Because these are static final, the property is read once
     * when the class initializes, so setting it later leaves the returned URLs unchanged.
     */
    private static final String SDK_PREFIX_DEV = System.getProperty("valrerex.server", "https://203.0.113.10");
    private static final String OAUTH2_PREFIX_DEV = System.getProperty("valrerex.server", "https://203.0.113.10");
    private static final String LOGIN_PREFIX_DEV = System.getProperty("valrerex.server", "https://203.0.113.10");
    private static final String USER_PREFIX_DEV = System.getProperty("valrerex.server", "https://203.0.113.10");
    private static final String SERVICE_PREFIX_DEV = System.getProperty("valrerex.server", "https://203.0.113.10");
    private static final String SALES_PREFIX_DEV = System.getProperty("valrerex.server", "https://203.0.113.10");
    private static final String ORDER_PREFIX_DEV = System.getProperty("valrerex.server", "https://203.0.113.10");
    private static final String PAYMENT_PREFIX_DEV = System.getProperty("valrerex.server", "https://203.0.113.10");

    /**
     * All release prefixes resolve to the same HTTPS host constant and are reached only when DEBUG
     * is false.
     */
    private static final String SDK_PREFIX = HTTPS_RELEASE_PREFIX;
    /**
     * Path constants begin with "/" because each is concatenated straight after a prefix.
     */
    private static final String SDK_LAUNCH = "/sdkmgr/launch";
    private static final String SDK_LOG = "/sdkmgr/upload_log";

    private static final String USER_PREFIX = HTTPS_RELEASE_PREFIX;
    private static final String USER_GET = "/user/get";

    private static final String LOGIN_PREFIX = HTTPS_RELEASE_PREFIX;
    private static final String LOGIN_CMWAP = "/login/cmwap";
    private static final String LOGIN_SEND_SMSCODE = "/login/send_smscode";
    private static final String LOGIN_SMSCODE = "/login/smscode";
    private static final String LOGIN_DEVICE = "/login/devicelogin";
    private static final String LOGIN_TOKEN_REFRESH = "/login/token_refresh";
    private static final String LOGIN_LOGINOUT = "/login/logout";

    private static final String OAUTH2_PREFIX = HTTPS_RELEASE_PREFIX;
    private static final String OAUTH2_AUTHORIZE = "/oauth2/authorize";
    private static final String OAUTH2_ACCESSTOKEN = "/oauth2/access_token";

    private static final String SERVICE_PREFIX = HTTPS_RELEASE_PREFIX;
    private static final String SERVICE_AUTH = "/authen/auth";

    private static final String SALES_PREFIX = HTTPS_RELEASE_PREFIX;
    private static final String SALES_PRICE = "/sales/pricing";

    private static final String ORDER_PREFIX = HTTPS_RELEASE_PREFIX;
    private static final String ORDER_SUBSCRIBE = "/order/subscribe";
    private static final String ORDER_VALIDATE = "/order/validate";
    private static final String ORDER_GET_ORDER = "/order/get";
    private static final String ORDER_QUERY_ORDERS = "/order/query";
    private static final String ORDER_STOP_AUTOSUB = "/order/stopAutoSubscriptionViaGoods";

    private static final String PAYMENT_PREFIX = HTTPS_RELEASE_PREFIX;
    private static final String PAYMENT_QUERY_BIND = "/payment/queryBind";
    private static final String PAYMENT_BIND = "/payment/bindMobile";

}
