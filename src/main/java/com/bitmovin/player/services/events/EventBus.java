/*
 * Contract for the player's event bus: events are dispatched by listener interface, and listeners
 * are added or removed either at default priority or to run after the default ones.
 */
package com.bitmovin.player.services.events;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.CastComponent;

public interface EventBus extends CastComponent {
  <U extends BitmovinPlayerEvent, T extends EventListener<U>> void dispatch(
      Class<T> listenerClass, U event);

  void addListener(EventListener listener);

  void addListenerLast(EventListener listener);

  void removeListener(EventListener listener);

  void removeListenerLast(EventListener listener);
}
