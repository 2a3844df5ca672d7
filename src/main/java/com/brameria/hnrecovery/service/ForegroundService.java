/*
 * Promotes itself to a foreground service as soon as it is created, showing a persistent
 * notification that reopens MainActivity. On Android O and later a low-importance channel is
 * registered first, because notifications there need one; older versions build the notification
 * without a channel.
 */
package com.brameria.hnrecovery.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.brameria.hnrecovery.MainActivity;
import com.brameria.hnrecovery.R;

/**
 * 前台服务：应用运行期间保持前台，聊天消息和更新下载不被系统中断
 */
public class ForegroundService extends Service {

    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "hnrecovery";

    @Override
    public void onCreate() {
        super.onCreate();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel with an id that already exists updates that channel, so repeating
            // this on every onCreate does not add more channels.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "海纳康复",
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions;
        // FLAG_UPDATE_CURRENT reuses the entry for request code 0 and refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentTitle("海纳康复")
                .setContentText("海纳康复正在运行")
                .setSmallIcon(R.mipmap.icon_app)
                .setContentIntent(pendingIntent);
        startForeground(NOTIFICATION_ID, builder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, then call
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }
}
