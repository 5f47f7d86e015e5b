/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.text.CaptionStyleCompat (2.9-era API), which no registry
 * serves: the colors and edge of subtitle text.
 */
package com.google.android.exoplayer2.text;

import android.graphics.Color;
import android.graphics.Typeface;

public final class CaptionStyleCompat {

    public static final int EDGE_TYPE_NONE = 0;

    public static final CaptionStyleCompat DEFAULT = new CaptionStyleCompat(Color.WHITE, Color.BLACK,
            Color.TRANSPARENT, EDGE_TYPE_NONE, Color.WHITE, null);

    public final int foregroundColor;
    public final int backgroundColor;
    public final int windowColor;
    public final int edgeType;
    public final int edgeColor;
    public final Typeface typeface;

    public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor, int edgeType, int edgeColor,
                              Typeface typeface) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.windowColor = windowColor;
        this.edgeType = edgeType;
        this.edgeColor = edgeColor;
        this.typeface = typeface;
    }
}
