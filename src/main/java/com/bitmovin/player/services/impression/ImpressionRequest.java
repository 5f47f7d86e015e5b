/*
 * Body of an impression post, turned into JSON under the given serialized names. The timestamp
 * stays null for an impression that is sent at once. It holds the original failure time when a
 * stored impression is resent. type and version are the same for every request.
 */
package com.bitmovin.player.services.impression;

import com.google.gson.annotations.SerializedName;

public class ImpressionRequest {

  @SerializedName("domain")
  private String domain;

  @SerializedName("key")
  private String key;

  @SerializedName("timestamp")
  private Long timestamp;

  @SerializedName("platform")
  private String platform;

  @SerializedName("type")
  private final String type = "android";

  @SerializedName("version")
  private final String version = "2.35.0";

  public ImpressionRequest() {}

  public String getDomain() {
    return domain;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public Long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long t) {
    timestamp = t;
  }

  public void setPlatform(String platform) {
    this.platform = platform;
  }
}
