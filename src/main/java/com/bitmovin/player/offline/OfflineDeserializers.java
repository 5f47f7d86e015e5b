package com.bitmovin.player.offline;

import com.bitmovin.player.offline.action.OfflineDownloadAction;
import com.bitmovin.player.smoothstreaming.offline.SmoothDownloadAction;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.ProgressiveDownloadAction;
import com.google.android.exoplayer2.source.dash.offline.DashDownloadAction;

/**
 * Reads back every kind of action the download managers keep in their action files.
 */
public final class OfflineDeserializers {

    public static final DownloadAction.Deserializer[] DESERIALIZERS = {
            DashDownloadAction.DESERIALIZER,
            SmoothDownloadAction.deserializer,
            ProgressiveDownloadAction.DESERIALIZER,
            OfflineDownloadAction.DESERIALIZER
    };

    private OfflineDeserializers() {
    }
}
