/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.text.webvtt.WebvttDecoder (2.9-era API),
 * which no registry serves: parses a WebVTT file into its timed cues. Cue settings and styling
 * are not read; a cue's text keeps its lines.
 */
package com.google.android.exoplayer2.text.webvtt;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.SubtitleDecoderException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebvttDecoder {

    private static final Pattern TIMING = Pattern.compile(
            "^((?:\\d+:)?\\d{2}:\\d{2}\\.\\d{3})\\s+-->\\s+((?:\\d+:)?\\d{2}:\\d{2}\\.\\d{3})(\\s.*)?$");

    /**
     * @throws SubtitleDecoderException when the data is no WebVTT file or a cue timing is malformed
     */
    public Subtitle decode(byte[] data, int size, boolean reset) throws SubtitleDecoderException {
        String[] lines = new String(data, 0, size, StandardCharsets.UTF_8).replace("\uFEFF", "").split("\r\n|\r|\n", -1);
        // Only the start of the first line is checked, so a header such as WEBVTTX passes here,
        // which ExoPlayer rejects.
        if (!lines[0].startsWith("WEBVTT")) {
            throw new SubtitleDecoderException("Expected WEBVTT, found: " + lines[0]);
        }
        List<long[]> times = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        int i = 1;
        while (i < lines.length) {
            if (lines[i].trim().isEmpty()) {
                i++;
                continue;
            }
            int blockStart = i;
            while (i < lines.length && !lines[i].trim().isEmpty()) {
                i++;
            }
            if (lines[blockStart].startsWith("NOTE") || lines[blockStart].startsWith("STYLE")) {
                continue;
            }
            int timingLine = lines[blockStart].contains("-->") ? blockStart : blockStart + 1;
            Matcher matcher = timingLine < i ? TIMING.matcher(lines[timingLine].trim()) : null;
            // A malformed timing fails the whole file in this stub, whereas ExoPlayer's decoder
            // skips that cue and keeps the rest.
            if (matcher == null || !matcher.matches()) {
                throw new SubtitleDecoderException("Malformed cue timing: " + lines[Math.min(timingLine, i - 1)]);
            }
            StringBuilder text = new StringBuilder();
            for (int line = timingLine + 1; line < i; line++) {
                // Tags and entities stay in the text as written, whereas ExoPlayer turns them into
                // styled spans.
                text.append(text.length() > 0 ? "\n" : "").append(lines[line]);
            }
            times.add(new long[]{parseTimeUs(matcher.group(1)), parseTimeUs(matcher.group(2))});
            texts.add(text.toString());
        }
        return new WebvttSubtitle(times, texts);
    }

    private static long parseTimeUs(String time) {
        String[] parts = time.split(":");
        long seconds = 0;
        for (int i = 0; i < parts.length - 1; i++) {
            seconds = seconds * 60 + Long.parseLong(parts[i]);
        }
        String[] secondsAndMillis = parts[parts.length - 1].split("\\.");
        seconds = seconds * 60 + Long.parseLong(secondsAndMillis[0]);
        return (seconds * 1000 + Long.parseLong(secondsAndMillis[1])) * 1000;
    }

    private static final class WebvttSubtitle implements Subtitle {
        private final List<long[]> times;
        private final List<Cue> cues = new ArrayList<>();
        private final long[] eventTimes;

        WebvttSubtitle(List<long[]> times, List<String> texts) {
            this.times = times;
            TreeSet<Long> events = new TreeSet<>();
            for (int i = 0; i < times.size(); i++) {
                cues.add(new Cue(texts.get(i)));
                events.add(times.get(i)[0]);
                events.add(times.get(i)[1]);
            }
            eventTimes = new long[events.size()];
            int index = 0;
            for (long time : events) {
                eventTimes[index++] = time;
            }
        }

        @Override
        public int getEventTimeCount() {
            return eventTimes.length;
        }

        @Override
        public long getEventTime(int index) {
            return eventTimes[index];
        }

        @Override
        public List<Cue> getCues(long timeUs) {
            List<Cue> active = new ArrayList<>();
            // Each active cue is returned on its own, whereas ExoPlayer merges the active cues
            // that have no position settings into one cue.
            for (int i = 0; i < times.size(); i++) {
                if (times.get(i)[0] <= timeUs && timeUs < times.get(i)[1]) {
                    active.add(cues.get(i));
                }
            }
            return active;
        }
    }
}
