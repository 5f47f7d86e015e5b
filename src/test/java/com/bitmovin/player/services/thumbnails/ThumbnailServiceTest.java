/*
 * Checks that ThumbnailService turns a WebVTT thumbnail track into time-ranged Thumbnail entries
 * and reports failures as error events. Each track reaches the service through a SourceLoadedEvent
 * on a shared DefaultEventBus, and a SourceUnloadedEvent clears what the service holds. Tracks
 * come from a bundled asset, a temporary file and a local HTTP server. Each failing case adds one
 * entry to the error list: a missing path, a response that never finishes, and text that is not a
 * track. The later checks therefore count errors in order.
 */
package com.bitmovin.player.services.thumbnails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bitmovin.player.Waits;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.services.PlayerContext;
import com.bitmovin.player.services.errors.ErrorEventEmitter;
import com.bitmovin.player.services.events.DefaultEventBus;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final PlayerContext playerContext = new PlayerContext();
    private final DefaultEventBus bus = new DefaultEventBus();
    /**
     * A copy-on-write list, since the test thread polls it while error events may be added from
     * another thread.
     */
    private final List<ErrorEvent> errors = new CopyOnWriteArrayList<>();
    private ThumbnailService service;

    /**
     * Every new track goes out as a SourceLoadedEvent; the video URL is only there to make a valid
     * SourceItem.
     */
    private void load(String trackUrl) {
        SourceItem item = new SourceItem("http://localhost:9/video.mp4");
        item.setThumbnailTrack(trackUrl);
        bus.dispatch(OnSourceLoadedListener.class, new SourceLoadedEvent(item));
    }

    @Test
    public void loadsThumbnailTracksAndReportsBadOnes() throws Exception {
        // The bus and the error emitter go into the context first, then the service is built with
        // that same context, registered and started.
        playerContext.register(bus);
        playerContext.register(new ErrorEventEmitter(playerContext, RuntimeEnvironment.getApplication()));
        bus.addListener((OnErrorListener) errors::add);
        service = new ThumbnailService(RuntimeEnvironment.getApplication(), playerContext);
        playerContext.register(service);
        service.start();

        load("file:///android_asset/thumbnails/track.vtt");
        // Loading is asynchronous, so the test polls until a lookup at 7 s succeeds before reading
        // the result.
        Waits.until(() -> service.getThumbnail(7) != null);
        Thumbnail thumbnail = service.getThumbnail(7);
        // The cue covering 7 s spans 5 to 10 s and points into a sprite at x 160 with height 90; 2
        // s falls in a cue at x 0, and 20 s is outside every cue.
        assertEquals(5, thumbnail.getStart(), 0);
        assertEquals(10, thumbnail.getEnd(), 0);
        assertEquals("file:///android_asset/thumbnails/sprite.jpg", thumbnail.getUri());
        assertEquals(160, thumbnail.getX());
        assertEquals(90, thumbnail.getHeight());
        assertEquals(0, service.getThumbnail(2).getX());
        assertNull(service.getThumbnail(20));

        File track = folder.newFile("track.vtt");
        // One cue with a bare image URL and no region: the lookup keeps the URL as is and reports
        // width -1.
        Files.write(track.toPath(), "WEBVTT\n\n00:00.000 --> 00:03.000\nhttp://cdn/a.jpg\n".getBytes(StandardCharsets.UTF_8));
        load(track.toURI().toString());
        Waits.until(() -> service.getThumbnail(1) != null);
        assertEquals("http://cdn/a.jpg", service.getThumbnail(1).getUri());
        assertEquals(-1, service.getThumbnail(1).getWidth());

        // Port 0 lets the system choose a free port; base is built from the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/thumbs/track.vtt", exchange -> {
            byte[] body = Files.readAllBytes(track.toPath());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // The stalled handler promises 100 bytes and then blocks on this latch without writing
        // any, so the request neither fails nor completes until the latch is released.
        CountDownLatch stalled = new CountDownLatch(1);
        server.createContext("/stalled.vtt", exchange -> {
            exchange.sendResponseHeaders(200, 100);
            try {
                stalled.await();
            } catch (InterruptedException ignored) {
            }
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Unloading clears the thumbnails at once, before the next load arrives.
        bus.dispatch(OnSourceUnloadedListener.class, new SourceUnloadedEvent());
        assertNull(service.getThumbnail(1));
        load(base + "/thumbs/track.vtt");
        Waits.until(() -> service.getThumbnail(1) != null);

        // No context matches this path, so the server answers 404; the service reports error code
        // 4006 with "thumbnail" as its data.
        load(base + "/missing.vtt");
        Waits.until(() -> errors.size() == 1);
        assertEquals(4006, errors.get(0).getCode());
        assertEquals("thumbnail", errors.get(0).getData());
        load(base + "/stalled.vtt");
        // The sleep lets more than ten seconds pass with the stalled response still open before
        // the second error is polled for.
        Thread.sleep(10500);
        Waits.until(() -> errors.size() == 2);
        assertEquals(4006, errors.get(1).getCode());
        // Releasing the latch unblocks the handler thread before the server is stopped.
        stalled.countDown();
        server.stop(0);

        File malformed = folder.newFile("bad.vtt");
        Files.write(malformed.toPath(), "not a track".getBytes(StandardCharsets.UTF_8));
        // Text that is not a track yields a different code, 5002, as the third error.
        load(malformed.toURI().toString());
        Waits.until(() -> errors.size() == 3);
        assertEquals(5002, errors.get(2).getCode());
    }
}
