/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.offline.ProgressiveDownloadAction (2.9-era
 * API), which no registry serves: the download or removal of one progressive file.
 */
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the URI, the remove flag, the data and an optional custom cache key in that order, and
 * reads them back the same way. Two actions count as the same media when their custom key, or else
 * their URI text, matches.
 */
public final class ProgressiveDownloadAction extends DownloadAction {

    private static final String TYPE = "progressive";
    private static final int VERSION = 0;

    public static final Deserializer DESERIALIZER = new Deserializer(TYPE, VERSION) {
        @Override
        public DownloadAction readFromStream(int version, DataInputStream input) throws IOException {
            Uri uri = Uri.parse(input.readUTF());
            boolean isRemoveAction = input.readBoolean();
            byte[] data = new byte[input.readInt()];
            input.readFully(data);
            String customCacheKey = input.readBoolean() ? input.readUTF() : null;
            return new ProgressiveDownloadAction(uri, isRemoveAction, data, customCacheKey);
        }
    };

    private final String customCacheKey;

    public ProgressiveDownloadAction(Uri uri, boolean isRemoveAction, byte[] data, String customCacheKey) {
        super(TYPE, VERSION, uri, isRemoveAction, data);
        this.customCacheKey = customCacheKey;
    }

    @Override
    public Downloader createDownloader(DownloaderConstructorHelper constructorHelper) {
        return new ProgressiveDownloader(uri, customCacheKey, constructorHelper);
    }

    @Override
    protected void writeToStream(DataOutputStream output) throws IOException {
        output.writeUTF(uri.toString());
        output.writeBoolean(isRemoveAction);
        output.writeInt(data.length);
        output.write(data);
        output.writeBoolean(customCacheKey != null);
        if (customCacheKey != null) {
            output.writeUTF(customCacheKey);
        }
    }

    @Override
    public boolean isSameMedia(DownloadAction other) {
        return other instanceof ProgressiveDownloadAction
                && cacheKey().equals(((ProgressiveDownloadAction) other).cacheKey());
    }

    private String cacheKey() {
        return customCacheKey != null ? customCacheKey : uri.toString();
    }
}
