/*
 * Checks SourceItem: the source type comes from the URL, subtitle tracks keep their data, and DRM
 * entries are looked up by UUID. It also checks that a fully populated item survives a parcel
 * round trip, and then a JSON round trip followed by another parcel round trip.
 */
package com.bitmovin.player.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.MediaSourceType;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.config.vr.VRContentType;
import com.bitmovin.player.json.JsonConverter;
import com.google.android.exoplayer2.C;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SourceItemTest {

    @Test
    public void detectsTheTypeFromTheUrlEnding() {
        // The ending is matched without regard to case and ignores the query, while the stored URL
        // keeps both unchanged.
        SourceItem hls = new SourceItem("http://host/live.M3U8?token=1");
        assertEquals(MediaSourceType.HLS, hls.getType());
        assertEquals("http://host/live.M3U8?token=1", hls.getHlsSource().getUrl());
        assertEquals(MediaSourceType.DASH, new SourceItem("http://host/a.mpd").getDashSource().getType());
        assertEquals(MediaSourceType.PROGRESSIVE, new SourceItem("http://host/a.mp4").getType());
        assertEquals("http://host/a.WebM?x=y",
                new SourceItem("http://host/a.WebM?x=y").getProgressiveSources().get(0).getUrl());
        assertEquals(MediaSourceType.SMOOTH, new SourceItem("http://host/a.ism").getType());
        // The .ism marker can appear mid-path, as in .ismc/Manifest, and still selects Smooth
        // Streaming.
        assertEquals(MediaSourceType.SMOOTH, new SourceItem("http://host/a.ismc/Manifest?x").getType());
        try {
            // An ending that maps to no known type is rejected with IllegalArgumentException.
            new SourceItem("http://host/a.mkv");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void subtitleTracksKeepUrlIdLabelAndLanguage() {
        SourceItem item = new SourceItem("http://host/a.mp4");
        // The one-argument overload is expected to assign a non-null id by itself.
        SubtitleTrack plain = item.addSubtitleTrack("http://host/s.vtt");
        SubtitleTrack full = item.addSubtitleTrack("http://host/de.vtt", "de-1", "Deutsch", "de", true, "subtitles");

        assertEquals("http://host/s.vtt", plain.getUrl());
        assertNotNull(plain.getId());
        assertEquals("http://host/de.vtt", full.getUrl());
        assertEquals("de-1", full.getId());
        assertEquals("Deutsch", full.getLabel());
        assertEquals("de", full.getLanguage());
        assertTrue(full.isDefault());
        assertEquals(2, item.getSubtitleTracks().size());
    }

    @Test
    public void survivesAParcelRoundTripAndLooksUpDrmByUuid() {
        SourceItem item = new SourceItem("http://host/a.mpd");
        item.setPosterImage("http://host/poster.png", true);
        item.setTitle("Title");
        item.setDescription("Description");
        item.addSubtitleTrack("http://host/en.vtt", "en-1", "English", "en", false, null);
        item.setThumbnailTrack("http://host/thumbs.vtt");
        // Two Widevine entries with different license URLs are kept side by side, alongside one
        // PlayReady entry.
        DRMConfiguration first = item.addDRMConfiguration(C.WIDEVINE_UUID, "http://license/1");
        item.addDRMConfiguration(C.WIDEVINE_UUID, "http://license/2");
        item.addDRMConfiguration(C.PLAYREADY_UUID, "http://license/pr");
        assertNull(item.addDRMConfiguration(UUID.randomUUID(), "http://license/unknown"));
        VRConfiguration vr = new VRConfiguration();
        vr.setVrContentType(VRContentType.SBS);
        vr.setStereo(true);
        item.setVrConfiguration(vr);
        item.setVideoCodecPriority(new String[]{"hevc", "avc"});

        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SourceItem copy = SourceItem.CREATOR.createFromParcel(parcel);

        // With duplicate UUIDs, lookup returns the first entry added, the same instance rather
        // than a copy.
        assertSame(first, item.getDrmConfiguration(C.WIDEVINE_UUID));
        assertEquals(MediaSourceType.DASH, copy.getType());
        assertEquals("http://host/a.mpd", copy.getDashSource().getUrl());
        assertEquals("http://host/poster.png", copy.getPosterSource().getUrl());
        assertTrue(copy.isPosterPersistent());
        assertEquals("Title", copy.getTitle());
        assertEquals("Description", copy.getDescription());
        assertEquals("English", copy.getSubtitleTracks().get(0).getLabel());
        assertEquals("en", copy.getSubtitleTracks().get(0).getLanguage());
        assertEquals("http://host/thumbs.vtt", copy.getThumbnailTrack().getUrl());
        assertEquals(3, copy.getDrmConfigurations().size());
        // The parceled copy keeps the entries in order, so lookup still finds license 1 first.
        assertEquals("http://license/1", copy.getDrmConfiguration(C.WIDEVINE_UUID).getLicenseUrl());
        // After parceling, the UUID is expected to be the very instance of the
        // WidevineConfiguration.UUID constant, not just an equal value.
        assertSame(WidevineConfiguration.UUID, copy.getDrmConfigurations().get(0).getUuid());
        assertEquals("http://license/pr", copy.getDrmConfiguration(C.PLAYREADY_UUID).getLicenseUrl());
        assertEquals(VRContentType.SBS, copy.getVrConfiguration().getVrContentType());
        assertTrue(copy.getVrConfiguration().isStereo());
        assertArrayEquals(new String[]{"hevc", "avc"}, copy.getVideoCodecPriority());
        // A labeling configuration is present on the copy even though the test never set one.
        assertNotNull(copy.getLabelingConfiguration());
        String json = JsonConverter.getInstance().toJson(copy);
        // In JSON the PlayReady entry is keyed "playready" and its license URL is written as
        // LA_URL.
        assertTrue(json, json.contains("\"playready\":{\"LA_URL\":\"http://license/pr\"}"));
        SourceItem fromJson = JsonConverter.getInstance().fromJson(json, SourceItem.class);
        parcel = Parcel.obtain();
        fromJson.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The item read back from JSON must still be parcelable and keep its thumbnail track
        // through that second round trip.
        assertEquals("http://host/thumbs.vtt", SourceItem.CREATOR.createFromParcel(parcel).getThumbnailTrack().getUrl());
    }
}
