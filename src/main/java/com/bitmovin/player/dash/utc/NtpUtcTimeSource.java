package com.bitmovin.player.dash.utc;

import com.bitmovin.player.config.live.LiveSynchronizationMethod;
import com.bitmovin.player.config.live.SynchronizationConfigurationEntry;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The UTC time of the live configuration's NTP servers (an entry's url is host[:port]). They are
 * asked once, on a thread of their own, one after the other until one answers; from then on the
 * time runs on with the local clock. Asking for the time waits for that first round, at most for
 * the timeout; without an answer the local clock is the time.
 */
public class NtpUtcTimeSource implements UtcInjectingDashMediaSource.UtcTimeSource {

    private static final int NTP_PORT = 123;
    private static final Logger logger = LoggerFactory.getLogger(NtpUtcTimeSource.class);

    private final CountDownLatch asked = new CountDownLatch(1);
    private final int timeoutMs;
    private volatile long offsetMs;
    private volatile boolean resolved;

    public NtpUtcTimeSource(List<SynchronizationConfigurationEntry> entries, int timeoutMs) {
        this.timeoutMs = timeoutMs;
        // Copied so later changes to the caller's list do not reach the asking thread.
        List<SynchronizationConfigurationEntry> servers = new ArrayList<>(entries);
        new Thread(() -> ask(servers), "NTP time").start();
    }

    private void ask(List<SynchronizationConfigurationEntry> servers) {
        NTPUDPClient client = new NTPUDPClient();
        // Every server may take up to the timeout, so a whole round can outlast the single wait in
        // getUtcTimeMs.
        client.setDefaultTimeout(Duration.ofMillis(timeoutMs));
        try {
            for (SynchronizationConfigurationEntry server : servers) {
                if (server.getMethod() != LiveSynchronizationMethod.NTP) {
                    continue;
                }
                String url = server.getUrl();
                // Splits at the last colon: "host:4123" asks port 4123; with no colon port 123 is
                // used.
                int colon = url.lastIndexOf(':');
                try {
                    TimeInfo time = colon < 0 ? client.getTime(InetAddress.getByName(url), NTP_PORT)
                            : client.getTime(InetAddress.getByName(url.substring(0, colon)), Integer.parseInt(url.substring(colon + 1)));
                    time.computeDetails();
                    // The offset is written before resolved, so a reader that sees resolved true
                    // also sees this offset.
                    offsetMs = time.getOffset();
                    resolved = true;
                    return;
                } catch (IOException | RuntimeException e) {
                    logger.warn("No time from the NTP server {}", url, e);
                }
            }
        } finally {
            client.close();
            // Counted down in finally, so waiters are released even when no server answered.
            asked.countDown();
        }
    }

    @Override
    public long getUtcTimeMs() {
        try {
            // The result of await is ignored: after the timeout the offset is still 0 and the
            // local clock is returned.
            asked.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, then still returns a time.
            Thread.currentThread().interrupt();
        }
        return System.currentTimeMillis() + offsetMs;
    }

    @Override
    public boolean isUtcResolved() {
        return resolved;
    }
}
