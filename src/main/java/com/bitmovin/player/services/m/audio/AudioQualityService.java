/*
 * Exposes the local player's audio qualities. It turns ExoPlayer Formats into AudioQuality objects
 * labelled in kbps, and narrows the base class's generic Quality hooks to AudioQuality. It
 * dispatches the download, selection and playback audio quality events on the player event bus.
 * Selection is handed to the base through setQualityId. A quality saved by updatePendingQuality is
 * reapplied once, on the next track group change, by matching bitrate and falling back to "auto".
 * Audio never uses adaptation.
 */
package com.bitmovin.player.services.m.audio;

import com.bitmovin.player.exoplayer.PlayerEventBus;
import com.bitmovin.player.api.event.data.AudioDownloadQualityChangedEvent;
import com.bitmovin.player.api.event.data.AudioPlaybackQualityChangedEvent;
import com.bitmovin.player.api.event.data.AudioQualityChangedEvent;
import com.bitmovin.player.api.event.listener.OnAudioDownloadQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioPlaybackQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioQualityChangedListener;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.Quality;
import com.bitmovin.player.services.PlayerContext;
import com.bitmovin.player.services.quality.QualityServiceBase;
import com.bitmovin.player.util.ObjectUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;

public class AudioQualityService extends QualityServiceBase implements AudioQualityControl {

    /**
     * Snapshot of the selection taken by updatePendingQuality; restorePendingQuality reads it once
     * and clears it.
     */
    private AudioQuality pendingQuality;

    @Override
    protected Quality withLabel(Quality quality, String label) {
        return withLabel((AudioQuality) quality, label);
    }

    @Override
    protected Quality createQuality(Format format) {
        return createQualityFromFormat(format);
    }

    @Override
    protected void onDownloadQualityChanged(Quality oldQuality, Quality newQuality) {
        fireDownloadQualityChanged((AudioQuality) oldQuality, (AudioQuality) newQuality);
    }

    @Override
    protected void onQualityChanged(Quality oldQuality, Quality newQuality) {
        fireQualityChanged((AudioQuality) oldQuality, (AudioQuality) newQuality);
    }

    @Override
    protected void onPlaybackQualityChanged(Quality oldQuality, Quality newQuality) {
        firePlaybackQualityChanged((AudioQuality) oldQuality, (AudioQuality) newQuality);
    }

    public AudioQualityService(PlayerContext context, PlayerEventBus eventBus,
                               DefaultTrackSelector trackSelector, TrackSelection.Factory trackSelectionFactory) {
        super(AudioQualityControl.class, C.TRACK_TYPE_AUDIO, trackType, context, eventBus, trackSelector, trackSelectionFactory);
    }

    @Override
    protected void onTrackGroupChanged(TrackGroup trackGroup) {
        super.onTrackGroupChanged(trackGroup);

        // Runs after the base handling of the new group, so the bitrate search sees the qualities
        // that handling left in availableQualities.
        restorePendingQuality();
    }

    private void restorePendingQuality() {
        if (pendingQuality == null) { //nothing set, nothing to do
            return;
        }

        // Only the bitrate is kept, and the field is cleared before selecting, so a saved quality
        // is applied at most once even when nothing matches.
        final int prevBitrate = pendingQuality.getBitrate();
        pendingQuality = null;

        for (Quality q : availableQualities) {
            // Only bitrate is compared, and the first hit wins: a saved 128000 quality selects the
            // first 128000 entry of the new group, whatever its id.
            if (ObjectUtils.areEqual(q.getBitrate(), prevBitrate)) {
                selectQuality(q.getId());
                return;
            }
        }

        // No quality in the new group has the saved bitrate, so selection returns to automatic.
        selectQuality("auto");
    }

    @Override
    public AudioQuality[] getAvailableQualities() {
        // Returns a new array in list order; changing it does not change availableQualities.
        return availableQualities.toArray(new AudioQuality[availableQualities.size()]);
    }

    @Override
    public void selectQuality(String qualityId) {
        setQualityId(qualityId);
    }

    @Override
    public void updatePendingQuality() {
        // May store null when nothing is selected, in which case the later restore does nothing.
        pendingQuality = (AudioQuality) selectedQuality;
    }

    @Override
    public AudioQuality getSelectedQuality() {
        return (AudioQuality) selectedQuality;
    }

    @Override
    protected boolean usesAdaptation() {
        // Audio opts out of adaptation, and resolveAdaptation below returns null to match.
        return false;
    }

    @Override
    protected String resolveAdaptation(String formatId) {
        return null;
    }

    protected AudioQuality createQualityFromFormat(Format format) {
        // Integer division truncates, so 128000 gives "128kbps" and 127999 gives "127kbps";
        // Format.NO_VALUE (-1) gives "0kbps".
        String label = format.bitrate / 1000 + "kbps";

        String id = format.id;
        if (id == null) {
            // Formats without an id get one from createDefaultId, so every quality has an id that
            // selectQuality can use.
            id = createDefaultId();
        }

        return new AudioQuality(id, label, format.bitrate, format.codecs);
    }

    protected AudioQuality withLabel(AudioQuality quality, String label) {
        // Builds a new AudioQuality with the same id, bitrate and codec and only the label
        // replaced; the passed quality is left as it was.
        return new AudioQuality(quality.getId(), label, quality.getBitrate(), quality.getCodec());
    }

    @Override
    protected boolean matchesTrackType(String trackId) {
        // Substring test, so any id containing "audio" counts as an audio track, and a null id
        // never does.
        return trackId != null && trackId.contains("audio");
    }

    /**
     * Each of the three fire methods wraps old and new quality in its event and dispatches it to
     * the matching listener type on the player event bus.
     */
    protected void fireDownloadQualityChanged(AudioQuality oldQuality, AudioQuality newQuality) {
        AudioDownloadQualityChangedEvent event = new AudioDownloadQualityChangedEvent(oldQuality, newQuality);
        playerEventBus().dispatch(OnAudioDownloadQualityChangedListener.class, event);
    }

    protected void fireQualityChanged(AudioQuality oldQuality, AudioQuality newQuality) {
        AudioQualityChangedEvent event = new AudioQualityChangedEvent(oldQuality, newQuality);
        playerEventBus().dispatch(OnAudioQualityChangedListener.class, event);
    }

    protected void firePlaybackQualityChanged(AudioQuality oldQuality, AudioQuality newQuality) {
        AudioPlaybackQualityChangedEvent event = new AudioPlaybackQualityChangedEvent(oldQuality, newQuality);
        playerEventBus().dispatch(OnAudioPlaybackQualityChangedListener.class, event);
    }
}
