/*
 * Event storing one SourceItem, set in the constructor and returned as it stands by getSourceItem.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.media.SourceItem;

public class SourceLoadedEvent extends BitmovinPlayerEvent {

    private SourceItem sourceItem;

    public SourceLoadedEvent(SourceItem sourceItem) {
        this.sourceItem = sourceItem;
    }

    public SourceItem getSourceItem() {
        return sourceItem;
    }
}
