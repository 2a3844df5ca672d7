// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), written from util/ShareUtil: show() shares at once
// to the platform named by the system property sharesdk.share.platform (default Wechat): the content set here,
// adjusted by the customize callback for that platform, is kept as lastShare() and "分享成功" is shown.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

public class OnekeyShare {

    private static Platform.ShareParams lastShare;

    private final Platform.ShareParams params = new Platform.ShareParams();
    private ShareContentCustomizeCallback callback;

    /** What the last show() sent (for tests, as the platform would have received it). */
    public static Platform.ShareParams lastShare() {
        return lastShare;
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImagePath(String imagePath) {
        params.setImagePath(imagePath);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows no list of platforms and sends nothing anywhere; ShareSDK's show opens a share dialog
     * where the user chooses the platform, and the outcome depends on that platform.
     */
    public void show(Context context) {
        Platform platform = ShareSDK.getPlatform(System.getProperty("sharesdk.share.platform", Wechat.NAME));
        if (callback != null) {
            callback.onShare(platform, params);
        }
        lastShare = params;
        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
    }
}
