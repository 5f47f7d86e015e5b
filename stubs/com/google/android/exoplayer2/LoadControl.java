/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.LoadControl (2.9-era API), which no registry
 * serves: decides how much media is buffered.
 */
package com.google.android.exoplayer2;

public interface LoadControl {
}
