/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.dash.manifest.AdaptationSet (2.9-era API), which no registry
 * serves: interchangeable representations of one content.
 */
package com.google.android.exoplayer2.source.dash.manifest;

import java.util.List;

public class AdaptationSet {

    public final int id;
    public final int type;
    public final List<Representation> representations;

    /**
     * Lacks ExoPlayer's accessibility and supplemental property lists.
     */
    public AdaptationSet(int id, int type, List<Representation> representations) {
        this.id = id;
        this.type = type;
        this.representations = representations;
    }
}
