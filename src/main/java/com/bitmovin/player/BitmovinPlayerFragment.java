package com.bitmovin.player;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bitmovin.player.api.event.data.PictureInPictureEnterEvent;
import com.bitmovin.player.api.event.listener.OnPictureInPictureEnterListener;

/**
 * A {@link Fragment} subclass for the Bitmovin Player.
 */
public class BitmovinPlayerFragment extends Fragment {

    /**
     * Kept across configuration changes when the instance is retained, so onCreateView reuses this
     * view instead of building a new player.
     */
    private BitmovinPlayerView playerView;
    /**
     * Orientation seen at the last pause; compared in onResume to detect a rotation.
     */
    private int lastOrientation;
    /**
     * Cleared by the picture-in-picture listener so the pause that follows entering
     * picture-in-picture leaves playback running; reset to true after every onPause.
     */
    private boolean shouldPauseOnPause = true;
    private boolean wasPlayingBeforePause;
    private OnPictureInPictureEnterListener pictureInPictureEnterListener = new OnPictureInPictureEnterListener() {
        @Override
        public void onPictureInPictureEnter(PictureInPictureEnterEvent event) {
            shouldPauseOnPause = false;
        }
    };

    /**
     * Create a new instance of this fragment that retains its instance.
     *
     * @return the instance of this fragment
     */
    public static BitmovinPlayerFragment newInstance() {
        return newInstance(true);
    }

    /**
     * Create a new instance of this fragment.
     *
     * @param retainInstance whether the fragment instance should be retained across configuration changes
     * @return the instance of this fragment
     */
    public static BitmovinPlayerFragment newInstance(boolean retainInstance) {
        Bundle args = new Bundle();
        args.putBoolean("retain_state", retainInstance);

        BitmovinPlayerFragment fragment = new BitmovinPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Defaults to retaining when the argument is absent, matching newInstance().
            setRetainInstance(arguments.getBoolean("retain_state", true));
        } else {
            setRetainInstance(true);
        }

        lastOrientation = getResources().getConfiguration().orientation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout fragmentContainerView = (LinearLayout) inflater.inflate(R.layout.fragment_bitmovin_player, container, false);

        // Only created once; a retained fragment gets a new container view but keeps the same
        // player view.
        if (playerView == null) {
            playerView = new BitmovinPlayerView(getActivity());
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The view is detached from its old container in onDestroyView, so adding it again here
        // does not fail because it already has a parent.
        fragmentContainerView.addView(playerView, layoutParams);

        return fragmentContainerView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (playerView != null) {
            playerView.onResume();

            if (playerView.isPictureInPictureAvailable()) {
                playerView.addEventListener(pictureInPictureEnterListener);
            }

            // A rotation pauses playback through onPause; if it was playing before, playback
            // resumes here, and the flag is cleared so it resumes only once.
            boolean orientationChangedWithoutPlaying = wasPlayingBeforePause
                    && lastOrientation != getResources().getConfiguration().orientation;
            if (orientationChangedWithoutPlaying) {
                wasPlayingBeforePause = false;
                getPlayer().play();
            }
        }
    }

    @Override
    public void onPause() {
        if (playerView != null) {
            playerView.removeEventListener(pictureInPictureEnterListener);

            lastOrientation = getResources().getConfiguration().orientation;

            // Must be read before playerView.onPause() pauses the player, otherwise it would
            // always be false.
            wasPlayingBeforePause = getPlayer() != null && getPlayer().isPlaying();

            if (shouldPauseOnPause) {
                playerView.onPause();
            }
        }

        // Runs even without a player view so a skipped pause applies to one onPause only.
        shouldPauseOnPause = true;

        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (playerView != null) {
            playerView.onDestroy();
        }
        playerView = null;

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Detaching the retained player view lets it be added to the next container.
        if (getView() instanceof LinearLayout) {
            ((LinearLayout) getView()).removeAllViews();
        }

        super.onDestroyView();
    }

    /**
     * Get the {@link BitmovinPlayer} of this fragment.
     *
     * @return the Bitmovin Player instance or null if no player view is available.
     * @see BitmovinPlayerView#getPlayer()
     */
    public BitmovinPlayer getPlayer() {
        return playerView != null ? playerView.getPlayer() : null;
    }

    /**
     * Get the {@link BitmovinPlayerView} of this fragment.
     *
     * @return the Bitmovin Player View instance if available. Returns null otherwise
     */
    public BitmovinPlayerView getPlayerView() {
        return playerView;
    }
}
