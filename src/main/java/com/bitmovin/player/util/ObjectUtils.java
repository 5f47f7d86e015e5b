package com.bitmovin.player.util;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.config.track.Cue;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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
        // new int[n] throws for a negative n; 0 gives an empty array.
        int[] indices = new int[n];
        for (int i = 0; i < n; i++) {
            indices[i] = i;
        }
        return indices;
    }

    /**
     * Runs the runnable later on the handler's thread; without a handler (a view's, before it is
     * attached) on the main thread.
     */
    public static void post(Handler handler, Runnable runnable) {
        (handler != null ? handler : new Handler(Looper.getMainLooper())).post(runnable);
    }

    /**
     * Runs the runnable now when on the handler's thread, else later on it.
     */
    public static void runOnHandler(Handler handler, Runnable runnable) {
        // Comparing loopers tells whether the current thread is the handler's. The handler must
        // not be null.
        if (handler.getLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * Percent-encodes as UTF-8, a space as %20, so the text fits into a URL query and into a
     * single-quoted JavaScript string; decodeURIComponent reverses it.
     */
    public static String encode(String text) {
        try {
            // URLEncoder writes a space as "+", which decodeURIComponent keeps, so it is replaced,
            // e.g. "a b" becomes "a%20b".
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this is not reached.
            throw new IllegalStateException(e);
        }
    }

    public static com.google.android.exoplayer2.text.Cue toExoPlayerCue(Cue cue) {
        return new com.google.android.exoplayer2.text.Cue(cue.getText());
    }
}
