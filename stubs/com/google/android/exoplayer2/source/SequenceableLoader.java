/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.SequenceableLoader (2.9-era API), which no registry
 * serves: a loader that asks to go on loading.
 */
package com.google.android.exoplayer2.source;

public interface SequenceableLoader {

    interface Callback<T extends SequenceableLoader> {
        void onContinueLoadingRequested(T source);
    }
}
