/*
 * Binds a subtitle view to a player whose source has a one-cue WebVTT file written to a temporary
 * folder, and checks that the cue text appears and then clears during playback. It then loads a
 * manifest that was never written, waits for the error event, reloads the original item and
 * expects the view's text to stay empty.
 */
package com.bitmovin.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmovinSubtitleViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsTheCuesOfItsPlayerUntilAnErrorDetachesIt() throws Exception {
        File subtitles = folder.newFile("en.vtt");
        // The only cue runs from 500 ms to 1000 ms, so the text should read Hello inside that
        // window and be empty once it has passed.
        Files.write(subtitles.toPath(), "WEBVTT\n\n00:00.500 --> 00:01.000\nHello\n".getBytes(StandardCharsets.UTF_8));
        SourceItem item = new SourceItem("http://localhost:9/video.mp4");
        item.addSubtitleTrack(subtitles.toURI().toString());
        PlayerConfiguration configuration = new PlayerConfiguration();
        configuration.setSourceItem(item);
        BitmovinPlayer player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
        BitmovinSubtitleView view = new BitmovinSubtitleView(RuntimeEnvironment.getApplication());
        view.setPlayer(player);
        // The cue text sits in the first child of the view's first child, a FrameLayout; either
        // cast throws ClassCastException if that layout changes.
        TextView text = (TextView) ((FrameLayout) view.getChildAt(0)).getChildAt(0);

        shadowOf(Looper.getMainLooper()).idle();
        player.play();
        Waits.until(() -> "Hello".contentEquals(text.getText()));
        Waits.until(() -> text.getText().length() == 0);

        List<String> errors = new ArrayList<>();
        player.addEventListener((OnErrorListener) e -> errors.add("error"));
        // No file named missing.mpd is ever created in the folder, so this load is expected to
        // fire an error event.
        player.load(new SourceItem(new File(folder.getRoot(), "missing.mpd").toURI().toString()));
        Waits.until(() -> !errors.isEmpty());
        player.load(item);
        player.play();
        // Advances the main looper's clock by 3 seconds in 100 ms steps while the reloaded item
        // plays, and only then checks the text.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("", text.getText().toString());
    }
}
