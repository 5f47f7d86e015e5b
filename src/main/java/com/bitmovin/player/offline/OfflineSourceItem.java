package com.bitmovin.player.offline;

import com.bitmovin.player.config.media.AdaptiveSource;
import com.bitmovin.player.config.media.ProgressiveSource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.json.SourceItemAdapter;
import com.google.gson.annotations.JsonAdapter;

import java.io.File;
import java.util.List;

/**
 * A source item that plays downloaded content: its DRM key id, the folder of its cache and its
 * download state file. Gson does not inherit @JsonAdapter, so it is named here again.
 */
@JsonAdapter(SourceItemAdapter.class)
public class OfflineSourceItem extends SourceItem {

    private byte[] drmId;
    private File cacheDirectory;
    private File stateFile;
    private boolean restrictToOffline;

    public OfflineSourceItem(AdaptiveSource source, byte[] drmId, File cacheDirectory, File stateFile, boolean restrictToOffline) {
        super(source);
        init(drmId, cacheDirectory, stateFile, restrictToOffline);
    }

    public OfflineSourceItem(ProgressiveSource source, byte[] drmId, File cacheDirectory, File stateFile, boolean restrictToOffline) {
        super(source);
        init(drmId, cacheDirectory, stateFile, restrictToOffline);
    }

    public OfflineSourceItem(List<ProgressiveSource> sources, byte[] drmId, File cacheDirectory, File stateFile, boolean restrictToOffline) {
        super(sources);
        init(drmId, cacheDirectory, stateFile, restrictToOffline);
    }

    private void init(byte[] drmId, File cacheDirectory, File stateFile, boolean restrictToOffline) {
        this.drmId = drmId;
        this.cacheDirectory = cacheDirectory;
        this.stateFile = stateFile;
        this.restrictToOffline = restrictToOffline;
    }

    public byte[] getDrmId() {
        return drmId;
    }

    /**
     * Whether playback may only use the downloaded data.
     */
    public boolean isRestrictToOffline() {
        return restrictToOffline;
    }

    File getCacheDirectory() {
        return cacheDirectory;
    }

    File getStateFile() {
        return stateFile;
    }
}
