// Stand-in for ShareSDK's QQ platform class (cn.sharesdk.tencent.qq): only its name, as util/ShareUtil and
// activity/LoginActivity use it with ShareSDK.getPlatform.
package cn.sharesdk.tencent.qq;

/**
 * Unlike ShareSDK's, not a Platform subclass.
 */
public class QQ {

    public static final String NAME = "QQ";
}
