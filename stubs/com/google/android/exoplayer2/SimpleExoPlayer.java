/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.SimpleExoPlayer (2.9-era API), which no
 * registry serves. The playback engine is not rebuilt: nothing is decoded or rendered. This player
 * keeps its listeners and settings, prepares its media source (timeline, period, track groups),
 * lets its track selector choose per renderer, reports the selected formats as loaded and as fed
 * to the decoders, has its DRM session manager open a session for a selected format's DRM data,
 * reports a first frame once a video track has a surface, and plays on the clock:
 * the position runs while it plays until the end of a known duration. A selected WebVTT text track
 * of a single-sample source is decoded, and its cues go to the text outputs as the position passes
 * them.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimpleExoPlayer implements Player {

    private final Renderer[] renderers;
    private final int[] rendererTypes;
    private final TrackSelector trackSelector;
    private final DrmSessionManager<FrameworkMediaCrypto> drmSessionManager;
    private final Handler handler;

    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<AnalyticsListener> analyticsListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<TextOutput> textOutputs = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<MetadataOutput> metadataOutputs = new CopyOnWriteArraySet<>();

    private Surface surface;
    private float volume = 1f;
    private boolean playWhenReady;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private SeekParameters seekParameters = SeekParameters.DEFAULT;
    private int playbackState = STATE_IDLE;

    private MediaSource mediaSource;
    private Timeline timeline = Timeline.EMPTY;
    private MediaPeriod mediaPeriod;
    private TrackGroupArray trackGroups = TrackGroupArray.EMPTY;
    private TrackSelectionArray trackSelections = new TrackSelectionArray();
    private Format videoFormat;
    private boolean renderedFirstFrame;

    private Subtitle subtitle;
    private List<Cue> cues = Collections.emptyList();

    private long positionMs;
    private long clockStartRealtimeMs = C.TIME_UNSET;

    private final MediaSource.SourceInfoRefreshListener sourceListener = this::onSourceInfoRefreshed;
    private final Runnable endCheck = this::checkEnded;
    private final Runnable renderTick = this::renderText;
    private final Runnable sourceErrorCheck = this::maybeThrowSourceError;
    private static final ExecutorService loader = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "SimpleExoPlayer:Loader");
        thread.setDaemon(true);
        return thread;
    });
    private final MediaPeriod.Callback periodCallback = new MediaPeriod.Callback() {
        @Override
        public void onPrepared(MediaPeriod period) {
            onPeriodPrepared(period);
        }

        @Override
        public void onContinueLoadingRequested(MediaPeriod source) {
        }
    };

    protected SimpleExoPlayer(RenderersFactory renderersFactory, TrackSelector trackSelector,
                              DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, Looper looper) {
        this.renderers = renderersFactory.createRenderers();
        this.rendererTypes = new int[renderers.length];
        for (int i = 0; i < renderers.length; i++) {
            rendererTypes[i] = renderers[i].getTrackType();
        }
        this.trackSelector = trackSelector;
        this.drmSessionManager = drmSessionManager;
        this.handler = new Handler(looper);
        trackSelector.init(this::selectTracks);
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    public void removeAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.remove(listener);
    }

    public void addTextOutput(TextOutput output) {
        textOutputs.add(output);
    }

    public void removeTextOutput(TextOutput output) {
        textOutputs.remove(output);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    public void addMetadataOutput(MetadataOutput output) {
        metadataOutputs.add(output);
    }

    public void removeMetadataOutput(MetadataOutput output) {
        metadataOutputs.remove(output);
    }

    public void setVideoSurface(Surface surface) {
        if (this.surface != surface) {
            this.surface = surface;
            renderedFirstFrame = false;
            maybeRenderFirstFrame();
        }
    }

    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
        setVideoSurface(surfaceHolder != null ? surfaceHolder.getSurface() : null);
    }

    public void setVolume(float volume) {
        this.volume = volume;
        for (AnalyticsListener listener : analyticsListeners) {
            listener.onVolumeChanged(eventTime(), volume);
        }
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        updateClock(false);
        this.playbackParameters = playbackParameters != null ? playbackParameters : PlaybackParameters.DEFAULT;
        updateClock(true);
        for (AnalyticsListener listener : analyticsListeners) {
            listener.onPlaybackParametersChanged(eventTime(), this.playbackParameters);
        }
    }

    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    /**
     * The seek parameters are only stored and never read here, and null is kept as given;
     * ExoPlayer turns null into DEFAULT and applies the tolerances when seeking.
     */
    public void setSeekParameters(SeekParameters seekParameters) {
        this.seekParameters = seekParameters;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            updateClock(false);
            this.playWhenReady = playWhenReady;
            updateClock(true);
            notifyPlayerState();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    /**
     * Prepares the source on this player's looper: its timeline, then its first period.
     */
    public void prepare(MediaSource mediaSource) {
        releaseMedia();
        this.mediaSource = mediaSource;
        setPlaybackState(STATE_BUFFERING);
        handler.post(() -> {
            if (this.mediaSource == mediaSource) {
                mediaSource.prepareSource(sourceListener, null);
                maybeThrowSourceError();
            }
        });
    }

    /**
     * Until the source is prepared, its error is checked every second.
     */
    private void maybeThrowSourceError() {
        try {
            if (mediaSource != null) {
                mediaSource.maybeThrowSourceInfoRefreshError();
            }
        } catch (IOException e) {
            ExoPlaybackException error = ExoPlaybackException.createForSource(e);
            for (Player.EventListener listener : listeners) {
                listener.onPlayerError(error);
            }
            stop();
            return;
        }
        if (playbackState == STATE_BUFFERING) {
            handler.postDelayed(sourceErrorCheck, 1000);
        }
    }

    public void stop() {
        releaseMedia();
        setPlaybackState(STATE_IDLE);
    }

    public void release() {
        releaseMedia();
        playbackState = STATE_IDLE;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Unlike ExoPlayer, C.TIME_UNSET is not taken as the window's default position: like any
     * negative value, it becomes 0. No seek or discontinuity event is sent, and an ended player
     * goes straight back to ready without buffering.
     */
    public void seekTo(long positionMs) {
        updateClock(false);
        this.positionMs = Math.max(0, positionMs);
        if (playbackState == STATE_ENDED) {
            setPlaybackState(STATE_READY);
        }
        updateClock(true);
    }

    /**
     * Always 0, because only the first window of the timeline is played here; ExoPlayer returns
     * the window being played.
     */
    public int getCurrentWindowIndex() {
        return 0;
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    public long getDuration() {
        return timeline.isEmpty() ? C.TIME_UNSET : timeline.getWindow(0, new Timeline.Window()).getDurationMs();
    }

    public long getCurrentPosition() {
        long position = positionMs;
        if (clockStartRealtimeMs != C.TIME_UNSET) {
            position += (long) ((SystemClock.elapsedRealtime() - clockStartRealtimeMs) * playbackParameters.speed);
        }
        long duration = getDuration();
        return duration != C.TIME_UNSET ? Math.min(position, duration) : position;
    }

    /**
     * Nothing is buffered ahead here, so this is the current position.
     */
    public long getBufferedPosition() {
        return getCurrentPosition();
    }

    public int getRendererCount() {
        return renderers.length;
    }

    public int getRendererType(int index) {
        return rendererTypes[index];
    }

    private void onSourceInfoRefreshed(MediaSource source, Timeline timeline, Object manifest) {
        if (source != mediaSource) {
            return;
        }
        this.timeline = timeline;
        int reason = mediaPeriod == null ? TIMELINE_CHANGE_REASON_PREPARED : TIMELINE_CHANGE_REASON_DYNAMIC;
        for (Player.EventListener listener : listeners) {
            listener.onTimelineChanged(timeline, manifest, reason);
        }
        if (mediaPeriod == null && !timeline.isEmpty()) {
            Timeline.Window window = timeline.getWindow(0, new Timeline.Window());
            long startUs = window.defaultPositionUs != C.TIME_UNSET ? window.defaultPositionUs : 0;
            positionMs = C.usToMs(startUs);
            Object uid = timeline.getPeriod(window.firstPeriodIndex, new Timeline.Period(), true).uid;
            mediaPeriod = source.createPeriod(new MediaSource.MediaPeriodId(uid), null, startUs);
            mediaPeriod.prepare(periodCallback, startUs);
        }
        scheduleEndCheck();
    }

    private void onPeriodPrepared(MediaPeriod period) {
        if (period != mediaPeriod) {
            return;
        }
        trackGroups = period.getTrackGroups();
        selectTracks();
        setPlaybackState(STATE_READY);
    }

    private void selectTracks() {
        if (mediaPeriod == null || playbackState == STATE_IDLE) {
            return;
        }
        trackSelections = trackSelector.selectTracks(rendererTypes, trackGroups);
        int count = trackSelections.length;
        SampleStream[] streams = new SampleStream[count];
        mediaPeriod.selectTracks(trackSelections.getAll(), new boolean[count], streams,
                new boolean[count], C.msToUs(getCurrentPosition()));
        loadSubtitle(streams);
        for (Player.EventListener listener : listeners) {
            listener.onTracksChanged(trackGroups, trackSelections);
        }
        for (AnalyticsListener listener : analyticsListeners) {
            listener.onTracksChanged(eventTime(), trackGroups, trackSelections);
        }
        Format newVideoFormat = null;
        for (int i = 0; i < count; i++) {
            TrackSelection selection = trackSelections.get(i);
            if (selection == null) {
                continue;
            }
            Format format = selection.getSelectedFormat();
            if (drmSessionManager != null && format.drmInitData != null) {
                // A session is acquired each time a format with DRM data is selected, and none is
                // released here; in ExoPlayer, the renderer releases its session when the format
                // changes or the renderer is disabled.
                drmSessionManager.acquireSession(format.drmInitData);
            }
            MediaSourceEventListener.MediaLoadData loadData =
                    new MediaSourceEventListener.MediaLoadData(rendererTypes[i], format);
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onDownstreamFormatChanged(eventTime(), loadData);
                listener.onDecoderInputFormatChanged(eventTime(), rendererTypes[i], format);
            }
            if (rendererTypes[i] == C.TRACK_TYPE_VIDEO) {
                newVideoFormat = format;
            }
        }
        if (newVideoFormat != null && !newVideoFormat.equals(videoFormat) && newVideoFormat.width > 0) {
            for (VideoListener listener : videoListeners) {
                // Rotation and pixel ratio are fixed at 0 and 1 whatever the track says, and the
                // size is sent when the selected format changes; ExoPlayer reports the size of the
                // decoded output.
                listener.onVideoSizeChanged(newVideoFormat.width, newVideoFormat.height, 0, 1f);
            }
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onVideoSizeChanged(eventTime(), newVideoFormat.width, newVideoFormat.height, 0, 1f);
            }
        }
        videoFormat = newVideoFormat;
        maybeRenderFirstFrame();
    }

    /**
     * Decodes the selected text track off the player's thread, then shows its cues.
     */
    private void loadSubtitle(SampleStream[] streams) {
        setSubtitle(null);
        for (int i = 0; i < streams.length; i++) {
            TrackSelection selection = trackSelections.get(i);
            if (rendererTypes[i] != C.TRACK_TYPE_TEXT || streams[i] == null
                    || !"text/vtt".equals(selection.getSelectedFormat().sampleMimeType)) {
                continue;
            }
            SampleStream stream = streams[i];
            MediaPeriod period = mediaPeriod;
            loader.execute(() -> {
                try {
                    byte[] data = stream.readSampleData();
                    Subtitle decoded = new WebvttDecoder().decode(data, data.length, true);
                    handler.post(() -> {
                        if (period == mediaPeriod) {
                            setSubtitle(decoded);
                        }
                    });
                } catch (Exception e) {
                    // This failure only reaches the listeners, and playback goes on; ExoPlayer
                    // stops and goes idle after any playback error.
                    ExoPlaybackException error = ExoPlaybackException.createForRenderer(e);
                    handler.post(() -> {
                        for (Player.EventListener listener : listeners) {
                            listener.onPlayerError(error);
                        }
                    });
                }
            });
        }
    }

    private void setSubtitle(Subtitle subtitle) {
        this.subtitle = subtitle;
        renderText();
    }

    /**
     * Hands the cues at the current position to the text outputs when they changed, and looks
     * again while the clock runs.
     */
    private void renderText() {
        handler.removeCallbacks(renderTick);
        List<Cue> current = subtitle != null ? subtitle.getCues(C.msToUs(getCurrentPosition())) : Collections.emptyList();
        if (!current.equals(cues)) {
            cues = current;
            for (TextOutput output : textOutputs) {
                output.onCues(current);
            }
        }
        if (subtitle != null && clockStartRealtimeMs != C.TIME_UNSET) {
            handler.postDelayed(renderTick, 100);
        }
    }

    private void maybeRenderFirstFrame() {
        if (renderedFirstFrame || surface == null || videoFormat == null || playbackState == STATE_IDLE
                || playbackState == STATE_BUFFERING) {
            return;
        }
        renderedFirstFrame = true;
        for (VideoListener listener : videoListeners) {
            listener.onRenderedFirstFrame();
        }
        for (AnalyticsListener listener : analyticsListeners) {
            listener.onRenderedFirstFrame(eventTime(), surface);
        }
    }

    private void setPlaybackState(int playbackState) {
        if (this.playbackState != playbackState) {
            updateClock(false);
            this.playbackState = playbackState;
            updateClock(true);
            notifyPlayerState();
            maybeRenderFirstFrame();
        }
    }

    private void notifyPlayerState() {
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
        for (AnalyticsListener listener : analyticsListeners) {
            listener.onPlayerStateChanged(eventTime(), playWhenReady, playbackState);
        }
    }

    /**
     * Stops the clock (keeping the position it reached) or starts it when the player plays.
     */
    private void updateClock(boolean start) {
        if (!start) {
            positionMs = getCurrentPosition();
            clockStartRealtimeMs = C.TIME_UNSET;
        } else if (playWhenReady && playbackState == STATE_READY) {
            clockStartRealtimeMs = SystemClock.elapsedRealtime();
            scheduleEndCheck();
        }
        renderText();
    }

    private void scheduleEndCheck() {
        handler.removeCallbacks(endCheck);
        long duration = getDuration();
        if (clockStartRealtimeMs != C.TIME_UNSET && duration != C.TIME_UNSET) {
            long remaining = (long) ((duration - getCurrentPosition()) / playbackParameters.speed);
            handler.postDelayed(endCheck, Math.max(0, remaining));
        }
    }

    private void checkEnded() {
        long duration = getDuration();
        if (playbackState == STATE_READY && duration != C.TIME_UNSET && getCurrentPosition() >= duration) {
            setPlaybackState(STATE_ENDED);
        } else {
            scheduleEndCheck();
        }
    }

    private void releaseMedia() {
        updateClock(false);
        handler.removeCallbacks(endCheck);
        handler.removeCallbacks(sourceErrorCheck);
        if (mediaSource != null) {
            if (mediaPeriod != null) {
                mediaSource.releasePeriod(mediaPeriod);
            }
            mediaSource.releaseSource(sourceListener);
        }
        mediaSource = null;
        mediaPeriod = null;
        timeline = Timeline.EMPTY;
        trackGroups = TrackGroupArray.EMPTY;
        trackSelections = new TrackSelectionArray();
        videoFormat = null;
        renderedFirstFrame = false;
        positionMs = 0;
        setSubtitle(null);
    }

    private AnalyticsListener.EventTime eventTime() {
        return new AnalyticsListener.EventTime(SystemClock.elapsedRealtime(), getCurrentPosition());
    }
}
