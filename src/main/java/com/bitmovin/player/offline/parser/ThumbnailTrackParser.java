/*
 * Converts a WebVTT thumbnail track into Thumbnail objects. It reads the whole stream into memory
 * and decodes it with the ExoPlayer WebVTT decoder. Each cue that starts at one event time becomes
 * a thumbnail spanning the time up to the next event, in seconds. The cue text gives an image
 * path, resolved against the track URI, and an optional region of four integers.
 */
package com.bitmovin.player.offline.parser;

import android.net.Uri;

import com.bitmovin.player.config.Thumbnail;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses a WebVTT thumbnail track: each cue names an image, relative to the track's URL, and
 * optionally its region as "#xywh=x,y,width,height".
 */
public class ThumbnailTrackParser {

    private static final String REGION = "#xywh=";

    /**
     * @throws IOException when the track cannot be read, or caused by a SubtitleDecoderException
     *                     when it is no valid WebVTT file
     */
    public List<Thumbnail> parse(Uri trackUri, InputStream input) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = input.read(buffer)) != -1; ) {
            data.write(buffer, 0, read);
        }
        Subtitle subtitle;
        try {
            subtitle = new WebvttDecoder().decode(data.toByteArray(), data.size(), true);
        } catch (SubtitleDecoderException e) {
            throw new IOException(e);
        }

        List<Thumbnail> thumbnails = new ArrayList<>();
        // Each event time is paired with the next one, so cues starting at the last event time
        // give no thumbnail, and fewer than two event times give an empty list.
        for (int i = 0; i + 1 < subtitle.getEventTimeCount(); i++) {
            // Event times are in microseconds; dividing by 1,000,000 gives seconds, so 5500000
            // becomes 5.5.
            double start = subtitle.getEventTime(i) / 1000000.0;
            double end = subtitle.getEventTime(i + 1) / 1000000.0;
            for (Cue cue : subtitle.getCues(subtitle.getEventTime(i))) {
                String text = cue.text.toString().trim();
                int region = text.indexOf(REGION);
                String image = region >= 0 ? text.substring(0, region) : text;
                int[] xywh = {0, 0, -1, -1};
                if (region >= 0) {
                    String[] values = text.substring(region + REGION.length()).split(",");
                    // A region with fewer than four values or a non-integer, such as
                    // "#xywh=0,0,160", fails on indexing or parsing, and both become an
                    // IOException; values past the fourth are ignored.
                    try {
                        for (int v = 0; v < xywh.length; v++) {
                            xywh[v] = Integer.parseInt(values[v].trim());
                        }
                    } catch (RuntimeException e) {
                        throw new IOException(new SubtitleDecoderException("Malformed thumbnail region: " + text));
                    }
                }
                thumbnails.add(new Thumbnail(start, end, resolve(trackUri, image),
                        xywh[0], xywh[1], xywh[2], xywh[3]));
            }
        }
        return thumbnails;
    }

    /**
     * An image path without a scheme is taken relative to the track's folder.
     */
    private static String resolve(Uri trackUri, String image) {
        if (Uri.parse(image).getScheme() != null) {
            return image;
        }
        String trackPath = trackUri.getPath();
        // An image starting with "/" replaces the track's path; otherwise it joins the track's
        // folder, so track /a/b/thumbs.vtt with sprite.jpg gives /a/b/sprite.jpg. The track's
        // query and fragment are dropped.
        String path = image.startsWith("/") ? image : trackPath.substring(0, trackPath.lastIndexOf('/') + 1) + image;
        return trackUri.buildUpon().path(path).query(null).fragment(null).build().toString();
    }
}
