/*
 * Sends at most one impression per playback and keeps failed ones to resend later. After start, a
 * Playing or AdStarted event sends an impression only if the sending flag is false, and
 * SourceLoaded or PlaybackFinished clear the flag. Each failure reported by ImpressionSender is
 * stored as a timestamp in SharedPreferences. Each success resends all stored timestamps and
 * clears them. stop removes the bus listeners and the sender callback, and start adds them again.
 */
package com.bitmovin.player.services.impression;

import android.content.SharedPreferences;

import com.bitmovin.player.api.event.data.AdStartedEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.PlayingEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.listener.OnAdStartedListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.services.PlayerContext;
import com.bitmovin.player.services.PlayerService;
import com.bitmovin.player.services.events.EventBus;
import com.bitmovin.player.services.source.SourceService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImpressionService extends PlayerService implements ImpressionListener, ImpressionTracker {

  private static final Logger logger = LoggerFactory.getLogger(ImpressionService.class);

  /**
   * System property that points impressions at another server, such as a local one for runs and
   * tests; without it they go to the default endpoint.
   */
  public static final String ENDPOINT_PROPERTY = "com.bitmovin.player.impression.url";

  private ImpressionSender sender;
  private SharedPreferences prefs;
  /**
   * True once an impression has been sent for the current playback; compareAndSet lets only one of
   * two concurrent Playing and AdStarted events send.
   */
  private AtomicBoolean sending;

  private OnSourceLoadedListener sourceLoadedListener =
      event -> {
        onSourceLoaded(event);
      };

  private OnPlaybackFinishedListener playbackFinishedListener =
      event -> {
        onPlaybackFinished(event);
      };

  private OnPlayingListener playingListener =
      event -> {
        onPlaying(event);
      };

  private OnAdStartedListener adStartedListener =
      event -> {
        onAdStarted(event);
      };

  public ImpressionService(SharedPreferences sharedPreferences, PlayerContext playerContext) {
    super(ImpressionTracker.class, playerContext);

    this.prefs = sharedPreferences;
    this.sending = new AtomicBoolean();

    try {
      // A malformed URL leaves sender null, and start then returns before adding any listener, so
      // nothing is ever sent.
      this.sender = new ImpressionSender(
          new URL(System.getProperty(ENDPOINT_PROPERTY, "https://licensing.bitmovin.com/impression")), this);
    } catch (MalformedURLException e) {
      this.sender = null;
      logger.debug("Could not initialize impression service", e);
    }
  }

  @Override
  public void start() {
    if (sender == null) {
      return;
    }

    super.start();

    // Cleared so that the first playback after a restart can send again.
    sending.set(false);
    // Needed because stop sets the sender's listener to null.
    sender.setListener(this);

    getEventBus().addListener(playingListener);
    getEventBus().addListener(adStartedListener);
    getEventBus().addListener(playbackFinishedListener);
    getEventBus().addListener(sourceLoadedListener);
  }

  @Override
  public void stop() {
    super.stop();

    sender.setListener(null);

    getEventBus().removeListener(playingListener);
    getEventBus().removeListener(adStartedListener);
    getEventBus().removeListener(playbackFinishedListener);
    getEventBus().removeListener(sourceLoadedListener);
  }

  private EventBus getEventBus() {
    return playerContext.getService(EventBus.class);
  }

  private SourceService getSession() {
    return playerContext.getService(SourceService.class);
  }

  private void sendImpression(Long timestamp, SourceService session) {
    ImpressionRequest impressionRequest = new ImpressionRequest();
    impressionRequest.setKey(session.getKey());
    impressionRequest.setDomain(session.getDomain());
    impressionRequest.setPlatform(session.getPlatform());
    // A null timestamp marks a fresh impression. A stored one keeps its time, so a failure stored
    // at 1000 is resent with timestamp 1000.
    if (timestamp != null) {
      impressionRequest.setTimestamp(timestamp);
    }
    sender.send(impressionRequest);
  }

  @Override
  public void onSuccess(ImpressionRequest request) {
    // While the service is stopped, stored impressions wait for a success in a later run.
    if (!started) {
      return;
    }

    sendStoredImpressions();
  }

  @Override
  public void onFailure(ImpressionRequest request) {
    Long timestamp = request.getTimestamp();
    // A fresh impression has no timestamp, so the time of failure is stored instead. A resent one
    // keeps its original time through repeated failures. Because the store is a set, two failures
    // in the same millisecond leave one entry.
    if (timestamp == null || timestamp <= 0) {
      timestamp = new Date().getTime();
    }
    storeTimestamp(timestamp);
  }

  private void trySendImpression() {
    // Only the call that turns the flag from false to true sends; later Playing or AdStarted
    // events in the same playback return here.
    if (!sending.compareAndSet(false, true)) {
      return;
    }
    sendImpression(null, getSession());
  }

  // Failed impressions are kept so they can be resent after the next successful one
  private synchronized void storeTimestamp(long time) {
    // The set from SharedPreferences is copied before it is changed, because the returned set must
    // not be modified. commit writes synchronously while the lock is still held.
    Set<String> timestamps =
        new HashSet<String>(prefs.getStringSet("timestamps", new HashSet<String>()));
    timestamps.add(String.valueOf(time));
    prefs.edit().putStringSet("timestamps", timestamps).commit();
  }

  private synchronized void sendStoredImpressions() {
    Set<String> timestamps = prefs.getStringSet("timestamps", new HashSet<String>());
    // The key is cleared before resending, so resends that fail are stored again by onFailure
    // without remaining in the old set.
    prefs.edit().remove("timestamps").apply();

    SourceService session = getSession();

    for (String timestamp : timestamps) {
      // Each stored time becomes its own request with the current session's key, domain and
      // platform.
      sendImpression(Long.valueOf(timestamp), session);
    }
  }

  /** Handlers */
  private void onSourceLoaded(SourceLoadedEvent event) {
    if (!isRunning()) {
      return;
    }

    // A new source starts a new playback, so the next Playing or AdStarted event may send again.
    sending.set(false);
  }

  private void onPlaybackFinished(PlaybackFinishedEvent event) {
    if (!isRunning()) {
      return;
    }

    sending.set(false);
  }

  private void onPlaying(PlayingEvent event) {
    if (!isRunning()) {
      return;
    }

    trySendImpression();
  }

  private void onAdStarted(AdStartedEvent event) {
    if (!isRunning()) {
      return;
    }

    trySendImpression();
  }
}
