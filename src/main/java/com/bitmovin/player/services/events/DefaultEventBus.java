/*
 * Routes each dispatched event to the listeners registered under a listener interface and calls
 * them by reflection in priority order. Each listener is wrapped in a ListenerEntry with priority
 * 0 (addListener) or -1 (addListenerLast). The entries are kept in a SortedList ordered by
 * entryComparator, in a map keyed by the first interface the listener's class implements. The
 * first dispatch for an interface finds its callback method and stores it in methodCache for later
 * dispatches. All public methods are synchronized on the bus, so registration and dispatch from
 * different threads never interleave.
 */
package com.bitmovin.player.services.events;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.PlayerService;

import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultEventBus extends PlayerService implements EventBus {
  private static final Logger logger = LoggerFactory.getLogger(DefaultEventBus.class);
  /**
   * Maps a listener interface to its registered entries; a key is created on the first add and
   * stays in the map after its list empties.
   */
  private Map<Class, SortedList<ListenerEntry>> listenersByType;
  private Comparator<ListenerEntry> entryComparator;
  /**
   * Maps a listener interface to its resolved callback. It is read and filled only under the bus
   * lock.
   */
  private Map<Class, Method> methodCache;

  public DefaultEventBus() {
    super(EventBus.class);

    listenersByType = new HashMap<>();
    methodCache = new HashMap<>();
    // Orders higher priority first: with a at 0 and b at -1, b - a gives -1, so a default listener
    // comes before one added last. Equal entries compare 0, while distinct listeners with the same
    // priority compare 1 instead of 0, so they are never treated as the same element.
    entryComparator =
        new Comparator<ListenerEntry>() {
          @Override
          public int compare(ListenerEntry a, ListenerEntry b) {
            if (a.equals(b)) {
              return 0;
            }
            if (a.getPriority() == b.getPriority()) {
              return 1;
            }
            return b.getPriority() - a.getPriority();
          }
        };
  }

  @Override
  public synchronized <U extends BitmovinPlayerEvent, T extends EventListener<U>> void dispatch(
      Class<T> listenerClass, U event) {
    notifyListeners(listenerClass, event);
  }

  private <U extends BitmovinPlayerEvent, T extends EventListener<U>> boolean notifyListeners(
      Class<T> listenerClass, U event) {
    List<ListenerEntry> listeners = listenersByType.get(listenerClass);
    // A missing or emptied list means there is nothing to call; dispatch ignores the false result.
    if (listeners == null || listeners.isEmpty()) {
      return false;
    }
    for (ListenerEntry entry : listeners) {
      // The stamp is set just before each call, so every listener sees the time it was notified.
      event.setTimestamp(System.currentTimeMillis());
      Method method = null;
      try {
        if (!methodCache.containsKey(listenerClass)) {
          // The callback is named after the listener interface, e.g. OnPlayingListener -> onPlaying
          String className = listenerClass.getSimpleName();
          // For OnPlayingListener this gives onPlayingListener, and replace then strips every
          // "Listener" to leave onPlaying. The match also needs a first parameter that accepts the
          // event's class.
          String methodName = Character.toLowerCase(className.charAt(0)) + className.substring(1);
          methodName = methodName.replace("Listener", "");
          for (Method m : listenerClass.getMethods()) {
            if (methodName.equals(m.getName())
                && m.getParameterTypes()[0].isAssignableFrom(event.getClass())) {
              method = m;
              break;
            }
          }
          if (method == null) {
            // The catch below takes this, so an interface without a matching method is only
            // logged, once per entry.
            throw new NoSuchMethodException();
          }
          methodCache.put(listenerClass, method);
        }
        methodCache.get(listenerClass).invoke(entry.getListener(), event);
      } catch (Exception ex) {
        logger.warn("Could not call event method on listener", ex);
      }
    }

    return true;
  }

  @Override
  public synchronized void addListener(EventListener listener) {
    insertListener(0, listener);
  }

  @Override
  public synchronized void addListenerLast(EventListener listener) {
    insertListener(-1, listener);
  }

  private void insertListener(int priority, EventListener listener) {
    // The key is the first interface that the listener's own class declares, so it must be the
    // interface that events are dispatched under. A lambda for OnPlayingListener yields
    // OnPlayingListener.
    Class listenerInterface = listener.getClass().getInterfaces()[0];
    if (!listenersByType.containsKey(listenerInterface)) {
      listenersByType.put(listenerInterface, new SortedList<ListenerEntry>(entryComparator));
    }
    listenersByType.get(listenerInterface).add(new ListenerEntry(priority, listener));
  }

  @Override
  public synchronized void removeListener(EventListener listener) {
    deleteListener(0, listener);
  }

  @Override
  public synchronized void removeListenerLast(EventListener listener) {
    deleteListener(-1, listener);
  }

  private void deleteListener(int priority, EventListener listener) {
    Class listenerInterface = listener.getClass().getInterfaces()[0];
    if (listenersByType.containsKey(listenerInterface)) {
      // The priority does not affect the match, because ListenerEntry equality looks only at the
      // listener.
      listenersByType.get(listenerInterface).remove(new ListenerEntry(priority, listener));
    }
  }
}
