/*
 * Creates Smooth Streaming media sources whose manifest loads never give up on connection errors
 * and whose periods are SmoothMediaPeriod instances. The nested factory builds the source from a
 * URI, the source loads the manifest and routes failures through onLoadError, and createPeriod
 * hands out periods that share its manifest, chunk source factory and error policy.
 */
package com.bitmovin.player.smoothstreaming;

import android.net.Uri;

import com.bitmovin.player.services.errors.NetworkErrorUtils;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.Assertions;

import java.io.IOException;

/**
 * {@link com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource} that keeps retrying certain manifest load errors and uses {@link SmoothMediaPeriod} instead of {@link com.google.android.exoplayer2.source.smoothstreaming.SsMediaPeriod}.
 */
public class SmoothMediaSource extends SsMediaSource {

    /**
     * Protected, so instances come from SmoothMediaSourceFactory; a null manifest means it is
     * fetched from manifestUri.
     */
    protected SmoothMediaSource(SsManifest manifest, Uri manifestUri, DataSource.Factory manifestDataSourceFactory, ParsingLoadable.Parser<? extends SsManifest> manifestParser, SsChunkSource.Factory chunkSourceFactory, CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory, LoadErrorHandlingPolicy loadErrorHandlingPolicy, long livePresentationDelayMs, Object tag) {
        super(manifest, manifestUri, manifestDataSourceFactory, manifestParser, chunkSourceFactory, compositeSequenceableLoaderFactory, loadErrorHandlingPolicy, livePresentationDelayMs, tag);
    }

    @Override
    public Loader.LoadErrorAction onLoadError(ParsingLoadable<SsManifest> loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        // Connection errors retry with the error count reset, so they never reach the policy's
        // retry limit; any other error gets the base source's decision.
        if(NetworkErrorUtils.isConnectionError(error)) {
            return Loader.RETRY_RESET_ERROR_COUNT;
        } else {
            return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error,errorCount);
        }
    }

    @Override
    public MediaPeriod createPeriod(MediaSource.MediaPeriodId id, Allocator allocator, long startPositionUs) {
        MediaSourceEventListener.EventDispatcher eventDispatcher = createEventDispatcher(id);
        // Same arguments the base source would use; only the period class differs.
        SmoothMediaPeriod period = new SmoothMediaPeriod(manifest, chunkSourceFactory, mediaTransferListener, compositeSequenceableLoaderFactory, loadErrorHandlingPolicy, eventDispatcher, manifestLoaderErrorThrower, allocator);
        // Registers the period in the base source's list, so later manifest refreshes and releases
        // include it.
        mediaPeriods.add(period);
        return period;
    }

    public static final class SmoothMediaSourceFactory extends SsMediaSource.Factory {

        public SmoothMediaSourceFactory(SsChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
            super(chunkSourceFactory, manifestDataSourceFactory);
        }

        @Override
        public SmoothMediaSource createMediaSource(Uri uri) {
            // Marks the factory as used, which is the flag the base factory checks to refuse
            // setter calls once a source exists.
            this.isCreateCalled = true;
            // Falls back to the standard Smooth Streaming manifest parser when none was set.
            if (this.manifestParser == null) {
                this.manifestParser = new SsManifestParser();
            }
            // checkNotNull throws on a null uri before anything is loaded.
            return new SmoothMediaSource(null, Assertions.checkNotNull(uri), this.manifestDataSourceFactory, this.manifestParser, this.chunkSourceFactory, this.compositeSequenceableLoaderFactory, this.loadErrorHandlingPolicy, this.livePresentationDelayMs, this.tag);
        }
    }
}
