/*
 * Receives the outcome of each impression request that ImpressionSender posts.
 */
package com.bitmovin.player.services.impression;

public interface ImpressionListener {

  void onSuccess(ImpressionRequest request);

  void onFailure(ImpressionRequest request);
}
