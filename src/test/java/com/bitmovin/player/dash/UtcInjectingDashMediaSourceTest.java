/*
 * Tests the DASH source factory that can swap a manifest's UTCTiming for an injected time source.
 * Each test builds a fresh factory and prepares a source through prepare, which blocks until the
 * first timeline arrives and stores it with its manifest in the shared fields. The cases cover a
 * live manifest with and without a time source, copying a manifest with a new UTC element, retry
 * decisions on manifest load errors, and a full player whose live configuration names a local NTP
 * server that a helper thread answers once.
 */
package com.bitmovin.player.dash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.TestMediaSource;
import com.bitmovin.player.Waits;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.live.LiveConfiguration;
import com.bitmovin.player.config.live.LiveSynchronizationMethod;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.dash.utc.DashManifestUtil;
import com.bitmovin.player.dash.utc.UtcInjectingDashMediaSource;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.UtcTimingElement;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.net.ConnectException;

import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeStamp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtcInjectingDashMediaSourceTest {

    /**
     * Both fields are written by the source's listener inside prepare and read by the assertions
     * after it returns.
     */
    private Timeline timeline;
    private DashManifest manifest;

    /**
     * Each call returns a new factory over a default data source with user agent "test", so time
     * source settings never leak between cases.
     */
    private UtcInjectingDashMediaSource.UtcInjectingFactory factory() {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(RuntimeEnvironment.getApplication(), "test");
        return new UtcInjectingDashMediaSource.UtcInjectingFactory(new DefaultDashChunkSource.Factory(dataSourceFactory),
                dataSourceFactory);
    }

    private DashMediaSource prepare(DashMediaSource source) {
        // Clearing the timeline first makes the wait below end only on this source's callback, not
        // on a timeline left over from an earlier prepare.
        timeline = null;
        source.prepareSource((MediaSource s, Timeline t, Object m) -> {
            timeline = t;
            manifest = (DashManifest) m;
        }, null);
        Waits.until(() -> timeline != null);
        return source;
    }

    @Test
    public void injectsTheTimeSourceWhileItIsUnresolved() {
        Uri uri = Uri.parse(TestMediaSource.media("live.mpd"));
        prepare(factory().createMediaSource(uri));
        // Without a time source the bundled live manifest gives a 30 s window and keeps its own
        // direct UTC timing scheme.
        assertEquals(30000000, timeline.getWindow(0, new Timeline.Window()).durationUs);
        assertEquals("urn:mpeg:dash:utc:direct:2014", manifest.utcTiming.schemeIdUri);

        UtcInjectingDashMediaSource.UtcInjectingFactory factory = factory();
        // The time source answers 20 s past 2020-01-01T00:00:00Z but reports itself unresolved.
        factory.setTimeSource(new UtcInjectingDashMediaSource.UtcTimeSource() {
            @Override
            public long getUtcTimeMs() {
                return Util.parseXsDateTime("2020-01-01T00:00:20Z");
            }

            @Override
            public boolean isUtcResolved() {
                return false;
            }
        });
        factory.setInjectUtcTiming(false);
        DashMediaSource injected = prepare(factory.createMediaSource(uri));
        // Although setInjectUtcTiming(false) was called, the manifest is expected to carry the
        // injection scheme, because the time source is still unresolved.
        assertEquals("bitmovin:utc:injection", manifest.utcTiming.schemeIdUri);
        // The window now ends at the injected time, so it is 20 s long. A 5 s projection gives a
        // 15 s default position, and a 15 s projection gives C.TIME_UNSET.
        Timeline.Window window = timeline.getWindow(0, new Timeline.Window(), false, 5000000);
        assertEquals(20000000, window.durationUs);
        assertEquals(15000000, window.defaultPositionUs);
        assertEquals(C.TIME_UNSET, timeline.getWindow(0, new Timeline.Window(), false, 15000000).defaultPositionUs);

        // The callback is an inner class, so it is built on the prepared source instance.
        UtcInjectingDashMediaSource.RetryingManifestCallback callback =
                ((UtcInjectingDashMediaSource) injected).new RetryingManifestCallback();
        // An IOException caused by ConnectException resets the loader's error count so the load
        // keeps retrying. Any other IOException, here a parse failure, gets a different answer.
        assertSame(Loader.RETRY_RESET_ERROR_COUNT, callback.onLoadError(null, 0, 0, new IOException(new ConnectException()), 1));
        assertNotSame(Loader.RETRY_RESET_ERROR_COUNT, callback.onLoadError(null, 0, 0, new IOException("parse"), 1));
    }

    @Test
    public void copiesManifestsWithANewUtcElementAndTakesOnlyStaticOnes() {
        prepare(factory().createMediaSource(Uri.parse(TestMediaSource.media("vod.mpd"))));
        // The copy replaces only the UTC element. The first period is the same object and the
        // duration is equal, so periods are shared, not rebuilt.
        DashManifest copy = DashManifestUtil.withUtcTiming(manifest, new UtcTimingElement("scheme", "value"));
        assertEquals("scheme", copy.utcTiming.schemeIdUri);
        assertSame(manifest.getPeriod(0), copy.getPeriod(0));
        assertEquals(manifest.durationMs, copy.durationMs);

        // A source can also be built straight from a manifest object; the static 10 s manifest
        // gives a 10 s window.
        prepare(factory().createMediaSource(copy));
        assertEquals(10000000, timeline.getWindow(0, new Timeline.Window()).durationUs);
        try {
            // The fourth constructor argument marks this manifest dynamic, and the factory must
            // refuse it with IllegalArgumentException. The ternary passes null periods if the copy
            // had none.
            factory().createMediaSource(new DashManifest(0, C.TIME_UNSET, 0, true, 0, 0, 0, 0, null, null,
                    copy.getPeriodCount() > 0 ? java.util.Collections.singletonList(copy.getPeriod(0)) : null));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void aLiveWindowWithoutUtcTimingEndsAtTheWallClockOrAResolvedTimeSource() throws Exception {
        File mpd = File.createTempFile("live", ".mpd");
        mpd.deleteOnExit();
        // The start is truncated to whole seconds so it prints as a plain xs:dateTime inside the
        // manifest.
        Instant start = Instant.now().minusSeconds(60).truncatedTo(ChronoUnit.SECONDS);
        // The manifest is dynamic and has no UTCTiming element, so with no time source the window
        // ends at the device clock, about 60 s after the start (2 s tolerance).
        Files.write(mpd.toPath(), ("<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"dynamic\" availabilityStartTime=\""
                + start + "\"><Period id=\"0\" start=\"PT0S\">"
                + "<AdaptationSet mimeType=\"video/mp4\"><SegmentTemplate media=\"$Number$.m4s\" duration=\"2\"/>"
                + "<Representation id=\"v\" bandwidth=\"1\"/></AdaptationSet></Period></MPD>").getBytes(StandardCharsets.UTF_8));
        prepare(factory().createMediaSource(Uri.fromFile(mpd)));
        assertEquals(60, timeline.getWindow(0, new Timeline.Window()).durationUs / 1e6, 2);

        UtcInjectingDashMediaSource.UtcInjectingFactory factory = factory();
        // A resolved time source 20 s after the start fixes the window end, so the duration is
        // exactly 20 s.
        factory.setTimeSource(new UtcInjectingDashMediaSource.UtcTimeSource() {
            @Override
            public long getUtcTimeMs() {
                return start.plusSeconds(20).toEpochMilli();
            }

            @Override
            public boolean isUtcResolved() {
                return true;
            }
        });
        prepare(factory.createMediaSource(Uri.fromFile(mpd)));
        assertEquals(20000000, timeline.getWindow(0, new Timeline.Window()).durationUs);
    }

    /**
     * Answers one NTP request with the given time.
     */
    private static void answer(DatagramSocket socket, long timeMs) {
        try {
            // 48 bytes is the size of an NTP header without extensions.
            DatagramPacket request = new DatagramPacket(new byte[48], 48);
            socket.receive(request);
            NtpV3Impl asked = new NtpV3Impl();
            asked.setDatagramPacket(request);
            NtpV3Impl answer = new NtpV3Impl();
            answer.setMode(NtpV3Packet.MODE_SERVER);
            answer.setVersion(NtpV3Packet.VERSION_3);
            answer.setStratum(1);
            // Echoing the client's transmit time as the originate time lets the client match the
            // reply and work out its offset.
            answer.setOriginateTimeStamp(asked.getTransmitTimeStamp());
            // Receive and transmit times are both set to timeMs, so the client sees a server that
            // answered instantly at that time.
            answer.setReceiveTimeStamp(TimeStamp.getNtpTime(timeMs));
            answer.setTransmitTime(TimeStamp.getNtpTime(timeMs));
            DatagramPacket reply = answer.getDatagramPacket();
            // The reply goes back to the address the request came from, which is the player's
            // ephemeral client port.
            reply.setSocketAddress(request.getSocketAddress());
            socket.send(reply);
        } catch (IOException e) {
            // The helper runs on its own thread, whose Runnable cannot throw checked exceptions,
            // so the IOException is wrapped.
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void theLiveConfigurationsNtpServerGivesThePlayerTheLiveTime() throws Exception {
        // Port 0 on loopback lets the system choose a free port. The port is then put in the
        // synchronization entry, and try-with-resources closes the socket after the test.
        try (DatagramSocket ntpServer = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            // The thread answers a single request with 45 s past 2020-01-01T00:00:00Z and then
            // ends.
            new Thread(() -> answer(ntpServer, Util.parseXsDateTime("2020-01-01T00:00:45Z"))).start();
            PlayerConfiguration configuration = new PlayerConfiguration();
            configuration.setSourceItem(new SourceItem(TestMediaSource.media("live.mpd")));
            configuration.setLiveConfiguration(new LiveConfiguration());
            configuration.getLiveConfiguration().addSynchronizationEntry("localhost:" + ntpServer.getLocalPort(),
                    LiveSynchronizationMethod.NTP);
            BitmovinPlayer player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
            Waits.until(() -> player.getDuration() > 0);
            // The duration, in seconds, follows the NTP time, as the 20 s time source did in the
            // earlier case. The tolerance allows for the round trip.
            assertEquals(45, player.getDuration(), 1);
            player.destroy();
        }
    }
}
