package com.brameria.hnrecovery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import cn.valrerex.sdk.core.service.ValreRexCoreService;

import com.brameria.hnrecovery.application.HNApplication;
import com.brameria.hnrecovery.util.HttpUtil;
import com.loopj.android.http.AsyncHttpClient;

import org.robolectric.RuntimeEnvironment;
import org.simple.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * What a device gives every test, and what a test leaves behind that outlives it. AppTestRunner calls these inside
 * Robolectric's sandbox around each test.
 */
public final class Host {

    private Host() {
    }

    /** An installed app is signed (the SDK reads the signature); Robolectric's package has none of its own. */
    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082")};
    }

    /**
     * The screens a test left behind get no more events or answers, and the SDK's core starts afresh: the event bus,
     * the app's HTTP client and the core are process-wide, while each test has a fresh application.
     */
    public static void forget() throws Exception {
        ((AsyncHttpClient) field(HttpUtil.class, "client").get(null)).cancelAllRequests(false);
        Map<?, ?> subscribers = (Map<?, ?>) field(EventBus.class, "subscribers").get(EventBus.getDefault());
        synchronized (subscribers) {
            subscribers.clear();
        }
        field(ValreRexCoreService.class, "coreService").set(null, null);
        HNApplication.sdk = null;
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
