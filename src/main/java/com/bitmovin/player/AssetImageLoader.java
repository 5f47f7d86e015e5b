package com.bitmovin.player;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.URLUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads a bitmap in the background from an app asset (file:///android_asset/...), an http URL or
 * a local file. The result is the Bitmap, or null when it could not be loaded.
 */
class AssetImageLoader extends AsyncTask<String, Void, Object> {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    private final AssetManager assetManager;

    public AssetImageLoader(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    @Override
    protected Object doInBackground(String... urls) {
        // Only the first URL is loaded. The stream is closed whatever the decode returns.
        try (InputStream input = open(urls[0])) {
            // A stream that does not decode as an image also yields null.
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }

    private InputStream open(String url) throws IOException {
        if (URLUtil.isAssetUrl(url)) {
            return assetManager.open(url.substring(ASSET_PREFIX.length()));
        }
        if (URLUtil.isNetworkUrl(url)) {
            return new URL(url).openStream();
        }
        return new FileInputStream(Uri.parse(url).getPath());
    }
}
