package com.bitmovin.player.config.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.Configuration;

/**
 * Configures network related stuff
 */
public class NetworkConfiguration extends Configuration {


    /**
     * Callback that will be invoked when the player tries to execute a request.<br>
     * This gives you the possibility to intervene and modify a request.
     * As an example you could modify any http headers that are added to the request.
     */
    private PreprocessHttpRequestCallback preprocessHttpRequestCallback = null;

    /**
     * Parcelling carries no state, so a recreated configuration always has a null request
     * callback; the callback set on the original does not survive the round trip.
     */
    public static final Parcelable.Creator<NetworkConfiguration> CREATOR =
            new Parcelable.Creator<NetworkConfiguration>() {
                @Override
                public NetworkConfiguration createFromParcel(Parcel source) {
                    return new NetworkConfiguration();
                }

                @Override
                public NetworkConfiguration[] newArray(int size) {
                    return new NetworkConfiguration[size];
                }
            };


    public NetworkConfiguration() {

    }

    /**
     * Writes nothing, which keeps the parcel format in step with createFromParcel reading nothing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Gets the {@link PreprocessHttpRequestCallback}.<br>
     * <p>
     * The {@link PreprocessHttpRequestCallback} can be used to intercept and modify a request
     * before it gets executed.
     * </p>
     *
     * @return The {@link PreprocessHttpRequestCallback}
     */
    public PreprocessHttpRequestCallback getPreprocessHttpRequestCallback() {
        return preprocessHttpRequestCallback;
    }

    /**
     * Sets the {@link PreprocessHttpRequestCallback}<br>
     * <p>
     * The {@link PreprocessHttpRequestCallback} can be used to intercept and modify a request
     * before it gets executed.
     * </p>
     *
     * @param preprocessHttpRequestCallback The callback to use
     */
    public void setPreprocessHttpRequestCallback(
            PreprocessHttpRequestCallback preprocessHttpRequestCallback) {
        // Null is accepted and clears any callback set before.
        this.preprocessHttpRequestCallback = preprocessHttpRequestCallback;
    }
}
