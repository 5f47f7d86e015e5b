package com.bitmovin.player.config;

import android.os.Parcel;

import com.bitmovin.player.config.live.LiveConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;

/**
 * The whole configuration of a player. The style, playback and adaptation parts are never null;
 * the source item and the live configuration are null until one is set.
 */
public class PlayerConfiguration extends Configuration {

    private SourceConfiguration sourceConfiguration = new SourceConfiguration();
    private StyleConfiguration styleConfiguration = new StyleConfiguration();
    private PlaybackConfiguration playbackConfiguration = new PlaybackConfiguration();
    /**
     * There is no setter, so callers change this through the returned object.
     */
    private AdaptationConfiguration adaptationConfiguration = new AdaptationConfiguration();
    private LiveConfiguration liveConfiguration;

    public PlayerConfiguration() {
    }

    protected PlayerConfiguration(Parcel in) {
        // Reads must follow writeToParcel's order: source, style, time-shift byte, then live.
        sourceConfiguration = in.readParcelable(SourceConfiguration.class.getClassLoader());
        styleConfiguration = in.readParcelable(StyleConfiguration.class.getClassLoader());
        // Only the flag is restored; the default PlaybackConfiguration object is kept and updated
        // in place.
        playbackConfiguration.setTimeShiftEnabled(in.readByte() != 0);
        // May be null; writeParcelable and readParcelable carry a null through unchanged.
        liveConfiguration = in.readParcelable(LiveConfiguration.class.getClassLoader());
    }

    /**
     * The first item of the source configuration, or null when it has none.
     */
    public SourceItem getSourceItem() {
        return sourceConfiguration.getFirstSourceItem();
    }

    /**
     * Replaces the source configuration with one that holds only the given item.
     */
    public void setSourceItem(SourceItem sourceItem) {
        // A fresh configuration drops earlier items; a null item leaves it empty, so getSourceItem
        // returns null.
        sourceConfiguration = new SourceConfiguration();
        if (sourceItem != null) {
            sourceConfiguration.addSourceItem(sourceItem);
        }
    }

    public StyleConfiguration getStyleConfiguration() {
        return styleConfiguration;
    }

    public void setStyleConfiguration(StyleConfiguration styleConfiguration) {
        this.styleConfiguration = styleConfiguration;
    }

    public PlaybackConfiguration getPlaybackConfiguration() {
        return playbackConfiguration;
    }

    public AdaptationConfiguration getAdaptationConfiguration() {
        return adaptationConfiguration;
    }

    public LiveConfiguration getLiveConfiguration() {
        return liveConfiguration;
    }

    public void setLiveConfiguration(LiveConfiguration liveConfiguration) {
        this.liveConfiguration = liveConfiguration;
    }

    /**
     * The adaptation callback is not parcelled, like the callback of NetworkConfiguration.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(sourceConfiguration, flags);
        dest.writeParcelable(styleConfiguration, flags);
        // One byte, 1 for true and 0 for false; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (playbackConfiguration.isTimeShiftEnabled() ? 1 : 0));
        dest.writeParcelable(liveConfiguration, flags);
    }

    public static final Creator<PlayerConfiguration> CREATOR = new Creator<PlayerConfiguration>() {
        @Override
        public PlayerConfiguration createFromParcel(Parcel in) {
            return new PlayerConfiguration(in);
        }

        @Override
        public PlayerConfiguration[] newArray(int size) {
            return new PlayerConfiguration[size];
        }
    };
}
