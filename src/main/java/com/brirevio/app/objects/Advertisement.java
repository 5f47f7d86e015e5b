package com.brirevio.app.objects;

/**
 * An advertisement the app shows full screen: the URL or path of its image.
 */
public class Advertisement {

    private String image;

    /**
     * The image is stored as given; null is not checked.
     */
    public Advertisement(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
