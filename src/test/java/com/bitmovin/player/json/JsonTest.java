/*
 * Tests the shared JSON converter on source items, offline source items, time events and cast
 * receiver messages. Each test writes an object or parses a literal, then checks the JSON keys and
 * the fields of what is read back. It also checks that input without a source, with an unknown
 * cast type or with missing cast data is rejected with JsonParseException.
 */
package com.bitmovin.player.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.cast.data.message.CastErrorMessage;
import com.bitmovin.player.cast.data.message.CastMessage;
import com.bitmovin.player.cast.data.message.CastPlaybackEvent;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.MediaSourceType;
import com.bitmovin.player.config.media.ProgressiveSource;
import com.bitmovin.player.api.event.data.TimeChangedEvent;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.config.vr.VRContentType;
import com.bitmovin.player.offline.OfflineFiles;
import com.bitmovin.player.offline.OfflineSourceItem;
import com.google.android.exoplayer2.C;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonTest {

    /**
     * The converter is a singleton, so every test uses the same instance.
     */
    private final JsonConverter json = JsonConverter.getInstance();

    @Test
    public void sourceItemGoesToJsonAndBack() {
        // The item fills each optional part: poster with persistence, title, description,
        // thumbnails, a Widevine DRM entry with a header and VR settings.
        SourceItem item = new SourceItem("http://host/a.mpd");
        item.setPosterImage("http://host/p.png", true);
        item.setTitle("Title");
        item.setDescription("Description");
        item.setThumbnailTrack("http://host/thumbs.vtt");
        WidevineConfiguration widevine = (WidevineConfiguration) item.addDRMConfiguration(C.WIDEVINE_UUID, "http://license");
        widevine.setHttpHeaders(Collections.singletonMap("X-Token", "abc"));
        VRConfiguration vr = new VRConfiguration();
        vr.setVrContentType(VRContentType.SINGLE);
        item.setVrConfiguration(vr);

        String text = json.toJson(item);
        JsonObject object = JsonParser.parseString(text).getAsJsonObject();
        // The manifest URL is stored under its type's key, "dash", and the poster's persistence is
        // stored under "options".
        assertEquals("http://host/a.mpd", object.get("dash").getAsString());
        assertTrue(object.getAsJsonObject("options").get("persistentPoster").getAsBoolean());
        // The header map is written as an array of objects with a "name" field.
        assertEquals("X-Token", object.getAsJsonObject("drm").getAsJsonObject("widevine")
                .getAsJsonArray("headers").get(0).getAsJsonObject().get("name").getAsString());

        SourceItem copy = json.fromJson(text, SourceItem.class);
        // The type is taken back from the "dash" key, not from a separate field.
        assertEquals(MediaSourceType.DASH, copy.getType());
        assertEquals("http://host/p.png", copy.getPosterSource().getUrl());
        assertTrue(copy.isPosterPersistent());
        assertEquals("Title", copy.getTitle());
        assertEquals("Description", copy.getDescription());
        assertEquals("http://host/thumbs.vtt", copy.getThumbnailTrack().getUrl());
        assertEquals("http://license", copy.getDrmConfiguration(C.WIDEVINE_UUID).getLicenseUrl());
        assertEquals("abc", copy.getDrmConfiguration(C.WIDEVINE_UUID).getHttpHeaders().get("X-Token"));
        assertEquals(VRContentType.SINGLE, copy.getVrConfiguration().getVrContentType());

        SourceItem twoFiles = new SourceItem(Arrays.asList(
                new ProgressiveSource("http://host/1.mp4"), new ProgressiveSource("http://host/2.webm")));
        // Several progressive sources round-trip in their original order.
        assertEquals("http://host/2.webm",
                json.fromJson(json.toJson(twoFiles), SourceItem.class).getProgressiveSources().get(1).getUrl());
        try {
            // JSON with no source key must fail with this exact message.
            json.fromJson("{\"title\":\"no source\"}", SourceItem.class);
            fail();
        } catch (JsonParseException expected) {
            assertEquals("No source is provided", expected.getMessage());
        }
    }

    @Test
    public void numbersThatAreNotFiniteGoOutAsNull() {
        // Negative infinity cannot be written as a JSON number, so the time goes out as null while
        // a finite 1.5 stays a number.
        assertEquals("{\"time\":null,\"timestamp\":5}", json.toJson(timed(Double.NEGATIVE_INFINITY)));
        assertEquals("{\"time\":1.5,\"timestamp\":5}", json.toJson(timed(1.5)));
    }

    private static TimeChangedEvent timed(double time) {
        TimeChangedEvent event = new TimeChangedEvent(time);
        event.setTimestamp(5);
        return event;
    }

    @Test
    public void offlineSourceItemReadsBackWithItsOfflineFields() {
        // Offline fields use snake_case keys, and the drm_key number array becomes the byte array
        // {1, 2}.
        OfflineSourceItem item = json.fromJson("{\"hls\":\"http://host/a.m3u8\",\"drm_key\":[1,2],"
                + "\"cache_dir\":\"/data/cache\",\"state_file\":\"/data/state\",\"restrict_to_offline\":true}",
                OfflineSourceItem.class);

        assertEquals(MediaSourceType.HLS, item.getType());
        assertArrayEquals(new byte[]{1, 2}, item.getDrmId());
        assertEquals(new File("/data/cache"), OfflineFiles.getCacheDirectory(item));
        assertTrue(item.isRestrictToOffline());
        // The state file path and the HLS URL also survive a write-and-read round trip.
        OfflineSourceItem copy = json.fromJson(json.toJson(item), OfflineSourceItem.class);
        assertEquals(new File("/data/state"), OfflineFiles.getStateFile(copy));
        assertEquals("http://host/a.m3u8", copy.getHlsSource().getUrl());
    }

    @Test
    public void castReceiverMessagesParseByType() {
        // The type number picks the data class: 0 gives a player state, 1 a playback event and 2
        // an error message.
        CastMessage state = json.fromJson("{\"type\":0,\"data\":{\"currentTime\":3.5,\"ready\":true}}", CastMessage.class);
        assertEquals(0, state.getType());
        assertEquals(3.5, ((PlayerState) state.getData()).getCurrentTime(), 0);
        assertTrue(((PlayerState) state.getData()).isReady());
        CastMessage event = json.fromJson("{\"type\":1,\"data\":{\"name\":\"onPlay\",\"data\":{}}}", CastMessage.class);
        assertEquals("onPlay", ((CastPlaybackEvent) event.getData()).getName());
        CastMessage error = json.fromJson("{\"type\":2,\"data\":{\"code\":3000,\"message\":\"x\"}}", CastMessage.class);
        assertEquals(3000, ((CastErrorMessage) error.getData()).getCode());

        // Missing type, missing data, type 5 and data set to null must each throw.
        for (String bad : new String[]{"{\"data\":{}}", "{\"type\":0}", "{\"type\":5,\"data\":{}}", "{\"type\":0,\"data\":null}"}) {
            try {
                json.fromJson(bad, CastMessage.class);
                fail(bad);
            } catch (JsonParseException expected) {
            }
        }
    }
}
