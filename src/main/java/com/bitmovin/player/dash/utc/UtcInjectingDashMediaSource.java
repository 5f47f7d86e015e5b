/*
 * Extends the DASH media source so the UTC clock can come from an injectable time source instead
 * of the manifest's own timing element. When a time source is set, each loaded manifest gets its
 * timing element replaced by one with the injection scheme before the base class handles it.
 * resolveUtcTimingElement then answers that scheme with the time source's value. Plain DASH
 * timelines are wrapped in UtcAdjustedTimeline, which picks how the default start position is
 * computed. Manifest loads go through a callback that keeps retrying connection errors. The nested
 * factory carries the injection flag, notify interval and time source into each source it creates.
 */
package com.bitmovin.player.dash.utc;

import android.net.Uri;

import com.bitmovin.player.exoplayer.upstream.MutableManifestLoadable;
import com.bitmovin.player.services.errors.NetworkErrorUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.dash.DashChunkSource;
import com.google.android.exoplayer2.source.dash.DashMediaPeriod;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.UtcTimingElement;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

/**
 * Extends the {@link DashMediaSource} so a UTC time can be injected from a {@link UtcTimeSource}.
 */
public class UtcInjectingDashMediaSource extends DashMediaSource {
    /**
     * Copied from the factory at construction. It decides whether timelines use the inherited
     * default start position (true) or the UtcAdjustedTimeline calculation (false).
     */
    private boolean injectUtcTiming;
    /**
     * May stay null. In that case manifests are not rewritten and timing elements are resolved by
     * the base class.
     */
    private UtcTimeSource timeSource;

    protected UtcInjectingDashMediaSource(DashManifest manifest, Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
                                          ParsingLoadable.Parser<? extends DashManifest> manifestParser, DashChunkSource.Factory chunkSourceFactory,
                                          CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory, LoadErrorHandlingPolicy loadErrorHandlingPolicy,
                                          long livePresentationDelayMs, boolean livePresentationDelayOverridesManifest, boolean injectUtcTiming, int utcTimeoutMs,
                                          Object tag) {
        super(manifest, manifestUri, manifestDataSourceFactory, manifestParser, chunkSourceFactory,
                compositeSequenceableLoaderFactory, loadErrorHandlingPolicy, livePresentationDelayMs,
                livePresentationDelayOverridesManifest, tag);
        this.injectUtcTiming = injectUtcTiming;
        // The factory's utcTimeoutMs value is what ends up as the notify interval.
        setNotifyIntervalMs(utcTimeoutMs);
    }

    public void setNotifyIntervalMs(int intervalMs) {
        // Writes the inherited NOTIFY_MANIFEST_INTERVAL_MS field directly.
        NOTIFY_MANIFEST_INTERVAL_MS = intervalMs;
    }

    public void setTimeSource(UtcTimeSource source) {
        this.timeSource = source;
    }

    @Override
    protected void refreshSourceInfo(Timeline timeline, Object manifest) {
        // Timelines that are not DashTimeline instances are passed on without any start-position
        // handling.
        if (!(timeline instanceof DashTimeline)) {
            super.refreshSourceInfo(timeline, manifest);
            return;
        }

        // Wrap plain dash timelines so the default start position can be adjusted.
        if (!(timeline instanceof UtcAdjustedTimeline)) {
            // The copy takes every field of the wrapped timeline, so only the default-start
            // calculation differs from the original.
            timeline = new UtcAdjustedTimeline((DashTimeline) timeline);
        }
        // The base default start position is used only while UTC timing injection is enabled.
        ((UtcAdjustedTimeline) timeline).setUseBaseStartPosition(injectUtcTiming);

        super.refreshSourceInfo(timeline, manifest);
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        // The period UID is an Integer offset from firstPeriodId. For example, with firstPeriodId
        // 3 and UID 5, periodIndex is 2.
        int periodIndex = (Integer) id.periodUid - firstPeriodId;
        MediaSourceEventListener.EventDispatcher periodEventDispatcher =
                createEventDispatcher(id, manifest.getPeriod(periodIndex).startMs);
        // This is the same argument list the base class would use, but it builds a
        // UtcDashMediaPeriod instead of a plain DashMediaPeriod.
        DashMediaPeriod mediaPeriod =
                new UtcDashMediaPeriod(
                        firstPeriodId + periodIndex,
                        manifest,
                        periodIndex,
                        chunkSourceFactory,
                        mediaTransferListener,
                        loadErrorHandlingPolicy,
                        periodEventDispatcher,
                        elapsedRealtimeOffsetMs,
                        manifestLoadErrorThrower,
                        allocator,
                        compositeSequenceableLoaderFactory,
                        playerEmsgCallback);
        // The period is registered under its id so the base class can find it again later.
        periodsById.put(mediaPeriod.id, mediaPeriod);
        return mediaPeriod;
    }

    @Override
    protected void onManifestLoadCompleted(ParsingLoadable<DashManifest> result, long elapsedRealtimeMs, long loadDurationMs) {
        // The rewrite happens before the base class sees the result, so the base class processes
        // the manifest that carries the injected timing element.
        result = withUtcInjection(result);
        super.onManifestLoadCompleted(result, elapsedRealtimeMs, loadDurationMs);
    }

    @Override
    protected void resolveUtcTimingElement(UtcTimingElement element) {
        // A resolved time source answers for any scheme. The injection scheme is always answered
        // by the time source, even before it reports resolved. Because injection only happens when
        // timeSource is non-null, the injected element never reaches the base resolver.
        if (timeSource != null
                && (timeSource.isUtcResolved() || Util.areEqual("bitmovin:utc:injection", element.schemeIdUri))) {
            // Hands the time source's value to the base class as the resolved UTC timestamp.
            onUtcTimestampResolved(timeSource.getUtcTimeMs());
        } else {
            super.resolveUtcTimingElement(element);
        }
    }

    /**
     * Returns the input unchanged unless a time source exists and the load produced a manifest; a
     * resolved time source is injected too, so a manifest without UTC timing still asks it.
     */
    private ParsingLoadable<DashManifest> withUtcInjection(ParsingLoadable<DashManifest> result) {
        if (timeSource != null &&
            result.getResult() != null){

            // The mutable wrapper lets the parsed manifest be swapped while the rest of the
            // loadable stays unchanged.
            MutableManifestLoadable<DashManifest> mutableLoadable = new MutableManifestLoadable<>(result);
            DashManifest manifest = mutableLoadable.getResult();
            // Any timing element the server sent is discarded here. The injected element has an
            // empty value because only its scheme is checked in resolveUtcTimingElement.
            mutableLoadable.setResult(DashManifestUtil.withUtcTiming(manifest, new UtcTimingElement("bitmovin:utc:injection", "")));

            return mutableLoadable;
        } else {
            return result;
        }
    }

    @Override
    protected void startLoadingManifest() {
        // The callback must be replaced before the base class starts the load so that load errors
        // reach onLoadError below. The instanceof check keeps a single instance across repeated
        // reloads.
        if (!(manifestCallback instanceof RetryingManifestCallback)) {
            manifestCallback = new RetryingManifestCallback();
        }
        super.startLoadingManifest();
    }

    /**
     * Only onLoadError is overridden, so load completion still follows the base callback path.
     */
    public class RetryingManifestCallback extends ManifestCallback {
        @Override
        public Loader.LoadErrorAction onLoadError(ParsingLoadable<DashManifest> loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
            // Connection errors reset the error count, so they never use up the retry limit and
            // the manifest keeps being retried. All other errors follow the base policy.
            if (NetworkErrorUtils.isConnectionError(error)) {
                return Loader.RETRY_RESET_ERROR_COUNT;
            } else {
                return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
            }
        }
    }

    protected class UtcAdjustedTimeline extends DashTimeline {
        /**
         * Defaults to true, so a timeline behaves like its parent until refreshSourceInfo sets the
         * flag.
         */
        private boolean useBaseStartPosition = true;

        public UtcAdjustedTimeline(long presentationStartTimeMs, long windowStartTimeMs, int firstPeriodId, long offsetInFirstPeriodUs, long windowDurationUs, long windowDefaultStartPositionUs, DashManifest manifest, Object windowTag) {
            super(presentationStartTimeMs, windowStartTimeMs, firstPeriodId, offsetInFirstPeriodUs, windowDurationUs, windowDefaultStartPositionUs, manifest, windowTag);
        }

        public UtcAdjustedTimeline(DashTimeline timeline) {
            this(timeline.presentationStartTimeMs, timeline.windowStartTimeMs, timeline.firstPeriodId, timeline.offsetInFirstPeriodUs,
                    timeline.windowDurationUs, timeline.windowDefaultStartPositionUs, timeline.manifest, timeline.windowTag);
        }

        @Override
        protected long getAdjustedWindowDefaultStartPositionUs(long defaultPositionProjectionUs) {
            if (useBaseStartPosition) {
                return super.getAdjustedWindowDefaultStartPositionUs(defaultPositionProjectionUs);
            } else {
                // Starts from the window's stored default start position.
                long defaultStartPositionUs = windowDefaultStartPositionUs;
                // For static manifests the projection is ignored.
                if (!manifest.dynamic) {
                    return defaultStartPositionUs;
                }
                // A zero or negative projection leaves the stored default in place. For example, a
                // default of 10_000_000 with a projection of 5_000_000 gives 15_000_000. If the
                // window is 12_000_000 long, that is past the end, so TIME_UNSET is returned.
                if (defaultPositionProjectionUs > 0) {
                    defaultStartPositionUs += defaultPositionProjectionUs;
                    if (defaultStartPositionUs > windowDurationUs) {
                        // The projection takes us beyond the end of the live window.
                        return C.TIME_UNSET;
                    }
                }
                return defaultStartPositionUs;
            }
        }

        public void setUseBaseStartPosition(boolean value) {
            this.useBaseStartPosition = value;
        }
    }

    /**
     * getUtcTimeMs supplies the timestamp passed to onUtcTimestampResolved. isUtcResolved decides
     * whether the source also answers timing elements of other schemes.
     */
    public interface UtcTimeSource {
        long getUtcTimeMs();
        boolean isUtcResolved();
    }

    /**
     * Field values are copied into each source at creation time, so setters called later do not
     * affect sources that already exist.
     */
    public static final class UtcInjectingFactory extends Factory {
        private boolean injectUtcTiming = true;
        /**
         * The default notify interval given to every created source, in milliseconds.
         */
        private int utcTimeoutMs = 5000;

        public UtcInjectingFactory(DashChunkSource.Factory dashChunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
            super(dashChunkSourceFactory, manifestDataSourceFactory);
        }

        public void setInjectUtcTiming(boolean value) {
            this.injectUtcTiming = value;
        }

        public void setUtcTimeoutMs(int value) {
            this.utcTimeoutMs = value;
        }

        /**
         * Passed to every created source. When it is null, sources neither rewrite manifests nor
         * override UTC resolution.
         */
        private UtcTimeSource timeSource;

        public void setTimeSource(UtcTimeSource source) {
            this.timeSource = source;
        }

        @Override
        public DashMediaSource createMediaSource(DashManifest manifest) {
            // Only static manifests may be supplied directly. A dynamic one makes checkArgument
            // throw IllegalArgumentException.
            Assertions.checkArgument(!manifest.dynamic);
            isCreateCalled = true;
            // No URI, data source factory or parser is passed because the manifest is already
            // parsed and is never loaded.
            UtcInjectingDashMediaSource dashMediaSource = new UtcInjectingDashMediaSource(manifest, null, null, null,
                    chunkSourceFactory, compositeSequenceableLoaderFactory, loadErrorHandlingPolicy,
                    livePresentationDelayMs, livePresentationDelayOverridesManifest, injectUtcTiming, utcTimeoutMs, tag
            );
            dashMediaSource.setTimeSource(timeSource);
            return dashMediaSource;
        }

        @Override
        public DashMediaSource createMediaSource(Uri manifestUri) {
            isCreateCalled = true;
            // The default parser is created once and kept in the factory, so later sources from
            // this factory share it.
            if (manifestParser == null) {
                manifestParser = new DashManifestParser();
            }
            UtcInjectingDashMediaSource dashMediaSource = new UtcInjectingDashMediaSource(null, Assertions.checkNotNull(manifestUri),
                    manifestDataSourceFactory, manifestParser, chunkSourceFactory, compositeSequenceableLoaderFactory, loadErrorHandlingPolicy,
                    livePresentationDelayMs, livePresentationDelayOverridesManifest, injectUtcTiming, utcTimeoutMs, tag
            );
            dashMediaSource.setTimeSource(timeSource);
            return dashMediaSource;
        }
    }
}
