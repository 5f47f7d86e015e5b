/*
 * Classifies throwables by walking their cause chains, detecting out-of-storage failures and
 * failed connections. Visited throwables are tracked by identity, so a cause chain that loops back
 * ends instead of spinning forever.
 */
package com.bitmovin.player.services.errors;

import android.os.Build;
import android.system.ErrnoException;
import android.system.OsConstants;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public final class NetworkErrorUtils {

    public static boolean isOutOfSpace(Throwable throwable) {
        if (throwable == null) {
            return false;
        }

        // From API 21, an ErrnoException root cause decides the answer on its own, even when its
        // errno differs from ENOSPC.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Throwable rootCause = getRootCause(throwable);
            if (rootCause instanceof ErrnoException) {
                return ((ErrnoException) rootCause).errno == OsConstants.ENOSPC;
            }
        }

        // This fallback checks only the outer throwable's own message text, not the messages of
        // its causes.
        return throwable.getMessage() != null && throwable.getMessage().contains("ENOSPC");
    }

    public static boolean isConnectionError(Throwable throwable) {
        return hasCauseMatching(throwable, NetworkErrorUtils::isConnectionFailure);
    }

    private static boolean isConnectionFailure(Throwable throwable) {
        return throwable instanceof UnknownHostException || throwable instanceof ConnectException;
    }

    /**
     * Returns true at the first throwable in the chain, starting with the given one, that
     * satisfies the predicate; it expects a non-null throwable, since getCause is called on it.
     */
    public static boolean hasCauseMatching(Throwable throwable, ThrowablePredicate<? super Throwable> predicate) {
        Throwable currentError = throwable;
        Set<Throwable> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        seen.add(throwable);

        while (!predicate.test(currentError)) {
            if (currentError.getCause() == null) {
                return false;
            }

            currentError = currentError.getCause();
            if (!seen.add(currentError)) {
                // Current cause refers back to one already seen -> Break infinite cause loop
                return false;
            }
        }

        return true;
    }

    /**
     * Follows getCause to the last throwable in the chain; on a loop such as A -> B -> A it stops
     * and returns A, the throwable that repeated.
     */
    public static Throwable getRootCause(Throwable throwable) {
        Throwable currentCause = throwable;
        Set<Throwable> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        seen.add(throwable);

        while (currentCause.getCause() != null) {
            currentCause = currentCause.getCause();
            if (!seen.add(currentCause)) {
                // Current cause refers back to one already seen -> Break infinite cause loop
                break;
            }
        }

        return currentCause;
    }

    public interface ThrowablePredicate<T> {
        boolean test(T throwable);
    }
}
