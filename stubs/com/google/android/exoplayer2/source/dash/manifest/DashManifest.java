/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.dash.manifest.DashManifest (2.9-era API), which no registry
 * serves: a parsed DASH MPD; times in milliseconds.
 */
package com.google.android.exoplayer2.source.dash.manifest;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.FilterableManifest;
import com.google.android.exoplayer2.offline.StreamKey;

import java.util.ArrayList;

import java.util.List;

public class DashManifest implements FilterableManifest<DashManifest> {

    public final long availabilityStartTimeMs;
    public final long durationMs;
    public final long minBufferTimeMs;
    public final boolean dynamic;
    public final long minUpdatePeriodMs;
    public final long timeShiftBufferDepthMs;
    public final long suggestedPresentationDelayMs;
    public final long publishTimeMs;
    public final UtcTimingElement utcTiming;
    public final Uri location;
    private final List<Period> periods;

    public DashManifest(long availabilityStartTimeMs, long durationMs, long minBufferTimeMs, boolean dynamic,
                        long minUpdatePeriodMs, long timeShiftBufferDepthMs, long suggestedPresentationDelayMs,
                        long publishTimeMs, UtcTimingElement utcTiming, Uri location, List<Period> periods) {
        this.availabilityStartTimeMs = availabilityStartTimeMs;
        this.durationMs = durationMs;
        this.minBufferTimeMs = minBufferTimeMs;
        this.dynamic = dynamic;
        this.minUpdatePeriodMs = minUpdatePeriodMs;
        this.timeShiftBufferDepthMs = timeShiftBufferDepthMs;
        this.suggestedPresentationDelayMs = suggestedPresentationDelayMs;
        this.publishTimeMs = publishTimeMs;
        this.utcTiming = utcTiming;
        this.location = location;
        this.periods = periods;
    }

    public final int getPeriodCount() {
        return periods.size();
    }

    public final Period getPeriod(int index) {
        return periods.get(index);
    }

    /**
     * Until the next period starts, or the manifest ends; unknown for the last period of a live
     * manifest.
     */
    public final long getPeriodDurationMs(int index) {
        if (index + 1 < periods.size()) {
            return periods.get(index + 1).startMs - periods.get(index).startMs;
        }
        return durationMs == C.TIME_UNSET ? C.TIME_UNSET : durationMs - periods.get(index).startMs;
    }

    /**
     * A copy with only the representations the keys name (period, adaptation set, representation).
     */
    @Override
    public DashManifest copy(List<StreamKey> streamKeys) {
        List<Period> copied = new ArrayList<>();
        for (int p = 0; p < periods.size(); p++) {
            Period period = periods.get(p);
            List<AdaptationSet> sets = new ArrayList<>();
            for (int g = 0; g < period.adaptationSets.size(); g++) {
                AdaptationSet set = period.adaptationSets.get(g);
                List<Representation> representations = new ArrayList<>();
                // Representations come out in the order of the keys; ExoPlayer sorts the keys
                // first, so its copy lists them by index.
                for (StreamKey key : streamKeys) {
                    if (key.periodIndex == p && key.groupIndex == g) {
                        representations.add(set.representations.get(key.trackIndex));
                    }
                }
                if (!representations.isEmpty()) {
                    sets.add(new AdaptationSet(set.id, set.type, representations));
                }
            }
            // Every period is kept here with its start unchanged, even one left with no adaptation
            // sets; ExoPlayer's copy drops periods that no key names and moves later starts and
            // the duration back by the dropped periods' durations.
            copied.add(new Period(period.id, period.startMs, sets));
        }
        return new DashManifest(availabilityStartTimeMs, durationMs, minBufferTimeMs, dynamic, minUpdatePeriodMs,
                timeShiftBufferDepthMs, suggestedPresentationDelayMs, publishTimeMs, utcTiming, location, copied);
    }
}
