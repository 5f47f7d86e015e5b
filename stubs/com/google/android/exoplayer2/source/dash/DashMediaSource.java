/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.dash.DashMediaSource (2.9-era
 * API), which no registry serves. It loads and parses the manifest with its manifest callback,
 * resolves the UTC timing of a live manifest (direct and http-iso/http-xsdate schemes), and turns
 * the manifest into a DashTimeline: a static one covers the whole duration; a live one ends at the
 * server's present and starts the time shift buffer before it, and is refreshed as time passes
 * and reloaded after the manifest's update period.
 */
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.DefaultCompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.UtcTimingElement;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class DashMediaSource extends BaseMediaSource {

    protected static int NOTIFY_MANIFEST_INTERVAL_MS = 5000;

    public static class Factory {
        protected boolean isCreateCalled;
        protected ParsingLoadable.Parser<? extends DashManifest> manifestParser;
        protected DataSource.Factory manifestDataSourceFactory;
        protected DashChunkSource.Factory chunkSourceFactory;
        protected CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory =
                new DefaultCompositeSequenceableLoaderFactory();
        protected LoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
        protected long livePresentationDelayMs = 30000;
        protected boolean livePresentationDelayOverridesManifest;
        protected Object tag;

        public Factory(DashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
            this.chunkSourceFactory = chunkSourceFactory;
            this.manifestDataSourceFactory = manifestDataSourceFactory;
        }

        public Factory setManifestParser(ParsingLoadable.Parser<? extends DashManifest> manifestParser) {
            this.manifestParser = manifestParser;
            return this;
        }

        /**
         * Takes a dynamic manifest; ExoPlayer's factory rejects a dynamic side-loaded manifest
         * with IllegalArgumentException.
         */
        public DashMediaSource createMediaSource(DashManifest manifest) {
            isCreateCalled = true;
            return new DashMediaSource(manifest, null, null, null, chunkSourceFactory, compositeSequenceableLoaderFactory,
                    loadErrorHandlingPolicy, livePresentationDelayMs, livePresentationDelayOverridesManifest, tag);
        }

        public DashMediaSource createMediaSource(Uri manifestUri) {
            isCreateCalled = true;
            if (manifestParser == null) {
                manifestParser = new DashManifestParser();
            }
            return new DashMediaSource(null, manifestUri, manifestDataSourceFactory, manifestParser, chunkSourceFactory,
                    compositeSequenceableLoaderFactory, loadErrorHandlingPolicy, livePresentationDelayMs,
                    livePresentationDelayOverridesManifest, tag);
        }
    }

    public class ManifestCallback implements Loader.Callback<ParsingLoadable<DashManifest>> {
        @Override
        public void onLoadCompleted(ParsingLoadable<DashManifest> loadable, long elapsedRealtimeMs, long loadDurationMs) {
            onManifestLoadCompleted(loadable, elapsedRealtimeMs, loadDurationMs);
        }

        @Override
        public void onLoadCanceled(ParsingLoadable<DashManifest> loadable, long elapsedRealtimeMs, long loadDurationMs,
                                   boolean released) {
        }

        @Override
        public Loader.LoadErrorAction onLoadError(ParsingLoadable<DashManifest> loadable, long elapsedRealtimeMs,
                                                  long loadDurationMs, IOException error, int errorCount) {
            return DefaultLoadErrorHandlingPolicy.actionFor(loadErrorHandlingPolicy, C.DATA_TYPE_MANIFEST,
                    loadDurationMs, error, errorCount);
        }
    }

    protected static class DashTimeline extends Timeline {
        public final long presentationStartTimeMs;
        public final long windowStartTimeMs;
        public final int firstPeriodId;
        public final long offsetInFirstPeriodUs;
        public final long windowDurationUs;
        public final long windowDefaultStartPositionUs;
        public final DashManifest manifest;
        public final Object windowTag;

        public DashTimeline(long presentationStartTimeMs, long windowStartTimeMs, int firstPeriodId,
                            long offsetInFirstPeriodUs, long windowDurationUs, long windowDefaultStartPositionUs,
                            DashManifest manifest, Object windowTag) {
            this.presentationStartTimeMs = presentationStartTimeMs;
            this.windowStartTimeMs = windowStartTimeMs;
            this.firstPeriodId = firstPeriodId;
            this.offsetInFirstPeriodUs = offsetInFirstPeriodUs;
            this.windowDurationUs = windowDurationUs;
            this.windowDefaultStartPositionUs = windowDefaultStartPositionUs;
            this.manifest = manifest;
            this.windowTag = windowTag;
        }

        @Override
        public int getWindowCount() {
            return 1;
        }

        @Override
        public Window getWindow(int windowIndex, Window window, boolean setTag, long defaultPositionProjectionUs) {
            return window.set(setTag ? windowTag : null, presentationStartTimeMs, windowStartTimeMs, true,
                    manifest.dynamic, getAdjustedWindowDefaultStartPositionUs(defaultPositionProjectionUs),
                    windowDurationUs, 0, getPeriodCount() - 1, offsetInFirstPeriodUs);
        }

        @Override
        public int getPeriodCount() {
            return manifest.getPeriodCount();
        }

        @Override
        public Period getPeriod(int periodIndex, Period period, boolean setIds) {
            long startMs = manifest.getPeriod(periodIndex).startMs;
            return period.set(setIds ? manifest.getPeriod(periodIndex).id : null,
                    setIds ? firstPeriodId + periodIndex : null, 0,
                    C.msToUs(manifest.getPeriodDurationMs(periodIndex)),
                    C.msToUs(startMs - manifest.getPeriod(0).startMs) - offsetInFirstPeriodUs);
        }

        /**
         * The window's default position moved on by a positive projection; unset beyond the
         * window.
         */
        protected long getAdjustedWindowDefaultStartPositionUs(long defaultPositionProjectionUs) {
            // Adds the projection even for a static manifest and snaps nowhere; ExoPlayer returns
            // a static manifest's position unchanged and moves a live one back to the start of a
            // video segment.
            long positionUs = windowDefaultStartPositionUs;
            if (defaultPositionProjectionUs > 0) {
                positionUs += defaultPositionProjectionUs;
                if (positionUs > windowDurationUs) {
                    return C.TIME_UNSET;
                }
            }
            return positionUs;
        }
    }

    protected DashManifest manifest;
    protected int firstPeriodId;
    protected DashChunkSource.Factory chunkSourceFactory;
    protected TransferListener mediaTransferListener;
    protected LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    protected long elapsedRealtimeOffsetMs;
    protected LoaderErrorThrower manifestLoadErrorThrower;
    protected CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory;
    protected PlayerEmsgHandler.PlayerEmsgCallback playerEmsgCallback = new PlayerEmsgHandler.PlayerEmsgCallback() {
    };
    protected SparseArray<DashMediaPeriod> periodsById = new SparseArray<>();
    protected ManifestCallback manifestCallback = new ManifestCallback();

    private final boolean sideloadedManifest;
    private final Uri manifestUri;
    private final DataSource.Factory manifestDataSourceFactory;
    private final ParsingLoadable.Parser<? extends DashManifest> manifestParser;
    private final long livePresentationDelayMs;
    private final boolean livePresentationDelayOverridesManifest;
    private final Object tag;
    private final Runnable refreshTimeline = this::processManifest;
    private final Runnable reloadManifest = this::startLoadingManifest;
    private Loader loader;
    private Handler handler;

    protected DashMediaSource(DashManifest manifest, Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
                              ParsingLoadable.Parser<? extends DashManifest> manifestParser,
                              DashChunkSource.Factory chunkSourceFactory,
                              CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
                              LoadErrorHandlingPolicy loadErrorHandlingPolicy, long livePresentationDelayMs,
                              boolean livePresentationDelayOverridesManifest, Object tag) {
        this.manifest = manifest;
        this.sideloadedManifest = manifest != null;
        this.manifestUri = manifestUri;
        this.manifestDataSourceFactory = manifestDataSourceFactory;
        this.manifestParser = manifestParser;
        this.chunkSourceFactory = chunkSourceFactory;
        this.compositeSequenceableLoaderFactory = compositeSequenceableLoaderFactory;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.livePresentationDelayMs = livePresentationDelayMs;
        this.livePresentationDelayOverridesManifest = livePresentationDelayOverridesManifest;
        this.tag = tag;
        this.manifestLoadErrorThrower = () -> {
            if (loader != null) {
                loader.maybeThrowError();
            }
        };
    }

    @Override
    protected void prepareSourceInternal(TransferListener mediaTransferListener) {
        this.mediaTransferListener = mediaTransferListener;
        Looper looper = Looper.myLooper();
        // Falls back to the main looper on a thread without one; ExoPlayer's source calls new
        // Handler() here, which throws there.
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        if (sideloadedManifest) {
            processManifest();
        } else {
            loader = new Loader("Loader:DashMediaSource");
            startLoadingManifest();
        }
    }

    @Override
    protected void releaseSourceInternal() {
        if (loader != null) {
            loader.release();
            loader = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (!sideloadedManifest) {
            manifest = null;
        }
        elapsedRealtimeOffsetMs = 0;
        periodsById.clear();
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        manifestLoadErrorThrower.maybeThrowError();
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        int periodIndex = (Integer) id.periodUid - firstPeriodId;
        DashMediaPeriod mediaPeriod = new DashMediaPeriod(firstPeriodId + periodIndex, manifest, periodIndex,
                chunkSourceFactory, mediaTransferListener, loadErrorHandlingPolicy,
                createEventDispatcher(id, manifest.getPeriod(periodIndex).startMs), elapsedRealtimeOffsetMs,
                manifestLoadErrorThrower, allocator, compositeSequenceableLoaderFactory, playerEmsgCallback);
        periodsById.put(mediaPeriod.id, mediaPeriod);
        return mediaPeriod;
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        // Only forgets the period; ExoPlayer also releases the DashMediaPeriod.
        periodsById.remove(((DashMediaPeriod) mediaPeriod).id);
    }

    protected void startLoadingManifest() {
        // Starts a load even while one runs; ExoPlayer's source marks the reload pending and
        // starts it once the running load ends.
        if (loader == null) {
            return;
        }
        Uri uri = manifest != null && manifest.location != null ? manifest.location : manifestUri;
        loader.startLoading(new ParsingLoadable<>(manifestDataSourceFactory.createDataSource(), uri,
                C.DATA_TYPE_MANIFEST, manifestParser), manifestCallback, loadErrorHandlingPolicy.getMinimumLoadableRetryCount(C.DATA_TYPE_MANIFEST));
    }

    protected void onManifestLoadCompleted(ParsingLoadable<DashManifest> loadable, long elapsedRealtimeMs,
                                           long loadDurationMs) {
        manifest = loadable.getResult();
        if (manifest.dynamic && manifest.minUpdatePeriodMs != C.TIME_UNSET) {
            handler.postDelayed(reloadManifest, Math.max(manifest.minUpdatePeriodMs, 1000));
        }
        // Resolves the UTC timing after every load; ExoPlayer does so only for the first manifest
        // and keeps the offset across reloads.
        if (manifest.dynamic && manifest.utcTiming != null) {
            resolveUtcTimingElement(manifest.utcTiming);
        } else {
            processManifest();
        }
    }

    protected void resolveUtcTimingElement(UtcTimingElement timingElement) {
        String scheme = Util.toLowerInvariant(timingElement.schemeIdUri);
        if ("urn:mpeg:dash:utc:direct:2014".equals(scheme) || "urn:mpeg:dash:utc:direct:2012".equals(scheme)) {
            onUtcTimestampResolved(Util.parseXsDateTime(timingElement.value));
        } else if (scheme != null && scheme.startsWith("urn:mpeg:dash:utc:http-") && loader != null) {
            ParsingLoadable<Long> loadable = new ParsingLoadable<>(manifestDataSourceFactory.createDataSource(),
                    Uri.parse(timingElement.value), C.DATA_TYPE_MANIFEST, (uri, input) -> {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                input.transferTo(text);
                return Util.parseXsDateTime(text.toString(StandardCharsets.UTF_8.name()).trim());
            });
            loader.startLoading(loadable, new Loader.Callback<ParsingLoadable<Long>>() {
                @Override
                public void onLoadCompleted(ParsingLoadable<Long> loaded, long elapsedRealtimeMs, long loadDurationMs) {
                    onUtcTimestampResolved(loaded.getResult());
                }

                @Override
                public void onLoadCanceled(ParsingLoadable<Long> loaded, long elapsedRealtimeMs, long loadDurationMs,
                                           boolean released) {
                }

                @Override
                public Loader.LoadErrorAction onLoadError(ParsingLoadable<Long> loaded, long elapsedRealtimeMs,
                                                          long loadDurationMs, IOException error, int errorCount) {
                    processManifest();
                    return Loader.DONT_RETRY;
                }
            }, 1);
        } else {
            processManifest();
        }
    }

    /**
     * The server's present is known: the local clock is offset to it.
     *
     * @param utcTimeMs the server's UTC time now, in milliseconds
     */
    protected void onUtcTimestampResolved(long utcTimeMs) {
        // Pairs the server's time with the clock now; ExoPlayer pairs it with the clock when the
        // manifest or timing response finished loading, so time spent in between does not shift
        // the offset.
        elapsedRealtimeOffsetMs = utcTimeMs - SystemClock.elapsedRealtime();
        processManifest();
    }

    private void processManifest() {
        if (manifest == null) {
            return;
        }
        handler.removeCallbacks(refreshTimeline);
        long windowStartUs = 0;
        long windowDurationUs = C.msToUs(manifest.durationMs);
        long windowDefaultStartPositionUs = 0;
        long windowStartTimeMs = C.TIME_UNSET;
        if (manifest.dynamic && manifest.availabilityStartTimeMs != C.TIME_UNSET) {
            // Without a resolved UTC time, now is the wall clock.
            long nowMs = elapsedRealtimeOffsetMs != 0 ? SystemClock.elapsedRealtime() + elapsedRealtimeOffsetMs
                    : System.currentTimeMillis();
            // Measures from period 0 and uses no segment index; ExoPlayer bounds the window by the
            // segments available in the first and last periods.
            long nowUs = C.msToUs(nowMs - manifest.availabilityStartTimeMs
                    - manifest.getPeriod(0).startMs);
            windowStartUs = manifest.timeShiftBufferDepthMs != C.TIME_UNSET
                    ? Math.max(0, nowUs - C.msToUs(manifest.timeShiftBufferDepthMs)) : 0;
            windowDurationUs = Math.max(0, nowUs - windowStartUs);
            long delayMs = livePresentationDelayOverridesManifest || manifest.suggestedPresentationDelayMs == C.TIME_UNSET
                    ? livePresentationDelayMs : manifest.suggestedPresentationDelayMs;
            // Clamps to 0; ExoPlayer raises a default start below 5 s to the smaller of 5 s and
            // half the window, so a 20 s window with a 30 s delay starts at 5 s, not 0.
            windowDefaultStartPositionUs = Math.max(0, windowDurationUs - C.msToUs(delayMs));
            windowStartTimeMs = manifest.availabilityStartTimeMs + manifest.getPeriod(0).startMs + C.usToMs(windowStartUs);
            handler.postDelayed(refreshTimeline, NOTIFY_MANIFEST_INTERVAL_MS);
        }
        // firstPeriodId stays 0 here; ExoPlayer raises it by the periods a reloaded live manifest
        // drops from its front.
        refreshSourceInfo(new DashTimeline(manifest.availabilityStartTimeMs, windowStartTimeMs, firstPeriodId,
                windowStartUs, windowDurationUs, windowDefaultStartPositionUs, manifest, tag), manifest);
    }
}
