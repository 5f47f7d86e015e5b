/*
 * Extends the base quality with width, height and frame rate. Equality and hashing first run the
 * base checks, then cover these three fields.
 */
package com.bitmovin.player.config.quality;

public class VideoQuality extends Quality {

    private int width;
    private int height;
    private float frameRate;

    public VideoQuality(String id, String label, int bitrate, String codec, float frameRate, int width, int height) {
        super(id, label, bitrate, codec);
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getFrameRate() {
        return frameRate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Rejects anything that is not a VideoQuality before the base comparison, so a plain
        // Quality never equals a VideoQuality from this side.
        if (!(o instanceof VideoQuality)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        VideoQuality that = (VideoQuality) o;

        if (width != that.width) {
            return false;
        }
        if (height != that.height) {
            return false;
        }
        // Float.compare treats two NaN values as equal and tells 0.0f and -0.0f apart, unlike ==.
        return Float.compare(that.frameRate, frameRate) == 0;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + width;
        result = 31 * result + height;
        // Both zeros compare equal to +0.0f here and add 0; any other value adds its
        // Float.floatToIntBits pattern.
        result = 31 * result + (frameRate != +0.0f ? Float.floatToIntBits(frameRate) : 0);
        return result;
    }
}
