package com.bitmovin.player.config;

import android.os.Parcelable;

/**
 * Base of the configuration classes. A ConfigurationUpdatedEvent carries one, and listeners tell
 * the kinds apart with instanceof.
 */
public abstract class Configuration implements Parcelable {

    @Override
    public int describeContents() {
        // No file descriptors are written, so subclasses report no special contents.
        return 0;
    }
}
