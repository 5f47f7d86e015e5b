/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.dash.manifest.UtcTimingElement (2.9-era API), which no registry
 * serves: how a DASH client learns the server's UTC time.
 */
package com.google.android.exoplayer2.source.dash.manifest;

public final class UtcTimingElement {

    public final String schemeIdUri;
    public final String value;

    public UtcTimingElement(String schemeIdUri, String value) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
    }
}
