/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.offline.FilterableManifest (2.9-era API),
 * which no registry serves: a manifest that can be copied with only some of its streams.
 */
package com.google.android.exoplayer2.offline;

import java.util.List;

public interface FilterableManifest<T> {

    T copy(List<StreamKey> streamKeys);
}
