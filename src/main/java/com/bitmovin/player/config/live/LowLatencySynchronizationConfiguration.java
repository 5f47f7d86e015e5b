package com.bitmovin.player.config.live;

/**
 * Settings of the playback-rate catch-up of low-latency live playback; time sync providers take
 * it, and the cast one ignores it.
 */
public class LowLatencySynchronizationConfiguration {
}
