/*
 * Keeps the thumbnail list for the current source and answers time lookups against it.
 * Source-loaded events clear the list and, when the source's thumbnail track has a non-empty URL,
 * start a ThumbnailLoader; the loader's callback replaces the list and reports any non-zero error
 * code. Source-unloaded events clear the list, and both they and stop cancel the pending load.
 * Each load gets a fresh ThumbnailListener, and cancelling sets its flag so a late result from an
 * older load is dropped.
 */
package com.bitmovin.player.services.thumbnails;

import android.content.Context;
import android.content.res.AssetManager;

import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.ThumbnailTrack;
import com.bitmovin.player.services.PlayerContext;
import com.bitmovin.player.services.PlayerService;
import com.bitmovin.player.services.errors.ErrorReporter;
import com.bitmovin.player.services.events.EventBus;
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThumbnailService extends PlayerService implements ThumbnailProvider {
    private WebvttDecoder decoder;
    /**
     * Starts as an empty list and is later replaced by the list each completed load delivers; both
     * event handlers clear it in place.
     */
    private List<Thumbnail> thumbnails;
    private AssetManager assets;

    private ThumbnailListener listener;
    private ThumbnailLoader loader;

    public ThumbnailService(Context context, PlayerContext playerContext) {
        super(ThumbnailProvider.class, playerContext);

        this.assets = context.getAssets();
        this.decoder = new WebvttDecoder();
        this.thumbnails = new ArrayList<>();
    }

    @Override
    public void start() {
        EventBus bus = getEventService();
        bus.addListener(sourceUnloadedListener);
        bus.addListener(sourceLoadedListener);

        super.start();
    }

    @Override
    public void stop() {
        super.stop();

        EventBus bus = getEventService();
        bus.removeListener(sourceLoadedListener);
        bus.removeListener(sourceUnloadedListener);

        // Cancelling after the listeners are removed marks any running load's callback as
        // cancelled, so its result never replaces the list.
        cancelLoading();
    }

    @Override
    public Thumbnail getThumbnail(double time) {
        List<Thumbnail> thumbnails = this.thumbnails;
        // Returns the first thumbnail whose inclusive start-to-end range holds the time: with
        // ranges 0–5 and 5–10, time 5 matches the first, and a time outside every range gives
        // null.
        List<Thumbnail> list = thumbnails != null ? thumbnails : Collections.<Thumbnail>emptyList();
        for (Thumbnail thumbnail : list) {
            if (thumbnail.getStart() <= time && thumbnail.getEnd() >= time) {
                return thumbnail;
            }
        }
        return null;
    }

    /**
     * Starts loading the thumbnails at the passed url.
     *
     * @param url Where to fetch the thumbnails from
     */
    private void loadThumbnails(String url) {
        // Cancelling first marks the previous listener as cancelled before a new one replaces it,
        // so only the newest load's callback can update the list.
        cancelLoading();

        listener = new ThumbnailListener();

        loader = new ThumbnailLoader(assets, decoder, listener);
        loader.execute(url);
    }

    /**
     * Cancels the currently running load task and its callback.
     */
    private void cancelLoading() {
        if (listener != null) {
            listener.cancel();
            listener = null;
        }

        if (loader != null) {
            // cancel(true) also asks for the task's thread to be interrupted; the listener flag
            // above still guards the list if a result arrives anyway.
            loader.cancel(true);
            loader = null;
        }
    }

    private EventBus getEventService() {
        return playerContext.getService(EventBus.class);
    }

    private ErrorReporter getErrorService() {
        return playerContext.getService(ErrorReporter.class);
    }

    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent event) {
            if (!isRunning()) {
                return;
            }

            SourceItem source = event.getSourceItem();
            // Clear old thumbnails
            if (thumbnails != null) {
                // Cleared before a new load starts, so lookups return null until the new result
                // arrives.
                thumbnails.clear();
            }
            ThumbnailTrack thumbnailTrack = source.getThumbnailTrack();
            if (thumbnailTrack != null && thumbnailTrack.getUrl() != null && !thumbnailTrack.getUrl().isEmpty()) {
                loadThumbnails(thumbnailTrack.getUrl());
            }
        }
    };

    private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
        @Override
        public void onSourceUnloaded(SourceUnloadedEvent event) {
            if (!isRunning()) {
                return;
            }

            cancelLoading();

            if (thumbnails != null) {
                thumbnails.clear();
            }
        }
    };

    private class ThumbnailListener implements ThumbnailLoader.ThumbnailCallback {
        private boolean cancelled = false;

        @Override
        public void onThumbnailsLoaded(List<Thumbnail> result, int errorCode) {
            if (!isRunning()) {
                return;
            }

            if (cancelled) {
                return;
            }

            // The delivered list replaces the field even when errorCode is non-zero, in which case
            // it is the loader's empty list.
            thumbnails = result;

            if (errorCode != 0) {
                ThumbnailService.this.getErrorService().reportError(errorCode, "thumbnail");
            }
        }

        public void cancel() {
            this.cancelled = true;
        }
    }
}
