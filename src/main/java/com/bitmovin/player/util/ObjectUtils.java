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

    /**
     * The indices 0 to n - 1.
     */
    public static int[] range(int n) {
        int[] indices = new int[n];
        for (int i = 0; i < n; i++) {
            indices[i] = i;
        }
        return indices;
    }
}
