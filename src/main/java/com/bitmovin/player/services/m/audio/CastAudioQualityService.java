/*
 * Audio quality control while casting. The list and the current quality come from the receiver
 * through cast events, not from local tracks. start registers two listeners on the cast component
 * after the base start, and stop removes them before the base stop. Selecting only sends a
 * "setAudioQuality" message; currentQuality changes only when the receiver reports a change. There
 * is no pending quality to keep.
 */
package com.bitmovin.player.services.m.audio;

import com.bitmovin.player.api.event.data.AudioQualityChangedEvent;
import com.bitmovin.player.api.event.listener.OnAudioQualityChangedListener;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.services.PlayerContext;
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioQualitiesEvent;
import com.bitmovin.player.services.cast.event.data.RemoteAudioQualityChangedEvent;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableAudioQualitiesListener;
import com.bitmovin.player.services.cast.event.listener.OnRemoteAudioQualityChangedListener;
import com.bitmovin.player.services.quality.CastQualityServiceBase;

public class CastAudioQualityService extends CastQualityServiceBase<AudioQuality> implements AudioQualityControl {

    public CastAudioQualityService(PlayerContext context) {
        super(AudioQualityControl.class, "getAvailableAudioQualities", trackType, context);
    }

    @Override
    public void start() {
        super.start();

        // Registered after super.start and removed before super.stop, so the listeners live only
        // while the base is started.
        getCastComponent().addListener(availableQualitiesListener);
        getCastComponent().addListener(remoteQualityChangedListener);
    }

    @Override
    public void stop() {
        getCastComponent().removeListener(availableQualitiesListener);
        getCastComponent().removeListener(remoteQualityChangedListener);

        super.stop();
    }

    private final OnGetAvailableAudioQualitiesListener availableQualitiesListener = new OnGetAvailableAudioQualitiesListener() {
        @Override
        public void onGetAvailableAudioQualities(GetAvailableAudioQualitiesEvent event) {
            // The receiver's list goes to the base, which fills the qualities that
            // getAvailableQualities copies.
            updateAvailableQualities(event.getAudioQualities());
        }
    };

    private final OnRemoteAudioQualityChangedListener remoteQualityChangedListener = new OnRemoteAudioQualityChangedListener() {
        @Override
        public void onRemoteAudioQualityChanged(RemoteAudioQualityChangedEvent event) {
            // A report without a target id carries no new selection and is ignored.
            if (event.getTargetQualityId() == null) {
                return;
            }

            AudioQuality target = findQuality(event.getTargetQualityId());
            AudioQuality source = findQuality(event.getSourceQualityId());

            // Identity check: an unknown target, or a target that is the same object as the
            // source, is dropped, so no event fires for a no-op. An unknown source is passed on as
            // a null old quality.
            if (target != null && target != source) {
                currentQuality = target;

                AudioQualityChangedEvent qualityChangedEvent = new AudioQualityChangedEvent(source, target);
                eventEmitter().dispatch(OnAudioQualityChangedListener.class, qualityChangedEvent);
            }
        }
    };

    @Override
    public AudioQuality[] getAvailableQualities() {
        return qualities.toArray(new AudioQuality[qualities.size()]);
    }

    @Override
    public AudioQuality getSelectedQuality() {
        return currentQuality;
    }

    @Override
    public void selectQuality(String qualityId) {
        // Fire and forget; getSelectedQuality keeps returning the old quality until the receiver
        // confirms through the remote change listener.
        getCastComponent().sendMessage("setAudioQuality", qualityId);
    }

    @Override
    protected AudioQuality relabel(AudioQuality quality, String label) {
        // Rebuilds the quality with only the label replaced, for the base's relabelling.
        return new AudioQuality(quality.getId(), label, quality.getBitrate(), quality.getCodec());
    }

    @Override
    public void updatePendingQuality() {
        //nothing to do here
    }

}
