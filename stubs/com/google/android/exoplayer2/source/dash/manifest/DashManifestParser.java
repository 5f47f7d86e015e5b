/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.dash.manifest.DashManifestParser
 * (2.9-era API), which no registry serves. It walks an MPD (MPD, Period, AdaptationSet,
 * Representation, BaseURL, SegmentBase, SegmentList, SegmentTemplate, ContentProtection,
 * UTCTiming, Location) and builds the manifest from what its overridable hooks return.
 */
package com.google.android.exoplayer2.source.dash.manifest;

import android.net.Uri;
import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.XmlPullParserUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DashManifestParser implements ParsingLoadable.Parser<DashManifest> {

    /**
     * What a Representation element gave, before the Representation is built.
     */
    protected static class RepresentationInfo {
        public final Format format;
        public final String baseUrl;
        public final SegmentBase segmentBase;
        public final String drmSchemeType;
        public final ArrayList<DrmInitData.SchemeData> drmSchemeDatas;
        public final ArrayList<Descriptor> inbandEventStreams;
        public final long revisionId;

        public RepresentationInfo(Format format, String baseUrl, SegmentBase segmentBase, String drmSchemeType,
                                  ArrayList<DrmInitData.SchemeData> drmSchemeDatas,
                                  ArrayList<Descriptor> inbandEventStreams, long revisionId) {
            this.format = format;
            this.baseUrl = baseUrl;
            this.segmentBase = segmentBase;
            this.drmSchemeType = drmSchemeType;
            this.drmSchemeDatas = drmSchemeDatas;
            this.inbandEventStreams = inbandEventStreams;
            this.revisionId = revisionId;
        }
    }

    @Override
    public DashManifest parse(Uri uri, InputStream inputStream) throws IOException {
        try {
            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            xpp.setInput(inputStream, null);
            if (xpp.next() != XmlPullParser.START_TAG || !"MPD".equals(xpp.getName())) {
                // ExoPlayer throws ParserException, a subclass of IOException, both here and when
                // wrapping the pull parser's error; this stub throws a plain IOException, so a
                // catch for ParserException never sees these failures.
                throw new IOException("inputStream does not contain a valid media presentation description");
            }
            return parseMediaPresentationDescription(xpp, uri.toString());
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
    }

    protected DashManifest parseMediaPresentationDescription(XmlPullParser xpp, String baseUrl)
            throws XmlPullParserException, IOException {
        long availabilityStartTime = parseDateTime(xpp, "availabilityStartTime", C.TIME_UNSET);
        long durationMs = parseDuration(xpp, "mediaPresentationDuration", C.TIME_UNSET);
        long minBufferTimeMs = parseDuration(xpp, "minBufferTime", C.TIME_UNSET);
        boolean dynamic = "dynamic".equals(xpp.getAttributeValue(null, "type"));
        long minUpdateTimeMs = dynamic ? parseDuration(xpp, "minimumUpdatePeriod", C.TIME_UNSET) : C.TIME_UNSET;
        long timeShiftBufferDepthMs = dynamic ? parseDuration(xpp, "timeShiftBufferDepth", C.TIME_UNSET) : C.TIME_UNSET;
        long suggestedPresentationDelayMs = dynamic
                ? parseDuration(xpp, "suggestedPresentationDelay", C.TIME_UNSET) : C.TIME_UNSET;
        long publishTimeMs = parseDateTime(xpp, "publishTime", C.TIME_UNSET);
        UtcTimingElement utcTiming = null;
        Uri location = null;
        List<Period> periods = new ArrayList<>();
        long nextPeriodStartMs = dynamic ? C.TIME_UNSET : 0;
        do {
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp, "BaseURL")) {
                // Each BaseURL is resolved onto the one before it, here and at the period,
                // adaptation set and representation levels; ExoPlayer uses only the first BaseURL
                // at each level and ignores the rest.
                baseUrl = parseBaseUrl(xpp, baseUrl);
            } else if (XmlPullParserUtil.isStartTag(xpp, "UTCTiming")) {
                utcTiming = new UtcTimingElement(xpp.getAttributeValue(null, "schemeIdUri"),
                        xpp.getAttributeValue(null, "value"));
            } else if (XmlPullParserUtil.isStartTag(xpp, "Location")) {
                location = Uri.parse(xpp.nextText());
            } else if (XmlPullParserUtil.isStartTag(xpp, "Period")) {
                Pair<Period, Long> period = parsePeriod(xpp, baseUrl, nextPeriodStartMs);
                // A period whose start stays unknown is still added here; ExoPlayer leaves such a
                // period out of a dynamic manifest and throws for a static one.
                periods.add(period.first);
                nextPeriodStartMs = period.second == C.TIME_UNSET || period.first.startMs == C.TIME_UNSET
                        ? C.TIME_UNSET : period.first.startMs + period.second;
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "MPD"));
        // A static manifest whose duration cannot be worked out is returned with an unset duration
        // here, and one with no periods is returned empty; ExoPlayer throws a ParserException in
        // both cases.
        if (durationMs == C.TIME_UNSET && !dynamic && nextPeriodStartMs != C.TIME_UNSET) {
            durationMs = nextPeriodStartMs;
        }
        return new DashManifest(availabilityStartTime, durationMs, minBufferTimeMs, dynamic, minUpdateTimeMs,
                timeShiftBufferDepthMs, suggestedPresentationDelayMs, publishTimeMs, utcTiming, location, periods);
    }

    /**
     * @return the period and its duration in milliseconds (TIME_UNSET when not given)
     */
    protected Pair<Period, Long> parsePeriod(XmlPullParser xpp, String baseUrl, long defaultStartMs)
            throws XmlPullParserException, IOException {
        String id = xpp.getAttributeValue(null, "id");
        long startMs = parseDuration(xpp, "start", defaultStartMs);
        long durationMs = parseDuration(xpp, "duration", C.TIME_UNSET);
        SegmentBase segmentBase = null;
        List<AdaptationSet> adaptationSets = new ArrayList<>();
        do {
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp, "BaseURL")) {
                baseUrl = parseBaseUrl(xpp, baseUrl);
            } else if (XmlPullParserUtil.isStartTag(xpp, "AdaptationSet")) {
                adaptationSets.add(parseAdaptationSet(xpp, baseUrl, segmentBase));
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentBase")) {
                segmentBase = parseSegmentBase(xpp, null);
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentList")) {
                segmentBase = parseSegmentList(xpp, null);
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentTemplate")) {
                segmentBase = parseSegmentTemplate(xpp, null);
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "Period"));
        return Pair.create(new Period(id, startMs, adaptationSets), durationMs);
    }

    protected AdaptationSet parseAdaptationSet(XmlPullParser xpp, String baseUrl, SegmentBase segmentBase)
            throws XmlPullParserException, IOException {
        int id = parseInt(xpp, "id", -1);
        String contentType = xpp.getAttributeValue(null, "contentType");
        String mimeType = xpp.getAttributeValue(null, "mimeType");
        String codecs = xpp.getAttributeValue(null, "codecs");
        int width = parseInt(xpp, "width", Format.NO_VALUE);
        int height = parseInt(xpp, "height", Format.NO_VALUE);
        float frameRate = parseFrameRate(xpp, Format.NO_VALUE);
        int audioSamplingRate = parseInt(xpp, "audioSamplingRate", Format.NO_VALUE);
        String language = xpp.getAttributeValue(null, "lang");
        String drmSchemeType = null;
        ArrayList<DrmInitData.SchemeData> drmSchemeDatas = new ArrayList<>();
        List<RepresentationInfo> infos = new ArrayList<>();
        do {
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp, "BaseURL")) {
                baseUrl = parseBaseUrl(xpp, baseUrl);
            } else if (XmlPullParserUtil.isStartTag(xpp, "ContentProtection")) {
                Pair<String, DrmInitData.SchemeData> protection = parseContentProtection(xpp);
                drmSchemeType = protection.first != null ? protection.first : drmSchemeType;
                if (protection.second != null) {
                    drmSchemeDatas.add(protection.second);
                }
            } else if (XmlPullParserUtil.isStartTag(xpp, "Representation")) {
                // Role, Accessibility, AudioChannelConfiguration, SupplementalProperty,
                // InbandEventStream and label are not read at either level in this stub, so each
                // format gets no label, no channel count, zero selection flags and no inband event
                // streams, where ExoPlayer fills these from those elements.
                infos.add(parseRepresentation(xpp, baseUrl, null, mimeType, codecs, width, height, frameRate,
                        Format.NO_VALUE, audioSamplingRate, language, Format.NO_VALUE, new ArrayList<>(), segmentBase));
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentBase")) {
                segmentBase = parseSegmentBase(xpp, (SegmentBase.SingleSegmentBase) segmentBase);
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentList")) {
                segmentBase = parseSegmentList(xpp, (SegmentBase.SegmentList) segmentBase);
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentTemplate")) {
                segmentBase = parseSegmentTemplate(xpp, (SegmentBase.SegmentTemplate) segmentBase);
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "AdaptationSet"));

        List<Representation> representations = new ArrayList<>();
        int type = C.TRACK_TYPE_UNKNOWN;
        for (RepresentationInfo info : infos) {
            ArrayList<DrmInitData.SchemeData> schemeDatas = new ArrayList<>(drmSchemeDatas);
            schemeDatas.addAll(info.drmSchemeDatas);
            Representation representation = buildRepresentation(info, id == -1 ? null : String.valueOf(id),
                    info.drmSchemeType != null ? info.drmSchemeType : drmSchemeType, schemeDatas, info.inbandEventStreams);
            representations.add(representation);
            // Each pass overwrites the type, so the last representation decides it, and
            // contentType only fills in when that one is unknown; ExoPlayer starts from
            // contentType and asserts that every known representation type agrees with it.
            type = trackType(representation.format);
        }
        if (type == C.TRACK_TYPE_UNKNOWN && contentType != null) {
            type = MimeTypes.getTrackType(contentType + "/");
        }
        return new AdaptationSet(id, type, representations);
    }

    /**
     * Parses a Representation that inherits the values of its adaptation set.
     */
    protected RepresentationInfo parseRepresentation(XmlPullParser xpp, String baseUrl, String label,
                                                     String adaptationSetMimeType, String adaptationSetCodecs,
                                                     int adaptationSetWidth, int adaptationSetHeight,
                                                     float adaptationSetFrameRate, int adaptationSetAudioChannels,
                                                     int adaptationSetAudioSamplingRate, String adaptationSetLanguage,
                                                     int adaptationSetAccessibilityChannel,
                                                     List<Descriptor> adaptationSetSupplementalProperties,
                                                     SegmentBase segmentBase)
            throws XmlPullParserException, IOException {
        String id = xpp.getAttributeValue(null, "id");
        int bandwidth = parseInt(xpp, "bandwidth", Format.NO_VALUE);
        String mimeType = attribute(xpp, "mimeType", adaptationSetMimeType);
        String codecs = attribute(xpp, "codecs", adaptationSetCodecs);
        int width = parseInt(xpp, "width", adaptationSetWidth);
        int height = parseInt(xpp, "height", adaptationSetHeight);
        float frameRate = parseFrameRate(xpp, adaptationSetFrameRate);
        int audioSamplingRate = parseInt(xpp, "audioSamplingRate", adaptationSetAudioSamplingRate);
        String drmSchemeType = null;
        ArrayList<DrmInitData.SchemeData> drmSchemeDatas = new ArrayList<>();
        do {
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp, "BaseURL")) {
                baseUrl = parseBaseUrl(xpp, baseUrl);
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentBase")) {
                segmentBase = parseSegmentBase(xpp, (SegmentBase.SingleSegmentBase) segmentBase);
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentList")) {
                segmentBase = parseSegmentList(xpp, (SegmentBase.SegmentList) segmentBase);
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentTemplate")) {
                segmentBase = parseSegmentTemplate(xpp, (SegmentBase.SegmentTemplate) segmentBase);
            } else if (XmlPullParserUtil.isStartTag(xpp, "ContentProtection")) {
                Pair<String, DrmInitData.SchemeData> protection = parseContentProtection(xpp);
                drmSchemeType = protection.first != null ? protection.first : drmSchemeType;
                if (protection.second != null) {
                    drmSchemeDatas.add(protection.second);
                }
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "Representation"));

        String sampleMimeType = sampleMimeType(mimeType, codecs);
        Format format = new Format(id, mimeType, sampleMimeType, codecs, bandwidth, width, height, frameRate,
                adaptationSetAudioChannels, audioSamplingRate, 0, adaptationSetLanguage);
        return new RepresentationInfo(format, baseUrl, segmentBase != null ? segmentBase : new SegmentBase.SingleSegmentBase(),
                drmSchemeType, drmSchemeDatas, new ArrayList<>(), -1);
    }

    protected Representation buildRepresentation(RepresentationInfo representationInfo, String contentId,
                                                 String drmSchemeType, ArrayList<DrmInitData.SchemeData> drmSchemeDatas,
                                                 ArrayList<Descriptor> inbandEventStreams) {
        Format format = representationInfo.format;
        if (!drmSchemeDatas.isEmpty()) {
            format = format.copyWithDrmInitData(new DrmInitData(drmSchemeType, drmSchemeDatas));
        }
        return Representation.newInstance(contentId, representationInfo.revisionId, format,
                representationInfo.baseUrl, representationInfo.segmentBase, inbandEventStreams);
    }

    protected SegmentBase.SingleSegmentBase parseSegmentBase(XmlPullParser xpp, SegmentBase.SingleSegmentBase parent)
            throws XmlPullParserException, IOException {
        long timescale = parseLong(xpp, "timescale", parent != null ? parent.timescale : 1);
        long presentationTimeOffset = parseLong(xpp, "presentationTimeOffset", parent != null ? parent.presentationTimeOffset : 0);
        long indexStart = parent != null ? parent.indexStart : 0;
        long indexLength = parent != null ? parent.indexLength : 0;
        String indexRange = xpp.getAttributeValue(null, "indexRange");
        if (indexRange != null) {
            String[] range = indexRange.split("-");
            indexStart = Long.parseLong(range[0]);
            indexLength = Long.parseLong(range[1]) - indexStart + 1;
        }
        RangedUri initialization = parent != null ? parent.initialization : null;
        do {
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp, "Initialization")) {
                initialization = parseRangedUrl(xpp, "sourceURL", "range");
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "SegmentBase"));
        return buildSingleSegmentBase(initialization, timescale, presentationTimeOffset, indexStart, indexLength);
    }

    protected SegmentBase.SingleSegmentBase buildSingleSegmentBase(RangedUri initialization, long timescale,
                                                                   long presentationTimeOffset, long indexStart,
                                                                   long indexLength) {
        return new SegmentBase.SingleSegmentBase(initialization, timescale, presentationTimeOffset, indexStart, indexLength);
    }

    protected SegmentBase.SegmentList parseSegmentList(XmlPullParser xpp, SegmentBase.SegmentList parent)
            throws XmlPullParserException, IOException {
        long timescale = parseLong(xpp, "timescale", parent != null ? parent.timescale : 1);
        long presentationTimeOffset = parseLong(xpp, "presentationTimeOffset", parent != null ? parent.presentationTimeOffset : 0);
        long duration = parseLong(xpp, "duration", parent != null ? parent.duration : C.TIME_UNSET);
        long startNumber = parseLong(xpp, "startNumber", parent != null ? parent.startNumber : 1);
        RangedUri initialization = parent != null ? parent.initialization : null;
        List<SegmentBase.SegmentTimelineElement> timeline = parent != null ? parent.segmentTimeline : null;
        List<RangedUri> segments = null;
        do {
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp, "Initialization")) {
                initialization = parseRangedUrl(xpp, "sourceURL", "range");
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentTimeline")) {
                timeline = parseSegmentTimeline(xpp);
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentURL")) {
                if (segments == null) {
                    segments = new ArrayList<>();
                }
                segments.add(parseRangedUrl(xpp, "media", "mediaRange"));
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "SegmentList"));
        if (segments == null && parent != null) {
            segments = parent.mediaSegments;
        }
        return buildSegmentList(initialization, timescale, presentationTimeOffset, startNumber, duration, timeline, segments);
    }

    protected SegmentBase.SegmentList buildSegmentList(RangedUri initialization, long timescale,
                                                       long presentationTimeOffset, long startNumber, long duration,
                                                       List<SegmentBase.SegmentTimelineElement> timeline,
                                                       List<RangedUri> segments) {
        return new SegmentBase.SegmentList(initialization, timescale, presentationTimeOffset, startNumber, duration,
                timeline, segments);
    }

    protected SegmentBase.SegmentTemplate parseSegmentTemplate(XmlPullParser xpp, SegmentBase.SegmentTemplate parent)
            throws XmlPullParserException, IOException {
        long timescale = parseLong(xpp, "timescale", parent != null ? parent.timescale : 1);
        long presentationTimeOffset = parseLong(xpp, "presentationTimeOffset", parent != null ? parent.presentationTimeOffset : 0);
        long duration = parseLong(xpp, "duration", parent != null ? parent.duration : C.TIME_UNSET);
        long startNumber = parseLong(xpp, "startNumber", parent != null ? parent.startNumber : 1);
        String media = xpp.getAttributeValue(null, "media");
        String init = xpp.getAttributeValue(null, "initialization");
        UrlTemplate mediaTemplate = media != null ? UrlTemplate.compile(media) : parent != null ? parent.mediaTemplate : null;
        UrlTemplate initializationTemplate = init != null ? UrlTemplate.compile(init)
                : parent != null ? parent.initializationTemplate : null;
        RangedUri initialization = parent != null ? parent.initialization : null;
        List<SegmentBase.SegmentTimelineElement> timeline = parent != null ? parent.segmentTimeline : null;
        do {
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp, "Initialization")) {
                initialization = parseRangedUrl(xpp, "sourceURL", "range");
            } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentTimeline")) {
                timeline = parseSegmentTimeline(xpp);
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "SegmentTemplate"));
        return buildSegmentTemplate(initialization, timescale, presentationTimeOffset, startNumber, duration, timeline,
                initializationTemplate, mediaTemplate);
    }

    protected SegmentBase.SegmentTemplate buildSegmentTemplate(RangedUri initialization, long timescale,
                                                               long presentationTimeOffset, long startNumber,
                                                               long duration,
                                                               List<SegmentBase.SegmentTimelineElement> timeline,
                                                               UrlTemplate initializationTemplate,
                                                               UrlTemplate mediaTemplate) {
        return new SegmentBase.SegmentTemplate(initialization, timescale, presentationTimeOffset, startNumber, duration,
                timeline, initializationTemplate, mediaTemplate);
    }

    /**
     * Reads a ContentProtection element up to its end; this base reads no DRM data from it.
     */
    protected Pair<String, DrmInitData.SchemeData> parseContentProtection(XmlPullParser xpp)
            throws XmlPullParserException, IOException {
        do {
            xpp.next();
        } while (!XmlPullParserUtil.isEndTag(xpp, "ContentProtection"));
        return Pair.create(null, null);
    }

    /**
     * The element's URL, resolved against the parent's.
     */
    protected String parseBaseUrl(XmlPullParser xpp, String parentBaseUrl) throws XmlPullParserException, IOException {
        return UrlTemplate.resolve(parentBaseUrl, xpp.nextText().trim());
    }

    private static List<SegmentBase.SegmentTimelineElement> parseSegmentTimeline(XmlPullParser xpp)
            throws XmlPullParserException, IOException {
        List<SegmentBase.SegmentTimelineElement> timeline = new ArrayList<>();
        long time = 0;
        do {
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp, "S")) {
                time = parseLong(xpp, "t", time);
                long duration = parseLong(xpp, "d", C.TIME_UNSET);
                int count = 1 + (int) parseLong(xpp, "r", 0);
                for (int i = 0; i < count; i++) {
                    timeline.add(new SegmentBase.SegmentTimelineElement(time, duration));
                    time += duration;
                }
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "SegmentTimeline"));
        return timeline;
    }

    private static RangedUri parseRangedUrl(XmlPullParser xpp, String urlAttribute, String rangeAttribute) {
        String url = xpp.getAttributeValue(null, urlAttribute);
        String range = xpp.getAttributeValue(null, rangeAttribute);
        long start = 0;
        long length = -1;
        if (range != null) {
            String[] parts = range.split("-");
            start = Long.parseLong(parts[0]);
            length = Long.parseLong(parts[1]) - start + 1;
        }
        return new RangedUri(url, start, length);
    }

    private static String sampleMimeType(String containerMimeType, String codecs) {
        if (codecs != null) {
            // Only the first listed codec is looked at, whatever the container; ExoPlayer chooses
            // by the container's kind, maps many more codec prefixes and gives null when none
            // matches, where this stub falls back to the container type.
            String codec = Util.toLowerInvariant(codecs.split(",")[0].trim());
            if (codec.startsWith("avc")) {
                return "video/avc";
            } else if (codec.startsWith("hev") || codec.startsWith("hvc")) {
                return "video/hevc";
            } else if (codec.startsWith("mp4a")) {
                return "audio/mp4a-latm";
            } else if (codec.startsWith("ec-3")) {
                return "audio/eac3";
            } else if (codec.startsWith("wvtt")) {
                return MimeTypes.TEXT_VTT;
            } else if (codec.startsWith("stpp")) {
                return "application/ttml+xml";
            }
        }
        return containerMimeType;
    }

    private static int trackType(Format format) {
        int type = MimeTypes.getTrackType(format.sampleMimeType);
        return type != C.TRACK_TYPE_UNKNOWN ? type : MimeTypes.getTrackType(format.containerMimeType);
    }

    private static String attribute(XmlPullParser xpp, String name, String defaultValue) {
        String value = xpp.getAttributeValue(null, name);
        return value != null ? value : defaultValue;
    }

    private static int parseInt(XmlPullParser xpp, String name, int defaultValue) {
        String value = xpp.getAttributeValue(null, name);
        return value != null ? Integer.parseInt(value) : defaultValue;
    }

    private static long parseLong(XmlPullParser xpp, String name, long defaultValue) {
        String value = xpp.getAttributeValue(null, name);
        return value != null ? Long.parseLong(value) : defaultValue;
    }

    private static float parseFrameRate(XmlPullParser xpp, float defaultValue) {
        String value = xpp.getAttributeValue(null, "frameRate");
        if (value == null) {
            return defaultValue;
        }
        String[] parts = value.split("/");
        return parts.length == 2 ? Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]) : Float.parseFloat(value);
    }

    private static long parseDuration(XmlPullParser xpp, String name, long defaultValue) {
        String value = xpp.getAttributeValue(null, name);
        return value != null ? Util.parseXsDuration(value) : defaultValue;
    }

    private static long parseDateTime(XmlPullParser xpp, String name, long defaultValue) {
        String value = xpp.getAttributeValue(null, name);
        return value != null ? Util.parseXsDateTime(value) : defaultValue;
    }
}
