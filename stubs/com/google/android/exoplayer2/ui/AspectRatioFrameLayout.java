/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.ui.AspectRatioFrameLayout (2.9-era API), which no registry
 * serves: a frame that gives its content the video's aspect ratio.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class AspectRatioFrameLayout extends FrameLayout {

    /** The content is shrunk in width or height to fit the frame. */
    public static final int RESIZE_MODE_FIT = 0;
    /** The frame's size is kept. */
    public static final int RESIZE_MODE_FILL = 3;

    private int resizeMode = RESIZE_MODE_FIT;
    private float aspectRatio;

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
        requestLayout();
    }

    /**
     * @param aspectRatio width divided by height; 0 keeps the frame's size
     */
    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Only FIT resizes here; ExoPlayer also has fixed-width, fixed-height and zoom modes, and
        // leaves deformations under one percent alone.
        if (aspectRatio <= 0 || resizeMode != RESIZE_MODE_FIT || width == 0 || height == 0) {
            return;
        }
        if (aspectRatio > (float) width / height) {
            height = (int) (width / aspectRatio);
        } else {
            width = (int) (height * aspectRatio);
        }
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
