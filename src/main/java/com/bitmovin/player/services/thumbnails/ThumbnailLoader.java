/*
 * Loads a thumbnail track in an AsyncTask. loadThumbnails runs on a background thread, opens the
 * first URL as a network connection, a bundled asset or a local file, and parses it into Thumbnail
 * items. deliverResult runs on the main thread and passes the list and an error code to the
 * callback together. An IOException from loading or parsing is caught, leaving the initial empty
 * list and a non-zero errorCode.
 */
package com.bitmovin.player.services.thumbnails;

import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.URLUtil;

import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.offline.parser.ThumbnailTrackParser;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;
import com.google.android.exoplayer2.util.Util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThumbnailLoader extends AsyncTask<String, Void, List<Thumbnail>> {

    private static Logger logger = LoggerFactory.getLogger(ThumbnailLoader.class);

    @Override
    protected List<Thumbnail> doInBackground(String[] params) {
        return loadThumbnails(params);
    }

    @Override
    protected void onPostExecute(List<Thumbnail> thumbnails) {
        deliverResult(thumbnails);
    }

    private WebvttDecoder decoder;
    /**
     * Written on the background thread by loadThumbnails and read on the main thread in
     * deliverResult; stays 0 when loading and parsing succeed.
     */
    private int errorCode = 0;
    private ThumbnailCallback callback;
    private AssetManager assets;

    public ThumbnailLoader(AssetManager assetManager, WebvttDecoder decoder, ThumbnailCallback callback) {
        this.assets = assetManager;
        this.decoder = decoder;
        this.callback = callback;
    }

    protected List<Thumbnail> loadThumbnails(String... urls) {
        // Only the first argument is used; any further URLs are ignored.
        final String url = urls[0];

        List<Thumbnail> thumbnails = new ArrayList<>();
        if (url == null) {
            // A null URL yields an empty list with the same code as a failed load, without opening
            // anything.
            errorCode = 4006;
            return thumbnails;
        }

        InputStream input = null;
        try {
            if (URLUtil.isNetworkUrl(url)) {
                URL readUrl = new URL(url);
                URLConnection connection = readUrl.openConnection();
                // Both connecting and reading the body are bounded, so a stalled server fails the
                // load instead of blocking later ones.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);

                input = connection.getInputStream();
            } else if (URLUtil.isAssetUrl(url)) {
                input = assets.open(url.substring("file:///android_asset/".length()));
            } else if (Util.isLocalFileUri(Uri.parse(url))) {
                input = new FileInputStream(Uri.parse(url).getPath());
            } else {
                // Any other scheme lands in the catch below and is reported with code 4006.
                throw new IOException("Unable to categorize uri scheme");
            }

            ThumbnailTrackParser parser = new ThumbnailTrackParser();
            thumbnails = parser.parse(Uri.parse(url), input);
        } catch (IOException ex) {
            // A decoder failure wrapped in the IOException is told apart from other I/O failures,
            // giving 5002 instead of 4006.
            if (ex.getCause() instanceof SubtitleDecoderException) {
                errorCode = 5002;
                logger.warn("Could not parse thumbnail track", ex);
            } else {
                logger.warn("Could not load thumbnail track", ex);
                errorCode = 4006;
            }
        } finally {
            // The stream is closed on every path, and a failure to close is only logged, so it
            // cannot change the result or the error code.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ex) {
                    logger.warn("Could not close input stream", ex);
                }
            }
        }

        return thumbnails;
    }

    protected void deliverResult(List<Thumbnail> thumbnails) {
        // A null list is replaced by an empty one, so the callback never receives null.
        List<Thumbnail> output = thumbnails != null ? thumbnails : new ArrayList<Thumbnail>();
        this.callback.onThumbnailsLoaded(output, errorCode);
    }

    public interface ThumbnailCallback {
        /**
         * Gets called when the thumbnails have been loaded.
         *
         * @param thumbnails The loaded thumbnails; empty if no thumbnails could be loaded.
         * @param errorCode  If something went wrong during loading, an error code will be given.
         *                   Otherwise, this is zero.
         */
        void onThumbnailsLoaded(List<Thumbnail> thumbnails, int errorCode);
    }
}
