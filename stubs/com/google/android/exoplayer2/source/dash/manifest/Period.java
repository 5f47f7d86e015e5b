/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.dash.manifest.Period (2.9-era API), which no registry
 * serves: a period of a DASH manifest.
 */
package com.google.android.exoplayer2.source.dash.manifest;

import java.util.List;

public class Period {

    public final String id;
    public final long startMs;
    public final List<AdaptationSet> adaptationSets;

    public Period(String id, long startMs, List<AdaptationSet> adaptationSets) {
        this.id = id;
        this.startMs = startMs;
        this.adaptationSets = adaptationSets;
    }
}
