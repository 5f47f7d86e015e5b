/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.ui.SubtitleView (2.9-era API), which no registry
 * serves: shows the text of the cues it is given, at the bottom, in the style and size set on it.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public final class SubtitleView extends FrameLayout {

    /** The default text size, as a fraction of the view's height. */
    public static final float DEFAULT_TEXT_SIZE_FRACTION = 0.0533f;
    /** The default bottom padding, as a fraction of the view's height. */
    public static final float DEFAULT_BOTTOM_PADDING_FRACTION = 0.08f;

    private final TextView textView;
    private float textSizeFraction = DEFAULT_TEXT_SIZE_FRACTION;
    private float bottomPaddingFraction = DEFAULT_BOTTOM_PADDING_FRACTION;
    private boolean applyEmbeddedStyles = true;
    private boolean applyEmbeddedFontSizes = true;

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setStyle(CaptionStyleCompat.DEFAULT);
    }

    /**
     * Cues are joined as plain text lines shown at the bottom, whereas ExoPlayer draws each cue at
     * its own position and size.
     */
    public void setCues(List<Cue> cues) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; cues != null && i < cues.size(); i++) {
            text.append(i > 0 ? "\n" : "").append(cues.get(i).text);
        }
        textView.setText(text);
        textView.setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public void setFixedTextSize(int unit, float size) {
        textSizeFraction = 0;
        textView.setTextSize(unit, size);
    }

    /**
     * ExoPlayer scales the default fraction by the user's caption font scale, while this stub uses
     * the fraction unchanged.
     */
    public void setUserDefaultTextSize() {
        setFractionalTextSize(DEFAULT_TEXT_SIZE_FRACTION);
    }

    public void setFractionalTextSize(float fractionOfHeight) {
        setFractionalTextSize(fractionOfHeight, false);
    }

    /**
     * ignorePadding has no effect in this stub.
     */
    public void setFractionalTextSize(float fractionOfHeight, boolean ignorePadding) {
        textSizeFraction = fractionOfHeight;
        requestLayout();
    }

    /**
     * Stored but never read here, unlike ExoPlayer, which applies these flags when it draws cues.
     */
    public void setApplyEmbeddedStyles(boolean applyEmbeddedStyles) {
        this.applyEmbeddedStyles = applyEmbeddedStyles;
    }

    public void setApplyEmbeddedFontSizes(boolean applyEmbeddedFontSizes) {
        this.applyEmbeddedFontSizes = applyEmbeddedFontSizes;
    }

    /**
     * ExoPlayer takes the system caption style on API 19 and later, while this stub always sets
     * the default.
     */
    public void setUserDefaultStyle() {
        setStyle(CaptionStyleCompat.DEFAULT);
    }

    public void setStyle(CaptionStyleCompat style) {
        textView.setTextColor(style.foregroundColor);
        textView.setBackgroundColor(style.backgroundColor);
        setBackgroundColor(style.windowColor);
        textView.setTypeface(style.typeface);
    }

    public void setBottomPaddingFraction(float bottomPaddingFraction) {
        this.bottomPaddingFraction = bottomPaddingFraction;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (textSizeFraction > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeFraction * height);
        }
        ((LayoutParams) textView.getLayoutParams()).bottomMargin = (int) (bottomPaddingFraction * height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
