// Stand-in for JPush's JPushInterface (cn.jpush.android.api), written from the app's callers: init and the alias
// complete at once (the callback gets code 0 on the calling thread). A custom message reaches the app's receiver as
// a broadcast of ACTION_MESSAGE_RECEIVED to the app's package with the text in EXTRA_MESSAGE;
// sendCustomMessage(context, text) plays the push server's part and sends one (for tests).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    /**
     * Does nothing in this stub, whereas JPush's init starts its push service and registers the
     * device.
     */
    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** The push server's part: delivers a custom message to the app, as JPush would. */
    public static void sendCustomMessage(Context context, String message) {
        context.sendBroadcast(new Intent(ACTION_MESSAGE_RECEIVED).setPackage(context.getPackageName())
                .putExtra(EXTRA_MESSAGE, message));
    }
}
