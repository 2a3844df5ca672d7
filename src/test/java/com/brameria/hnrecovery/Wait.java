/*
 * Runs the main looper in 100 ms steps of looper time until the condition holds. In between it
 * sleeps 20 ms of real time so background threads can post their answers. The ten-second limit is
 * real time, and the condition is checked after every step, including the first.
 */
package com.brameria.hnrecovery;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Lets the main looper run (loopj answers there) until a condition holds, for at most ten seconds. */
public final class Wait {

    private Wait() {
    }

    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Advancing looper time also fires delayed messages that fall due within the 100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // Interruption restores the thread's flag and fails the wait.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
