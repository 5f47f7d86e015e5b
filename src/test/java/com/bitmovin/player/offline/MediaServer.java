/*
 * Runs a local HTTP server on a free port for the offline tests. Each request is answered with the
 * classpath resource at that path or, if there is none, with the path's own bytes, and any .mpd
 * body has its placeholder host rewritten to this server's URL. Handlers count themselves in
 * running and record the peak in mostRunning. Tests set failing to force 500 responses and replace
 * gate to hold "slow" requests. close opens the current gate before stopping, so handlers that are
 * being held can finish.
 */
package com.bitmovin.player.offline;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves the test resources under /media/ (an MPD's base URL on this server), and any other path as
 * its own name; a path containing {@link #failing} answers 500, one containing "slow" waits for
 * {@link #gate}.
 */
final class MediaServer implements AutoCloseable {

    /**
     * Raised on entry to the handler and lowered in the finally block, so it counts requests that
     * are in progress, including failed and interrupted ones.
     */
    final AtomicInteger running = new AtomicInteger();
    /**
     * Peak of running, kept with max: if three requests overlap, it ends at 3 even after they
     * finish.
     */
    final AtomicInteger mostRunning = new AtomicInteger();
    volatile String failing;
    /**
     * Starts with a count of zero, so await returns at once until a test swaps in a latch of 1.
     */
    volatile CountDownLatch gate = new CountDownLatch(0);
    private final HttpServer server;

    MediaServer() throws IOException {
        // Port 0 makes the system pick a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // A cached pool lets several requests run at once, which the parallel-download checks rely
        // on.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            mostRunning.accumulateAndGet(running.incrementAndGet(), Math::max);
            try {
                if (path.contains("slow")) {
                    gate.await();
                }
                // The short delay keeps concurrent requests overlapping, so mostRunning can see
                // them.
                Thread.sleep(20);
                // Default body, for example the 6 bytes of "/a.mp4", so tests can predict the
                // length of a cached file from its path.
                byte[] body = path.getBytes(StandardCharsets.UTF_8);
                try (InputStream resource = MediaServer.class.getResourceAsStream(path)) {
                    if (resource != null) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        resource.transferTo(bytes);
                        body = bytes.toByteArray();
                    }
                }
                if (path.endsWith(".mpd")) {
                    body = new String(body, StandardCharsets.UTF_8).replace("http://localhost:9/", url("/"))
                            .getBytes(StandardCharsets.UTF_8);
                }
                // A failing path still gets its normal body, only with status 500.
                boolean fail = failing != null && path.contains(failing);
                exchange.sendResponseHeaders(fail ? 500 : 200, body.length);
                try (OutputStream output = exchange.getResponseBody()) {
                    output.write(body);
                }
            } catch (InterruptedException e) {
                exchange.close();
            } finally {
                running.decrementAndGet();
            }
        });
        server.start();
    }

    String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        gate.countDown();
        server.stop(0);
    }
}
