package com.bitmovin.player.exoplayer.upstream;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

/**
 * A copy of a finished loadable whose parsed result can be replaced.
 */
public class MutableManifestLoadable<T> extends ParsingLoadable<T> {

    private T result;

    public MutableManifestLoadable(ParsingLoadable<T> source) {
        super(source);
        // Takes the source's result when copied; later changes to the source do not show here.
        this.result = source.getResult();
    }

    @Override
    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
