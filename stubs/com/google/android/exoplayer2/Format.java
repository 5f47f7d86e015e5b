/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.Format (2.9-era API), which no registry
 * serves: an immutable description of one media track.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.drm.DrmInitData;

import java.util.Objects;

public final class Format {

    public static final int NO_VALUE = -1;

    public final String id;
    public final String containerMimeType;
    public final String sampleMimeType;
    public final String codecs;
    public final int bitrate;
    public final int width;
    public final int height;
    public final float frameRate;
    public final int channelCount;
    public final int sampleRate;
    public final int selectionFlags;
    public final String language;
    public final DrmInitData drmInitData;

    public Format(String id, String containerMimeType, String sampleMimeType, String codecs, int bitrate,
                  int width, int height, float frameRate, int channelCount, int sampleRate, int selectionFlags,
                  String language) {
        this(id, containerMimeType, sampleMimeType, codecs, bitrate, width, height, frameRate, channelCount, sampleRate,
                selectionFlags, language, null);
    }

    private Format(String id, String containerMimeType, String sampleMimeType, String codecs, int bitrate,
                   int width, int height, float frameRate, int channelCount, int sampleRate, int selectionFlags,
                   String language, DrmInitData drmInitData) {
        this.drmInitData = drmInitData;
        this.id = id;
        this.containerMimeType = containerMimeType;
        this.sampleMimeType = sampleMimeType;
        this.codecs = codecs;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.selectionFlags = selectionFlags;
        this.language = language;
    }

    public Format copyWithDrmInitData(DrmInitData drmInitData) {
        return new Format(id, containerMimeType, sampleMimeType, codecs, bitrate, width, height, frameRate,
                channelCount, sampleRate, selectionFlags, language, drmInitData);
    }

    public static Format createVideoSampleFormat(String id, String sampleMimeType, String codecs, int bitrate,
                                                 int width, int height, float frameRate) {
        return new Format(id, null, sampleMimeType, codecs, bitrate, width, height, frameRate,
                NO_VALUE, NO_VALUE, 0, null);
    }

    public static Format createAudioSampleFormat(String id, String sampleMimeType, String codecs, int bitrate,
                                                 int channelCount, int sampleRate, String language) {
        return new Format(id, null, sampleMimeType, codecs, bitrate, NO_VALUE, NO_VALUE, NO_VALUE,
                channelCount, sampleRate, 0, language);
    }

    /**
     * ExoPlayer's createTextSampleFormat also takes selection flags; here they are always 0, so no
     * text track is marked default or forced.
     */
    public static Format createTextSampleFormat(String id, String sampleMimeType, String language) {
        return new Format(id, null, sampleMimeType, null, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE,
                NO_VALUE, NO_VALUE, 0, language);
    }

    /**
     * ExoPlayer's Format.equals also compares drmInitData; this one ignores it, so a format and
     * its copyWithDrmInitData copy are equal here, and hashCode leaves the DRM data out too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Format)) {
            return false;
        }
        Format other = (Format) o;
        return bitrate == other.bitrate && width == other.width && height == other.height
                && Float.compare(frameRate, other.frameRate) == 0 && channelCount == other.channelCount
                && sampleRate == other.sampleRate && selectionFlags == other.selectionFlags
                && Objects.equals(id, other.id) && Objects.equals(containerMimeType, other.containerMimeType)
                && Objects.equals(sampleMimeType, other.sampleMimeType) && Objects.equals(codecs, other.codecs)
                && Objects.equals(language, other.language);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, containerMimeType, sampleMimeType, codecs, bitrate, width, height, frameRate,
                channelCount, sampleRate, selectionFlags, language);
    }
}
