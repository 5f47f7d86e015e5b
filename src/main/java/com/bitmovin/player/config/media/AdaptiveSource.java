package com.bitmovin.player.config.media;

import android.os.Parcel;

/**
 * A manifest-based source; its type decides which SourceItem field holds it.
 */
public abstract class AdaptiveSource extends MediaSource {

    public AdaptiveSource(String url) {
        super(url);
    }

    protected AdaptiveSource(Parcel in) {
        super(in);
    }

    /**
     * Subclasses return a fixed constant: DASHSource returns DASH and HLSSource returns HLS.
     */
    public abstract MediaSourceType getType();
}
