/*
 * Runs a real player against a local HTTP server that serves as the impression endpoint, and
 * checks the impressions it posts. The server records each request's Origin header and JSON body
 * and answers with the status held in status. The test can therefore refuse a post with 500, see
 * the player store it in shared preferences, and see it resent once posts succeed again.
 */
package com.bitmovin.player.services.impression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.Waits;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImpressionServiceTest {

    /**
     * Written by the server's handler thread and read by the test thread, hence the copy-on-write
     * lists and the atomic status.
     */
    private final List<JsonObject> bodies = new CopyOnWriteArrayList<>();
    private final List<String> origins = new CopyOnWriteArrayList<>();
    private final AtomicInteger status = new AtomicInteger(200);
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    private BitmovinPlayer playOnce() {
        PlayerConfiguration configuration = new PlayerConfiguration();
        // Only the impression post is checked here, not the media load.
        configuration.setSourceItem(new SourceItem("http://localhost:9/video.mp4"));
        BitmovinPlayer player = new BitmovinPlayer(app, configuration);
        // Runs pending main-looper tasks so the player is set up before play.
        shadowOf(Looper.getMainLooper()).idle();
        player.play();
        return player;
    }

    @Test
    public void postsOneImpressionPerLoadAndResendsRefusedOnes() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the endpoint.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/impression", exchange -> {
            origins.add(exchange.getRequestHeaders().getFirst("Origin"));
            try (InputStream body = exchange.getRequestBody()) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                body.transferTo(data);
                bodies.add(JsonParser.parseString(data.toString(StandardCharsets.UTF_8.name())).getAsJsonObject());
            }
            // A length of -1 sends the headers with no response body.
            exchange.sendResponseHeaders(status.get(), -1);
            exchange.close();
        });
        server.start();
        // The player reads the endpoint from this system property.
        System.setProperty(ImpressionService.ENDPOINT_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/impression");
        Bundle metaData = new Bundle();
        metaData.putString(BitmovinPlayer.LICENSE_KEY_META_DATA, "app-key");
        // Puts the license key into the app's manifest meta data, from where it comes back as the
        // body's key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        BitmovinPlayer first = playOnce();
        Waits.until(() -> bodies.size() == 1);
        JsonObject body = bodies.get(0);
        assertEquals(app.getPackageName(), body.get("domain").getAsString());
        assertEquals("app-key", body.get("key").getAsString());
        assertEquals("android", body.get("platform").getAsString());
        assertEquals("android", body.get("type").getAsString());
        assertTrue(body.has("version"));
        // A first post carries no timestamp; only resent ones do, as the end of the test checks.
        assertFalse(body.has("timestamp"));
        assertEquals("http://" + app.getPackageName(), origins.get(0));

        // Pausing and playing again within one load must not post a second impression.
        first.onPause();
        first.play();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bodies.size());
        first.destroy();

        // With 500 the server still records the body, the second one, and the player keeps its
        // timestamp under "timestamps".
        status.set(500);
        BitmovinPlayer refused = playOnce();
        Waits.until(() -> app.getSharedPreferences("player_impressions", Context.MODE_PRIVATE).contains("timestamps"));
        refused.destroy();

        status.set(200);
        playOnce();
        // The third load posts its own impression and resends the refused one, four bodies in all,
        // with the resent one last.
        Waits.until(() -> bodies.size() == 4);
        assertTrue(bodies.get(3).has("timestamp"));
        // The stored timestamps are removed once the resend succeeds.
        Waits.until(() -> !app.getSharedPreferences("player_impressions", Context.MODE_PRIVATE).contains("timestamps"));
    }

    @After
    public void tearDown() {
        // Points the property away from this server before stopping it, so later tests in the same
        // JVM do not post to it.
        System.setProperty(ImpressionService.ENDPOINT_PROPERTY, "http://localhost:9/impression");
        if (server != null) {
            server.stop(0);
        }
    }
}
