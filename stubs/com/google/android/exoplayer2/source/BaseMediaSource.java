/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.BaseMediaSource (2.9-era API), which no registry
 * serves: keeps the source's listeners and tells them of new timelines.
 */
package com.google.android.exoplayer2.source;

import android.os.Handler;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.ArrayList;

/**
 * Only the first listener added prepares the source. Later listeners get the stored timeline at
 * once if one exists, and removing the last listener clears that timeline and releases the source.
 */
public abstract class BaseMediaSource implements MediaSource {

    private final ArrayList<SourceInfoRefreshListener> sourceInfoListeners = new ArrayList<>();
    private final MediaSourceEventListener.EventDispatcher eventDispatcher =
            new MediaSourceEventListener.EventDispatcher();
    private Timeline timeline;
    private Object manifest;

    protected abstract void prepareSourceInternal(TransferListener mediaTransferListener);

    protected abstract void releaseSourceInternal();

    /**
     * Stores the new timeline and tells every listener of it.
     */
    protected void refreshSourceInfo(Timeline timeline, Object manifest) {
        this.timeline = timeline;
        this.manifest = manifest;
        for (SourceInfoRefreshListener listener : new ArrayList<>(sourceInfoListeners)) {
            listener.onSourceInfoRefreshed(this, timeline, manifest);
        }
    }

    protected MediaSourceEventListener.EventDispatcher createEventDispatcher(MediaPeriodId mediaPeriodId) {
        return eventDispatcher.withParameters(mediaPeriodId, 0);
    }

    protected MediaSourceEventListener.EventDispatcher createEventDispatcher(MediaPeriodId mediaPeriodId,
                                                                            long mediaTimeOffsetMs) {
        return eventDispatcher.withParameters(mediaPeriodId, mediaTimeOffsetMs);
    }

    @Override
    public final void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        eventDispatcher.addEventListener(handler, eventListener);
    }

    @Override
    public final void removeEventListener(MediaSourceEventListener eventListener) {
        eventDispatcher.removeEventListener(eventListener);
    }

    @Override
    public final void prepareSource(SourceInfoRefreshListener listener, TransferListener mediaTransferListener) {
        sourceInfoListeners.add(listener);
        if (sourceInfoListeners.size() == 1) {
            prepareSourceInternal(mediaTransferListener);
        } else if (timeline != null) {
            listener.onSourceInfoRefreshed(this, timeline, manifest);
        }
    }

    @Override
    public final void releaseSource(SourceInfoRefreshListener listener) {
        sourceInfoListeners.remove(listener);
        if (sourceInfoListeners.isEmpty()) {
            timeline = null;
            manifest = null;
            releaseSourceInternal();
        }
    }
}
