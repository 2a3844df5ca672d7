/*
 * Holds the key names under which the SDK stores values in shared preferences; MetaData reads the
 * instance id through INSTANCE_ID.
 */
package cn.valrerex.sdk.common.constants;

public class SharedPrefer {

    public static final String INSTANCE_ID = "instanceId";
    public static final String USER_ID = "userId";
    public static final String USER_TOKEN = "userToken";
    public static final String LOGIN_TYPE = "loginType";

    public static final String EXPIRED_ON = "expiredOn";
    public static final String SUNNY_EXPIRED_ON = "sunnyExpireOn";

    public static final String CHANNEL_ID = "channelId";
}
