/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.cache.SimpleCache (2.9-era API),
 * which no registry serves: one file per key in a folder, named by the SHA-256 of the key.
 */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps one whole file per key, named by the key's SHA-256 in hex plus ".exo"; unlike ExoPlayer's
 * SimpleCache, this stub locks no folder, so a second instance on one folder does not throw.
 */
public final class SimpleCache implements Cache {

    private final File cacheDir;
    private final CacheEvictor evictor;

    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
        cacheDir.mkdirs();
    }

    @Override
    public File getCachedFile(String key) {
        File file = fileOf(key);
        return file.exists() ? file : null;
    }

    @Override
    public File startFile(String key) throws IOException {
        evictor.onStartFile(this, key);
        cacheDir.mkdirs();
        return File.createTempFile("part", ".tmp", cacheDir);
    }

    @Override
    public void commitFile(File file, String key) throws IOException {
        File target = fileOf(key);
        target.delete();
        if (!file.renameTo(target)) {
            throw new IOException("Could not commit " + key);
        }
    }

    @Override
    public void removeResource(String key) {
        fileOf(key).delete();
    }

    @Override
    public long getCacheSpace() {
        long space = 0;
        File[] files = cacheDir.listFiles((dir, name) -> name.endsWith(".exo"));
        for (File file : files != null ? files : new File[0]) {
            space += file.length();
        }
        return space;
    }

    private File fileOf(String key) {
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8))) {
                name.append(String.format("%02x", b));
            }
            return new File(cacheDir, name + ".exo");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
