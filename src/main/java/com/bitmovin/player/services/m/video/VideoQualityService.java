/*
 * Local video quality service. It builds VideoQuality objects from ExoPlayer Formats with a "WxH,
 * Nkbps" label. An optional VideoAdaptation taken from the source configuration at setup turns
 * adaptation on and decides format ids. setViewportSize pushes limits into the
 * DefaultTrackSelector parameters. start and stop attach and detach a listener when the selector
 * is an AdaptiveTrackSelector. The latest playback quality is recorded when its change event fires
 * and cleared on reset.
 */
package com.bitmovin.player.services.m.video;

import com.bitmovin.player.exoplayer.PlayerEventBus;
import com.bitmovin.player.core.trackselection.AdaptiveTrackSelector;
import com.bitmovin.player.api.event.data.VideoDownloadQualityChangedEvent;
import com.bitmovin.player.api.event.data.VideoPlaybackQualityChangedEvent;
import com.bitmovin.player.api.event.data.VideoQualityChangedEvent;
import com.bitmovin.player.api.event.listener.OnVideoDownloadQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnVideoPlaybackQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnVideoQualityChangedListener;
import com.bitmovin.player.config.AdaptationConfiguration;
import com.bitmovin.player.config.adaptation.VideoAdaptation;
import com.bitmovin.player.config.adaptation.data.VideoAdaptationData;
import com.bitmovin.player.config.quality.Quality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.services.PlayerContext;
import com.bitmovin.player.services.quality.QualityServiceBase;
import com.bitmovin.player.services.source.SourceService;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;

public class VideoQualityService extends QualityServiceBase implements VideoQualityControl {

    /**
     * Null when the source has no adaptation configuration; usesAdaptation reports whether it is
     * set.
     */
    private VideoAdaptation adaptation;
    /**
     * Last quality passed to firePlaybackQualityChanged; returned by getPlaybackQuality and
     * cleared in onReset.
     */
    private VideoQuality lastPlaybackQuality;

    @Override
    protected Quality withLabel(Quality quality, String label) {
        return withLabel((VideoQuality) quality, label);
    }

    @Override
    protected Quality createQuality(Format format) {
        return createQualityFromFormat(format);
    }

    @Override
    protected void onDownloadQualityChanged(Quality oldQuality, Quality newQuality) {
        fireDownloadQualityChanged((VideoQuality) oldQuality, (VideoQuality) newQuality);
    }

    @Override
    protected void onQualityChanged(Quality oldQuality, Quality newQuality) {
        fireQualityChanged((VideoQuality) oldQuality, (VideoQuality) newQuality);
    }

    @Override
    protected void onPlaybackQualityChanged(Quality oldQuality, Quality newQuality) {
        firePlaybackQualityChanged((VideoQuality) oldQuality, (VideoQuality) newQuality);
    }

    public VideoQualityService(PlayerContext context, PlayerEventBus eventBus,
                               DefaultTrackSelector trackSelector, TrackSelection.Factory trackSelectionFactory) {
        super(VideoQualityControl.class, C.TRACK_TYPE_VIDEO, trackType, context, eventBus, trackSelector, trackSelectionFactory);
    }

    @Override
    protected void onSetup() {
        // Reads the adaptation at setup, so it follows the source configuration loaded at that
        // point.
        loadAdaptation();
    }

    private void loadAdaptation() {
        AdaptationConfiguration adaptationConfiguration = playerContext.getService(SourceService.class).getConfiguration().getAdaptationConfiguration();

        if (adaptationConfiguration != null) {
            adaptation = adaptationConfiguration.getVideoAdaptation();
        }
    }

    private void applyViewportSize(int width, int height) {
        // Starts from the current parameters, so other selector settings are kept. The true flag
        // lets ExoPlayer treat the viewport as rotatable, so a 720x1280 viewport also fits
        // 1280x720 tracks.
        DefaultTrackSelector.ParametersBuilder parametersBuilder =
                trackSelector.buildUponParameters().setViewportSize(width, height, true);

        // Applying the parameters makes ExoPlayer re-evaluate track selection against the new
        // viewport.
        trackSelector.setParameters(parametersBuilder);
    }

    @Override
    public void start() {
        // Only an AdaptiveTrackSelector takes the listener; the listener is attached before
        // super.start and detached before super.stop.
        if (trackSelector instanceof AdaptiveTrackSelector) {
            ((AdaptiveTrackSelector) trackSelector).setListener(trackSelectorListener);
        }

        super.start();
    }

    @Override
    public void stop() {
        if (trackSelector instanceof AdaptiveTrackSelector) {
            ((AdaptiveTrackSelector) trackSelector).setListener(null);
        }

        super.stop();
    }

    @Override
    protected void onReset() {
        // Cleared before the base reset so getPlaybackQuality returns null until a new playback
        // change is reported.
        lastPlaybackQuality = null;
        super.onReset();
    }

    @Override
    protected boolean usesAdaptation() {
        return this.adaptation != null;
    }

    @Override
    protected String resolveAdaptation(String formatId) {
        // Precondition: usesAdaptation must be true, because adaptation is dereferenced directly.
        // Returns the format id the configured callback chooses for the given id.
        return adaptation.onVideoAdaptation(new VideoAdaptationData(formatId));
    }

    @Override
    public VideoQuality[] getAvailableQuality() {
        // New array in list order; changes to it don't reach availableQualities.
        return availableQualities.toArray(new VideoQuality[availableQualities.size()]);
    }

    @Override
    public void selectVideoQuality(String qualityId) {
        setQualityId(qualityId);
    }

    @Override
    public void setViewportSize(int maxWidth, int maxHeight) {
        applyViewportSize(maxWidth, maxHeight);
    }

    @Override
    public VideoQuality getSelectedVideoQuality() {
        return (VideoQuality) selectedQuality;
    }

    @Override
    public VideoQuality getPlaybackQuality() {
        return lastPlaybackQuality;
    }

    protected VideoQuality createQualityFromFormat(Format format) {
        // A 1280x720 format at 2500000 bps gives "1280x720, 2500kbps"; integer division truncates
        // the bitrate to whole kbps.
        String label = format.width + "x" + format.height + ", " + format.bitrate / 1000 + "kbps";

        String id = format.id;
        if (id == null) {
            // Formats without an id get one from createDefaultId, so every quality can be selected
            // by id.
            id = createDefaultId();
        }

        return new VideoQuality(id, label, format.bitrate, format.codecs, format.frameRate, format.width, format.height);
    }

    protected VideoQuality withLabel(VideoQuality quality, String label) {
        // Copies every field except the label, which is replaced; the passed quality is left as it
        // was.
        return new VideoQuality(quality.getId(), label, quality.getBitrate(), quality.getCodec(),
                quality.getFrameRate(), quality.getWidth(), quality.getHeight());
    }

    @Override
    protected boolean matchesTrackType(String trackId) {
        // Substring test: any track id containing "video" counts as video, and null never does.
        return trackId != null && trackId.contains("video");
    }

    protected void fireDownloadQualityChanged(VideoQuality oldQuality, VideoQuality newQuality) {
        VideoDownloadQualityChangedEvent event = new VideoDownloadQualityChangedEvent(oldQuality, newQuality);
        playerEventBus().dispatch(OnVideoDownloadQualityChangedListener.class, event);
    }

    protected void fireQualityChanged(VideoQuality oldQuality, VideoQuality newQuality) {
        VideoQualityChangedEvent event = new VideoQualityChangedEvent(oldQuality, newQuality);
        playerEventBus().dispatch(OnVideoQualityChangedListener.class, event);
    }

    protected void firePlaybackQualityChanged(VideoQuality oldQuality, VideoQuality newQuality) {
        // Stored before dispatch, so listeners calling getPlaybackQuality during the event already
        // see the new quality.
        this.lastPlaybackQuality = newQuality;

        VideoPlaybackQualityChangedEvent event = new VideoPlaybackQualityChangedEvent(oldQuality, newQuality);
        playerEventBus().dispatch(OnVideoPlaybackQualityChangedListener.class, event);
    }
}
