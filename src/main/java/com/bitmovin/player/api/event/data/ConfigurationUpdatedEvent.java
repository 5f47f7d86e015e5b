/*
 * Event holding the Configuration passed to its constructor. The getter returns that same object,
 * so later changes to it show through.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.Configuration;

public class ConfigurationUpdatedEvent extends BitmovinPlayerEvent {

    private Configuration configuration;

    public ConfigurationUpdatedEvent(Configuration configuration) {
        this.configuration = configuration;
    }

    public Configuration getConfiguration() {
        return configuration;
    }
}
