// Stand-in for ShareSDK's WeChat Moments platform class (cn.sharesdk.wechat.moments): only its name, as
// util/ShareUtil uses it.
package cn.sharesdk.wechat.moments;

/**
 * Unlike ShareSDK's, not a Platform subclass.
 */
public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
