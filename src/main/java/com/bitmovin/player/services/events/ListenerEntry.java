/*
 * Pairs a listener with its priority for the event bus. Equality and hash code use only the
 * listener, so an entry built with any priority matches a stored entry for the same listener.
 * Rejecting a null listener keeps both methods from failing.
 */
package com.bitmovin.player.services.events;

import com.bitmovin.player.api.event.listener.EventListener;

class ListenerEntry {

  private int priority;
  private EventListener listener;

  public ListenerEntry(int priority, EventListener listener) {
    if (listener == null) {
      throw new IllegalArgumentException("The EventListener must not be null.");
    }

    this.priority = priority;
    this.listener = listener;
  }

  public int getPriority() {
    return priority;
  }

  public EventListener getListener() {
    return listener;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ListenerEntry that = (ListenerEntry) o;

    return listener.equals(that.listener);
  }

  @Override
  public int hashCode() {
    return listener.hashCode();
  }
}
