/*
 * Declares the contract for a FrameLayout that draws a player's subtitles, with no behaviour of
 * its own. Subclasses get the player through setPlayer and expose text size controls (fixed, user
 * default or fraction of height), embedded style and font size switches, a CaptionStyleCompat
 * style and a bottom padding fraction. What each setter does is decided entirely by the concrete
 * subclass.
 */
package com.bitmovin.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.text.CaptionStyleCompat;

/**
 * A view that shows the subtitles of a player, with the text size and style settings of a
 * subtitle view.
 */
public abstract class SubtitleRendererView extends FrameLayout {

    /**
     * Android's layout inflater calls the two-argument constructor, so subclasses that keep it can
     * be declared in XML.
     */
    public SubtitleRendererView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setPlayer(BitmovinPlayer player);

    public abstract void setFixedTextSize(int unit, float size);

    public abstract void setUserDefaultTextSize();

    public abstract void setFractionalTextSize(float fractionOfHeight);

    public abstract void setFractionalTextSize(float fractionOfHeight, boolean ignorePadding);

    public abstract void setApplyEmbeddedStyles(boolean applyEmbeddedStyles);

    public abstract void setApplyEmbeddedFontSizes(boolean applyEmbeddedFontSizes);

    public abstract void setUserDefaultStyle();

    public abstract void setStyle(CaptionStyleCompat style);

    public abstract void setBottomPaddingFraction(float bottomPaddingFraction);
}
