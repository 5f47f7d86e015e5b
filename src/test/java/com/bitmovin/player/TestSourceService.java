/*
 * Stands in for the player's source service in tests: it hands back the configuration it was built
 * with and fixed values for the time-shift threshold, key, domain and platform. It registers under
 * the SourceService type through its superclass constructor.
 */
package com.bitmovin.player;

import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.services.PlayerService;
import com.bitmovin.player.services.source.SourceService;

/**
 * Hands a fixed configuration to the services under test, as the player's source service does.
 */
public class TestSourceService extends PlayerService implements SourceService {

    private final PlayerConfiguration configuration;

    public TestSourceService(PlayerConfiguration configuration) {
        super(SourceService.class);
        this.configuration = configuration;
    }

    @Override
    public PlayerConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public double getTimeShiftThreshold() {
        // A constant 40 regardless of the configuration held.
        return 40;
    }

    @Override
    public String getKey() {
        return "key";
    }

    @Override
    public String getDomain() {
        return "test.domain";
    }

    @Override
    public String getPlatform() {
        return "android";
    }
}
