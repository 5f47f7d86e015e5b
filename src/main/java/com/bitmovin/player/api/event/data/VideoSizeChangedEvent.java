/*
 * Event carrying width, height and aspect ratio as separate values. The aspect ratio is passed in,
 * not derived from width and height, so the three need not agree.
 */
package com.bitmovin.player.api.event.data;

public class VideoSizeChangedEvent extends BitmovinPlayerEvent {

    private int width;
    private int height;
    private float aspectRatio;

    public VideoSizeChangedEvent(int width, int height, float aspectRatio) {
        this.width = width;
        this.height = height;
        this.aspectRatio = aspectRatio;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }
}
