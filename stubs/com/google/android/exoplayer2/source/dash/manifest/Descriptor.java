/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.dash.manifest.Descriptor (2.9-era API), which no registry
 * serves: a scheme, value and id of a DASH descriptor element.
 */
package com.google.android.exoplayer2.source.dash.manifest;

public final class Descriptor {

    public final String schemeIdUri;
    public final String value;
    public final String id;

    public Descriptor(String schemeIdUri, String value, String id) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
        this.id = id;
    }
}
