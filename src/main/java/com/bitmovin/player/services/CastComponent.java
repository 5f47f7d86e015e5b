package com.bitmovin.player.services;

/**
 * Marks the interfaces that services are registered under in a PlayerContext. While casting,
 * the cast variant of a component is registered under the same interface as the local one.
 */
public interface CastComponent {
}
