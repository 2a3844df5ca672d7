/*
 * Sets up what every test's device needs and clears what one test leaves behind. install signs the
 * app's package before the SDK reads it, and network switches what the connectivity manager
 * reports. forget has a fixed order. It first polls until no other thread is running the app's or
 * its libraries' code. Only then does it restore Answers, empty the default event bus's subscriber
 * map, and null the SDK's static core service and HNApplication.sdk through reflection.
 */
package com.brameria.hnrecovery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.valrerex.sdk.core.service.ValreRexCoreService;

import com.brameria.hnrecovery.application.HNApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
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
        // The signature goes into the package info Robolectric keeps for this package, so later
        // package-manager lookups for the app's own package return it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082")};
    }

    /** Where the app's work runs on other threads: its own code, its HTTP requests, image loads and tasks. */
    private static final String[] WORK = {"com.brameria.", "cn.valrerex.", "com.loopj.", "com.nostra13.",
            "android.os.AsyncTask"};

    /**
     * The screens a test left behind get no more events or answers, and the SDK's core starts afresh: the event bus
     * and the core are process-wide, while each test has a fresh application. The app's requests, tasks and threads
     * end first, so that their answers reach this test's main looper, which Robolectric empties before the next test.
     */
    public static void forget() throws Exception {
        // The deadline is wall-clock time, thirty seconds from now. Past it, a thread still busy
        // fails the test with the thread's name and its top stack frame.
        long end = System.currentTimeMillis() + 30_000;
        // twice in a row: a pool's worker may have taken a request but not yet entered it
        for (int quiet = 0; quiet < 2; Thread.sleep(10)) {
            Thread busy = busy();
            quiet = busy == null ? quiet + 1 : 0;
            if (busy != null && System.currentTimeMillis() > end) {
                throw new AssertionError("the app's work outlives the test: " + busy + " at " + busy.getStackTrace()[0]);
            }
        }
        Answers.restore();
        // The map is read reflectively from the bus's default instance and cleared while holding
        // the map's own monitor.
        Map<?, ?> subscribers = (Map<?, ?>) field(EventBus.class, "subscribers").get(EventBus.getDefault());
        synchronized (subscribers) {
            subscribers.clear();
        }
        // coreService is static, so set gets no instance and stores null.
        field(ValreRexCoreService.class, "coreService").set(null, null);
        HNApplication.sdk = null;
    }

    /**
     * Returns the first thread, other than the caller, with any frame whose class name starts with
     * a WORK prefix, or null if there is none. Because matching is by prefix, nested classes such
     * as android.os.AsyncTask$2 also count.
     */
    private static Thread busy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                for (String work : WORK) {
                    if (frame.getClassName().startsWith(work)) {
                        return thread.getKey();
                    }
                }
            }
        }
        return null;
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        // getDeclaredField sees only fields declared on owner itself, not inherited ones, and
        // throws NoSuchFieldException for any other name.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Turns the device's network on or off. */
    public static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // On: a connected, available Wi-Fi network with subtype 0. Off: a null active network,
        // which callers of getActiveNetworkInfo see as no network.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
