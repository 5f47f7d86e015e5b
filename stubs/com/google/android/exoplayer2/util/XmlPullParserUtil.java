/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.util.XmlPullParserUtil (2.9-era API), which no registry
 * serves.
 */
package com.google.android.exoplayer2.util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlPullParserUtil {

    private XmlPullParserUtil() {
    }

    public static boolean isStartTag(XmlPullParser xpp, String name) throws XmlPullParserException {
        return xpp.getEventType() == XmlPullParser.START_TAG && name.equals(xpp.getName());
    }

    public static boolean isStartTag(XmlPullParser xpp) throws XmlPullParserException {
        return xpp.getEventType() == XmlPullParser.START_TAG;
    }

    /**
     * A document that ends before the tag does is malformed: the parsers' loops up to an end tag
     * stop there.
     */
    public static boolean isEndTag(XmlPullParser xpp, String name) throws XmlPullParserException {
        // ExoPlayer returns false at the document's end; this stub throws instead.
        if (xpp.getEventType() == XmlPullParser.END_DOCUMENT) {
            throw new XmlPullParserException("The document ends before </" + name + ">");
        }
        return xpp.getEventType() == XmlPullParser.END_TAG && name.equals(xpp.getName());
    }

    public static String getAttributeValue(XmlPullParser xpp, String name) {
        return xpp.getAttributeValue(null, name);
    }
}
