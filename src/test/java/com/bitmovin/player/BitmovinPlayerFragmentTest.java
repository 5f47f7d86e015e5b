/*
 * Checks that BitmovinPlayerFragment keeps its player view across activity recreation, and how
 * playback follows the host activity's pause and resume. One test loads a source and recreates the
 * activity. It then drives pause and resume three ways: plainly, with a configuration change, and
 * with a picture-in-picture handler installed.
 */
package com.bitmovin.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.ui.PictureInPictureHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BitmovinPlayerFragmentTest {

    @Test
    public void keepsItsViewAcrossRecreationAndPausesWithTheHost() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        BitmovinPlayerFragment fragment = BitmovinPlayerFragment.newInstance();
        controller.get().getFragmentManager().beginTransaction().add(android.R.id.content, fragment, "player").commitNow();
        BitmovinPlayerView view = fragment.getPlayerView();
        BitmovinPlayer player = fragment.getPlayer();
        List<String> ready = new ArrayList<>();
        player.addEventListener((OnReadyListener) e -> ready.add("ready"));
        player.load(new SourceItem("http://localhost:9/video.mp4"));
        Waits.until(() -> !ready.isEmpty());

        controller.recreate();
        // Recreation must find the same fragment instance under its tag, and the fragment must
        // return the same view object.
        assertSame(fragment, controller.get().getFragmentManager().findFragmentByTag("player"));
        assertSame(view, fragment.getPlayerView());

        player.play();
        controller.pause();
        // Pausing the host stops playback, and a plain resume afterwards must not restart it.
        assertFalse(player.isPlaying());
        controller.resume();
        assertFalse(player.isPlaying());
        player.play();
        controller.pause();
        // The qualifiers switch to landscape between this pause and the next resume. Under that
        // change the test expects playback to be running after resume.
        RuntimeEnvironment.setQualifiers("land");
        controller.resume();
        assertTrue(player.isPlaying());

        controller.pause();
        // The handler always reports picture-in-picture as available. isPictureInPicture returns
        // its own active field, which its enter and exit methods set and clear.
        view.setPictureInPictureHandler(new PictureInPictureHandler() {
            boolean active;

            public boolean isPictureInPicture() { return active; }
            public boolean isPictureInPictureAvailable() { return true; }
            public void enterPictureInPicture() { active = true; }
            public void exitPictureInPicture() { active = false; }
        });
        controller.resume();
        player.play();
        view.enterPictureInPicture();
        controller.pause();
        // Queued main-thread work runs before the check. Playback must still be on after the host
        // pauses while the view is in picture-in-picture.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
    }
}
