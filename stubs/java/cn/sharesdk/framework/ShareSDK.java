// Stand-in for ShareSDK's ShareSDK (cn.sharesdk.framework), written from the app's callers: one Platform per name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<>();

    /**
     * Does nothing in this stub, whereas ShareSDK's initSDK sets the SDK up for the app.
     */
    public static void initSDK(Context context) {
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platforms.put(name, platform = new Platform(name));
        }
        return platform;
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }
}
