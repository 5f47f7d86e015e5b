package com.bitmovin.player.offline.action;

import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.Downloader;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.ProgressiveDownloader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Downloads or removes a file that belongs to a content beside its media, such as its thumbnail
 * track.
 */
public class OfflineDownloadAction extends DownloadAction {

    private static final String TYPE = "offline";

    public static final Deserializer DESERIALIZER = new Deserializer(TYPE, 0) {
        @Override
        public DownloadAction readFromStream(int version, DataInputStream input) throws IOException {
            Uri uri = Uri.parse(input.readUTF());
            boolean isRemoveAction = input.readBoolean();
            byte[] data = new byte[input.readInt()];
            input.readFully(data);
            return new OfflineDownloadAction(uri, isRemoveAction, data);
        }
    };

    public OfflineDownloadAction(Uri uri, boolean isRemoveAction, byte[] data) {
        super(TYPE, 0, uri, isRemoveAction, data);
    }

    @Override
    protected void writeToStream(DataOutputStream output) throws IOException {
        output.writeUTF(uri.toString());
        output.writeBoolean(isRemoveAction);
        output.writeInt(data.length);
        output.write(data);
    }

    @Override
    public Downloader createDownloader(DownloaderConstructorHelper constructorHelper) {
        return new ProgressiveDownloader(uri, null, constructorHelper);
    }
}
