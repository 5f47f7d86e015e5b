/*
 * Buffers events and later delivers them to an EventBus in one batch. enqueue appends an event,
 * and enqueueFirst puts it at the head, so after enqueue A, enqueue B and enqueueFirst C,
 * dispatchAll delivers C, A, B. dispatchAll keeps polling until the deque is empty, so events that
 * listeners queue during the drain go out in the same call.
 */
package com.bitmovin.player.services.events;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.listener.EventListener;

import java.util.Deque;
import java.util.concurrent.LinkedBlockingDeque;

public class EventQueue {

  private Deque<QueuedEvent> queue;
  private EventBus bus;

  public EventQueue(EventBus bus) {
    this.queue = new LinkedBlockingDeque<>();
    this.bus = bus;
  }

  public <U extends BitmovinPlayerEvent, T extends EventListener<U>> void enqueue(
      Class<T> listenerInterface, U event) {
    queue.add(new QueuedEvent<U, T>(listenerInterface, event));
  }

  public <U extends BitmovinPlayerEvent, T extends EventListener<U>> void enqueueFirst(
      Class<T> listenerInterface, U event) {
    queue.addFirst(new QueuedEvent<U, T>(listenerInterface, event));
  }

  public void dispatchAll() {
    while (queue.peek() != null) {
      QueuedEvent queuedEvent = queue.poll();
      bus.dispatch(queuedEvent.getListenerClass(), queuedEvent.getEvent());
    }
  }

  /**
   * Pairs an event with the listener interface it is dispatched under.
   */
  private static class QueuedEvent<U extends BitmovinPlayerEvent, T extends EventListener<U>> {

    private Class<T> listenerClass;
    private U event;

    public QueuedEvent(Class<T> listenerClass, U event) {
      this.listenerClass = listenerClass;
      this.event = event;
    }

    public Class<T> getListenerClass() {
      return listenerClass;
    }

    public U getEvent() {
      return event;
    }
  }
}
