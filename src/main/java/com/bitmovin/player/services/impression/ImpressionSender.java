/*
 * Posts impression requests to one endpoint in the background and reports each outcome to a
 * listener. send stores the request under a random UUID in a concurrent map and starts an
 * AsyncTask with the endpoint and that key. The task takes the request back out, writes it as JSON
 * in a POST and counts any 2xx response as success. notifyResult delivers the outcome while
 * holding the sender's lock, which setListener also takes, so clearing the listener stops later
 * callbacks.
 */
package com.bitmovin.player.services.impression;

import android.os.AsyncTask;

import com.bitmovin.player.json.JsonConverter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImpressionSender {
  private static final Logger logger =
      LoggerFactory.getLogger(ImpressionSender.class);
  private URL endpoint;
  private ImpressionListener listener;

  /**
   * Hands each request to its background task by key; the task removes the entry when it starts
   * posting.
   */
  private Map<String, ImpressionRequest> pendingRequests;

  public ImpressionSender(URL url, ImpressionListener listener) {
    this.endpoint = url;
    this.listener = listener;
    this.pendingRequests = new ConcurrentHashMap<>();
  }

  public void send(ImpressionRequest impressionRequest) {
    String key = UUID.randomUUID().toString();
    pendingRequests.put(key, impressionRequest);
    new ImpressionTask().execute(endpoint, key);
  }

  public synchronized void setListener(ImpressionListener listener) {
    this.listener = listener;
  }

  class ImpressionTask extends AsyncTask {
    /**
     * Kept by postImpression so that notifyResult passes the same request to the listener.
     */
    private ImpressionRequest request;

    @Override
    protected Object doInBackground(Object[] arguments) {
      return postImpression(arguments);
    }

    @Override
    protected void onPostExecute(Object o) {
      // Runs after doInBackground on the thread AsyncTask uses for results; the Boolean comes from
      // postImpression.
      notifyResult((Boolean) o);
    }

    protected Boolean postImpression(Object... arguments) {
      boolean isSuccess = false;
      URL endpoint = (URL) arguments[0];

      String requestKey = (String) arguments[1];

      request = pendingRequests.remove(requestKey);

      HttpURLConnection conn = null;
      try {
        conn = (HttpURLConnection) endpoint.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-type", "application/json");
        conn.setRequestProperty("Origin", "http://" + request.getDomain());
        conn.setDoOutput(true);
        writeBody(conn, request);
        conn.connect();
        int responseCode = conn.getResponseCode();
        // Only status codes 200 to 299 count as success; any other code, or any exception, returns
        // false and leads to onFailure.
        if (responseCode < 200 || responseCode >= 300) {
          logger.debug("Impression call failed");
        } else {
          isSuccess = true;
        }

      } catch (Exception ex) {
        logger.debug("Could not send impression request", ex);

      } finally {
        if (conn != null) {
          // Runs on every path, so the connection is also released after a failure.
          conn.disconnect();
        }
      }
      return isSuccess;
    }

    protected void notifyResult(Boolean isSuccess) {
      synchronized (ImpressionSender.this) {
        if (listener == null) {
          return;
        }

        // A null result counts as a failure.
        if (isSuccess != null && isSuccess) {
          listener.onSuccess(request);
        } else {
          listener.onFailure(request);
        }
      }
    }

    private void writeBody(HttpURLConnection conn, ImpressionRequest request) throws IOException {
      String data = JsonConverter.getInstance().toJson(request);
      OutputStream os = conn.getOutputStream();
      BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
      writer.write(data);
      writer.flush();
      writer.close();
      os.close();
    }
  }
}
