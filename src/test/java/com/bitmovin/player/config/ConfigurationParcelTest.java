/*
 * Checks configuration objects through parcel round trips: the source list keeps its order and
 * handles removals, live settings and enum constants come back intact, a network callback is
 * dropped, and player configuration defaults and edits survive. Each round trip writes into a new
 * Parcel, rewinds it and rebuilds the object through the type's CREATOR.
 */
package com.bitmovin.player.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.live.LiveConfiguration;
import com.bitmovin.player.config.live.LiveSynchronizationMethod;
import com.bitmovin.player.config.live.LowLatencyConfiguration;
import com.bitmovin.player.config.media.PlaybackType;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.media.TimelineReferencePoint;
import com.bitmovin.player.config.network.NetworkConfiguration;
import com.bitmovin.player.config.network.PreprocessHttpRequestCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationParcelTest {

    /**
     * T is fixed by the creator, so any Parcelable can be read back as another type; the caller
     * must pair each value with its own CREATOR.
     */
    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data; without rewinding to 0, the creator
        // would read from there.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void sourceConfigurationKeepsOrderRemovesItemsAndParcelsItsPlaybackType() {
        SourceConfiguration configuration = new SourceConfiguration();
        SourceItem first = new SourceItem("http://host/a.mp4");
        configuration.addSourceItem(first);
        configuration.addSourceItem("http://host/b.m3u8");
        assertSame(first, configuration.getFirstSourceItem());

        // Removing an item that was never added, even one of the same kind, is expected to change
        // nothing.
        configuration.removeSourceItem(new SourceItem("http://host/c.mp4"));
        assertSame(first, configuration.getFirstSourceItem());
        configuration.removeSourceItem(first);
        assertEquals("http://host/b.m3u8", configuration.getFirstSourceItem().getHlsSource().getUrl());

        configuration.setRepeatAll(true);
        configuration.setPlaybackType(null);
        SourceConfiguration copy = roundTrip(configuration, SourceConfiguration.CREATOR);
        // A null playback type is expected to come back as SEQUENTIAL after parceling.
        assertEquals(PlaybackType.SEQUENTIAL, copy.getPlaybackType());
        assertTrue(copy.isRepeatAll());
        assertEquals("http://host/b.m3u8", copy.getFirstSourceItem().getHlsSource().getUrl());
        configuration.removeSourceItem(configuration.getFirstSourceItem());
        // Once the last item is removed, getFirstSourceItem returns null instead of throwing.
        assertNull(configuration.getFirstSourceItem());
    }

    @Test
    public void liveNetworkAndEnumConfigurationsRoundTrip() {
        LiveConfiguration live = new LiveConfiguration();
        live.setLowLatencyConfiguration(new LowLatencyConfiguration(3.5));
        live.addSynchronizationEntry("http://time.host", LiveSynchronizationMethod.NTP);
        live.setLiveEdgeOffset(12);
        try {
            // The synchronization list is exposed read-only, so entries can only be added through
            // addSynchronizationEntry.
            live.getSynchronization().clear();
            fail();
        } catch (UnsupportedOperationException expected) {
        }

        LiveConfiguration liveCopy = roundTrip(live, LiveConfiguration.CREATOR);
        assertEquals(3.5, liveCopy.getLowLatencyConfiguration().getTargetLatency(), 0);
        assertEquals("http://time.host", liveCopy.getSynchronization().get(0).getUrl());
        assertEquals(LiveSynchronizationMethod.NTP, liveCopy.getSynchronization().get(0).getMethod());
        assertEquals(12, liveCopy.getLiveEdgeOffset(), 0);
        // A fresh LiveConfiguration's live edge offset is expected to round-trip as -1.
        assertEquals(-1, roundTrip(new LiveConfiguration(), LiveConfiguration.CREATOR).getLiveEdgeOffset(), 0);

        NetworkConfiguration network = new NetworkConfiguration();
        network.setPreprocessHttpRequestCallback(new PreprocessHttpRequestCallback() {});
        // The callback is set but comes back null after parceling, so code that rebuilds a
        // configuration from a parcel has to set it again.
        assertNull(roundTrip(network, NetworkConfiguration.CREATOR).getPreprocessHttpRequestCallback());

        // The enum creators are expected to return the existing constants, so identity comparisons
        // still work on values read from a parcel.
        assertSame(TimelineReferencePoint.END, roundTrip(TimelineReferencePoint.END, TimelineReferencePoint.CREATOR));
        assertSame(LiveSynchronizationMethod.NTP,
                roundTrip(LiveSynchronizationMethod.NTP, LiveSynchronizationMethod.CREATOR));
    }

    @Test
    public void playerConfigurationDefaultsAndRoundTrip() {
        PlayerConfiguration configuration = new PlayerConfiguration();
        assertNull(configuration.getSourceItem());
        assertTrue(configuration.getStyleConfiguration().isUiEnabled());
        assertEquals("", configuration.getStyleConfiguration().getPlayerUiJs());
        configuration.setSourceItem(new SourceItem("http://host/a.mp4"));
        configuration.getStyleConfiguration().setUiEnabled(false);
        configuration.getStyleConfiguration().setPlayerUiCss("http://host/ui.css");
        configuration.getPlaybackConfiguration().setTimeShiftEnabled(false);
        configuration.setLiveConfiguration(new LiveConfiguration());
        // A host:port entry with no scheme is expected to be kept exactly as given.
        configuration.getLiveConfiguration().addSynchronizationEntry("time.host:123", LiveSynchronizationMethod.NTP);

        PlayerConfiguration copy = roundTrip(configuration, PlayerConfiguration.CREATOR);
        assertEquals("time.host:123", copy.getLiveConfiguration().getSynchronization().get(0).getUrl());
        assertEquals("http://host/a.mp4", copy.getSourceItem().getProgressiveSources().get(0).getUrl());
        assertFalse(copy.getStyleConfiguration().isUiEnabled());
        assertEquals("http://host/ui.css", copy.getStyleConfiguration().getPlayerUiCss());
        assertFalse(copy.getPlaybackConfiguration().isTimeShiftEnabled());
    }
}
