/*
 * Checks that the DASH manifest parser returns representations and segment bases that carry an
 * availability time offset in microseconds, and that it reads ContentProtection elements into the
 * format's DRM data. The first part parses the bundled vod.mpd and inspects one video and one
 * audio representation. The second part parses an inline manifest where two levels set an offset,
 * to see which value the representation keeps.
 */
package com.bitmovin.player.dash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.bitmovin.player.TestMediaSource;
import com.bitmovin.player.dash.utc.parser.BitDashManifestParser;
import com.bitmovin.player.dash.utc.parser.MultiSegmentOffsetRepresentation;
import com.bitmovin.player.dash.utc.parser.OffsetSegmentTemplate;
import com.bitmovin.player.dash.utc.parser.OffsetSingleSegmentBase;
import com.bitmovin.player.dash.utc.parser.SingleSegmentOffsetRepresentation;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Representation;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitDashManifestParserTest {

    @Test
    public void carriesTheInnermostAvailabilityOffsetAndReadsContentProtection() throws Exception {
        DashManifest manifest;
        // The stream comes from the test resources, while the Uri handed to the parser is the one
        // the test server serves, so relative BaseURLs resolve against that location.
        try (InputStream input = getClass().getResourceAsStream("/media/vod.mpd")) {
            manifest = new BitDashManifestParser().parse(Uri.parse(TestMediaSource.media("vod.mpd")), input);
        }
        List<Representation> video = manifest.getPeriod(0).adaptationSets.get(0).representations;
        // The video set uses a segment template, so its representation is the multi-segment kind
        // whose segment base is an OffsetSegmentTemplate.
        MultiSegmentOffsetRepresentation v720 = (MultiSegmentOffsetRepresentation) video.get(0);
        // 3000000 µs is a 3 s offset, and the segment template must report the same value as its
        // representation.
        assertEquals(3000000, v720.getAvailabilityTimeOffsetUs());
        assertEquals(3000000, ((OffsetSegmentTemplate) v720.segmentBase).getAvailabilityTimeOffsetUs());
        assertEquals("http://localhost:9/media/", v720.baseUrl);

        // The audio set is a single-file representation, so the offset sits on an
        // OffsetSingleSegmentBase and the base URL is the full file URL.
        SingleSegmentOffsetRepresentation audio =
                (SingleSegmentOffsetRepresentation) manifest.getPeriod(0).adaptationSets.get(1).representations.get(0);
        assertEquals(250000, audio.getAvailabilityTimeOffsetUs());
        assertEquals(250000, ((OffsetSingleSegmentBase) audio.segmentBase).getAvailabilityTimeOffsetUs());
        assertEquals("http://localhost:9/media/audio.mp4", audio.baseUrl);

        List<DrmInitData.SchemeData> schemes = v720.format.drmInitData.schemeDatas;
        // The first entry is the common-system scheme and the second is Widevine, so the order of
        // the ContentProtection elements is kept.
        assertEquals(2, schemes.size());
        assertEquals(C.COMMON_PSSH_UUID, schemes.get(0).uuid);
        assertEquals("cenc", v720.format.drmInitData.schemeType);
        // The common scheme's data is expected to be a PSSH atom built from the key id in the
        // manifest, with no extra payload.
        assertArrayEquals(PsshAtomUtil.buildPsshAtom(C.COMMON_PSSH_UUID,
                new UUID[]{UUID.fromString("01234567-89ab-cdef-0123-456789abcdef")}, null), schemes.get(0).data);
        assertEquals(C.WIDEVINE_UUID, schemes.get(1).uuid);
        // The Widevine entry has no init data of its own but is flagged as needing secure
        // decryption.
        assertTrue(schemes.get(1).requiresSecureDecryption);
        assertNull(schemes.get(1).data);

        // The MPD-level BaseURL gives 1 s and the representation's BaseURL gives 3 s. The expected
        // 3000000 is the representation value alone, neither 1 s nor the 4 s sum.
        String inherited = "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT10S\">"
                + "<BaseURL availabilityTimeOffset=\"1\">http://host/</BaseURL><Period><AdaptationSet mimeType=\"video/mp4\"><SegmentTemplate media=\"$Number$.m4s\" duration=\"2\"/>"
                + "<Representation id=\"v\" bandwidth=\"1\"><BaseURL availabilityTimeOffset=\"3\">v/</BaseURL></Representation>"
                + "</AdaptationSet></Period></MPD>";
        manifest = new BitDashManifestParser().parse(Uri.parse("http://host/a.mpd"),
                new ByteArrayInputStream(inherited.getBytes(StandardCharsets.UTF_8)));
        assertEquals(3000000, ((MultiSegmentOffsetRepresentation) manifest.getPeriod(0).adaptationSets.get(0)
                .representations.get(0)).getAvailabilityTimeOffsetUs());
    }
}
