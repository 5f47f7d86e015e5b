/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.DefaultLoadControl (2.9-era API), which no registry
 * serves.
 */
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}
