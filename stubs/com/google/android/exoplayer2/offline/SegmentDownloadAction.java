/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.offline.SegmentDownloadAction (2.9-era
 * API), which no registry serves: an action on the streams of a segmented manifest, its keys kept
 * sorted (all streams when there are none).
 */
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps its stream keys as a sorted read-only copy, so actions whose keys differ only in order
 * compare equal. Each key is written and read as three ints.
 */
public abstract class SegmentDownloadAction extends DownloadAction {

    protected abstract static class SegmentDownloadActionDeserializer extends DownloadAction.Deserializer {

        public SegmentDownloadActionDeserializer(String type, int version) {
            super(type, version);
        }

        @Override
        public final DownloadAction readFromStream(int version, DataInputStream input) throws IOException {
            Uri uri = Uri.parse(input.readUTF());
            boolean isRemoveAction = input.readBoolean();
            byte[] data = new byte[input.readInt()];
            input.readFully(data);
            int keyCount = input.readInt();
            List<StreamKey> keys = new ArrayList<>();
            for (int i = 0; i < keyCount; i++) {
                // Reads every key as three ints whatever the version, whereas ExoPlayer lets
                // subclasses read the keys of older versions another way.
                keys.add(new StreamKey(input.readInt(), input.readInt(), input.readInt()));
            }
            return createDownloadAction(uri, isRemoveAction, data, keys);
        }

        protected abstract DownloadAction createDownloadAction(Uri uri, boolean isRemoveAction, byte[] data,
                                                               List<StreamKey> keys);
    }

    public List<StreamKey> keys;

    protected SegmentDownloadAction(String type, int version, Uri uri, boolean isRemoveAction, byte[] data,
                                    List<StreamKey> keys) {
        super(type, version, uri, isRemoveAction, data);
        List<StreamKey> sorted = new ArrayList<>(keys);
        Collections.sort(sorted);
        this.keys = Collections.unmodifiableList(sorted);
    }

    public List<StreamKey> getKeys() {
        return keys;
    }

    @Override
    protected final void writeToStream(DataOutputStream output) throws IOException {
        output.writeUTF(uri.toString());
        output.writeBoolean(isRemoveAction);
        output.writeInt(data.length);
        output.write(data);
        output.writeInt(keys.size());
        for (StreamKey key : keys) {
            output.writeInt(key.periodIndex);
            output.writeInt(key.groupIndex);
            output.writeInt(key.trackIndex);
        }
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && keys.equals(((SegmentDownloadAction) other).keys);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + keys.hashCode();
    }
}
