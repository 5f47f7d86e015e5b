/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource (2.9-era API), which no registry
 * serves: loads the manifest with itself as the load callback and offers one period of its duration.
 */
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.DefaultCompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Loads the manifest once, unless one is sideloaded, and publishes a SinglePeriodTimeline of the
 * manifest's duration, seekable only when not live. ExoPlayer's source instead reloads live
 * manifests, applies the live presentation delay to its window and passes new manifests to
 * existing periods. This stub ignores the delay and tag it is given, reports no load events, and
 * only drops periods from its list on release without releasing them.
 */
public class SsMediaSource extends BaseMediaSource implements Loader.Callback<ParsingLoadable<SsManifest>> {

    public static class Factory {
        protected boolean isCreateCalled;
        protected ParsingLoadable.Parser<? extends SsManifest> manifestParser;
        protected DataSource.Factory manifestDataSourceFactory;
        protected SsChunkSource.Factory chunkSourceFactory;
        protected CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory =
                new DefaultCompositeSequenceableLoaderFactory();
        protected LoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
        protected long livePresentationDelayMs = 30000;
        protected Object tag;

        public Factory(SsChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
            this.chunkSourceFactory = chunkSourceFactory;
            this.manifestDataSourceFactory = manifestDataSourceFactory;
        }

        public SsMediaSource createMediaSource(Uri uri) {
            isCreateCalled = true;
            if (manifestParser == null) {
                manifestParser = new SsManifestParser();
            }
            return new SsMediaSource(null, uri, manifestDataSourceFactory, manifestParser, chunkSourceFactory,
                    compositeSequenceableLoaderFactory, loadErrorHandlingPolicy, livePresentationDelayMs, tag);
        }
    }

    protected SsManifest manifest;
    protected final SsChunkSource.Factory chunkSourceFactory;
    protected TransferListener mediaTransferListener;
    protected final CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory;
    protected final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    protected final LoaderErrorThrower manifestLoaderErrorThrower;
    protected final ArrayList<SsMediaPeriod> mediaPeriods = new ArrayList<>();
    private final boolean sideloadedManifest;
    private final Uri manifestUri;
    private final DataSource.Factory manifestDataSourceFactory;
    private final ParsingLoadable.Parser<? extends SsManifest> manifestParser;
    private Loader loader;

    protected SsMediaSource(SsManifest manifest, Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
                            ParsingLoadable.Parser<? extends SsManifest> manifestParser,
                            SsChunkSource.Factory chunkSourceFactory,
                            CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
                            LoadErrorHandlingPolicy loadErrorHandlingPolicy, long livePresentationDelayMs, Object tag) {
        this.manifest = manifest;
        this.sideloadedManifest = manifest != null;
        this.manifestUri = manifestUri;
        this.manifestDataSourceFactory = manifestDataSourceFactory;
        this.manifestParser = manifestParser;
        this.chunkSourceFactory = chunkSourceFactory;
        this.compositeSequenceableLoaderFactory = compositeSequenceableLoaderFactory;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.manifestLoaderErrorThrower = () -> {
            if (loader != null) {
                loader.maybeThrowError();
            }
        };
    }

    @Override
    protected void prepareSourceInternal(TransferListener mediaTransferListener) {
        this.mediaTransferListener = mediaTransferListener;
        if (sideloadedManifest) {
            processManifest();
            return;
        }
        loader = new Loader("Loader:SsMediaSource");
        loader.startLoading(new ParsingLoadable<>(manifestDataSourceFactory.createDataSource(), manifestUri,
                C.DATA_TYPE_MANIFEST, manifestParser), this, loadErrorHandlingPolicy.getMinimumLoadableRetryCount(C.DATA_TYPE_MANIFEST));
    }

    @Override
    protected void releaseSourceInternal() {
        if (loader != null) {
            loader.release();
            loader = null;
        }
        if (!sideloadedManifest) {
            manifest = null;
        }
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        manifestLoaderErrorThrower.maybeThrowError();
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        SsMediaPeriod period = new SsMediaPeriod(manifest, chunkSourceFactory, mediaTransferListener,
                compositeSequenceableLoaderFactory, loadErrorHandlingPolicy, createEventDispatcher(id),
                manifestLoaderErrorThrower, allocator);
        mediaPeriods.add(period);
        return period;
    }

    @Override
    public void releasePeriod(MediaPeriod period) {
        mediaPeriods.remove(period);
    }

    @Override
    public void onLoadCompleted(ParsingLoadable<SsManifest> loadable, long elapsedRealtimeMs, long loadDurationMs) {
        manifest = loadable.getResult();
        processManifest();
    }

    @Override
    public void onLoadCanceled(ParsingLoadable<SsManifest> loadable, long elapsedRealtimeMs, long loadDurationMs,
                               boolean released) {
    }

    @Override
    public Loader.LoadErrorAction onLoadError(ParsingLoadable<SsManifest> loadable, long elapsedRealtimeMs,
                                              long loadDurationMs, IOException error, int errorCount) {
        return DefaultLoadErrorHandlingPolicy.actionFor(loadErrorHandlingPolicy, C.DATA_TYPE_MANIFEST, loadDurationMs,
                error, errorCount);
    }

    private void processManifest() {
        refreshSourceInfo(new SinglePeriodTimeline(manifest.durationUs, !manifest.isLive, manifest.isLive), manifest);
    }
}
