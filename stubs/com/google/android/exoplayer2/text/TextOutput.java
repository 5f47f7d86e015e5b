/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.text.TextOutput (2.9-era API), which no registry
 * serves: receives the cues to show.
 */
package com.google.android.exoplayer2.text;

import java.util.List;

public interface TextOutput {
    void onCues(List<Cue> cues);
}
