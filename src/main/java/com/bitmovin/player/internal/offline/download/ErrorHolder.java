package com.bitmovin.player.internal.offline.download;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the first error of each class that tasks on several threads raise.
 */
public class ErrorHolder {

    private final Map<Class<?>, Throwable> errors = new HashMap<>();

    public synchronized void setError(Throwable error) {
        if (!errors.containsKey(error.getClass())) {
            errors.put(error.getClass(), error);
        }
    }

    public synchronized boolean hasError(Class<? extends Throwable> type) {
        return getError(type) != null;
    }

    /**
     * The first error that is of the class, or of a subclass.
     */
    public synchronized <T extends Throwable> T getError(Class<T> type) {
        for (Throwable error : errors.values()) {
            if (type.isInstance(error)) {
                return type.cast(error);
            }
        }
        return null;
    }
}
