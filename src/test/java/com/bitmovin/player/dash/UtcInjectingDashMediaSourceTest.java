package com.bitmovin.player.dash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.bitmovin.player.TestMediaSource;
import com.bitmovin.player.Waits;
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

import java.io.IOException;
import java.net.ConnectException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtcInjectingDashMediaSourceTest {

    private Timeline timeline;
    private DashManifest manifest;

    private UtcInjectingDashMediaSource.UtcInjectingFactory factory() {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(RuntimeEnvironment.getApplication(), "test");
        return new UtcInjectingDashMediaSource.UtcInjectingFactory(new DefaultDashChunkSource.Factory(dataSourceFactory),
                dataSourceFactory);
    }

    private DashMediaSource prepare(DashMediaSource source) {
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
        assertEquals(30000000, timeline.getWindow(0, new Timeline.Window()).durationUs);
        assertEquals("urn:mpeg:dash:utc:direct:2014", manifest.utcTiming.schemeIdUri);

        UtcInjectingDashMediaSource.UtcInjectingFactory factory = factory();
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
        assertEquals("bitmovin:utc:injection", manifest.utcTiming.schemeIdUri);
        Timeline.Window window = timeline.getWindow(0, new Timeline.Window(), false, 5000000);
        assertEquals(20000000, window.durationUs);
        assertEquals(15000000, window.defaultPositionUs);
        assertEquals(C.TIME_UNSET, timeline.getWindow(0, new Timeline.Window(), false, 15000000).defaultPositionUs);

        UtcInjectingDashMediaSource.RetryingManifestCallback callback =
                ((UtcInjectingDashMediaSource) injected).new RetryingManifestCallback();
        assertSame(Loader.RETRY_RESET_ERROR_COUNT, callback.onLoadError(null, 0, 0, new IOException(new ConnectException()), 1));
        assertNotSame(Loader.RETRY_RESET_ERROR_COUNT, callback.onLoadError(null, 0, 0, new IOException("parse"), 1));
    }

    @Test
    public void copiesManifestsWithANewUtcElementAndTakesOnlyStaticOnes() {
        prepare(factory().createMediaSource(Uri.parse(TestMediaSource.media("vod.mpd"))));
        DashManifest copy = DashManifestUtil.withUtcTiming(manifest, new UtcTimingElement("scheme", "value"));
        assertEquals("scheme", copy.utcTiming.schemeIdUri);
        assertSame(manifest.getPeriod(0), copy.getPeriod(0));
        assertEquals(manifest.durationMs, copy.durationMs);

        prepare(factory().createMediaSource(copy));
        assertEquals(10000000, timeline.getWindow(0, new Timeline.Window()).durationUs);
        try {
            factory().createMediaSource(new DashManifest(0, C.TIME_UNSET, 0, true, 0, 0, 0, 0, null, null,
                    copy.getPeriodCount() > 0 ? java.util.Collections.singletonList(copy.getPeriod(0)) : null));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertTrue(timeline.getWindow(0, new Timeline.Window()).isSeekable);
    }
}
