/*
 * Video quality control while casting. The available list and the current quality are filled from
 * receiver events handled by two listeners, which start registers after the base start and stop
 * removes before the base stop. Selecting sends a "setVideoQuality" message; currentQuality
 * changes only when the receiver reports a change. The playback quality is read from the last
 * remote player state. Viewport limits have no effect here.
 */
package com.bitmovin.player.services.m.video;

import com.bitmovin.player.api.event.data.VideoQualityChangedEvent;
import com.bitmovin.player.api.event.listener.OnVideoQualityChangedListener;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.services.PlayerContext;
import com.bitmovin.player.services.cast.event.data.GetAvailableVideoQualitiesEvent;
import com.bitmovin.player.services.cast.event.data.RemoteVideoQualityChangedEvent;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableVideoQualitiesListener;
import com.bitmovin.player.services.cast.event.listener.OnRemoteVideoQualityChangedListener;
import com.bitmovin.player.services.quality.CastQualityServiceBase;

public class CastVideoQualityService extends CastQualityServiceBase<VideoQuality> implements VideoQualityControl {

    private OnGetAvailableVideoQualitiesListener availableQualitiesListener = new OnGetAvailableVideoQualitiesListener() {
        @Override
        public void onGetAvailableVideoQualities(GetAvailableVideoQualitiesEvent event) {
            // The receiver's list is handed to the base, which fills the qualities that
            // getAvailableQuality copies.
            updateAvailableQualities(event.getVideoQualities());
        }
    };

    private OnRemoteVideoQualityChangedListener remoteQualityChangedListener = new OnRemoteVideoQualityChangedListener() {
        @Override
        public void onRemoteVideoQualityChanged(RemoteVideoQualityChangedEvent event) {
            // Reports without a target id are ignored.
            if (event.getTargetQualityId() == null) {
                return;
            }

            VideoQuality target = findQuality(event.getTargetQualityId());
            VideoQuality source =  findQuality(event.getSourceQualityId());

            // An unknown target, or one identical to the source object, causes no update and no
            // event; an unknown source becomes a null old quality in the event.
            if (target != null && target != source) {
                currentQuality = target;

                VideoQualityChangedEvent qualityChangedEvent = new VideoQualityChangedEvent(source, target);
                eventEmitter().dispatch(OnVideoQualityChangedListener.class, qualityChangedEvent);
            }
        }
    };

    public CastVideoQualityService(PlayerContext context) {
        super(VideoQualityControl.class, "getAvailableVideoQualities", trackType, context);
    }

    @Override
    public void start() {
        super.start();

        // Listeners exist only between start and stop; the order mirrors the base lifecycle.
        getCastComponent().addListener(availableQualitiesListener);
        getCastComponent().addListener(remoteQualityChangedListener);
    }

    @Override
    public void stop() {
        getCastComponent().removeListener(availableQualitiesListener);
        getCastComponent().removeListener(remoteQualityChangedListener);

        super.stop();
    }

    @Override
    public VideoQuality[] getAvailableQuality() {
        return qualities.toArray(new VideoQuality[qualities.size()]);
    }

    @Override
    public void selectVideoQuality(String qualityId) {
        // Only sends the request; getSelectedVideoQuality changes after the receiver reports the
        // switch.
        getCastComponent().sendMessage("setVideoQuality", qualityId);
    }

    @Override
    public VideoQuality getSelectedVideoQuality() {
        return currentQuality;
    }

    @Override
    public VideoQuality getPlaybackQuality() {
        VideoQuality playbackQuality = null;

        // Before any remote state has arrived this returns null; otherwise the state's playback
        // video data is cast to VideoQuality.
        if (remotePlayerState != null) {
            playbackQuality = (VideoQuality) remotePlayerState.getPlaybackVideoData();
        }

        return playbackQuality;
    }

    @Override
    protected VideoQuality relabel(VideoQuality quality, String label) {
        // Copies every field except the label, which is replaced.
        return new VideoQuality(quality.getId(), label, quality.getBitrate(), quality.getCodec(),
                quality.getFrameRate(), quality.getWidth(), quality.getHeight());
    }

    /**
     * Viewport limits are ignored while casting.
     */
    @Override public void setViewportSize(int maxWidth, int maxHeight) {}
}
