// Stand-in for ShareSDK's Sina Weibo platform class (cn.sharesdk.sina.weibo): only its name, as util/ShareUtil and
// activity/LoginActivity use it with ShareSDK.getPlatform.
package cn.sharesdk.sina.weibo;

/**
 * Unlike ShareSDK's, not a Platform subclass.
 */
public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
