/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser (2.9-era API), which no registry
 * serves: reads a master playlist (EXT-X-STREAM-INF variants) or a media playlist (EXTINF segments, target duration, end tag).
 */
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unlike ExoPlayer's parser, which reads many more tags, such as renditions, keys, media sequence
 * and discontinuities, this one keeps only a few fields: variant URLs with a few attributes,
 * segment URIs, the summed EXTINF durations, the target duration and the end tag. A variant's
 * sample type is guessed as video/avc or audio/mp4a-latm. Relative URIs are joined to the playlist
 * URI's directory rather than fully resolved.
 */
public final class HlsPlaylistParser implements ParsingLoadable.Parser<HlsPlaylist> {

    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    @Override
    public HlsPlaylist parse(Uri uri, InputStream inputStream) throws IOException {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        if (lines.isEmpty() || !lines.get(0).startsWith("#EXTM3U")) {
            throw new IOException("Input does not start with the #EXTM3U header");
        }
        String baseUri = uri.toString();
        List<HlsMasterPlaylist.HlsUrl> variants = new ArrayList<>();
        List<String> segments = new ArrayList<>();
        long targetDurationUs = C.TIME_UNSET;
        long durationUs = 0;
        boolean hasEndTag = false;
        for (int i = 1; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.startsWith("#EXT-X-STREAM-INF:") && i + 1 < lines.size()) {
                variants.add(new HlsMasterPlaylist.HlsUrl(resolve(baseUri, lines.get(++i)),
                        variantFormat(variants.size(), line)));
            } else if (line.startsWith("#EXT-X-TARGETDURATION:")) {
                targetDurationUs = C.msToUs(Long.parseLong(line.substring(22).trim()) * 1000);
            } else if (line.startsWith("#EXTINF:") && i + 1 < lines.size()) {
                durationUs += (long) (Double.parseDouble(line.substring(8).split(",")[0]) * 1000000);
                segments.add(resolve(baseUri, lines.get(++i)));
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                hasEndTag = true;
            }
        }
        return variants.isEmpty() ? new HlsMediaPlaylist(baseUri, targetDurationUs, hasEndTag, segments, durationUs)
                : new HlsMasterPlaylist(baseUri, variants);
    }

    private static Format variantFormat(int index, String line) {
        String codecs = null;
        int bitrate = Format.NO_VALUE;
        int width = Format.NO_VALUE;
        int height = Format.NO_VALUE;
        float frameRate = Format.NO_VALUE;
        Matcher matcher = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
        while (matcher.find()) {
            String value = matcher.group(2).replace("\"", "");
            switch (matcher.group(1)) {
                case "BANDWIDTH":
                    bitrate = Integer.parseInt(value);
                    break;
                case "CODECS":
                    codecs = value;
                    break;
                case "RESOLUTION":
                    width = Integer.parseInt(value.split("x")[0]);
                    height = Integer.parseInt(value.split("x")[1]);
                    break;
                case "FRAME-RATE":
                    frameRate = Float.parseFloat(value);
                    break;
                default:
                    break;
            }
        }
        boolean video = width != Format.NO_VALUE || codecs == null || codecs.contains("avc") || codecs.contains("hvc");
        return new Format(String.valueOf(index), "application/x-mpegURL", video ? "video/avc" : "audio/mp4a-latm", codecs,
                bitrate, width, height, frameRate, Format.NO_VALUE, Format.NO_VALUE, 0, null);
    }

    private static String resolve(String base, String reference) {
        if (reference.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            return reference;
        }
        return base.substring(0, base.lastIndexOf('/') + 1) + reference;
    }
}
