package com.brirevio.app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Binding adapters of the app's layouts.
 */
public final class Binding {

    /**
     * Holds the last image asked for per view. Weak keys let a view be collected while a load for
     * it still runs.
     */
    private static final Map<ImageView, String> requested = new WeakHashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Shows the image an http(s) URL or a file path or URI names, loaded in the background; null
     * clears the view. A later call wins over a load still running.
     */
    public static void setImage(ImageView view, String image) {
        // Recorded before the null check, so clearing the view also discards the result of a load
        // still running.
        synchronized (requested) {
            requested.put(view, image);
        }
        if (image == null) {
            view.setImageDrawable(null);
            return;
        }
        new Thread(() -> {
            Bitmap bitmap = null;
            // The "http" prefix also matches https. Anything else is opened as a file, taking the
            // path from a URI if it is one.
            try (InputStream input = image.startsWith("http") ? new URL(image).openStream()
                    : new java.io.FileInputStream(Uri.parse(image).getPath())) {
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                bitmap = null;
            }
            Bitmap loaded = bitmap;
            mainHandler.post(() -> {
                synchronized (requested) {
                    // The result is dropped if the view was given another image meanwhile. The
                    // view is only touched on the main thread.
                    if (image.equals(requested.get(view))) {
                        view.setImageBitmap(loaded);
                    }
                }
            });
        }).start();
    }
}
