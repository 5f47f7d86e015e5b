/*
 * Builds a copy of a DASH manifest that keeps all of the input's top-level fields and periods but
 * carries the given UTC timing element in place of the input's own one.
 */
package com.bitmovin.player.dash.utc;

import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.UtcTimingElement;

import java.util.ArrayList;
import java.util.List;

public final class DashManifestUtil {
    public static DashManifest withUtcTiming(DashManifest manifest, UtcTimingElement utcTimingElement) {
        List<Period> periods = new ArrayList<>();
        for (int i = 0; i < manifest.getPeriodCount(); i++) {
            periods.add( manifest.getPeriod(i));
        }
        // Arguments follow the DashManifest constructor order, and only the UTC timing slot
        // differs from the source. The periods list is new but holds the same Period objects.
        return new DashManifest(manifest.availabilityStartTimeMs, manifest.durationMs, manifest.minBufferTimeMs, manifest.dynamic, manifest.minUpdatePeriodMs, manifest.timeShiftBufferDepthMs, manifest.suggestedPresentationDelayMs, manifest.publishTimeMs, utcTimingElement, manifest.location, periods);
    }
}
