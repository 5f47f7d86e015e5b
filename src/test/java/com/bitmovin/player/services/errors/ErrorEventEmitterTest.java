/*
 * Checks that ErrorEventEmitter turns codes into localized messages and delivers them as error and
 * warning events on the bus found in the PlayerContext, and that it drops them when there is no
 * context or no bus. The emitter looks up the bus each time it reports, as the second test shows
 * by registering a bus after the emitter is built.
 */
package com.bitmovin.player.services.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.data.WarningEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnWarningListener;
import com.bitmovin.player.services.PlayerContext;
import com.bitmovin.player.services.events.DefaultEventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ErrorEventEmitterTest {

    /**
     * Fresh per test instance and filled by the listeners each test adds.
     */
    private final List<ErrorEvent> errors = new ArrayList<>();
    private final List<WarningEvent> warnings = new ArrayList<>();

    @Test
    public void reportsLocalizedErrorsAndWarningsOnTheBus() {
        PlayerContext playerContext = new PlayerContext();
        DefaultEventBus bus = new DefaultEventBus();
        playerContext.register(bus);
        bus.addListener((OnErrorListener) errors::add);
        bus.addListener((OnWarningListener) warnings::add);
        ErrorEventEmitter emitter = new ErrorEventEmitter(playerContext, RuntimeEnvironment.getApplication());

        // The second argument becomes the event data and the third fills the message placeholder,
        // giving "HTTP status 404"; the fourth does not appear in the message.
        emitter.reportError(3011, "license", "404", "unused");
        // Null data is accepted.
        emitter.reportError(4006, null);
        emitter.reportWarning(4008, "L1");

        assertEquals(2, errors.size());
        assertEquals(3011, errors.get(0).getCode());
        assertEquals("The DRM license request failed with HTTP status 404", errors.get(0).getMessage());
        assertEquals("license", errors.get(0).getData());
        assertEquals("The track could not be loaded", errors.get(1).getMessage());
        assertEquals(1, warnings.size());
        assertEquals(4008, warnings.get(0).getCode());
        assertEquals("The DRM security level L1 could not be set up", warnings.get(0).getMessage());
        // getMessage returns the template with its {{0}} placeholder unfilled.
        assertEquals("The file {{0}} could not be accessed", emitter.getMessage(4001));
    }

    @Test
    public void sendsNothingWhileDetachedOrWithoutBus() {
        // A null context makes reporting a no-op rather than an exception.
        new ErrorEventEmitter(null, RuntimeEnvironment.getApplication()).reportError(4006, null);

        PlayerContext withoutBus = new PlayerContext();
        ErrorEventEmitter emitter = new ErrorEventEmitter(withoutBus, RuntimeEnvironment.getApplication());
        // No bus is registered yet, so this warning goes nowhere.
        emitter.reportWarning(4008, "L3");

        DefaultEventBus lateBus = new DefaultEventBus();
        lateBus.addListener((OnErrorListener) errors::add);
        withoutBus.register(lateBus);
        // The bus registered after the emitter was built still receives this error, which is the
        // only one counted.
        emitter.reportError(4006, null);

        assertEquals(1, errors.size());
        assertTrue(warnings.isEmpty());
    }
}
