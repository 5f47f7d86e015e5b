/*
 * Exercises BitmovinPlayer under Robolectric through its listener events. The first test covers
 * the order of events across load, play, pause and destroy with a local subtitle file. The second
 * covers tracks, qualities, seeking, thumbnails and reloading on a DASH source. The third covers
 * Widevine licence requests and errors against a local HTTP server. Listeners record events as
 * strings in the shared events list, so the assertions fix both order and count. Some steps idle
 * the main looper by hand before asserting.
 */
package com.bitmovin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bitmovin.player.api.event.data.CueEnterEvent;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener;
import com.bitmovin.player.api.event.listener.OnCueEnterListener;
import com.bitmovin.player.api.event.listener.OnCueExitListener;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSeekListener;
import com.bitmovin.player.api.event.listener.OnSeekedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;
import com.bitmovin.player.config.Configuration;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmovinPlayerTest {

    /**
     * A new temporary folder per test holds the subtitle file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit builds a new instance for each test, so events and entered start empty every time.
     */
    private final List<String> events = new ArrayList<>();
    private final List<CueEnterEvent> entered = new ArrayList<>();

    @Test
    public void loadsPlaysPausesAndUnloadsAProgressiveSourceWithSubtitles() throws Exception {
        File subtitles = folder.newFile("en.vtt");
        // The file holds one cue from 0.5 s to 1.0 s with the text Hello, so the cue both enters
        // and exits within the first second of playback.
        Files.write(subtitles.toPath(), "WEBVTT\n\n00:00.500 --> 00:01.000\nHello\n".getBytes(StandardCharsets.UTF_8));
        SourceItem item = new SourceItem("http://localhost:9/video.mp4");
        item.addSubtitleTrack(subtitles.toURI().toString());
        PlayerConfiguration configuration = new PlayerConfiguration();
        configuration.setSourceItem(item);

        BitmovinPlayer player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
        // Records loaded:true only when the event carries the very item given in the
        // configuration.
        player.addEventListener((OnSourceLoadedListener) e -> events.add("loaded:" + (e.getSourceItem() == item)));
        player.addEventListener((OnConfigurationUpdatedListener) e -> events.add("configuration"));
        player.addEventListener((OnReadyListener) e -> events.add("ready"));
        player.addEventListener((OnPlayListener) e -> events.add("play"));
        player.addEventListener((OnPlayingListener) e -> events.add("playing"));
        player.addEventListener((OnPausedListener) e -> events.add("paused"));
        player.addEventListener((OnSourceUnloadedListener) e -> events.add("unloaded"));
        player.addEventListener((OnTimeChangedListener) e -> events.add("time"));
        player.addEventListener((OnCueEnterListener) entered::add);
        // exit:true needs the exited cue to be the same object as the first entered cue.
        player.addEventListener((OnCueExitListener) e -> events.add("exit:" + (e.getCue() == entered.get(0).getCue())));
        shadowOf(Looper.getMainLooper()).idle();
        // Construction alone loads the configured source. After idling, exactly these three events
        // must have arrived, in this order.
        assertEquals("[loaded:true, configuration, ready]", events.toString());

        events.clear();
        player.play();
        shadowOf(Looper.getMainLooper()).idle();
        // One play call must yield play, playing and exactly one time event once the looper idles.
        assertEquals("[play, playing, time]", events.toString());
        assertTrue(player.isPlaying());

        Waits.until(() -> !entered.isEmpty());
        assertEquals("Hello", entered.get(0).getCue().getText());
        Waits.until(() -> events.contains("exit:true"));

        events.clear();
        // onPause must stop playback and report paused right away, without any idling.
        player.onPause();
        assertFalse(player.isPlaying());
        assertEquals("[paused]", events.toString());
        // A further second of looper time must add nothing, so no time events follow the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[paused]", events.toString());

        // destroy must add unloaded. A play call afterwards adds nothing, and the configuration
        // still returns the original item.
        player.destroy();
        assertEquals("[paused, unloaded]", events.toString());
        player.play();
        assertEquals("[paused, unloaded]", events.toString());
        assertSame(item, player.getConfig().getSourceItem());
    }

    @Test
    public void publicCallsReachTheServicesAndAReloadPlaysAgainFromAuto() {
        // The duration, audio language, quality ids and video quality count asserted below are the
        // ones this manifest is expected to declare.
        SourceItem item = new SourceItem(TestMediaSource.media("vod.mpd"));
        item.setThumbnailTrack("file:///android_asset/thumbnails/track.vtt");
        PlayerConfiguration configuration = new PlayerConfiguration();
        configuration.setSourceItem(item);
        BitmovinPlayer player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
        player.addEventListener((OnReadyListener) e -> events.add("ready"));
        player.addEventListener((OnPlayListener) e -> events.add("play"));
        player.addEventListener((OnPlayingListener) e -> events.add("playing"));
        player.addEventListener((OnTimeChangedListener) e -> events.add("time"));
        player.addEventListener((OnSeekListener) e -> events.add("seek"));
        player.addEventListener((OnSeekedListener) e -> events.add("seeked"));
        // The thumbnail at 7 seconds must become available along with the ready event.
        Waits.until(() -> events.contains("ready") && player.getThumbnail(7) != null);
        // A delta of 0 means the duration must be exactly 10.
        assertEquals(10, player.getDuration(), 0);
        assertEquals("en", player.getAudioTracks()[0].getLanguage());
        assertEquals("a128", player.getAvailableAudioQualities()[0].getId());
        assertEquals(2, player.getAvailableVideoQualities().length);
        player.selectVideoQuality("v360");
        // A manual selection must show up as the quality actually playing.
        assertEquals("v360", player.getPlaybackVideoQuality().getId());

        player.play();
        player.seek(4);
        // Playback starts and moves to 4 s. Once current time is past 4, the list must hold seek,
        // seeked and time.
        Waits.until(() -> player.getCurrentTime() > 4);
        assertTrue(events.toString(), events.containsAll(java.util.Arrays.asList("seek", "seeked", "time")));

        SourceConfiguration sourceConfiguration = new SourceConfiguration();
        sourceConfiguration.addSourceItem(item);
        List<Configuration> updated = new ArrayList<>();
        player.addEventListener((OnConfigurationUpdatedListener) e -> updated.add(e.getConfiguration()));
        events.clear();
        player.load(sourceConfiguration);
        // updated is read as soon as load returns, so the configuration-updated event must be
        // delivered during load itself, carrying the same SourceConfiguration.
        assertSame(sourceConfiguration, updated.get(0));
        Waits.until(() -> events.contains("ready"));
        // After the reload the manual v360 choice is gone, and playback runs on v720.
        assertNull(player.getSelectedVideoQuality());
        assertEquals("v720", player.getPlaybackVideoQuality().getId());
        player.play();
        Waits.until(() -> events.contains("time") && player.getThumbnail(7) != null);
        // The first four events after the reload must be ready, play, playing and time, in that
        // order.
        assertEquals("[ready, play, playing, time]", events.subList(0, 4).toString());

        player.destroy();
        // Destroying the player leaves no thumbnail to return.
        assertNull(player.getThumbnail(7));
    }

    /**
     * Each manifest the server gives out carries a Widevine PSSH of its own.
     */
    @Test
    public void aWidevineItemSendsItsKeyRequestToItsLicenceServerAndLicenceErrorsReachTheApp() throws Exception {
        // These lists and the status holder are shared between the server's handler threads and
        // the test thread, hence the concurrent types.
        List<byte[]> psshs = new CopyOnWriteArrayList<>();
        List<String> requests = new CopyOnWriteArrayList<>();
        AtomicInteger status = new AtomicInteger(200);
        // Port 0 lets the system pick a free port, read back later with getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/drm.mpd", exchange -> {
            // The PSSH payload is one byte equal to the number of manifests already served. The
            // first manifest carries 0, the second 1 and the third 2, so each licence request can
            // be matched to its manifest.
            byte[] pssh = PsshAtomUtil.buildPsshAtom(C.WIDEVINE_UUID, new byte[] {(byte) psshs.size()});
            psshs.add(pssh);
            // A static ten-second manifest with one video adaptation set. It carries the PSSH in
            // base64, two-second segments and one 640 by 360 representation.
            byte[] mpd = ("<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" xmlns:cenc=\"urn:mpeg:cenc:2013\" type=\"static\" "
                    + "mediaPresentationDuration=\"PT10S\"><Period id=\"0\"><AdaptationSet mimeType=\"video/mp4\">"
                    + "<ContentProtection schemeIdUri=\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\"><cenc:pssh>"
                    + Base64.getEncoder().encodeToString(pssh) + "</cenc:pssh></ContentProtection>"
                    + "<SegmentTemplate media=\"$Number$.m4s\" duration=\"2\"/><Representation id=\"v\" bandwidth=\"1\" "
                    + "width=\"640\" height=\"360\"/></AdaptationSet></Period></MPD>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, mpd.length);
            try (OutputStream output = exchange.getResponseBody()) {
                output.write(mpd);
            }
        });
        server.createContext("/licence", exchange -> {
            // Each licence request is logged as its method, X-Token header and body bytes, so one
            // string comparison checks all three.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Token") + " "
                    + Arrays.toString(exchange.getRequestBody().readAllBytes()));
            // A length of -1 sends the status with no body. The status comes from the shared
            // holder, so a later load can be made to fail.
            exchange.sendResponseHeaders(status.get(), -1);
            exchange.close();
        });
        server.start();
        String mpdUrl = "http://localhost:" + server.getAddress().getPort() + "/drm.mpd";
        WidevineConfiguration widevine = new WidevineConfiguration(
                "http://localhost:" + server.getAddress().getPort() + "/licence");
        widevine.setHttpHeaders(Collections.singletonMap("X-Token", "t1"));
        SourceItem item = new SourceItem(mpdUrl);
        item.addDRMConfiguration(widevine);
        PlayerConfiguration configuration = new PlayerConfiguration();
        configuration.setSourceItem(item);
        BitmovinPlayer player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
        List<ErrorEvent> errors = new CopyOnWriteArrayList<>();
        player.addEventListener((OnErrorListener) errors::add);
        player.addEventListener((OnReadyListener) e -> events.add("ready"));
        // The DRM item must reach ready after exactly one licence request: a POST with token t1
        // whose body is the first manifest's PSSH.
        Waits.until(() -> events.contains("ready") && requests.size() == 1);
        assertEquals("POST t1 " + Arrays.toString(psshs.get(0)), requests.get(0));

        // An item without DRM gets no session manager, so its PSSH is never sent.
        events.clear();
        player.load(new SourceItem(mpdUrl));
        Waits.until(() -> events.contains("ready"));
        // This is set only after the DRM-free item is ready, so the next licence request receives
        // 403.
        status.set(403);
        player.load(item);
        Waits.until(() -> !errors.isEmpty());
        // psshs.get(1) never appears, which shows the DRM-free load of the second manifest sent
        // nothing. The failing request carried the third manifest's PSSH.
        assertEquals(Arrays.asList(requests.get(0), "POST t1 " + Arrays.toString(psshs.get(2))), requests);
        // A 403 from the licence server is expected to surface as error 3011, with a message
        // ending in the status.
        assertEquals(3011, errors.get(0).getCode());
        assertTrue(errors.get(0).getMessage(), errors.get(0).getMessage().endsWith("status 403"));

        int closedPort;
        // The socket closes when the try block ends, leaving a port with no listener for the
        // unreachable licence URL.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        SourceItem unreachable = new SourceItem(mpdUrl);
        unreachable.addDRMConfiguration(new WidevineConfiguration("http://localhost:" + closedPort + "/licence"));
        player.load(unreachable);
        Waits.until(() -> errors.size() == 2);
        // Failing to reach the licence server is expected to give error 3019, the second error in
        // the list.
        assertEquals(3019, errors.get(1).getCode());
        player.destroy();
        server.stop(0);
    }
}
