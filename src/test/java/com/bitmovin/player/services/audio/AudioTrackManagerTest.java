/*
 * Wires AudioTrackManager and AudioQualityService into a PlayerContext with a DefaultEventBus and
 * a PlayerEventBus engine, then prepares a TestMediaSource with one video group and two audio
 * groups of two qualities each. It checks the audio tracks announced after prepare, with ids taken
 * from group order and labels from the configured labeler. It checks that switching track sets a
 * track-selector override and keeps the chosen quality position, and the order of the quality
 * events this produces. It also checks that a source-unloaded event clears the tracks.
 */
package com.bitmovin.player.services.audio;

import static com.bitmovin.player.TestMediaSource.audio;
import static com.bitmovin.player.TestMediaSource.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bitmovin.player.TestMediaSource;
import com.bitmovin.player.TestSourceService;
import com.bitmovin.player.api.event.data.AudioAddedEvent;
import com.bitmovin.player.api.event.data.AudioChangedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.listener.OnAudioAddedListener;
import com.bitmovin.player.api.event.listener.OnAudioChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.labeling.LabelingConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.exoplayer.PlayerEventBus;
import com.bitmovin.player.services.PlayerContext;
import com.bitmovin.player.services.events.DefaultEventBus;
import com.bitmovin.player.services.m.audio.AudioQualityService;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioTrackManagerTest {

    @Test
    public void turnsAudioGroupsIntoTracksAndSwitchesKeepingTheQuality() {
        PlayerConfiguration configuration = new PlayerConfiguration();
        SourceItem item = new SourceItem("http://host/a.mpd");
        LabelingConfiguration labeling = new LabelingConfiguration();
        // The labeler names only German tracks; for the others it returns null.
        labeling.setAudioLabeler(track -> "de".equals(track.getLanguage()) ? "Deutsch" : null);
        item.setLabelingConfiguration(labeling);
        configuration.setSourceItem(item);

        PlayerContext playerContext = new PlayerContext();
        DefaultEventBus bus = new DefaultEventBus();
        playerContext.register(bus);
        // Supplies the configuration, with its labeling, to the services registered with the
        // context.
        playerContext.register(new TestSourceService(configuration));
        DefaultTrackSelector selector = new DefaultTrackSelector();
        PlayerEventBus engine = new PlayerEventBus(RuntimeEnvironment.getApplication(), selector,
                new DefaultLoadControl(), new DefaultBandwidthMeter());
        engine.setDrmSessionManager(null);
        AudioTrackManager manager = new AudioTrackManager(playerContext, engine, selector, new AdaptiveTrackSelection.Factory());
        AudioQualityService qualities = new AudioQualityService(playerContext, engine, selector, new AdaptiveTrackSelection.Factory());
        playerContext.register(manager);
        playerContext.register(qualities);
        // Both services start before prepare so they see the first set of tracks.
        manager.start();
        qualities.start();
        List<AudioAddedEvent> added = new ArrayList<>();
        List<AudioChangedEvent> changed = new ArrayList<>();
        bus.addListener((OnAudioAddedListener) added::add);
        bus.addListener((OnAudioChangedListener) changed::add);
        List<String> qualityChanges = new ArrayList<>();
        // Logs each quality change as "old>new", writing null for a missing side, so the list's
        // string shows the sequence.
        bus.addListener((OnAudioQualityChangedListener) e -> qualityChanges.add((e.getOldAudioQuality() != null
                ? e.getOldAudioQuality().getId() : null) + ">" + (e.getNewAudioQuality() != null ? e.getNewAudioQuality().getId() : null)));

        TrackGroup english = new TrackGroup(audio("en-128", 128000, "en"), audio("en-64", 64000, "en"));
        TrackGroup german = new TrackGroup(audio("de-128", 128000, "de"), audio("de-64", 64000, "de"));
        engine.prepare(new TestMediaSource(60000, new TrackGroup(video("v", 1000, 640, 360)), english, german));
        // Idling the main looper delivers the events posted during prepare.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, added.size());
        // Ids follow the position among the audio groups, English "0" and German "1"; English
        // keeps "en" because its labeler result is null.
        assertEquals("0", added.get(0).getAudioTrack().getId());
        assertEquals("en", added.get(0).getAudioTrack().getLabel());
        assertEquals("1", added.get(1).getAudioTrack().getId());
        assertEquals("Deutsch", added.get(1).getAudioTrack().getLabel());
        // The first audio group is selected without an AudioChangedEvent.
        assertEquals("0", manager.getSelectedAudioTrack().getId());
        assertTrue(changed.isEmpty());

        // Picks the second English quality, then switches to the German group.
        qualities.selectQuality("en-64");
        manager.selectAudioTrack("1");

        // Renderer 1 carries an override for group 1, the German group.
        DefaultTrackSelector.SelectionOverride override = selector.getParameters()
                .getSelectionOverride(1, selector.getCurrentMappedTrackInfo().getTrackGroups(1));
        assertNotNull(override);
        assertEquals(1, override.groupIndex);
        assertEquals(1, changed.size());
        assertEquals("0", changed.get(0).getOldAudioTrack().getId());
        assertEquals("1", changed.get(0).getNewAudioTrack().getId());
        // The quality position carries over: en-64 is second in the English group and de-64 second
        // in the German group.
        assertEquals("de-64", qualities.getSelectedQuality().getId());
        // The switch clears the quality and then sets it, giving two events after the first
        // selection.
        assertEquals("[null>en-64, en-64>null, null>de-64]", qualityChanges.toString());

        engine.stop();
        // An unload event empties the track list and clears the selection.
        bus.dispatch(OnSourceUnloadedListener.class, new SourceUnloadedEvent());
        assertEquals(0, manager.getAudioTracks().length);
        assertNull(manager.getSelectedAudioTrack());
    }
}
