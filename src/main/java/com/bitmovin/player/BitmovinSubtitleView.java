/*
 * Shows a player's subtitle cues by wrapping an ExoPlayer SubtitleView that fills this frame.
 * Listeners on the attached player drive the display: a cue entering is converted and added, a cue
 * exiting is removed, and a source load or unload clears everything. An error detaches the player
 * entirely. The shared cue map is the single source of what is shown, and every change pushes a
 * fresh list of its values to the inner view. Styling and text-size setters only forward to the
 * inner view.
 */
package com.bitmovin.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bitmovin.player.api.event.data.CueEnterEvent;
import com.bitmovin.player.api.event.data.CueExitEvent;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.listener.OnCueEnterListener;
import com.bitmovin.player.api.event.listener.OnCueExitListener;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.config.track.Cue;
import com.bitmovin.player.util.ObjectUtils;
import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A {@link SubtitleView} compatible view displaying the subtitle cues from a {@link BitmovinPlayer}.
 */
public class BitmovinSubtitleView extends SubtitleRendererView {
    /**
     * Does all drawing; this class only decides which cues it gets and forwards styling calls to
     * it.
     */
    private SubtitleView subtitleView;
    private BitmovinPlayer player;
    private OnCueEnterListener cueEnterListener = new OnCueEnterListener() {
        @Override
        public void onCueEnter(CueEnterEvent event) {
            // Uses the player's cue object as the map key, so the matching exit event can find the
            // converted copy again.
            addCue(event.getCue());
        }
    };
    private OnCueExitListener cueExitListener = new OnCueExitListener() {
        @Override
        public void onCueExit(CueExitEvent event) {
           removeCue(event.getCue());
        }
    };
    private OnErrorListener errorListener = new OnErrorListener() {
        @Override
        public void onError(ErrorEvent event) {
            // Detaches from the failing player and empties the display; cues stay blank until
            // setPlayer is called with a player again.
            setPlayer(null);
        }
    };
    private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
        @Override
        public void onSourceUnloaded(SourceUnloadedEvent event) {
            // Clears on both unload and load so cues from the previous source cannot stay on
            // screen into the next one.
            clearCues();
        }
    };
    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent event) {
            clearCues();
        }
    };

    /**
     * Maps each active player cue to its converted ExoPlayer cue; entering the same cue twice
     * replaces the entry instead of showing it twice, and display order follows HashMap iteration,
     * not enter order.
     */
    private Map<Cue, com.google.android.exoplayer2.text.Cue> cueMap = new HashMap<>();

    public BitmovinSubtitleView(Context context) {
        this(context, null);
    }
    public BitmovinSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Receives the same attributes as the wrapper, so XML styling given to this view also
        // reaches the inner view.
        subtitleView = new SubtitleView(context, attrs);
        subtitleView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(subtitleView);
    }

    @Override
    public void setPlayer(BitmovinPlayer player) {
        // Unhooks all five listeners from the previous player first, so its later events can no
        // longer change this view.
        if (this.player != null) {
            this.player.removeEventListener(cueExitListener);
            this.player.removeEventListener(cueEnterListener);
            this.player.removeEventListener(sourceLoadedListener);
            this.player.removeEventListener(sourceUnloadedListener);
            this.player.removeEventListener(errorListener);
        }
        // Shown cues are dropped on every switch, including re-setting the same player, and the
        // inner view gets an empty list.
        cueMap.clear();
        subtitleView.setCues(new ArrayList<>(cueMap.values()));

        this.player = player;

        // A null player means detach only: the old listeners are gone and nothing new is
        // registered.
        if (player == null) {
            return;
        }

        this.player.addEventListener(cueExitListener);
        this.player.addEventListener(cueEnterListener);
        this.player.addEventListener(sourceLoadedListener);
        this.player.addEventListener(sourceUnloadedListener);
        this.player.addEventListener(errorListener);
    }

    @Override
    public void setFixedTextSize(int unit, float size) {
        subtitleView.setFixedTextSize(unit, size);
    }

    @Override
    public void setUserDefaultTextSize() {
        subtitleView.setUserDefaultTextSize();
    }

    @Override
    public void setFractionalTextSize(float fractionOfHeight) {
        subtitleView.setFractionalTextSize(fractionOfHeight);
    }

    @Override
    public void setFractionalTextSize(float fractionOfHeight, boolean ignorePadding) {
        subtitleView.setFractionalTextSize(fractionOfHeight, ignorePadding);
    }

    @Override
    public void setApplyEmbeddedStyles(boolean applyEmbeddedStyles) {
        subtitleView.setApplyEmbeddedStyles(applyEmbeddedStyles);
    }

    @Override
    public void setApplyEmbeddedFontSizes(boolean applyEmbeddedFontSizes) {
        subtitleView.setApplyEmbeddedFontSizes(applyEmbeddedFontSizes);
    }

    @Override
    public void setUserDefaultStyle() {
        subtitleView.setUserDefaultStyle();
    }

    @Override
    public void setStyle(CaptionStyleCompat style) {
        subtitleView.setStyle(style);
    }

    @Override
    public void setBottomPaddingFraction(float bottomPaddingFraction) {
        subtitleView.setBottomPaddingFraction(bottomPaddingFraction);
    }

    /**
     * Unlike the other updates, this hands the inner view null rather than an empty list.
     */
    private void clearCues() {
        cueMap.clear();
        subtitleView.setCues(null);
    }

    private void addCue(Cue cue) {
        // Converts once on enter and stores the result, so exit only needs a map lookup and no
        // second conversion.
        com.google.android.exoplayer2.text.Cue exoCue = ObjectUtils.toExoPlayerCue(cue);
        cueMap.put(cue, exoCue);
        // Passes a new list copied from the map, so later map changes do not alter the list the
        // view holds.
        subtitleView.setCues(new ArrayList<>(cueMap.values()));
    }

    private void removeCue(Cue cue) {
        // Removing a cue that never entered leaves the map as it was, but the view is still
        // refreshed.
        cueMap.remove(cue);
        subtitleView.setCues(new ArrayList<>(cueMap.values()));
    }
}
