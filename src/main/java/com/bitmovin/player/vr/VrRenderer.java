package com.bitmovin.player.vr;

/**
 * Renders VR video and calls its update callbacks once per frame.
 */
public interface VrRenderer {

    interface UpdateCallback {
        /**
         * @param deltaTime seconds since the previous frame
         */
        void onUpdate(double deltaTime);
    }

    void addUpdateCallback(UpdateCallback callback);

    void removeUpdateCallback(UpdateCallback callback);
}
