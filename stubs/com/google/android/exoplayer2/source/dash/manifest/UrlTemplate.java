/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.dash.manifest.UrlTemplate (2.9-era API), which no registry
 * serves: a DASH SegmentTemplate URL with $RepresentationID$, $Number$, $Bandwidth$ and $Time$.
 */
package com.google.android.exoplayer2.source.dash.manifest;

public final class UrlTemplate {

    private final String template;

    private UrlTemplate(String template) {
        this.template = template;
    }

    public static UrlTemplate compile(String template) {
        return new UrlTemplate(template);
    }

    public String buildUri(String representationId, long segmentNumber, int bandwidth, long time) {
        // Formatted tags such as $Number%05d$ stay unreplaced here; ExoPlayer applies the format.
        return template.replace("$RepresentationID$", representationId).replace("$Number$", String.valueOf(segmentNumber))
                .replace("$Bandwidth$", String.valueOf(bandwidth)).replace("$Time$", String.valueOf(time))
                .replace("$$", "$");
    }

    /**
     * A reference resolved against a base URL: kept when it has a scheme, else appended to the
     * base's folder (or its root, for a reference starting with a slash).
     */
    public static String resolve(String base, String reference) {
        if (reference.isEmpty()) {
            return base;
        }
        if (reference.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*") || base == null) {
            return reference;
        }
        if (reference.startsWith("/")) {
            int authorityEnd = base.indexOf('/', base.indexOf("://") + 3);
            return (authorityEnd < 0 ? base : base.substring(0, authorityEnd)) + reference;
        }
        return base.substring(0, base.lastIndexOf('/') + 1) + reference;
    }
}
