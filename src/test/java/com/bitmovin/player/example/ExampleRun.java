/*
 * Drives ExampleActivity under Robolectric and prints what it ends up showing. After setup, the
 * main looper is run until idle, playback starts, and 20 steps of 100 ms give two seconds of
 * simulated time. Then it prints the view tree, the source URL and whether the player is playing,
 * ends the activity's lifecycle and prints the playing state again.
 */
package com.bitmovin.player.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bitmovin.player.BitmovinPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the example activity under Robolectric, plays for two seconds and prints what it shows.
 * Run it with the README's command; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() {
        // setup() takes the activity through create, start and resume, so the view already holds
        // its player.
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        // Runs the main-thread tasks queued during setup before playback is asked for.
        shadowOf(Looper.getMainLooper()).idle();
        BitmovinPlayer player = controller.get().playerView.getPlayer();
        player.play();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("Views:");
        print(controller.get().playerView, "  ");
        System.out.println("Player: source " + player.getConfig().getSourceItem().getProgressiveSources().get(0).getUrl()
                + ", playing " + player.isPlaying());
        // Pausing, stopping and destroying through the controller calls the forwarding callbacks,
        // and the last line shows the player's state after onDestroy.
        controller.pause().stop().destroy();
        System.out.println("Player after the activity ended: playing " + player.isPlaying());
    }

    /**
     * Prints one line per view and recurses into children, indenting two more spaces per level.
     * The resource name is shown only when an id is set, and a WebView's children are skipped
     * because its last loaded URL is printed in their place.
     */
    private static void print(View view, String indent) {
        String id = view.getId() != View.NO_ID ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String visibility = view.getVisibility() == View.VISIBLE ? "visible" : "hidden";
        String page = view instanceof WebView ? ", page " + shadowOf((WebView) view).getLastLoadedUrl() : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + " (" + visibility + page + ")");
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
