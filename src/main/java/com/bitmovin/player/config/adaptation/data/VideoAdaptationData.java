package com.bitmovin.player.config.adaptation.data;

public class VideoAdaptationData {

    /**
     * Set once in the constructor; the callback can read it but not change it.
     */
    private String suggested;

    public VideoAdaptationData(String suggested) {
        this.suggested = suggested;
    }

    /**
     * @return the id of the video quality adaptation chose
     */
    public String getSuggested() {
        return suggested;
    }
}
