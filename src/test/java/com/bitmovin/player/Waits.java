package com.bitmovin.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper, moving its clock on in small steps, until work done on other threads has
 * come back to it.
 */
public final class Waits {

    public static void until(BooleanSupplier condition) {
        // At most 500 rounds of 20 ms looper time, i.e. 10 s of simulated time. The 5 ms sleep
        // gives other threads real time to post back.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than ending the wait early.
                throw new AssertionError(e);
            }
        }
        // Checks once more so a condition still false after the last round fails the test.
        assertTrue(condition.getAsBoolean());
    }
}
