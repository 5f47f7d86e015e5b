/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser (2.9-era API), which no registry
 * serves: reads a SmoothStreamingMedia document: its duration, and per StreamIndex the quality levels and chunks.
 */
package com.google.android.exoplayer2.source.smoothstreaming.manifest;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SsManifestParser implements ParsingLoadable.Parser<SsManifest> {

    @Override
    public SsManifest parse(Uri uri, InputStream inputStream) throws IOException {
        try {
            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            xpp.setInput(inputStream, null);
            if (xpp.next() != XmlPullParser.START_TAG || !"SmoothStreamingMedia".equals(xpp.getName())) {
                throw new IOException("No SmoothStreamingMedia document");
            }
            // MajorVersion and MinorVersion are neither read nor required here, whereas
            // ExoPlayer's parser fails on a SmoothStreamingMedia element that lacks either one.
            long timescale = longAttribute(xpp, "TimeScale", 10000000);
            long duration = longAttribute(xpp, "Duration", 0);
            boolean isLive = "true".equalsIgnoreCase(xpp.getAttributeValue(null, "IsLive"));
            List<SsManifest.StreamElement> elements = new ArrayList<>();
            while (xpp.next() != XmlPullParser.END_DOCUMENT) {
                // Only StreamIndex elements are read, so a Protection element is ignored here,
                // unlike ExoPlayer, which reads it into the manifest's protection data.
                if (xpp.getEventType() == XmlPullParser.START_TAG && "StreamIndex".equals(xpp.getName())) {
                    elements.add(parseStreamIndex(xpp, uri.toString(), timescale));
                }
            }
            long durationUs = isLive || duration == 0 ? C.TIME_UNSET : duration * 1000000 / timescale;
            return new SsManifest(durationUs, isLive, elements.toArray(new SsManifest.StreamElement[0]));
        } catch (XmlPullParserException | RuntimeException e) {
            throw new IOException(e);
        }
    }

    private static SsManifest.StreamElement parseStreamIndex(XmlPullParser xpp, String baseUri, long manifestTimescale)
            throws XmlPullParserException, IOException {
        String typeName = xpp.getAttributeValue(null, "Type");
        // A missing or unrecognised Type gives TRACK_TYPE_UNKNOWN in this stub, unlike ExoPlayer,
        // which throws a ParserException.
        int type = "video".equals(typeName) ? C.TRACK_TYPE_VIDEO : "audio".equals(typeName) ? C.TRACK_TYPE_AUDIO
                : "text".equals(typeName) ? C.TRACK_TYPE_TEXT : C.TRACK_TYPE_UNKNOWN;
        String chunkTemplate = xpp.getAttributeValue(null, "Url");
        long timescale = longAttribute(xpp, "TimeScale", manifestTimescale);
        String language = xpp.getAttributeValue(null, "Language");
        List<Format> formats = new ArrayList<>();
        List<Long> starts = new ArrayList<>();
        List<Long> durations = new ArrayList<>();
        long time = 0;
        while (!(xpp.next() == XmlPullParser.END_TAG && "StreamIndex".equals(xpp.getName()))) {
            if (xpp.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if ("QualityLevel".equals(xpp.getName())) {
                // CodecPrivateData is not read, so no format here gets initialization data, unlike
                // ExoPlayer, which builds it from that attribute.
                formats.add(new Format(xpp.getAttributeValue(null, "Index"), null, sampleMimeType(type, xpp.getAttributeValue(null, "FourCC")),
                        null, (int) longAttribute(xpp, "Bitrate", Format.NO_VALUE), (int) longAttribute(xpp, "MaxWidth", Format.NO_VALUE),
                        (int) longAttribute(xpp, "MaxHeight", Format.NO_VALUE), Format.NO_VALUE,
                        (int) longAttribute(xpp, "Channels", Format.NO_VALUE),
                        (int) longAttribute(xpp, "SamplingRate", Format.NO_VALUE), 0, language));
            } else if ("c".equals(xpp.getName())) {
                time = longAttribute(xpp, "t", time);
                long duration = longAttribute(xpp, "d", 0);
                long repeat = longAttribute(xpp, "r", 1);
                for (int i = 0; i < repeat; i++) {
                    starts.add(time);
                    durations.add(duration);
                    time += duration;
                }
            }
        }
        long[] chunkStarts = new long[starts.size()];
        long[] chunkDurations = new long[durations.size()];
        for (int i = 0; i < chunkStarts.length; i++) {
            chunkStarts[i] = starts.get(i);
            chunkDurations[i] = durations.get(i);
        }
        return new SsManifest.StreamElement(baseUri, chunkTemplate, type, timescale, formats.toArray(new Format[0]),
                chunkStarts, chunkDurations);
    }

    private static String sampleMimeType(int type, String fourCc) {
        String code = fourCc == null ? "" : fourCc.toUpperCase();
        if (type == C.TRACK_TYPE_VIDEO) {
            return code.startsWith("HEV") || code.startsWith("HVC") ? "video/hevc" : "video/avc";
        }
        if (type == C.TRACK_TYPE_AUDIO) {
            return code.startsWith("EC-3") ? "audio/eac3" : "audio/mp4a-latm";
        }
        return "application/ttml+xml";
    }

    private static long longAttribute(XmlPullParser xpp, String name, long defaultValue) {
        String value = xpp.getAttributeValue(null, name);
        return value != null ? Long.parseLong(value) : defaultValue;
    }
}
