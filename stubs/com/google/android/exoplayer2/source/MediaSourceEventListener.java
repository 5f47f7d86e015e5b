/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.MediaSourceEventListener (2.9-era API), which no registry
 * serves: events of a source's loads.
 */
package com.google.android.exoplayer2.source;

import android.os.Handler;

import com.google.android.exoplayer2.Format;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface MediaSourceEventListener {

    /**
     * The data of media that was loaded: its track type and format.
     */
    final class MediaLoadData {
        public final int trackType;
        public final Format trackFormat;

        public MediaLoadData(int trackType, Format trackFormat) {
            this.trackType = trackType;
            this.trackFormat = trackFormat;
        }
    }

    /**
     * Keeps the listeners of a source, with the handler each wants its events on.
     */
    final class EventDispatcher {
        private final Map<MediaSourceEventListener, Handler> listeners;

        public EventDispatcher() {
            this(new ConcurrentHashMap<>());
        }

        private EventDispatcher(Map<MediaSourceEventListener, Handler> listeners) {
            this.listeners = listeners;
        }

        /**
         * A dispatcher for one period, sharing the source's listeners.
         */
        public EventDispatcher withParameters(MediaSource.MediaPeriodId mediaPeriodId, long mediaTimeOffsetMs) {
            // Period id and offset are dropped; ExoPlayer's dispatcher reports them with each
            // event.
            return new EventDispatcher(listeners);
        }

        public void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
            listeners.put(eventListener, handler);
        }

        public void removeEventListener(MediaSourceEventListener eventListener) {
            listeners.remove(eventListener);
        }
    }
}
