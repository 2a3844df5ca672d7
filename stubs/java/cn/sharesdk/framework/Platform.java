// Stand-in for ShareSDK's Platform (cn.sharesdk.framework), written from util/ShareUtil: a sign-in platform (QQ,
// SinaWeibo, Wechat, ...) whose authorize() completes at once, on the calling thread, for a stand-in account of that
// platform: id and name from the system properties sharesdk.<name>.id and sharesdk.<name>.name (defaults
// "<name>-user" and "<name>用户"). ShareParams holds what a share sends.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int SHARE_WEBPAGE = 4;

    /** What the platform keeps of the signed-in account. */
    public static class PlatformDb {
        private String userId, userName;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }
    }

    public static class ShareParams {
        public String title, text, imageUrl, imagePath, titleUrl, url;
        public Bitmap imageData;
        public int shareType;

        public void setTitle(String title) { this.title = title; }

        public void setText(String text) { this.text = text; }

        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

        public void setImageData(Bitmap imageData) { this.imageData = imageData; }

        public void setImagePath(String imagePath) { this.imagePath = imagePath; }

        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }

        public void setUrl(String url) { this.url = url; }

        public void setShareType(int shareType) { this.shareType = shareType; }
    }

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return db.userId != null;
    }

    /**
     * Only clears the two stored fields here; there is no stored authorisation to revoke beyond
     * them.
     */
    public void removeAccount() {
        db.userId = null;
        db.userName = null;
    }

    public void SSOSetting(boolean disableSSO) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Never calls onError or onCancel, and opens no sign-in page or platform app, unlike ShareSDK,
     * where authorisation can fail or be cancelled by the user.
     */
    public void authorize() {
        db.userId = System.getProperty("sharesdk." + name + ".id", name + "-user");
        db.userName = System.getProperty("sharesdk." + name + ".name", name + "用户");
        if (listener != null) {
            listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
        }
    }
}
