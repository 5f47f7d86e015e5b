/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.offline.DownloadHelper (2.9-era API), which
 * no registry serves: prepares, off the calling thread, what a piece of media offers to download,
 * and builds the actions that download or remove it.
 */
package com.google.android.exoplayer2.offline;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.TrackGroupArray;

import java.io.IOException;
import java.util.List;

public abstract class DownloadHelper {

    public interface Callback {
        void onPrepared(DownloadHelper helper);

        void onPrepareError(DownloadHelper helper, IOException e);
    }

    /**
     * The callback comes on the calling thread's looper, or the main looper.
     */
    public void prepare(Callback callback) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        Handler handler = new Handler(looper);
        new Thread(() -> {
            try {
                prepareInternal();
                handler.post(() -> callback.onPrepared(this));
            } catch (IOException e) {
                handler.post(() -> callback.onPrepareError(this, e));
            }
        }).start();
    }

    protected abstract void prepareInternal() throws IOException;

    public abstract int getPeriodCount();

    public abstract TrackGroupArray getTrackGroups(int periodIndex);

    public abstract DownloadAction getDownloadAction(byte[] data, List<TrackKey> trackKeys);

    public abstract DownloadAction getRemoveAction(byte[] data);
}
