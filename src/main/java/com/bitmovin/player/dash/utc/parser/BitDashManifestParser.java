/*
 * Extends the stock DASH manifest parser to record availabilityTimeOffset values and attach them
 * to segment bases and representations. A chained tracker models the element nesting. Period,
 * AdaptationSet, Representation and each segment element push a scope that inherits the enclosing
 * offset and pop it when done. BaseURL and segment elements set the offset of the current scope.
 * The segment-base builders, which the base parser calls while such a scope is open, stamp the
 * current offset onto Offset* segment types. buildRepresentation then picks the offset for each
 * Representation and wraps it in an offset-aware subtype. ContentProtection parsing is replaced as
 * well: it builds a common PSSH box from the default KID and records whether a Widevine license
 * asks for hardware robustness.
 */
package com.bitmovin.player.dash.utc.parser;

import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;
import com.google.android.exoplayer2.source.dash.manifest.UrlTemplate;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.XmlPullParserUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Custom implementation of ExoPlayer's {@link DashManifestParser} that attaches the Availability Time Offset to the
 * parsed segment bases and representations.
 */
public class BitDashManifestParser extends DashManifestParser {
    private static Logger logger = LoggerFactory.getLogger(BitDashManifestParser.class);

    /**
     * Mutable per-parse state shared by all the overrides, so one instance should parse only one
     * manifest at a time.
     */
    private ChainedOffsetTracker offsetTracker = new ChainedOffsetTracker();

    @Override
    public DashManifest parse(Uri dashManifestUri, InputStream inputStream) throws IOException {
        // A fresh tracker per manifest means a scope left open by an earlier failed parse does not
        // carry over.
        offsetTracker = new ChainedOffsetTracker();
        // At the root, TIME_UNSET means no offset has been declared yet.
        offsetTracker.setOffsetUs(C.TIME_UNSET);
        return super.parse(dashManifestUri, inputStream);
    }

    @Override
    protected Pair<Period, Long> parsePeriod(XmlPullParser parser, String baseUrl, long defaultStartMs)
            throws XmlPullParserException, IOException {
        // A BaseURL directly inside the Period sets the offset in this scope. The pop afterwards
        // drops it, so following periods start again from the manifest-level offset.
        offsetTracker.push();
        Pair<Period, Long> period = super.parsePeriod(parser, baseUrl, defaultStartMs);
        offsetTracker.pop();

        return period;
    }

    @Override
    protected AdaptationSet parseAdaptationSet(XmlPullParser parser, String baseUrl, SegmentBase segmentBase)
            throws XmlPullParserException, IOException {

        // Offsets declared inside the AdaptationSet reach its representations through this scope
        // but do not leak to sibling adaptation sets.
        offsetTracker.push();
        AdaptationSet adaptationSet = super.parseAdaptationSet(parser, baseUrl, segmentBase);
        offsetTracker.pop();

        return adaptationSet;
    }

    @Override
    protected RepresentationInfo parseRepresentation(
            XmlPullParser parser,
            String baseUrl,
            String mimeType,
            String codecs,
            String drmSchemeType,
            int width,
            int height,
            float frameRate,
            int audioChannels,
            int audioSamplingRate,
            String language,
            int adaptationSetAccessibilityChannel,
            List<Descriptor> supplementalProperties,
            SegmentBase segmentBase) throws XmlPullParserException, IOException {

        // Captured before the push so that, after parsing, a change shows the representation
        // declared its own offset. For example, an adaptation offset of 2_000_000 with a
        // representation BaseURL of 3.5 seconds gives 3_500_000, which differs and is kept.
        long outerOffsetUs = offsetTracker.getOffsetUs();
        offsetTracker.push();

        RepresentationInfo representationInfo = super.parseRepresentation(
                parser, baseUrl, mimeType, codecs, drmSchemeType, width, height, frameRate,
                audioChannels, audioSamplingRate, language, adaptationSetAccessibilityChannel, supplementalProperties, segmentBase
        );

        // Read before the pop, so a BaseURL offset declared inside this representation is still in
        // effect. It is kept only when declared here and the segment base was not parsed here, since
        // an own segment base has already captured it.
        long offsetUs = offsetTracker.getOffsetUs();
        // Our builders only create Offset* segment types. So a new Offset* instance that differs
        // from the inherited argument must have been built while parsing this representation.
        boolean ownSegmentBase = representationInfo.segmentBase != segmentBase
                && representationInfo.segmentBase instanceof OffsetSegmentBase;
        representationInfo = new RepresentationInfoWithOffset(representationInfo,
                offsetUs != outerOffsetUs && !ownSegmentBase ? offsetUs : C.TIME_UNSET);
        offsetTracker.pop();

        return representationInfo;
    }

    @Override
    protected SegmentBase.SingleSegmentBase parseSegmentBase(XmlPullParser parser, SegmentBase.SingleSegmentBase parent)
            throws XmlPullParserException, IOException {
        // The scope makes the segment element's offset visible to the builder that runs inside
        // super, and it ends with the element.
        offsetTracker.push();

        // The element's own attribute wins; otherwise the current scope's offset is kept.
        long availabilityOffset = parseAvailabilityOffsetUs(parser, offsetTracker.getOffsetUs());
        offsetTracker.setOffsetUs(availabilityOffset);
        SegmentBase.SingleSegmentBase singleSegmentBase = super.parseSegmentBase(parser, parent);

        offsetTracker.pop();
        return singleSegmentBase;
    }

    @Override
    protected SegmentBase.SegmentList parseSegmentList(XmlPullParser parser, SegmentBase.SegmentList parent)
            throws XmlPullParserException, IOException {
        offsetTracker.push();

        long availabilityOffset = parseAvailabilityOffsetUs(parser, offsetTracker.getOffsetUs());
        offsetTracker.setOffsetUs(availabilityOffset);
        SegmentBase.SegmentList segmentList = super.parseSegmentList(parser, parent);

        offsetTracker.pop();
        return segmentList;
    }

    @Override
    protected SegmentBase.SegmentTemplate parseSegmentTemplate(XmlPullParser parser, SegmentBase.SegmentTemplate parent)
            throws XmlPullParserException, IOException {
        offsetTracker.push();

        long availabilityOffset = parseAvailabilityOffsetUs(parser, offsetTracker.getOffsetUs());
        offsetTracker.setOffsetUs(availabilityOffset);
        SegmentBase.SegmentTemplate segmentTemplate = super.parseSegmentTemplate(parser, parent);

        offsetTracker.pop();
        return segmentTemplate;
    }

    @Override
    protected Representation buildRepresentation(
            RepresentationInfo representationInfo,
            String contentId,
            String drmSchemeType,
            ArrayList<DrmInitData.SchemeData> drmSchemeDatas,
            ArrayList<Descriptor> inbandEventStreams) {
        // The stock representation is built first and used as the source of every field except the
        // offset.
        Representation representation = super.buildRepresentation(
                representationInfo, contentId, drmSchemeType, drmSchemeDatas, inbandEventStreams
        );

        // The representation's own offset (a BaseURL inside it) takes precedence over one that an
        // inherited segment base captured outside; the offset stored on the segment base, then the
        // current scope's offset are the fallbacks.
        long availabilityOffset = representationInfo instanceof RepresentationInfoWithOffset
                ? ((RepresentationInfoWithOffset) representationInfo).availabilityOffsetUs
                : C.TIME_UNSET;
        if (availabilityOffset == C.TIME_UNSET) {
            availabilityOffset = representationInfo.segmentBase instanceof OffsetSegmentBase
                    ? ((OffsetSegmentBase) representationInfo.segmentBase).getAvailabilityTimeOffsetUs()
                    : C.TIME_UNSET;
        }
        // The last fallback is the current scope's offset, which here is the enclosing adaptation
        // set's value.
        if (availabilityOffset == C.TIME_UNSET) {
            availabilityOffset = offsetTracker.getOffsetUs();
        }

        // The segment base from representationInfo is cast to the subtype that matches the stock
        // representation's class.
        if (representation instanceof Representation.SingleSegmentRepresentation) {
            return new SingleSegmentOffsetRepresentation(
                    representation.contentId,
                    representation.revisionId,
                    representation.format,
                    representation.baseUrl,
                    (SegmentBase.SingleSegmentBase) representationInfo.segmentBase,
                    representation.inbandEventStreams,
                    representation.getCacheKey(),
                    ((Representation.SingleSegmentRepresentation) representation).contentLength,
                    availabilityOffset);
        } else if (representation instanceof Representation.MultiSegmentRepresentation) {
            return new MultiSegmentOffsetRepresentation(
                    representation.contentId,
                    representation.revisionId,
                    representation.format,
                    representation.baseUrl,
                    (SegmentBase.MultiSegmentBase) representationInfo.segmentBase,
                    representation.inbandEventStreams,
                    availabilityOffset);
        } else {
            // Any other representation class is returned unchanged and carries no offset.
            logger.warn("Unknown Representation type. Some features may not work properly.");
            return representation;
        }
    }

    @Override
    protected SegmentBase.SegmentTemplate buildSegmentTemplate(
            RangedUri initialization,
            long timescale,
            long presentationTimeOffset,
            long startNumber,
            long duration,
            List<SegmentBase.SegmentTimelineElement> segmentTimeline,
            UrlTemplate mediaTemplate,
            UrlTemplate initializationTemplate) {
        // Runs inside the scope opened by parseSegmentTemplate, so the stamped offset is the
        // template's own or the inherited one.
        return new OffsetSegmentTemplate(
                initialization,
                timescale,
                presentationTimeOffset,
                startNumber,
                duration,
                segmentTimeline,
                mediaTemplate,
                initializationTemplate,
                offsetTracker.getOffsetUs());
    }

    @Override
    protected SegmentBase.SegmentList buildSegmentList(
            RangedUri initialization,
            long timescale,
            long presentationTimeOffset,
            long startNumber,
            long duration,
            List<SegmentBase.SegmentTimelineElement> segmentTimeline,
            List<RangedUri> mediaSegments) {
        // Like the template builder, it runs inside the scope opened by parseSegmentList.
        return new OffsetSegmentList(
                initialization,
                timescale,
                presentationTimeOffset,
                startNumber,
                duration,
                segmentTimeline,
                mediaSegments,
                offsetTracker.getOffsetUs());
    }

    @Override
    protected SegmentBase.SingleSegmentBase buildSingleSegmentBase(
            RangedUri initialization,
            long timescale,
            long presentationTimeOffset,
            long indexStart,
            long indexLength) {
        // Runs inside the scope opened by parseSegmentBase and stamps that scope's offset.
        return new OffsetSingleSegmentBase(
                initialization,
                timescale,
                presentationTimeOffset,
                indexStart,
                indexLength,
                offsetTracker.getOffsetUs());
    }

    /**
     * Variable that holds the amount of Characters per segment for inserting UUID Dashes.
     */
    private static int[] uuidSegmentLengths = new int[] { 8, 4, 4, 4, 12 };

    /**
     * Method used for inserting UUID Dashes into the uuid String that the manifest returns
     */
    private String insertUuidDashes(String uuid) {
        if (uuid == null) {
            return null;
        }
        // A value that already contains a dash is returned as it is, without checking its layout.
        if (uuid.contains("-")) {
            return uuid;
        }

        // Number of dashes inserted so far.
        int insertedDashes = 0;
        // Index of the next segment length to add.
        int nextSegment = 0;

        StringBuilder sb = new StringBuilder(uuid);
        // The first dash goes after the first group's 8 characters.
        int index = uuidSegmentLengths[nextSegment++];

        // The loop runs once per gap between groups, which is four times.
        while (insertedDashes < uuidSegmentLengths.length - 1) {
            // Each dash already inserted shifts later positions right by one, hence the
            // insertedDashes term.
            int insertIndex = index + insertedDashes;
            // For 32 characters the dashes land at 8, 13, 18 and 23. An input shorter than 20
            // characters makes insert throw.
            sb.insert(insertIndex, '-');

            index += uuidSegmentLengths[nextSegment++];
            insertedDashes++;
        }
        return sb.toString();
    }

    /**
     * Parses a ContentProtection element. For the mp4protection scheme a PSSH atom is built from the default KID,
     * and the Widevine robustness level is read from a widevine:license element.
     * @param xpp the parser positioned at the ContentProtection element
     * @throws XmlPullParserException
     * @throws IOException
     */
    @Override
    protected Pair<String, DrmInitData.SchemeData> parseContentProtection(
            XmlPullParser xpp) throws XmlPullParserException, IOException {
        String schemeType = null;
        UUID uuid = null;
        byte[] data = null;
        String schemeIdUri = xpp.getAttributeValue(/* namespace= */ null, "schemeIdUri");
        if (schemeIdUri != null) {
            // Lowercasing the scheme URI first lets differently cased manifests match these
            // constants.
            switch (Util.toLowerInvariant(schemeIdUri)) {
                case "urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed":
                    schemeType = null;
                    uuid = C.WIDEVINE_UUID;
                    break;
                case "urn:uuid:9a04f079-9840-4286-ab92-e65be0885f95":
                    schemeType = null;
                    uuid = C.PLAYREADY_UUID;
                    break;
                case "urn:mpeg:dash:mp4protection:2011":
                    // For this scheme, the value attribute becomes the scheme type returned with
                    // the data.
                    schemeType = xpp.getAttributeValue(/* namespace= */ null, "value");
                    String defaultKid = xpp.getAttributeValue(/* namespace= */ null, "cenc:default_KID");
                    defaultKid = insertUuidDashes(defaultKid);
                    if (defaultKid != null && !"00000000-0000-0000-0000-000000000000".equals(defaultKid)) {
                        // UUID.fromString throws IllegalArgumentException if the dashed key ID is
                        // not valid UUID text.
                        UUID kidUuid = UUID.fromString(defaultKid);
                        uuid = C.COMMON_PSSH_UUID;
                        // The PSSH box holds the single key ID and no extra data.
                        data = PsshAtomUtil.buildPsshAtom(uuid, new UUID[]{kidUuid}, null);
                    }
                    break;
                default:
                    break;
            }
        }

        // Stays false unless a widevine:license child has a robustness_level starting with "HW".
        boolean isRobustnessHw = false;

        // A do-while is used so the parser always steps past the ContentProtection start tag
        // before checking for its end tag. Child elements are read until that end tag.
        do {
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp, "widevine:license")) {
                String robustnessLevel = xpp.getAttributeValue(/* namespace= */ null, "robustness_level");
                isRobustnessHw = robustnessLevel != null && robustnessLevel.startsWith("HW");
            } else if (data == null) {
                // PSSH data is only read when none was built from the default KID.
                if (XmlPullParserUtil.isStartTag(xpp, "cenc:pssh") && xpp.next() == XmlPullParser.TEXT) {
                    data = Base64.decode(xpp.getText(), Base64.DEFAULT);
                    // The scheme UUID is taken from the box itself, replacing the one from
                    // schemeIdUri. A malformed box leaves the UUID null, so unless a later pssh
                    // parses, the element yields no scheme data.
                    uuid = PsshAtomUtil.parseUuid(data);
                    if (uuid == null) {
                        Log.w("BitDashManifestParser", "Skipping malformed cenc:pssh data");
                        data = null;
                    }
                } else if (C.PLAYREADY_UUID.equals(uuid) && XmlPullParserUtil.isStartTag(xpp, "mspr:pro")
                        && xpp.next() == XmlPullParser.TEXT) {
                    data =
                                    PsshAtomUtil.buildPsshAtom(C.PLAYREADY_UUID, Base64.decode(xpp.getText(), Base64.DEFAULT));
                }
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "ContentProtection"));

        // With no known scheme UUID, only the scheme type is returned.
        if (uuid != null) {
            return Pair.create(
                            schemeType, new DrmInitData.SchemeData(uuid, MimeTypes.VIDEO_MP4, data, isRobustnessHw));
        } else {
            return Pair.create(schemeType, null);
        }
    }

    /**
     * Method override currently used for calculating the Availability Time Offset.
     */
    @Override
    protected String parseBaseUrl(XmlPullParser xpp, String parentBaseUrl) throws XmlPullParserException, IOException {
        // No new scope is pushed here. The BaseURL's offset applies to the enclosing element's
        // scope, and so also to the elements after it in that scope.
        long availabilityOffset = parseAvailabilityOffsetUs(xpp, offsetTracker.getOffsetUs());
        offsetTracker.setOffsetUs(availabilityOffset);
        return super.parseBaseUrl(xpp, parentBaseUrl);
    }

    private static long parseAvailabilityOffsetUs(XmlPullParser xpp, long parentOffset) {
        // Values are in seconds and are converted to microseconds. For example, "1.5" gives
        // 1_500_000.
        long offset = parseTimeAttributeUs(xpp, "availabilityTimeOffset", C.TIME_UNSET);
        return offset == C.TIME_UNSET ? parentOffset : offset;
    }

    protected static long parseTimeAttributeUs(XmlPullParser xpp, String name, long def) {
        String valueAttributeText = xpp.getAttributeValue(null, name);
        // Fractions below one microsecond are truncated by the cast. Text that is not a number
        // makes parseDouble throw NumberFormatException.
        return valueAttributeText != null ? (long) (Double.parseDouble(valueAttributeText) * 1000000) : def;
    }

    private static abstract class OffsetTracker {
        /**
         * TIME_UNSET marks a scope in which no offset is known.
         */
        protected long offsetUs = C.TIME_UNSET;

        public abstract void push();
        public abstract boolean pop();
        public abstract long getOffsetUs();
        public abstract void setOffsetUs(long offsetUs);
    }

    /**
     * Scopes form a chain from the root to the deepest child. That deepest child is the current
     * scope, and every operation is forwarded down to it.
     */
    private static class ChainedOffsetTracker extends OffsetTracker {
        private OffsetTracker child = null;

        @Override
        public void push() {
            if (child != null) {
                child.push();
            } else {
                // A new scope starts with the offset of the scope it is nested in.
                child = new ChainedOffsetTracker();
                child.offsetUs = offsetUs;
            }
        }

        @Override
        public boolean pop() {
            // Returning false tells the parent that this node is the deepest one and has no scope
            // of its own to drop.
            if (child == null) {
                return false;
            } else {
                // Only the deepest node is unlinked. For a chain root→A→B, B returns false, A
                // clears its child, and the root keeps A.
                if (!child.pop()) {
                    child = null;
                }
                return true;
            }
        }

        @Override
        public long getOffsetUs() {
            return (child != null) ? child.getOffsetUs() : offsetUs;
        }

        @Override
        public void setOffsetUs(long offsetUs) {
            if (child != null) {
                child.setOffsetUs(offsetUs);
            } else {
                this.offsetUs = offsetUs;
            }
        }
    }

    /**
     * Carries the offset declared inside the representation for a segment base it did not parse
     * itself (else TIME_UNSET), alongside all base representation fields.
     */
    private static class RepresentationInfoWithOffset extends RepresentationInfo {
        /**
         * TIME_UNSET means the representation declared no offset of its own that should be used
         * here.
         */
        public final long availabilityOffsetUs;

        public RepresentationInfoWithOffset(RepresentationInfo representationInfo, long availabilityOffsetUs) {
            // Copies the base fields as they are, adding only the chosen offset.
            this(representationInfo.format, representationInfo.baseUrl, representationInfo.segmentBase, representationInfo.drmSchemeType,
                    representationInfo.drmSchemeDatas, representationInfo.inbandEventStreams, representationInfo.revisionId, availabilityOffsetUs);
        }

        public RepresentationInfoWithOffset(
                Format format,
                String baseUrl,
                SegmentBase segmentBase,
                String drmSchemeType,
                ArrayList<DrmInitData.SchemeData> drmSchemeDatas,
                ArrayList<Descriptor> inbandEventStreams,
                long revisionId,
                final long availabilityOffsetUs) {
            super(format, baseUrl, segmentBase, drmSchemeType, drmSchemeDatas, inbandEventStreams, revisionId);
            this.availabilityOffsetUs = availabilityOffsetUs;
        }
    }
}
