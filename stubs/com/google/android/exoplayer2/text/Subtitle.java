/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.text.Subtitle (2.9-era API), which no registry
 * serves: timed cues: the times at which they change and the cues at a time.
 */
package com.google.android.exoplayer2.text;

import java.util.List;

public interface Subtitle {

    int getEventTimeCount();

    long getEventTime(int index);

    List<Cue> getCues(long timeUs);
}
