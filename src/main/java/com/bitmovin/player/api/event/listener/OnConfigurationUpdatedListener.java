/*
 * Callback for ConfigurationUpdatedEvent; its one method must keep the name onConfigurationUpdated
 * for the lookup.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;

public interface OnConfigurationUpdatedListener extends EventListener<ConfigurationUpdatedEvent> {
    void onConfigurationUpdated(ConfigurationUpdatedEvent event);
}
