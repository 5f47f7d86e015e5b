/*
 * Holds the UI switch and three UI resource URL strings, and moves them through an Android Parcel.
 * The field defaults (UI on, empty strings) apply only to the public constructor. The Parcel
 * constructor overwrites every field with the value read, so a parcelled copy carries exactly what
 * the sender held. writeToParcel and the Parcel constructor must handle the four values in the
 * same order; adding a field means adding it at the same position in both.
 */
package com.bitmovin.player.config;

import android.os.Parcel;

/**
 * Whether the web UI is shown, and the URLs of its CSS and JS. An empty URL keeps the page's own
 * default.
 */
public class StyleConfiguration extends Configuration {

    private boolean uiEnabled = true;
    private String playerUiCss = "";
    private String supplementalPlayerUiCss = "";
    private String playerUiJs = "";

    public StyleConfiguration() {
    }

    /**
     * Reads the values in the order writeToParcel wrote them: flag, CSS, supplemental CSS, JS.
     * Swapping any two reads would put the strings into the wrong fields, with no error raised.
     */
    protected StyleConfiguration(Parcel in) {
        uiEnabled = in.readByte() != 0;
        playerUiCss = in.readString();
        supplementalPlayerUiCss = in.readString();
        playerUiJs = in.readString();
    }

    public boolean isUiEnabled() {
        return uiEnabled;
    }

    public void setUiEnabled(boolean uiEnabled) {
        this.uiEnabled = uiEnabled;
    }

    public String getPlayerUiCss() {
        return playerUiCss;
    }

    public void setPlayerUiCss(String playerUiCss) {
        this.playerUiCss = playerUiCss;
    }

    public String getSupplementalPlayerUiCss() {
        return supplementalPlayerUiCss;
    }

    public void setSupplementalPlayerUiCss(String supplementalPlayerUiCss) {
        this.supplementalPlayerUiCss = supplementalPlayerUiCss;
    }

    public String getPlayerUiJs() {
        return playerUiJs;
    }

    public void setPlayerUiJs(String playerUiJs) {
        this.playerUiJs = playerUiJs;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as one byte, 1 for true and 0 for false. The reader turns any
        // nonzero byte back into true.
        dest.writeByte((byte) (uiEnabled ? 1 : 0));
        dest.writeString(playerUiCss);
        dest.writeString(supplementalPlayerUiCss);
        dest.writeString(playerUiJs);
    }

    public static final Creator<StyleConfiguration> CREATOR = new Creator<StyleConfiguration>() {
        @Override
        public StyleConfiguration createFromParcel(Parcel in) {
            return new StyleConfiguration(in);
        }

        @Override
        public StyleConfiguration[] newArray(int size) {
            return new StyleConfiguration[size];
        }
    };
}
