package com.bitmovin.player.services.thumbnails;

import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.services.CastComponent;

/**
 * Lookup of the thumbnail covering a playback time.
 */
public interface ThumbnailProvider extends CastComponent {
    /**
     * Gets a {@link Thumbnail} item suitable for the provided time.
     */
    Thumbnail getThumbnail(double time);
}
