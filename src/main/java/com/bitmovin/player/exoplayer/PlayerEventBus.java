/*
 * Wraps a SimpleExoPlayer that can be thrown away and rebuilt while listeners and playback
 * settings survive. Every listener and setting is first recorded in a field and then applied to
 * the live player if one exists; createPlayer replays all of them onto a new instance. A player is
 * built only by setDrmSessionManager, which releases any current player and creates another, so
 * until it is called prepare and the getters fall back to defaults. Media-source listeners follow
 * the source passed to prepare instead. After release, listener add and remove calls are ignored.
 */
package com.bitmovin.player.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bitmovin.player.exoplayer.renderer.ExoRenderersFactory;
import com.bitmovin.player.exoplayer.window.WindowInfo;
import com.bitmovin.player.exoplayer.window.WindowProvider;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PlayerEventBus {
    /**
     * Records of every registered listener, kept across player rebuilds; copy-on-write sets let
     * attach and detach loops iterate while other calls add or remove, and a listener added twice
     * is stored once.
     */
    private Set<AnalyticsListener> analyticsListeners;
    private Set<TextOutput> textOutputs;
    private Set<VideoListener> videoListeners;
    private Set<MetadataOutput> metadataOutputs;
    private Set<MediaSourceEventListener> mediaSourceListeners;
    private Set<Player.EventListener> playerListeners;
    private Set<DefaultDrmSessionEventListener> drmListeners;

    /**
     * Last requested settings, kept so a player created later starts with them instead of
     * ExoPlayer defaults.
     */
    private PlaybackParameters playbackParameters;
    private float volume;
    private boolean playWhenReady;
    private Surface surface;
    private SurfaceHolder surfaceHolder;
    private WindowProvider windowProvider;
    private SeekParameters seekParameters;

    /**
     * Set once by release and never reset; all listener add and remove methods return early while
     * it is true.
     */
    private boolean released;
    private SimpleExoPlayer exoPlayer;
    private MediaSource mediaSource;
    /**
     * Bound to the main looper, so DRM and media-source listener callbacks given this handler run
     * on the main thread.
     */
    private Handler handler;
    private DefaultDrmSessionManager<FrameworkMediaCrypto> drmSessionManager;
    private RenderersFactory renderersFactory;
    private TrackSelector trackSelector;
    private LoadControl loadControl;
    private Context context;
    private BandwidthMeter bandwidthMeter;

    public PlayerEventBus(Context context, TrackSelector trackSelector, LoadControl loadControl, BandwidthMeter bandwidthMeter) {
        this.released = false;
        this.handler = new Handler(Looper.getMainLooper());
        this.trackSelector = trackSelector;
        this.loadControl = loadControl;
        this.context = context;
        this.bandwidthMeter = bandwidthMeter;

        // init player parameter
        playbackParameters = PlaybackParameters.DEFAULT;
        // Full volume, the top of the 0 to 1 range that setVolume clamps to.
        volume = 1.0f;
        playWhenReady = false;
        seekParameters = SeekParameters.DEFAULT;

        // init listener sets
        initListenerSets();
    }

    private void initListenerSets() {
        this.analyticsListeners = new CopyOnWriteArraySet<>();
        this.textOutputs = new CopyOnWriteArraySet<>();
        this.videoListeners = new CopyOnWriteArraySet<>();
        this.metadataOutputs = new CopyOnWriteArraySet<>();
        this.mediaSourceListeners = new CopyOnWriteArraySet<>();
        this.playerListeners = new CopyOnWriteArraySet<>();
        this.drmListeners = new CopyOnWriteArraySet<>();
    }

    private void createPlayer() {

        // A fresh renderers factory is built for each player, since releasePlayer drops the old
        // one.
        renderersFactory = new ExoRenderersFactory(this.context);

        // The DRM session manager is passed in here at construction, which is why changing it
        // needs a whole new player; it may be null.
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this.context, renderersFactory, trackSelector, loadControl, drmSessionManager, bandwidthMeter);

        attachListeners();

        // The surface wins over the holder, but the two setters clear each other, so at most one
        // is non-null here.
        if (surface != null) {
            exoPlayer.setVideoSurface(surface);
        } else if (surfaceHolder != null) {
            exoPlayer.setVideoSurfaceHolder(surfaceHolder);
        }

        exoPlayer.setPlaybackParameters(playbackParameters);

        exoPlayer.setVolume(volume);

        exoPlayer.setPlayWhenReady(playWhenReady);

        exoPlayer.setSeekParameters(seekParameters);
    }


    private void attachListeners() {
        // DRM listeners can only be registered on a manager; with none they wait in the set until
        // a later rebuild has one. Media-source listeners are not handled here but in prepare.
        if (drmSessionManager != null) {
            for (DefaultDrmSessionEventListener listener : drmListeners) {
                drmSessionManager.addListener(handler, listener);
            }
        }
        for (AnalyticsListener listener: analyticsListeners) {
            exoPlayer.addAnalyticsListener(listener);
        }

        for (TextOutput output : textOutputs) {
            exoPlayer.addTextOutput(output);
        }

        for (VideoListener listener : videoListeners) {
            exoPlayer.addVideoListener(listener);
        }

        for (MetadataOutput output : metadataOutputs) {
            exoPlayer.addMetadataOutput(output);
        }

        for (Player.EventListener listener : playerListeners) {
            exoPlayer.addListener(listener);
        }
    }

    /**
     * Mirrors attachListeners against the current exoPlayer and DRM manager, so it must run before
     * either is replaced.
     */
    private void detachListeners() {
        if (drmSessionManager != null) {
            for (DefaultDrmSessionEventListener listener : drmListeners) {
                drmSessionManager.removeListener(listener);
            }
        }
        for (AnalyticsListener listener: analyticsListeners) {
            exoPlayer.removeAnalyticsListener(listener);
        }

        for (TextOutput output : textOutputs) {
            exoPlayer.removeTextOutput(output);
        }

        for (VideoListener listener : videoListeners) {
            exoPlayer.removeVideoListener(listener);
        }

        for (MetadataOutput output : metadataOutputs) {
            exoPlayer.removeMetadataOutput(output);
        }

        for (Player.EventListener listener : playerListeners) {
            exoPlayer.removeListener(listener);
        }
    }

    /**
     * Assumes mediaSource is non-null; callers check before calling.
     */
    private void attachMediaSourceListeners() {
        for (MediaSourceEventListener listener : mediaSourceListeners) {
            mediaSource.addEventListener(handler, listener);
        }
    }

    private void detachMediaSourceListeners() {
        for (MediaSourceEventListener listener : mediaSourceListeners) {
            mediaSource.removeEventListener(listener);
        }
    }

    /**
     * The order matters: releasePlayer removes DRM listeners from the old manager, so assigning
     * the new one first would leave them on the old manager and add them twice to the new one. The
     * new player is not prepared here; prepare must be called again.
     */
    public void setDrmSessionManager(DefaultDrmSessionManager<FrameworkMediaCrypto> drmSessionManager) {
        releasePlayer(); // Also detach all listeners from exoplayer
        this.drmSessionManager = drmSessionManager;
        createPlayer();  // Also re-attach listeners to exoplayer
    }

    /**
     * Detaches media-source listeners first, then player listeners, then releases ExoPlayer. The
     * mediaSource field is kept, so a later prepare detaches from it again before switching.
     */
    private void releasePlayer() {
        if (this.mediaSource != null) {
            detachMediaSourceListeners();
        }

        if (exoPlayer != null) {
            detachListeners();
            exoPlayer.release();
            exoPlayer = null;
        }
        renderersFactory = null;
    }

    private void clearListeners() {
        if (analyticsListeners != null) {
            analyticsListeners.clear();
        }
        if (textOutputs != null) {
            textOutputs.clear();
        }
        if (videoListeners != null) {
            videoListeners.clear();
        }
        if (metadataOutputs != null) {
            metadataOutputs.clear();
        }
        if (mediaSourceListeners != null) {
            mediaSourceListeners.clear();
        }
        if (playerListeners != null) {
            playerListeners.clear();
        }
    }

    private boolean isReleased() {
        return released;
    }

    /**
     * Marks the bus released before tearing down, so later add and remove calls become no-ops.
     * Setters such as setVolume still update the stored fields.
     */
    public void release() {
        this.released = true;
        releasePlayer();
        clearListeners();
    }

    /**
     * Does nothing without a player. Listeners move from the old source to the new one before
     * preparing, so they hear events from the start of loading.
     */
    public void prepare(MediaSource mediaSource) {
        if (this.exoPlayer != null) {
            if (this.mediaSource != null) {
                detachMediaSourceListeners();
            }
            this.mediaSource = mediaSource;
            attachMediaSourceListeners();
            this.exoPlayer.prepare(this.mediaSource);
        }
    }


    /**
     * Also clears the stored flag, so a player rebuilt after stop does not start playing on its
     * own.
     */
    public void stop() {
        playWhenReady = false;
        if (exoPlayer != null) {
            exoPlayer.stop();
        }
    }

    public void seekTo(long seekPos) {
        if (this.exoPlayer != null) {
            this.exoPlayer.seekTo(seekPos);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (this.exoPlayer != null) {
            this.exoPlayer.setPlayWhenReady(playWhenReady);
        }
    }

    public void setVolume(float volume) {
        // Clamps to 0..1: 1.5 stores 1.0 and -0.2 stores 0.0, and the clamped value is what
        // reaches the player.
        this.volume = Math.min(1f, Math.max(0f, volume));
        if (this.exoPlayer != null) {
            this.exoPlayer.setVolume(this.volume);
        }
    }

    public int getCurrentWindowIndex() {
        if (this.exoPlayer != null) {
            return this.exoPlayer.getCurrentWindowIndex();
        }
        // -1 signals that there is no player, as no real window has that index.
        return -1;
    }

    public Timeline getCurrentTimeline() {
        if (this.exoPlayer != null) {
            return this.exoPlayer.getCurrentTimeline();
        }
        return Timeline.EMPTY;
    }

    public long getDuration() {
        if (this.exoPlayer != null) {
            return this.exoPlayer.getDuration();
        }
        return C.TIME_UNSET;
    }

    public long getCurrentPosition() {
        if (this.exoPlayer != null) {
            return this.exoPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getRendererCount() {
        if (this.exoPlayer != null) {
            return this.exoPlayer.getRendererCount();
        }
        return 0;
    }

    public int getRendererType(int index) {
        if (this.exoPlayer != null) {
            return this.exoPlayer.getRendererType(index);
        }
        return C.TRACK_TYPE_UNKNOWN;
    }

    public int getPlaybackState() {
        if (this.exoPlayer != null) {
            return this.exoPlayer.getPlaybackState();
        }
        return Player.STATE_IDLE;
    }

    /**
     * The fallback calls getCurrentPosition while there is no player, so the result is always 0
     * then. Otherwise it is the player's value, which is already in milliseconds.
     */
    public long getBufferedPositionMs() {
        long positionMs;
        if (this.exoPlayer != null) {
            positionMs = this.exoPlayer.getBufferedPosition();
        } else {
            positionMs = getCurrentPosition();
        }
        return positionMs;
    }

    /**
     * Without a provider or its window info this falls back to the buffered position, so start and
     * end then report the same value, e.g. both 12000 with 12000 ms buffered.
     */
    public long getWindowStartPosition() {
        if (this.windowProvider == null) {
            return getBufferedPositionMs();
        }
        WindowInfo windowInfo = this.windowProvider.getWindowInfo();
        if (windowInfo == null) {
            return getBufferedPositionMs();
        }
        return windowInfo.getStartPosition();
    }

    public long getWindowEndPosition() {
        if (this.windowProvider == null) {
            return getBufferedPositionMs();
        }
        WindowInfo windowInfo = this.windowProvider.getWindowInfo();
        if (windowInfo == null) {
            return getBufferedPositionMs();
        }
        return windowInfo.getEndPosition();
    }

    /**
     * Unlike start and end, duration and max seek position have no buffered fallback and report
     * C.TIME_UNSET instead.
     */
    public long getWindowDuration() {
        if (this.windowProvider == null) {
            return C.TIME_UNSET;
        }
        WindowInfo windowInfo = this.windowProvider.getWindowInfo();
        if (windowInfo == null) {
            return C.TIME_UNSET;
        }
        return windowInfo.getDuration();
    }

    public long getMaxSeekPosition() {
        if (this.windowProvider == null) {
            return C.TIME_UNSET;
        }
        WindowInfo windowInfo = this.windowProvider.getWindowInfo();
        if (windowInfo == null) {
            return C.TIME_UNSET;
        }
        return windowInfo.getMaxSeekPosition();
    }

    public boolean getPlayWhenReady() {
        if (this.exoPlayer != null) {
            return this.exoPlayer.getPlayWhenReady();
        }
        return false;
    }

    /**
     * Falls back to the stored value when there is no player, which keeps it consistent with what
     * createPlayer will apply.
     */
    public PlaybackParameters getPlaybackParameters() {
        if (this.exoPlayer != null) {
            return this.exoPlayer.getPlaybackParameters();
        }
        return playbackParameters;
    }

    public void setPlaybackParameters(PlaybackParameters params) {
        this.playbackParameters = params;
        if (exoPlayer != null) {
            exoPlayer.setPlaybackParameters(params);
        }
    }


    /**
     * The set entry makes a rebuilt player get this listener too; a null listener is ignored
     * instead of stored.
     */
    public void addPlayerListener(Player.EventListener listener) {
        if (isReleased() || listener == null) {
            return;
        }
        this.playerListeners.add(listener);
        if (this.exoPlayer != null) {
            this.exoPlayer.addListener(listener);
        }
    }

    public void removePlayerListener(Player.EventListener listener) {
        if (isReleased() || listener == null) {
            return;
        }
        this.playerListeners.remove(listener);
        if (this.exoPlayer != null) {
            this.exoPlayer.removeListener(listener);
        }
    }

    /**
     * Same pattern as player listeners: recorded for rebuilds, applied to the live player if there
     * is one.
     */
    public void addAnalyticsListener(AnalyticsListener listener) {
        if (isReleased() || listener == null) {
            return;
        }
        this.analyticsListeners.add(listener);
        if (this.exoPlayer != null) {
            this.exoPlayer.addAnalyticsListener(listener);
        }
    }

    public void removeAnalyticsListener(AnalyticsListener listener) {
        if (isReleased() || listener == null) {
            return;
        }
        this.analyticsListeners.remove(listener);
        if (this.exoPlayer != null) {
            this.exoPlayer.removeAnalyticsListener(listener);
        }
    }

    public void addTextOutput(TextOutput textOutput) {
        if (isReleased() || textOutput == null) {
            return;
        }
        this.textOutputs.add(textOutput);
        if (this.exoPlayer != null) {
            this.exoPlayer.addTextOutput(textOutput);
        }
    }

    public void removeTextOutput(TextOutput textOutput) {
        if (isReleased() || textOutput == null) {
            return;
        }
        this.textOutputs.remove(textOutput);
        if (this.exoPlayer != null) {
            this.exoPlayer.removeTextOutput(textOutput);
        }
    }

    public void addMetadataOutput(MetadataOutput metadataOutput) {
        if (isReleased() || metadataOutput == null) {
            return;
        }
        this.metadataOutputs.add(metadataOutput);
        if (this.exoPlayer != null) {
            this.exoPlayer.addMetadataOutput(metadataOutput);
        }
    }

    public void removeMetadataOutput(MetadataOutput metadataOutput) {
        if (isReleased() || metadataOutput == null) {
            return;
        }
        this.metadataOutputs.remove(metadataOutput);
        if (this.exoPlayer != null) {
            this.exoPlayer.removeMetadataOutput(metadataOutput);
        }
    }

    /**
     * Attaches to the current source with the main-thread handler; a source set later by prepare
     * gets it via attachMediaSourceListeners.
     */
    public void addMediaSourceListener(MediaSourceEventListener listener) {
        if (isReleased() || listener == null) {
            return;
        }
        this.mediaSourceListeners.add(listener);
        if (this.mediaSource != null) {
            this.mediaSource.addEventListener(handler, listener);
        }
    }

    public void removeMediaSourceListener(MediaSourceEventListener listener) {
        if (isReleased() || listener == null) {
            return;
        }
        this.mediaSourceListeners.remove(listener);
        if (this.mediaSource != null) {
            this.mediaSource.removeEventListener(listener);
        }
    }

    /**
     * Registered on the current manager if one exists; otherwise it stays in the set until a
     * rebuild with a manager attaches it.
     */
    public void addDrmListener(DefaultDrmSessionEventListener listener) {
        if (isReleased() || listener == null) {
            return;
        }
        this.drmListeners.add(listener);
        if (this.drmSessionManager != null) {
            this.drmSessionManager.addListener(handler, listener);
        }
    }

    public void removeDrmListener(DefaultDrmSessionEventListener listener) {
        if (isReleased() || listener == null) {
            return;
        }
        this.drmListeners.remove(listener);
        if (this.drmSessionManager != null) {
            this.drmSessionManager.removeListener(listener);
        }
    }

    /**
     * Sets a {@link SurfaceHolder} to render video to at the highest priority. If available video will always be rendered
     * to the last {@link SurfaceHolder} or {@link Surface} that has been set.
     * @param surfaceHolder The {@link SurfaceHolder} to render video to, or null to specify that no {@link SurfaceHolder} is used at the moment
     */
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        // Clearing the surface keeps the two render targets exclusive, so createPlayer restores
        // exactly the target set last.
        this.surfaceHolder = surfaceHolder;
        this.surface = null;
        // always overwrite the old surface with the new one, even if the surface is null
        if (this.exoPlayer != null) {
            this.exoPlayer.setVideoSurfaceHolder(surfaceHolder);
        }
    }

    /**
     * Sets a {@link Surface} to render video to at the highest priority. If available video will always be rendered
     * to the last {@link SurfaceHolder} or {@link Surface} that has been set.
     * @param surface The {@link Surface} to render video to, or null to specify that no {@link Surface} is used at the moment
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
        this.surfaceHolder = null;
        // always overwrite the old surface with the new one, even if the surface is null
        if (this.exoPlayer != null) {
            this.exoPlayer.setVideoSurface(surface);
        }
    }

    /**
     * Not applied to the player; the window getters read it on every call, so a new provider takes
     * effect at once.
     */
    public void setWindowProvider(WindowProvider provider) {
        this.windowProvider = provider;
    }

    public void setSeekParameters(SeekParameters seekParameters) {
        // Stored before the null check, so a player created later applies these seek parameters
        // too.
        this.seekParameters = seekParameters;
        if (this.exoPlayer == null) {
            return;
        }
        this.exoPlayer.setSeekParameters(seekParameters);
    }
}
