/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.util.PriorityTaskManager (2.9-era API),
 * which no registry serves: tasks register their priority, and a task proceeds only while no task
 * of a higher priority is registered.
 */
package com.google.android.exoplayer2.util;

import java.util.Collections;
import java.util.PriorityQueue;

public final class PriorityTaskManager {

    private final PriorityQueue<Integer> queue = new PriorityQueue<>(10, Collections.reverseOrder());

    public synchronized void add(int priority) {
        queue.add(priority);
    }

    /**
     * Waits while a task of a higher priority is registered.
     */
    public synchronized void proceed(int priority) throws InterruptedException {
        while (!queue.isEmpty() && queue.peek() > priority) {
            wait();
        }
    }

    public synchronized void remove(int priority) {
        queue.remove(priority);
        notifyAll();
    }
}
