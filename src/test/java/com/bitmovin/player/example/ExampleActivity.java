/*
 * Shows a player view inside an activity: onCreate builds a configuration with one progressive
 * source and a title and sets the view as the content. Each lifecycle callback is forwarded to the
 * view, after super on the way up (start, resume) and before super on the way down (pause, stop,
 * destroy).
 */
package com.bitmovin.player.example;

import android.app.Activity;
import android.os.Bundle;

import com.bitmovin.player.BitmovinPlayerView;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceItem;

/**
 * The README's example: a player view for a progressive source, with the web UI.
 */
public class ExampleActivity extends Activity {

    /**
     * Package-private so that ExampleRun can reach the view and its player.
     */
    BitmovinPlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayerConfiguration configuration = new PlayerConfiguration();
        SourceItem source = new SourceItem("https://media.example.com/sample.mp4");
        source.setTitle("Sample");
        configuration.setSourceItem(source);
        playerView = new BitmovinPlayerView(this, configuration);
        setContentView(playerView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        playerView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.onResume();
    }

    @Override
    protected void onPause() {
        playerView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        playerView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        playerView.onDestroy();
        super.onDestroy();
    }
}
