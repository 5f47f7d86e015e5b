package com.bitmovin.player.offline;

import com.bitmovin.player.config.media.SourceItem;

import java.io.File;

/**
 * One piece of content to keep offline: its source, the id it is stored under and the folder its
 * content folders are made in.
 */
public class OfflineContent {

    private final SourceItem sourceItem;
    private final String contentId;
    private final File rootFolder;

    public OfflineContent(SourceItem sourceItem, String contentId, File rootFolder) {
        this.sourceItem = sourceItem;
        this.contentId = contentId;
        this.rootFolder = rootFolder;
    }

    public SourceItem getSourceItem() {
        return sourceItem;
    }

    public String getContentId() {
        return contentId;
    }

    public File getRootFolder() {
        return rootFolder;
    }
}
