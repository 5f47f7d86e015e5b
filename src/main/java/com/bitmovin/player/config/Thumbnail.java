package com.bitmovin.player.config;

/**
 * One preview image of a thumbnail track, shown from start to end (seconds). The image is the
 * region x, y, width, height of the picture at uri; a width of -1 means the whole picture.
 */
public class Thumbnail {

    private double start;
    private double end;
    private String uri;
    private int x;
    private int y;
    private int width;
    private int height;

    /**
     * All fields are private with no setters, so a Thumbnail never changes after construction.
     */
    public Thumbnail(double start, double end, String uri, int x, int y, int width, int height) {
        this.start = start;
        this.end = end;
        this.uri = uri;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }

    public String getUri() {
        return uri;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Check for -1 before using this as a pixel size; it means the whole picture.
     */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
