/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.ParsingLoadable (2.9-era API), which no registry
 * serves: reads a URI through a DataSource and parses it.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ParsingLoadable<T> implements Loader.Loadable {

    public interface Parser<T> {
        T parse(Uri uri, InputStream inputStream) throws IOException;
    }

    public final DataSpec dataSpec;
    public final int type;
    protected final DataSource dataSource;
    protected final Parser<? extends T> parser;
    private volatile T result;

    public ParsingLoadable(DataSource dataSource, Uri uri, int type, Parser<? extends T> parser) {
        this(dataSource, new DataSpec(uri), type, parser);
    }

    public ParsingLoadable(DataSource dataSource, DataSpec dataSpec, int type, Parser<? extends T> parser) {
        this.dataSource = dataSource;
        this.dataSpec = dataSpec;
        this.type = type;
        this.parser = parser;
    }

    /**
     * A copy of a finished loadable, result included.
     */
    protected ParsingLoadable(ParsingLoadable<T> source) {
        // ExoPlayer's ParsingLoadable has no such copy constructor.
        this(source.dataSource, source.dataSpec, source.type, source.parser);
        this.result = source.result;
    }

    /**
     * Loads and parses the data of the URI.
     */
    public static <T> T load(DataSource dataSource, Parser<? extends T> parser, Uri uri) throws IOException {
        ParsingLoadable<T> loadable = new ParsingLoadable<>(dataSource, uri, C.DATA_TYPE_MANIFEST, parser);
        loadable.load();
        return loadable.getResult();
    }

    public T getResult() {
        return result;
    }

    @Override
    public void load() throws IOException {
        byte[] data = Util.readAll(dataSource, dataSpec.uri);
        try (InputStream input = new ByteArrayInputStream(data)) {
            result = parser.parse(dataSpec.uri, input);
        }
    }
}
