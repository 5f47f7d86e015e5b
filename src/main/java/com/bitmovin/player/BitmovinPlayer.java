/*
 * Builds one media player around an ExoPlayer-based engine, a main-thread handler and a
 * PlayerContext in which every player service is registered before any is started. load turns a
 * SourceItem into a DASH, Smooth Streaming, HLS or progressive media source, merges side-loaded
 * subtitles into it, sets up Widevine DRM when configured and prepares the engine. Engine,
 * analytics, text and DRM callbacks feed the flags ready, playWhenReady and playing, and
 * updatePlaying turns changes of those flags into events on the shared event bus and starts or
 * stops a polling loop for time updates. While a Google Cast session is active, the casting flag
 * sends play, pause and seek to the receiver, and cast variants of the audio and quality services
 * are registered in the context. destroy undoes construction in reverse order.
 */
package com.bitmovin.player;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.ViewGroup;

import com.bitmovin.player.api.PlayerAPI;
import com.bitmovin.player.api.event.data.CastStartedEvent;
import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.CastWaitingForDeviceEvent;
import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.data.CueEnterEvent;
import com.bitmovin.player.api.event.data.CueExitEvent;
import com.bitmovin.player.api.event.data.PausedEvent;
import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.PlayingEvent;
import com.bitmovin.player.api.event.data.ReadyEvent;
import com.bitmovin.player.api.event.data.RenderFirstFrameEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.data.TimeChangedEvent;
import com.bitmovin.player.api.event.data.VideoSizeChangedEvent;
import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.api.event.listener.OnCastPausedListener;
import com.bitmovin.player.api.event.listener.OnCastPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnCastPlayingListener;
import com.bitmovin.player.api.event.listener.OnCastStartedListener;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.api.event.listener.OnCastWaitingForDeviceListener;
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener;
import com.bitmovin.player.api.event.listener.OnCueEnterListener;
import com.bitmovin.player.api.event.listener.OnCueExitListener;
import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnRenderFirstFrameListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;
import com.bitmovin.player.api.event.listener.OnVideoSizeChangedListener;
import com.bitmovin.player.api.event.data.SeekEvent;
import com.bitmovin.player.api.event.data.SeekedEvent;
import com.bitmovin.player.api.event.listener.OnSeekListener;
import com.bitmovin.player.api.event.listener.OnSeekedListener;
import com.bitmovin.player.config.Configuration;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.live.LiveConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.Cue;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.core.trackselection.AdaptiveTrackSelector;
import com.bitmovin.player.dash.utc.NtpUtcTimeSource;
import com.bitmovin.player.dash.utc.UtcInjectingDashMediaSource;
import com.bitmovin.player.dash.utc.parser.BitDashManifestParser;
import com.bitmovin.player.exoplayer.PlayerEventBus;
import com.bitmovin.player.exoplayer.upstream.HttpDataSourceFactory;
import com.bitmovin.player.hls.tracker.RetryingPlaylistTracker;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.player.offline.OfflineFiles;
import com.bitmovin.player.offline.OfflineSourceItem;
import com.bitmovin.player.offline.download.CacheProvider;
import com.bitmovin.player.services.PlayerContext;
import com.bitmovin.player.services.PlayerService;
import com.bitmovin.player.services.audio.AudioService;
import com.bitmovin.player.services.audio.AudioTrackManager;
import com.bitmovin.player.services.audio.CastAudioTrackManager;
import com.bitmovin.player.services.cast.DefaultCastService;
import com.bitmovin.player.services.casttiming.CastTimeSync;
import com.bitmovin.player.services.casttiming.CastTimeSyncProvider;
import com.bitmovin.player.services.errors.ErrorEventEmitter;
import com.bitmovin.player.services.errors.ErrorReporter;
import com.bitmovin.player.services.events.DefaultEventBus;
import com.bitmovin.player.services.impression.ImpressionService;
import com.bitmovin.player.services.m.audio.AudioQualityControl;
import com.bitmovin.player.services.m.audio.AudioQualityService;
import com.bitmovin.player.services.m.audio.CastAudioQualityService;
import com.bitmovin.player.services.m.video.CastVideoQualityService;
import com.bitmovin.player.services.m.video.VideoQualityControl;
import com.bitmovin.player.services.m.video.VideoQualityService;
import com.bitmovin.player.services.playback.PlaybackService;
import com.bitmovin.player.services.source.SourceService;
import com.bitmovin.player.services.thumbnails.ThumbnailProvider;
import com.bitmovin.player.services.thumbnails.ThumbnailService;
import com.bitmovin.player.services.vr.VrService;
import com.bitmovin.player.services.vr.VrServiceProvider;
import com.bitmovin.player.smoothstreaming.SmoothMediaSource;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationProvider;
import com.bitmovin.player.vr.orientation.TouchOrientationProvider;
import com.google.android.exoplayer2.C;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The player: it builds the services of one player in a PlayerContext, holds the playback engine
 * and turns what the engine does into player events.
 */
public class BitmovinPlayer implements PlayerAPI {

    /**
     * Name of the app's manifest meta-data entry that holds the licence key.
     */
    public static final String LICENSE_KEY_META_DATA = "com.bitmovin.player.LICENSE_KEY";

    /**
     * timeUpdate reposts itself at this interval while playing, so TimeChanged goes out at most
     * about five times a second.
     */
    private static final long TIME_UPDATE_INTERVAL_MS = 200;
    /**
     * Only read by SourceServiceImpl.getTimeShiftThreshold, which hands it to the services that
     * ask.
     */
    private static final double TIME_SHIFT_THRESHOLD = 40;
    /**
     * Passed to NtpUtcTimeSource as its timeout, and only for DASH sources whose live
     * configuration lists synchronization entries.
     */
    private static final int NTP_TIMEOUT_MS = 1000;
    private static final Logger logger = LoggerFactory.getLogger(BitmovinPlayer.class);

    private final Context context;
    private final PlayerConfiguration configuration;
    /**
     * Services find each other here by interface, so what is registered decides which
     * implementation the getters below reach, local or cast.
     */
    private final PlayerContext playerContext = new PlayerContext();
    /**
     * Registered as a service as well; every player event in this class is dispatched through it.
     */
    private final DefaultEventBus eventBus = new DefaultEventBus();
    /**
     * Shared by the engine and the local audio track and quality services, so a selection made by
     * one of them acts on the engine that plays.
     */
    private final AdaptiveTrackSelector trackSelector = new AdaptiveTrackSelector(new AdaptiveTrackSelection.Factory());
    private final PlayerEventBus engine;
    private final String userAgent;
    private final DataSource.Factory dataSourceFactory;
    /**
     * Holds services in registration order; destroy walks it backwards to stop them.
     */
    private final List<PlayerService> services = new ArrayList<>();
    /**
     * Bound to the main looper: the deferred first load and every time update run on this thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps each engine cue now on screen to the Cue created when it entered, so its exit event
     * carries that same instance.
     */
    private final Map<com.google.android.exoplayer2.text.Cue, Cue> activeCues = new HashMap<>();

    /**
     * Null means nothing is loaded: play and local seek then do nothing, and unload returns at
     * once.
     */
    private SourceItem loadedItem;
    /**
     * The player's own intent to play, kept apart from the engine's flag; play and pause act only
     * on a change, so Play and Paused fire once per transition.
     */
    private boolean playWhenReady;
    /**
     * Set at the first STATE_READY after a load and cleared by unload, so Ready fires once per
     * source.
     */
    private boolean ready;
    /**
     * Last value worked out by updatePlaying; unload also clears it directly.
     */
    private boolean playing;
    /**
     * Minus one makes the first tick after a load emit TimeChanged, even when the position is
     * zero.
     */
    private double lastTime = -1;
    private ViewGroup adViewGroup;
    private final VrService vrService;
    /**
     * Remembered so that passing null later can clear the provider that was set.
     */
    private TouchOrientationProvider touchOrientationProvider;
    private final DefaultCastService castService = new DefaultCastService(playerContext);
    /**
     * Kept so stopCasting can put these local services back in the context after the cast variants
     * leave.
     */
    private final List<PlayerService> localCastComponents;
    /**
     * Created in the constructor, but registered and started only in startCasting.
     */
    private final List<PlayerService> castComponents;
    /**
     * Stays null when Cast could not be set up; destroy checks it before removing the session
     * listener.
     */
    private CastContext castContext;
    /**
     * While true, play, pause and seek become receiver messages and local state is left as it is.
     */
    private boolean casting;

    public BitmovinPlayer(Context context, PlayerConfiguration configuration) {
        this.context = context;
        this.configuration = configuration;
        // Used by the default data source and by the licence requests in createDrmSessionManager.
        this.userAgent = "player/" + context.getPackageName();
        this.dataSourceFactory = new DefaultDataSourceFactory(context, userAgent);

        engine = new PlayerEventBus(context, trackSelector, new DefaultLoadControl(), new DefaultBandwidthMeter());
        // All engine listeners are added before anything can be prepared, so no callback of the
        // first source is missed.
        engine.addPlayerListener(engineListener);
        engine.addAnalyticsListener(analyticsListener);
        engine.addTextOutput(textOutput);
        engine.addDrmListener(drmListener);
        // No DRM until load sets a manager for the item it prepares.
        engine.setDrmSessionManager(null);

        // Registration order is also start order, and destroy stops in the reverse order, so the
        // event bus starts first and stops last.
        register(eventBus);
        register(new ErrorEventEmitter(playerContext, context));
        register(new SourceServiceImpl());
        register(new PlaybackServiceImpl());
        register(new ImpressionService(context.getSharedPreferences("player_impressions", Context.MODE_PRIVATE), playerContext));
        register(new ThumbnailService(context, playerContext));
        register(castService);
        // Each service gets its own AdaptiveTrackSelection.Factory but shares trackSelector and
        // the engine.
        localCastComponents = Arrays.asList(
                new AudioTrackManager(playerContext, engine, trackSelector, new AdaptiveTrackSelection.Factory()),
                new AudioQualityService(playerContext, engine, trackSelector, new AdaptiveTrackSelection.Factory()),
                new VideoQualityService(playerContext, engine, trackSelector, new AdaptiveTrackSelection.Factory()));
        for (PlayerService service : localCastComponents) {
            register(service);
        }
        castComponents = Arrays.asList(new CastTimeSync(playerContext), new CastAudioTrackManager(playerContext),
                new CastAudioQualityService(playerContext), new CastVideoQualityService(playerContext));
        vrService = new VrService(playerContext, context);
        register(vrService);
        // Starting begins only after every service is in the context, so each service is
        // registered before any of them starts.
        for (PlayerService service : services) {
            service.start();
        }
        // Cast playback events from the cast service are relayed to the event bus so the app's
        // listeners receive them like local events.
        castService.addListener((OnCastPlayingListener) event -> eventBus.dispatch(OnCastPlayingListener.class, event));
        castService.addListener((OnCastPausedListener) event -> eventBus.dispatch(OnCastPausedListener.class, event));
        castService.addListener((OnCastPlaybackFinishedListener) event ->
                eventBus.dispatch(OnCastPlaybackFinishedListener.class, event));
        // Runs before any source is loaded; if a session is already connected, casting starts with
        // loadedItem still null, so no load message is sent.
        listenToCastSessions();

        // Loaded once the caller had the chance to add its listeners.
        final SourceItem sourceItem = configuration.getSourceItem();
        if (sourceItem != null) {
            // The same item object as the configuration holds, so the identity check in load
            // leaves the configuration alone.
            handler.post(() -> load(sourceItem));
        }
    }

    /**
     * Adds the service to the context and to the list destroy uses; it does not start it.
     */
    private void register(PlayerService service) {
        playerContext.register(service);
        services.add(service);
    }

    /**
     * Plays the item: the configuration holds it before SourceLoaded and ConfigurationUpdated go
     * out, so listeners can apply what changed in it.
     */
    public void load(SourceItem item) {
        load(item, configuration);
    }

    /**
     * Plays the first item of the source configuration, which ConfigurationUpdated then carries.
     */
    public void load(SourceConfiguration sourceConfiguration) {
        load(sourceConfiguration.getFirstSourceItem(), sourceConfiguration);
    }

    private void load(SourceItem item, Configuration updated) {
        // Unloading first resets the flags and sends SourceUnloaded for the old source before
        // SourceLoaded for the new one.
        unload();
        // If building the media source throws, the configuration and loadedItem stay as they were
        // and nothing is prepared, though the old source is already unloaded.
        MediaSource mediaSource = createMediaSource(item);
        // A reference check: an item taken from the configuration itself is not set again.
        if (configuration.getSourceItem() != item) {
            configuration.setSourceItem(item);
        }
        loadedItem = item;
        // Set before prepare and replaced on every load; an item without Widevine gets null, so a
        // previous item's manager does not carry over.
        engine.setDrmSessionManager(createDrmSessionManager(item));
        engine.prepare(mediaSource);
        // SourceLoaded and ConfigurationUpdated go out after prepare, from the thread that called
        // load.
        eventBus.dispatch(OnSourceLoadedListener.class, new SourceLoadedEvent(item));
        eventBus.dispatch(OnConfigurationUpdatedListener.class, new ConfigurationUpdatedEvent(updated));
    }

    /**
     * An offline item reads through the cache of its folder, from the cache alone when it is
     * restricted to offline.
     */
    private MediaSource createMediaSource(SourceItem item) {
        // Network and local reads by default; offline items replace it below.
        DataSource.Factory dataSourceFactory = this.dataSourceFactory;
        if (item instanceof OfflineSourceItem) {
            OfflineSourceItem offlineItem = (OfflineSourceItem) item;
            // The cache comes from the shared CacheProvider for the item's cache directory.
            Cache cache = CacheProvider.getInstance().getCache(OfflineFiles.getCacheDirectory(offlineItem));
            // A null upstream makes CacheDataSource read from the cache alone, so a restricted
            // offline item never goes to the network.
            dataSourceFactory = () -> new CacheDataSource(cache,
                    offlineItem.isRestrictToOffline() ? null : this.dataSourceFactory.createDataSource());
        }
        MediaSource mediaSource;
        switch (item.getType()) {
            case DASH:
                // DASH goes through the UTC-injecting factory, which gets the same data source
                // factory for chunks and manifest.
                UtcInjectingDashMediaSource.UtcInjectingFactory dashFactory = new UtcInjectingDashMediaSource.UtcInjectingFactory(
                        new DefaultDashChunkSource.Factory(dataSourceFactory), dataSourceFactory);
                LiveConfiguration liveConfiguration = configuration.getLiveConfiguration();
                // A time source is set only when a live configuration exists and its
                // synchronization list is not empty.
                if (liveConfiguration != null && !liveConfiguration.getSynchronization().isEmpty()) {
                    dashFactory.setTimeSource(new NtpUtcTimeSource(liveConfiguration.getSynchronization(), NTP_TIMEOUT_MS));
                }
                mediaSource = dashFactory.setManifestParser(new BitDashManifestParser())
                        .createMediaSource(Uri.parse(item.getDashSource().getUrl()));
                break;
            case SMOOTH:
                mediaSource = new SmoothMediaSource.SmoothMediaSourceFactory(
                        new DefaultSsChunkSource.Factory(dataSourceFactory), dataSourceFactory)
                        .createMediaSource(Uri.parse(item.getSmoothSource().getUrl()));
                break;
            case HLS:
                // HLS playlists are tracked by RetryingPlaylistTracker, which receives the HLS
                // data source factory for both of its first two arguments.
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                        .setPlaylistTrackerFactory((hlsDataSourceFactory, policy, parserFactory) ->
                                new RetryingPlaylistTracker(hlsDataSourceFactory, hlsDataSourceFactory, policy, parserFactory))
                        .createMediaSource(Uri.parse(item.getHlsSource().getUrl()));
                break;
            default:
                // Any other type plays as progressive media from the first progressive source
                // only; an empty list makes get(0) throw.
                mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(item.getProgressiveSources().get(0).getUrl()));
                break;
        }
        List<SubtitleTrack> subtitles = item.getSubtitleTracks();
        // Without subtitle tracks the main source is returned unmerged.
        if (subtitles.isEmpty()) {
            return mediaSource;
        }
        // One slot for the main source plus one per subtitle: two subtitle tracks give an array of
        // three, main at index 0 and subtitles at 1 and 2.
        MediaSource[] sources = new MediaSource[subtitles.size() + 1];
        sources[0] = mediaSource;
        for (int i = 0; i < subtitles.size(); i++) {
            SubtitleTrack track = subtitles.get(i);
            // A track without a MIME type is treated as WebVTT.
            String mimeType = track.getMimeType() != null ? track.getMimeType() : "text/vtt";
            // Each subtitle becomes a single-sample source with its track id and language and an
            // unset duration.
            sources[i + 1] = new SingleSampleMediaSource.Factory(dataSourceFactory).createMediaSource(
                    Uri.parse(track.getUrl()), Format.createTextSampleFormat(track.getId(), mimeType, track.getLanguage()),
                    C.TIME_UNSET);
        }
        // MergingMediaSource plays the main source and every subtitle source together.
        return new MergingMediaSource(sources);
    }

    /**
     * An item with a Widevine configuration gets a session manager whose key requests go to its
     * licence URL with its HTTP headers; any other item gets none.
     */
    private DefaultDrmSessionManager<FrameworkMediaCrypto> createDrmSessionManager(SourceItem item) {
        // Only the configuration stored under the Widevine UUID is looked up; any other DRM
        // configuration on the item is not used here.
        DRMConfiguration drmConfiguration = item.getDrmConfiguration(WidevineConfiguration.UUID);
        if (drmConfiguration == null) {
            return null;
        }
        // Licence requests go to the configured URL through an HTTP data source with this player's
        // user agent.
        HttpMediaDrmCallback callback = new HttpMediaDrmCallback(drmConfiguration.getLicenseUrl(),
                new HttpDataSourceFactory(userAgent, null));
        // Headers are optional; each one is added as a key request property.
        if (drmConfiguration.getHttpHeaders() != null) {
            for (Map.Entry<String, String> header : drmConfiguration.getHttpHeaders().entrySet()) {
                callback.setKeyRequestProperty(header.getKey(), header.getValue());
            }
        }
        // Both optional arguments of newWidevineInstance are passed as null.
        return DefaultDrmSessionManager.newWidevineInstance(callback, null);
    }

    private void unload() {
        // Nothing loaded means nothing to stop and no SourceUnloaded event.
        if (loadedItem == null) {
            return;
        }
        // The engine stops playing before it is stopped, so it is not left with a pending play
        // flag.
        engine.setPlayWhenReady(false);
        engine.stop();
        loadedItem = null;
        ready = false;
        // playing is cleared directly, so no event goes out for it; the time updates are cancelled
        // by hand below for that reason.
        playing = false;
        playWhenReady = false;
        lastTime = -1;
        handler.removeCallbacks(timeUpdate);
        eventBus.dispatch(OnSourceUnloadedListener.class, new SourceUnloadedEvent());
    }

    public void addEventListener(EventListener listener) {
        eventBus.addListener(listener);
    }

    public void removeEventListener(EventListener listener) {
        eventBus.removeListener(listener);
    }

    @Override
    public PlayerConfiguration getConfig() {
        return configuration;
    }

    /**
     * While casting, play, pause and seek go to the receiver.
     */
    public void play() {
        // While casting, only a message is sent; playWhenReady and the engine stay untouched.
        if (casting) {
            castService.sendMessage("play");
        } else if (loadedItem != null && !playWhenReady) {
            playWhenReady = true;
            eventBus.dispatch(OnPlayListener.class, new PlayEvent());
            engine.setPlayWhenReady(true);
        }
    }

    public void pause() {
        if (casting) {
            castService.sendMessage("pause");
        } else if (playWhenReady) {
            playWhenReady = false;
            engine.setPlayWhenReady(false);
            eventBus.dispatch(OnPausedListener.class, new PausedEvent());
        }
    }

    public boolean isPlaying() {
        // The cached flag from updatePlaying; startCasting pauses local playback, so it turns
        // false while casting.
        return playing;
    }

    /**
     * Seconds, from the receiver's time while casting.
     */
    public double getCurrentTime() {
        // Uses the receiver's time whenever some service is registered as CastTimeSyncProvider;
        // otherwise, for example, an engine position of 12345 ms gives 12.345.
        CastTimeSyncProvider castTime = playerContext.getService(CastTimeSyncProvider.class);
        return castTime != null ? castTime.getCurrentTime() : engine.getCurrentPosition() / 1000.0;
    }

    /**
     * Seconds; 0 while the duration is not known.
     */
    public double getDuration() {
        CastTimeSyncProvider castTime = playerContext.getService(CastTimeSyncProvider.class);
        if (castTime != null) {
            return castTime.getDuration();
        }
        // An unknown engine duration gives 0; 90500 ms gives 90.5.
        long duration = engine.getDuration();
        return duration == C.TIME_UNSET ? 0 : duration / 1000.0;
    }

    public void seek(double time) {
        if (casting) {
            // While casting, the time is sent to the receiver as a string and nothing is
            // dispatched locally.
            castService.sendMessage("seek", String.valueOf(time));
            return;
        }
        if (loadedItem == null) {
            return;
        }
        // Seek and Seeked are both dispatched around seekTo on this thread, so Seeked does not
        // wait for the engine to finish the seek.
        eventBus.dispatch(OnSeekListener.class, new SeekEvent());
        // Seconds become whole milliseconds by truncation: 12.3456 gives 12345.
        engine.seekTo((long) (time * 1000));
        eventBus.dispatch(OnSeekedListener.class, new SeekedEvent());
    }

    public AudioTrack[] getAudioTracks() {
        // These getters resolve their service on each call, so while casting they reach whatever
        // cast variant is then registered.
        return playerContext.getService(AudioService.class).getAudioTracks();
    }

    public AudioTrack getSelectedAudioTrack() {
        return playerContext.getService(AudioService.class).getSelectedAudioTrack();
    }

    public void selectAudioTrack(String id) {
        playerContext.getService(AudioService.class).selectAudioTrack(id);
    }

    public VideoQuality[] getAvailableVideoQualities() {
        return playerContext.getService(VideoQualityControl.class).getAvailableQuality();
    }

    public void selectVideoQuality(String qualityId) {
        playerContext.getService(VideoQualityControl.class).selectVideoQuality(qualityId);
    }

    public void setViewportSize(int maxWidth, int maxHeight) {
        playerContext.getService(VideoQualityControl.class).setViewportSize(maxWidth, maxHeight);
    }

    public VideoQuality getSelectedVideoQuality() {
        return playerContext.getService(VideoQualityControl.class).getSelectedVideoQuality();
    }

    public VideoQuality getPlaybackVideoQuality() {
        return playerContext.getService(VideoQualityControl.class).getPlaybackQuality();
    }

    public AudioQuality[] getAvailableAudioQualities() {
        return playerContext.getService(AudioQualityControl.class).getAvailableQualities();
    }

    public void selectAudioQuality(String qualityId) {
        playerContext.getService(AudioQualityControl.class).selectQuality(qualityId);
    }

    public void updatePendingAudioQuality() {
        playerContext.getService(AudioQualityControl.class).updatePendingQuality();
    }

    public AudioQuality getSelectedAudioQuality() {
        return playerContext.getService(AudioQualityControl.class).getSelectedQuality();
    }

    public Thumbnail getThumbnail(double time) {
        return playerContext.getService(ThumbnailProvider.class).getThumbnail(time);
    }

    /**
     * There is no ad module, so the player never plays an ad.
     */
    public boolean isAd() {
        return false;
    }

    public boolean isCasting() {
        return casting;
    }

    /**
     * Google Cast needs Google Play services and the app's cast options provider; without them
     * the player plays locally only.
     */
    private void listenToCastSessions() {
        try {
            // getSharedInstance throws when Cast cannot be set up; the player then keeps
            // castContext null and never casts.
            castContext = CastContext.getSharedInstance(context);
        } catch (RuntimeException e) {
            logger.info("Casting is not available: {}", e.getMessage());
            return;
        }
        // The listener is added before the current session is checked, so a session that starts
        // afterwards is still caught.
        castContext.getSessionManager().addSessionManagerListener(castSessionListener, CastSession.class);
        CastSession session = castContext.getSessionManager().getCurrentCastSession();
        if (session != null && session.isConnected()) {
            startCasting(session);
        }
    }

    /**
     * The cast variants take the places of the local services before CastStarted goes out. Local
     * playback pauses and the receiver loads the source at the current time.
     */
    private void startCasting(CastSession session) {
        // A session can be reported as started and then resumed, so a second start is ignored.
        if (casting) {
            return;
        }
        // Read before casting is set and before any cast service is registered, so this is
        // normally the local engine position.
        double time = getCurrentTime();
        playWhenReady = false;
        engine.setPlayWhenReady(false);
        // Clears playing and stops the time updates, since playWhenReady is now false.
        updatePlaying();
        casting = true;
        castService.attach(session);
        if (loadedItem != null) {
            // The receiver gets the loaded item as JSON and the local time as a string, so it
            // resumes where local playback stopped.
            castService.sendMessage("load", JsonConverter.getInstance().toJson(loadedItem), String.valueOf(time));
        }
        for (PlayerService service : castComponents) {
            playerContext.register(service);
            service.start();
        }
        // The device or its name may be missing; the event then carries null.
        CastDevice device = session.getCastDevice();
        eventBus.dispatch(OnCastStartedListener.class, new CastStartedEvent(device != null ? device.getFriendlyName() : null));
    }

    /**
     * The local services come back before CastStopped goes out; the cast variants hear it before
     * they stop.
     */
    private void stopCasting() {
        if (!casting) {
            return;
        }
        // Cleared first, so calls made from CastStopped listeners already act locally.
        casting = false;
        castService.detach();
        // The cast variants leave the context before the local services are put back.
        for (PlayerService service : castComponents) {
            playerContext.unregister(service);
        }
        for (PlayerService service : localCastComponents) {
            playerContext.register(service);
        }
        eventBus.dispatch(OnCastStoppedListener.class, new CastStoppedEvent());
        // The cast variants stop only after CastStopped has gone out.
        for (PlayerService service : castComponents) {
            service.stop();
        }
    }

    /**
     * Only started, resumed, ended and starting sessions act here; every other callback is left
     * empty.
     */
    private final SessionManagerListener<CastSession> castSessionListener = new SessionManagerListener<CastSession>() {
        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            startCasting(session);
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            startCasting(session);
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            stopCasting();
        }

        @Override
        public void onSessionStarting(CastSession session) {
            // The waiting event carries the device name, or null, and the current playback time.
            CastDevice device = session.getCastDevice();
            eventBus.dispatch(OnCastWaitingForDeviceListener.class,
                    new CastWaitingForDeviceEvent(device != null ? device.getFriendlyName() : null, getCurrentTime()));
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
        }
    };

    /**
     * The engine renders video to this surface.
     */
    public void setSurface(Surface surface) {
        engine.setSurface(surface);
    }

    /**
     * Ads would be laid out in this view group.
     */
    public void setAdViewGroup(ViewGroup adViewGroup) {
        this.adViewGroup = adViewGroup;
    }

    public void setVrRenderer(VrRenderer vrRenderer) {
        vrService.setRenderer(vrRenderer);
    }

    /**
     * Drags turn the VR camera while a touch provider is set; null goes back to the sensor.
     */
    public void setTouchOrientationProvider(TouchOrientationProvider touchOrientationProvider) {
        // A non-null provider is set; null clears only the touch provider set before, and does
        // nothing if none was set.
        if (touchOrientationProvider != null) {
            vrService.setOrientationProvider(touchOrientationProvider);
        } else if (this.touchOrientationProvider != null) {
            vrService.clearOrientationProvider(this.touchOrientationProvider);
        }
        this.touchOrientationProvider = touchOrientationProvider;
    }

    @Override
    public boolean isStereo() {
        return vr().isStereo();
    }

    @Override
    public ViewingDirection getViewingDirection() {
        return vr().getViewingDirection();
    }

    public void setStereo(boolean stereo) {
        vr().setStereo(stereo);
    }

    public void setViewingDirection(ViewingDirection direction) {
        vr().setViewingDirection(direction);
    }

    public void resetOrientation() {
        vr().resetOrientation();
    }

    public void lockOrientation() {
        vr().lockOrientation();
    }

    public boolean isLocked() {
        return vr().isLocked();
    }

    public void unlockOrientation() {
        vr().unlockOrientation();
    }

    public void recenterOrientation() {
        vr().recenterOrientation();
    }

    public boolean isSensorAvailable() {
        return vr().isSensorAvailable();
    }

    public double getYaw() {
        return vr().getYaw();
    }

    public double getRoll() {
        return vr().getRoll();
    }

    public void setYaw(double angle) {
        vr().setYaw(angle);
    }

    public void setPitch(double angle) {
        vr().setPitch(angle);
    }

    public void setOrientationProvider(OrientationProvider provider) {
        vr().setOrientationProvider(provider);
    }

    public void clearOrientationProvider(OrientationProvider provider) {
        vr().clearOrientationProvider(provider);
    }

    public OrientationProvider getOrientationProvider() {
        return vr().getOrientationProvider();
    }

    public OrientationProvider getDefaultOrientationProvider() {
        return vr().getDefaultOrientationProvider();
    }

    public void setOffset(Vector3 offset) {
        vr().setOffset(offset);
    }

    /**
     * Looked up on every call, so the VR calls above reach whichever service is registered then.
     */
    private VrServiceProvider vr() {
        return playerContext.getService(VrServiceProvider.class);
    }

    /**
     * The lifecycle callbacks other than onPause do nothing.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    /**
     * Playback pauses while the host is paused.
     */
    public void onPause() {
        // While casting this sends pause to the receiver as well.
        pause();
    }

    public void onStop() {
    }

    /**
     * Stops the services, unloads the source and releases the engine.
     */
    public void destroy() {
        // Removed first, so no cast session callback reaches the player while it is torn down.
        if (castContext != null) {
            castContext.getSessionManager().removeSessionManagerListener(castSessionListener, CastSession.class);
        }
        // Ends casting before unload, so the local services are back and the Unloaded event goes
        // out locally.
        stopCasting();
        unload();
        // Reverse order of registration, and only running services are stopped, since cast
        // components may never have been started.
        for (int i = services.size() - 1; i >= 0; i--) {
            if (services.get(i).isRunning()) {
                services.get(i).stop();
            }
        }
        // The engine is released only after the services that use it have stopped.
        engine.release();
        // Drops a deferred load and any pending time update.
        handler.removeCallbacksAndMessages(null);
    }

    private void updatePlaying() {
        // All three must hold: playWhenReady true while the engine is buffering still gives false.
        boolean nowPlaying = ready && playWhenReady && engine.getPlaybackState() == Player.STATE_READY;
        // Events go out only on a change; becoming true sends Playing, becoming false sends
        // nothing here.
        if (nowPlaying == playing) {
            return;
        }
        playing = nowPlaying;
        if (playing) {
            eventBus.dispatch(OnPlayingListener.class, new PlayingEvent());
            // Posted without delay, so the first TimeChanged comes on the next pass of the main
            // loop.
            handler.post(timeUpdate);
        } else {
            handler.removeCallbacks(timeUpdate);
        }
    }

    private final Runnable timeUpdate = new Runnable() {
        @Override
        public void run() {
            double time = engine.getCurrentPosition() / 1000.0;
            // A position equal to the last one, as in a stalled tick, sends no event.
            if (time != lastTime) {
                lastTime = time;
                eventBus.dispatch(OnTimeChangedListener.class, new TimeChangedEvent(time));
            }
            // Reposts only while playing, so a run after playing turns false ends the loop.
            if (playing) {
                handler.postDelayed(this, TIME_UPDATE_INTERVAL_MS);
            }
        }
    };

    private final Player.EventListener engineListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Later STATE_READY reports, after buffering, do not send Ready again.
            if (playbackState == Player.STATE_READY && !ready) {
                ready = true;
                eventBus.dispatch(OnReadyListener.class, new ReadyEvent());
            }
            // The end is reported only while playback was intended, and once, since playWhenReady
            // is cleared here.
            if (playbackState == Player.STATE_ENDED && BitmovinPlayer.this.playWhenReady) {
                BitmovinPlayer.this.playWhenReady = false;
                engine.setPlayWhenReady(false);
                // Run directly so the final position goes out before PlaybackFinished;
                // updatePlaying below then clears playing.
                timeUpdate.run();
                eventBus.dispatch(OnPlaybackFinishedListener.class, new PlaybackFinishedEvent());
            }
            updatePlaying();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // The cause is reported when there is one, otherwise the engine exception itself.
            Throwable cause = error.getCause() != null ? error.getCause() : error;
            // Source errors and all other engine errors are reported with two different codes,
            // with the cause's text and message.
            playerContext.getService(ErrorReporter.class).reportError(
                    error.type == ExoPlaybackException.TYPE_SOURCE ? 1020 : 3000, cause.toString(), String.valueOf(cause.getMessage()));
        }
    };

    /**
     * A licence server's error status gives 3011 with that status, any other failure of the
     * licence request 3019 with its message.
     */
    private final DefaultDrmSessionEventListener drmListener = new DefaultDrmSessionEventListener() {
        @Override
        public void onDrmKeysLoaded() {
        }

        @Override
        public void onDrmSessionManagerError(Exception error) {
            ErrorReporter errorReporter = playerContext.getService(ErrorReporter.class);
            // This exception carries the HTTP status, which is reported as the detail.
            if (error instanceof HttpDataSource.InvalidResponseCodeException) {
                errorReporter.reportError(3011, error.toString(),
                        String.valueOf(((HttpDataSource.InvalidResponseCodeException) error).responseCode));
            } else {
                errorReporter.reportError(3019, error.toString(), String.valueOf(error.getMessage()));
            }
        }
    };

    private final AnalyticsListener analyticsListener = new AnalyticsListener() {
        @Override
        public void onRenderedFirstFrame(EventTime eventTime, Surface surface) {
            eventBus.dispatch(OnRenderFirstFrameListener.class, new RenderFirstFrameEvent());
        }

        @Override
        public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees,
                                       float pixelWidthHeightRatio) {
            // Width times pixel ratio over height: 1920 by 1080 with ratio 1 gives about 1.78; a
            // height of zero gives 1.
            float aspectRatio = height == 0 ? 1 : width * pixelWidthHeightRatio / height;
            eventBus.dispatch(OnVideoSizeChangedListener.class, new VideoSizeChangedEvent(width, height, aspectRatio));
        }
    };

    /**
     * Cues that appear enter, cues that go exit with the instance that entered.
     */
    private final TextOutput textOutput = new TextOutput() {
        @Override
        public void onCues(List<com.google.android.exoplayer2.text.Cue> cues) {
            // Iterates over a copy of the keys, because removing from the map while iterating its
            // key set would throw ConcurrentModificationException.
            for (com.google.android.exoplayer2.text.Cue exoCue : new ArrayList<>(activeCues.keySet())) {
                // Membership uses the engine cue's equals, so a cue counts as the same as long as
                // the engine list holds an equal one.
                if (!cues.contains(exoCue)) {
                    eventBus.dispatch(OnCueExitListener.class, new CueExitEvent(activeCues.remove(exoCue)));
                }
            }
            for (com.google.android.exoplayer2.text.Cue exoCue : cues) {
                if (!activeCues.containsKey(exoCue)) {
                    // The player's cue holds only the cue text as a string.
                    Cue cue = new Cue(exoCue.text.toString());
                    activeCues.put(exoCue, cue);
                    eventBus.dispatch(OnCueEnterListener.class, new CueEnterEvent(cue));
                }
            }
        }
    };

    private class SourceServiceImpl extends PlayerService implements SourceService {
        SourceServiceImpl() {
            super(SourceService.class, BitmovinPlayer.this.playerContext);
        }

        @Override
        public PlayerConfiguration getConfiguration() {
            // The same configuration object that load updates with each new item.
            return configuration;
        }

        @Override
        public double getTimeShiftThreshold() {
            return TIME_SHIFT_THRESHOLD;
        }

        @Override
        public String getKey() {
            try {
                // The key is read from the app's manifest meta-data; it is null when the entry or
                // meta-data is absent or the package cannot be found.
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                return metaData != null ? metaData.getString(LICENSE_KEY_META_DATA) : null;
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        @Override
        public String getDomain() {
            // The app's package name serves as the domain.
            return context.getPackageName();
        }

        @Override
        public String getPlatform() {
            // A fixed platform name.
            return "android";
        }
    }

    private class PlaybackServiceImpl extends PlayerService implements PlaybackService {
        PlaybackServiceImpl() {
            super(PlaybackService.class, BitmovinPlayer.this.playerContext);
        }

        @Override
        public boolean isLive() {
            Timeline timeline = engine.getCurrentTimeline();
            // An empty timeline counts as not live; otherwise the first window's dynamic flag
            // decides.
            return !timeline.isEmpty() && timeline.getWindow(0, new Timeline.Window()).isDynamic;
        }
    }
}
