/*
 * Round-trips the offline storage files: the track-state store, the counter file and the
 * download-state file. It checks the defaults when a file is missing, that writing an empty value
 * deletes the file, recovery from a backup after an interrupted write, rejection of unknown key
 * types and file versions, and the mapping of the "PAUSED" value.
 */
package com.bitmovin.player.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bitmovin.player.offline.storage.CounterFile;
import com.bitmovin.player.offline.storage.DashStreamKey;
import com.bitmovin.player.offline.storage.DownloadStateFile;
import com.bitmovin.player.offline.storage.DownloadStatus;
import com.bitmovin.player.offline.storage.SmoothStreamKey;
import com.bitmovin.player.offline.storage.ThumbnailKey;
import com.bitmovin.player.offline.storage.TrackState;
import com.bitmovin.player.offline.storage.TrackStateStore;
import com.google.android.exoplayer2.offline.DownloadException;
import com.google.android.exoplayer2.offline.StreamKey;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineStorageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void trackStatesRoundTripAndRejectUnknownKeysAndNewerFiles() throws IOException {
        File file = new File(folder.getRoot(), "states");
        TrackStateStore store = new TrackStateStore(file);
        // A missing file reads as no states.
        assertEquals(0, store.readStates().length);

        store.writeStates(new TrackState(new DashStreamKey(1, 2, 3), 4, true),
                new TrackState(new SmoothStreamKey(5, 6), 0, false), new TrackState(new ThumbnailKey(), 1, true));
        // Reading needs a deserializer for every key type that was written; the Smooth key (5, 6)
        // reads back as StreamKey(0, 5, 6).
        TrackState[] states = store.readStates(DashStreamKey.deserializer, SmoothStreamKey.deserializer,
                ThumbnailKey.deserializer);
        assertEquals(new StreamKey(1, 2, 3), states[0].getKey());
        assertEquals(4, states[0].getVersion());
        assertTrue(states[0].isEnabled());
        assertEquals(new StreamKey(0, 5, 6), states[1].getKey());
        assertFalse(states[1].isEnabled());
        assertTrue(states[2].getKey() instanceof ThumbnailKey);
        // A write cut off after moving the file to its backup.
        assertTrue(file.renameTo(new File(file.getPath() + ".bak")));
        // With only the backup present, all 3 states are still read.
        assertEquals(3, store.readStates(DashStreamKey.deserializer, SmoothStreamKey.deserializer,
                ThumbnailKey.deserializer).length);

        try {
            // Without the Smooth deserializer the read fails with a DownloadException that names
            // the smooth key.
            store.readStates(DashStreamKey.deserializer, ThumbnailKey.deserializer);
            fail();
        } catch (DownloadException expected) {
            assertTrue(expected.getMessage().contains("smooth"));
        }

        // Writing no states deletes the file instead of leaving it empty.
        store.writeStates();
        assertFalse(file.exists());
        // A file holding only the int 1 is rejected with "version: 1" in the message.
        try (DataOutputStream output = new DataOutputStream(new FileOutputStream(file))) {
            output.writeInt(1);
        }
        try {
            store.readStates(DashStreamKey.deserializer);
            fail();
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("version: 1"));
        }
    }

    @Test
    public void counterAndStateFilesRoundTripWithDefaultsAndRecovery() throws IOException {
        File countFile = new File(folder.getRoot(), "count");
        CounterFile counter = new CounterFile(countFile);
        // A missing counter file reads 0, and writing 0 deletes the file.
        assertEquals(0, counter.readCount());
        counter.writeCount(7);
        assertEquals(7, new CounterFile(countFile).readCount());
        counter.writeCount(0);
        assertFalse(countFile.exists());

        File stateFile = new File(folder.getRoot(), "state");
        DownloadStateFile state = new DownloadStateFile(stateFile);
        // A missing state file reads NOT_DOWNLOADED.
        assertEquals(DownloadStatus.NOT_DOWNLOADED, state.readState());
        state.writeState(DownloadStatus.DOWNLOADED);
        assertEquals(DownloadStatus.DOWNLOADED, new DownloadStateFile(stateFile).readState());

        // A file holding "PAUSED" reads as SUSPENDED, and the read rewrites the file with
        // "SUSPENDED".
        try (DataOutputStream output = new DataOutputStream(new FileOutputStream(stateFile))) {
            output.writeUTF("PAUSED");
        }
        assertEquals(DownloadStatus.SUSPENDED, state.readState());
        assertTrue(new String(Files.readAllBytes(stateFile.toPath()), "UTF-8").contains("SUSPENDED"));
    }
}
