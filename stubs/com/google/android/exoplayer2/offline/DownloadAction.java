/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.offline.DownloadAction (2.9-era API),
 * which no registry serves: a download or removal of media, written to a stream as its type,
 * version and fields, and read back by the deserializer of its type that knows the version.
 */
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public abstract class DownloadAction {

    public abstract static class Deserializer {

        public final String type;
        public final int version;

        public Deserializer(String type, int version) {
            this.type = type;
            this.version = version;
        }

        public abstract DownloadAction readFromStream(int version, DataInputStream input) throws IOException;
    }

    public static DownloadAction deserializeFromStream(Deserializer[] deserializers, InputStream input)
            throws IOException {
        DataInputStream dataInput = new DataInputStream(input);
        String type = dataInput.readUTF();
        int version = dataInput.readInt();
        for (Deserializer deserializer : deserializers) {
            if (type.equals(deserializer.type) && deserializer.version >= version) {
                return deserializer.readFromStream(version, dataInput);
            }
        }
        throw new DownloadException("No deserializer found for:" + type + ", " + version);
    }

    public static void serializeToStream(DownloadAction action, OutputStream output) throws IOException {
        DataOutputStream dataOutput = new DataOutputStream(output);
        dataOutput.writeUTF(action.type);
        dataOutput.writeInt(action.version);
        action.writeToStream(dataOutput);
        dataOutput.flush();
    }

    public final String type;
    public final int version;
    public final Uri uri;
    public final boolean isRemoveAction;
    public final byte[] data;

    protected DownloadAction(String type, int version, Uri uri, boolean isRemoveAction, byte[] data) {
        this.type = type;
        this.version = version;
        this.uri = uri;
        this.isRemoveAction = isRemoveAction;
        this.data = data != null ? data : new byte[0];
    }

    public final byte[] toByteArray() {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            serializeToStream(this, output);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return output.toByteArray();
    }

    public boolean isSameMedia(DownloadAction other) {
        return uri.equals(other.uri);
    }

    protected abstract void writeToStream(DataOutputStream output) throws IOException;

    public abstract Downloader createDownloader(DownloaderConstructorHelper downloaderConstructorHelper);

    @Override
    public boolean equals(Object other) {
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        DownloadAction action = (DownloadAction) other;
        return type.equals(action.type) && version == action.version && uri.equals(action.uri)
                && isRemoveAction == action.isRemoveAction && Arrays.equals(data, action.data);
    }

    @Override
    public int hashCode() {
        return (uri.hashCode() * 31 + (isRemoveAction ? 1 : 0)) * 31 + Arrays.hashCode(data);
    }
}
