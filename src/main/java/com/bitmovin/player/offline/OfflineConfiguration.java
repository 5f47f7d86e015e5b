package com.bitmovin.player.offline;

/**
 * How downloads run.
 */
public class OfflineConfiguration {

    private int maxSimultaneousSegmentDownloads = 4;

    /**
     * How many segments of a stream download at the same time.
     */
    public int getMaxSimultaneousSegmentDownloads() {
        return maxSimultaneousSegmentDownloads;
    }
}
