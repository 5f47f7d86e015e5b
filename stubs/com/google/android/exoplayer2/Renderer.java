/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.Renderer (2.9-era API), which no registry
 * serves: a renderer is known here by the track type it plays.
 */
package com.google.android.exoplayer2;

public interface Renderer {
    int getTrackType();
}
