/*
 * Checks DefaultEventBus delivery order, duplicate and removal handling, dispatch timestamps and
 * EventQueue ordering. Listeners log "name:code" strings into calls, so each test can compare the
 * exact delivery sequence.
 */
package com.bitmovin.player.services.events;

import static org.junit.Assert.assertEquals;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.data.WarningEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnWarningListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DefaultEventBusTest {

    private final List<String> calls = new ArrayList<>();
    private final DefaultEventBus bus = new DefaultEventBus();

    private OnErrorListener recorder(String name) {
        return event -> calls.add(name + ":" + event.getCode());
    }

    @Test
    public void deliversByPriorityOnceAndNoMoreAfterRemoval() {
        OnErrorListener last = recorder("last");
        OnErrorListener first = recorder("first");
        OnErrorListener second = recorder("second");
        // Added first through addListenerLast, yet delivered after the normal listeners; first is
        // added twice but called once.
        bus.addListenerLast(last);
        bus.addListener(first);
        bus.addListener(first);
        bus.addListener(second);
        // Registered for warnings, so error dispatches never call it.
        bus.addListener((OnWarningListener) event -> calls.add("warning"));

        long before = System.currentTimeMillis();
        ErrorEvent event = new ErrorEvent(7, "m", null);
        // Zeroed so the assertion below shows that dispatch stamps the current time.
        event.setTimestamp(0);
        bus.dispatch(OnErrorListener.class, event);
        assertEquals(Arrays.asList("first:7", "second:7", "last:7"), calls);
        assertEquals(true, event.getTimestamp() >= before);

        calls.clear();
        // Each kind of listener is removed through its own method.
        bus.removeListener(second);
        bus.removeListenerLast(last);
        bus.dispatch(OnErrorListener.class, new ErrorEvent(8, "m", null));
        assertEquals(Arrays.asList("first:8"), calls);
    }

    @Test
    public void listenerRemovingItselfDuringDispatchDoesNotBreakDelivery() {
        bus.addListener(new OnErrorListener() {
            @Override
            public void onError(ErrorEvent event) {
                calls.add("once");
                // Removing itself mid-dispatch must not make "stays" miss event 1; only this
                // listener misses event 2.
                bus.removeListener(this);
            }
        });
        bus.addListener(recorder("stays"));

        bus.dispatch(OnErrorListener.class, new ErrorEvent(1, "m", null));
        bus.dispatch(OnErrorListener.class, new ErrorEvent(2, "m", null));

        assertEquals(Arrays.asList("once", "stays:1", "stays:2"), calls);
    }

    @Test
    public void queueHandsEventsToTheBusInOrderEnqueueFirstFirst() {
        bus.addListener(recorder("e"));
        bus.addListener((OnWarningListener) event -> calls.add("w:" + event.getCode()));
        EventQueue queue = new EventQueue(bus);
        queue.enqueue(OnErrorListener.class, new ErrorEvent(1, "m", null));
        queue.enqueue(OnWarningListener.class, new WarningEvent(2, "m"));
        // enqueueFirst puts event 3 ahead of those already queued; nothing reaches the bus until
        // dispatchAll.
        queue.enqueueFirst(OnErrorListener.class, new ErrorEvent(3, "m", null));

        assertEquals(0, calls.size());
        queue.dispatchAll();

        assertEquals(Arrays.asList("e:3", "e:1", "w:2"), calls);
    }
}
