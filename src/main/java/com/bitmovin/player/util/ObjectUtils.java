package com.bitmovin.player.util;

/**
 * Small helpers shared by the player's classes.
 */
public final class ObjectUtils {

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
