/*
 * Adds no fields or overrides of its own: the constructor hands each argument, in the same order,
 * to DashMediaPeriod, so the behaviour is the library's and only the type differs.
 */
package com.bitmovin.player.dash.utc;

import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.dash.DashChunkSource;
import com.google.android.exoplayer2.source.dash.DashMediaPeriod;
import com.google.android.exoplayer2.source.dash.PlayerEmsgHandler;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * The period of a UtcInjectingDashMediaSource, built with the clock offset the source resolved.
 */
public class UtcDashMediaPeriod extends DashMediaPeriod {

    public UtcDashMediaPeriod(int id, DashManifest manifest, int periodIndex, DashChunkSource.Factory chunkSourceFactory,
                              TransferListener transferListener, LoadErrorHandlingPolicy loadErrorHandlingPolicy,
                              MediaSourceEventListener.EventDispatcher eventDispatcher, long elapsedRealtimeOffsetMs,
                              LoaderErrorThrower manifestLoaderErrorThrower, Allocator allocator,
                              CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
                              PlayerEmsgHandler.PlayerEmsgCallback playerEmsgCallback) {
        // The resolved offset reaches the period only as elapsedRealtimeOffsetMs; the arguments
        // must stay in the superclass's order, because a swapped pair of longs or ints would still
        // compile.
        super(id, manifest, periodIndex, chunkSourceFactory, transferListener, loadErrorHandlingPolicy, eventDispatcher,
                elapsedRealtimeOffsetMs, manifestLoaderErrorThrower, allocator, compositeSequenceableLoaderFactory,
                playerEmsgCallback);
    }
}
