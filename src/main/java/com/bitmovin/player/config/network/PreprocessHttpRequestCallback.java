package com.bitmovin.player.config.network;

/**
 * Hook that may rewrite an HTTP request before the player sends it.
 */
public interface PreprocessHttpRequestCallback {
}
