/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.util.MimeTypes (2.9-era API), which no
 * registry serves: MIME type constants and the track type of a MIME type.
 */
package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.C;

public final class MimeTypes {

    public static final String VIDEO_MP4 = "video/mp4";
    public static final String AUDIO_MP4 = "audio/mp4";
    public static final String TEXT_VTT = "text/vtt";
    public static final String APPLICATION_MP4 = "application/mp4";

    private MimeTypes() {
    }

    /**
     * The track type of a MIME type: video/, audio/ and text/ give their types, the subtitle
     * formats of application/ give TEXT, anything else UNKNOWN.
     */
    public static int getTrackType(String mimeType) {
        if (mimeType == null) {
            return C.TRACK_TYPE_UNKNOWN;
        }
        if (mimeType.startsWith("video/")) {
            return C.TRACK_TYPE_VIDEO;
        }
        if (mimeType.startsWith("audio/")) {
            return C.TRACK_TYPE_AUDIO;
        }
        if (mimeType.startsWith("text/") || mimeType.equals("application/ttml+xml")
                || mimeType.equals("application/x-subrip") || mimeType.startsWith("application/cea-")) {
            return C.TRACK_TYPE_TEXT;
        }
        // ExoPlayer maps more application/ types, ID3 to METADATA; here these give UNKNOWN.
        return C.TRACK_TYPE_UNKNOWN;
    }
}
