// Stand-in for ShareSDK's WeChat platform class (cn.sharesdk.wechat.friends): only its name, as util/ShareUtil and
// activity/LoginActivity use it with ShareSDK.getPlatform.
package cn.sharesdk.wechat.friends;

/**
 * Unlike ShareSDK's, not a Platform subclass.
 */
public class Wechat {

    public static final String NAME = "Wechat";
}
