package com.bitmovin.player.services.impression;

import com.bitmovin.player.services.CastComponent;

/**
 * Reports played sources to the impression server.
 */
public interface ImpressionTracker extends CastComponent {
}
