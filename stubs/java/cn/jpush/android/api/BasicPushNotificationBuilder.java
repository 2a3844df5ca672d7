// Stand-in for JPush's BasicPushNotificationBuilder (cn.jpush.android.api), written from application/HNApplication:
// the look of push notifications (icon, flags, defaults); only held here.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
