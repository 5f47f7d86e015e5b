/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest (2.9-era API), which no registry
 * serves: a parsed Smooth Streaming manifest: its stream elements, their formats and chunks.
 */
package com.google.android.exoplayer2.source.smoothstreaming.manifest;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.offline.FilterableManifest;
import com.google.android.exoplayer2.offline.StreamKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Chunk times are scaled from the timescale to microseconds by plain multiplication and division.
 * Request URIs are joined to the base URI's directory rather than fully resolved. Unlike
 * ExoPlayer, which sorts the stream keys before copying, copy keeps each group's formats in the
 * order the keys are given. It also omits the protection, version and DVR window fields.
 */
public class SsManifest implements FilterableManifest<SsManifest> {

    public static class StreamElement {
        public final int type;
        public final Format[] formats;
        public final int chunkCount;
        private final String baseUri;
        private final String chunkTemplate;
        private final long timescale;
        private final long[] chunkStartTimes;
        private final long[] chunkDurations;

        public StreamElement(String baseUri, String chunkTemplate, int type, long timescale, Format[] formats,
                             long[] chunkStartTimes, long[] chunkDurations) {
            this.baseUri = baseUri;
            this.chunkTemplate = chunkTemplate;
            this.type = type;
            this.timescale = timescale;
            this.formats = formats;
            this.chunkStartTimes = chunkStartTimes;
            this.chunkDurations = chunkDurations;
            this.chunkCount = chunkStartTimes.length;
        }

        public StreamElement copy(Format[] formats) {
            return new StreamElement(baseUri, chunkTemplate, type, timescale, formats, chunkStartTimes, chunkDurations);
        }

        public long getStartTimeUs(int chunkIndex) {
            return chunkStartTimes[chunkIndex] * C.msToUs(1000) / timescale;
        }

        public long getChunkDurationUs(int chunkIndex) {
            return chunkDurations[chunkIndex] * C.msToUs(1000) / timescale;
        }

        /**
         * The URI of a chunk of a track: the template's {bitrate} and {start time} filled in,
         * resolved against the manifest's URI.
         */
        public Uri buildRequestUri(int track, int chunkIndex) {
            String path = chunkTemplate.replace("{bitrate}", String.valueOf(formats[track].bitrate))
                    .replace("{Bitrate}", String.valueOf(formats[track].bitrate))
                    .replace("{start time}", String.valueOf(chunkStartTimes[chunkIndex]))
                    .replace("{start_time}", String.valueOf(chunkStartTimes[chunkIndex]));
            return Uri.parse(baseUri.substring(0, baseUri.lastIndexOf('/') + 1) + path);
        }
    }

    public final boolean isLive;
    public final long durationUs;
    public final StreamElement[] streamElements;

    public SsManifest(long durationUs, boolean isLive, StreamElement[] streamElements) {
        this.durationUs = durationUs;
        this.isLive = isLive;
        this.streamElements = streamElements;
    }

    /**
     * A copy with only the tracks the keys name (group = stream element, track = format).
     */
    @Override
    public SsManifest copy(List<StreamKey> streamKeys) {
        List<StreamElement> elements = new ArrayList<>();
        for (int group = 0; group < streamElements.length; group++) {
            List<Format> formats = new ArrayList<>();
            for (StreamKey key : streamKeys) {
                if (key.groupIndex == group) {
                    formats.add(streamElements[group].formats[key.trackIndex]);
                }
            }
            if (!formats.isEmpty()) {
                elements.add(streamElements[group].copy(formats.toArray(new Format[0])));
            }
        }
        return new SsManifest(durationUs, isLive, elements.toArray(new StreamElement[0]));
    }
}
