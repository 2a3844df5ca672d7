/*
 * Produces a per-install device UUID that stays the same over time. The constructor reads the UUID
 * from private shared preferences and derives and writes it back only when none is stored yet.
 * Callers then read it through getDeviceUuid.
 */
package cn.valrerex.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 设备标识：首次由 ANDROID_ID 生成(取不到或为已知的重复值时随机生成)，之后从本地读取，保持不变
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "cn_valrerex_device_id";
    private static final String PREFS_DEVICE_ID = "device_id";
    /** Shared by many devices of one old Android release, so it identifies none of them. */
    private static final String DUPLICATED_ANDROID_ID = "9774d56d682e549c";

    private UUID uuid;

    public DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (id != null) {
            uuid = UUID.fromString(id);
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId) && !DUPLICATED_ANDROID_ID.equals(androidId)) {
            // nameUUIDFromBytes gives a name-based UUID, so the same ANDROID_ID always maps to the
            // same UUID, even after the preference file is cleared.
            uuid = UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8")));
        } else {
            uuid = UUID.randomUUID();
        }
        // commit writes synchronously, so the id is on disk before the constructor returns.
        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
