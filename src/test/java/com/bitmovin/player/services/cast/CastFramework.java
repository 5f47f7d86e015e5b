/*
 * Shadows Google Cast for Robolectric so cast code can run in JVM tests, and gives static helpers
 * that drive those shadows. The session manager shadow keeps the last added listener in a static
 * field. The sessionStarting, startSession and endSession helpers call into that listener. Each
 * CastSession shadow records the messages sent on it and the receive callback set on it, and
 * receive and sent reach both through Shadow.extract. The code under test must add a listener, or
 * set a callback on the session, before the matching helper is called; otherwise the helper
 * dereferences null.
 */
package com.bitmovin.player.services.cast;

import android.content.Context;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

/**
 * Google Cast for the tests: its CastContext needs Google Play services, which Robolectric lacks.
 * The shadows give one session manager, keep the session listener the player adds, and make
 * sessions whose sent messages are kept and whose receiver messages go to the callback set on
 * them.
 */
public final class CastFramework {

    /**
     * Shadow.newInstanceOf builds the session without running its real constructor, so no
     * CastContext is needed; tests then reach it through the ShadowCastSession fields.
     */
    public static CastSession newSession() {
        return Shadow.newInstanceOf(CastSession.class);
    }

    public static void sessionStarting(CastSession session) {
        ShadowSessionManager.listener.onSessionStarting(session);
    }

    public static void startSession(CastSession session) {
        // "session" is the session id handed to onSessionStarted.
        ShadowSessionManager.listener.onSessionStarted(session, "session");
    }

    public static void endSession(CastSession session) {
        // 0 is passed as the error code of the ended session.
        ShadowSessionManager.listener.onSessionEnded(session, 0);
    }

    /**
     * The device argument is null and the namespace is DefaultCastService.NAMESPACE, so the
     * message arrives on the cast service's own channel; throws NullPointerException when no
     * callback is set or it was removed.
     */
    public static void receive(CastSession session, String json) {
        ((ShadowCastSession) Shadow.extract(session)).callback.onMessageReceived(null, DefaultCastService.NAMESPACE, json);
    }

    /**
     * Returns the shadow's live list, so sends made later show up in a list already fetched.
     */
    public static List<String> sent(CastSession session) {
        return ((ShadowCastSession) Shadow.extract(session)).sent;
    }

    @Implements(CastContext.class)
    public static class ShadowCastContext {
        @Implementation
        public static CastContext getSharedInstance(Context context) {
            // Each call makes a fresh CastContext, and getSessionManager likewise a fresh
            // SessionManager; they still share one listener because ShadowSessionManager.listener
            // is static.
            return Shadow.newInstanceOf(CastContext.class);
        }

        @Implementation
        public SessionManager getSessionManager() {
            return Shadow.newInstanceOf(SessionManager.class);
        }
    }

    @Implements(SessionManager.class)
    public static class ShadowSessionManager {
        /**
         * Holds at most one listener: adding replaces the previous one, and removing clears it
         * whichever listener is passed.
         */
        static SessionManagerListener<CastSession> listener;

        @SuppressWarnings("unchecked")
        @Implementation
        public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> added, Class<T> type) {
            listener = (SessionManagerListener<CastSession>) added;
        }

        @Implementation
        public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> removed, Class type) {
            listener = null;
        }

        @Implementation
        public CastSession getCurrentCastSession() {
            // No session counts as current until a test starts one through the listener.
            return null;
        }

        @Resetter
        public static void reset() {
            // Robolectric calls this resetter between tests, so a listener registered in one test
            // is not called from the next.
            listener = null;
        }
    }

    /**
     * Shadowed so that a session can be made without Google Play services behind it.
     */
    @Implements(Session.class)
    public static class ShadowSession {
    }

    @Implements(CastSession.class)
    public static class ShadowCastSession {
        /**
         * Messages in send order; the shadow never removes any.
         */
        final List<String> sent = new ArrayList<>();
        /**
         * The namespace argument is ignored, so only the last callback set on a session is kept.
         */
        Cast.MessageReceivedCallback callback;

        @Implementation
        public void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callback) {
            this.callback = callback;
        }

        @Implementation
        public void removeMessageReceivedCallbacks(String namespace) {
            callback = null;
        }

        @Implementation
        public CastDevice getCastDevice() {
            return null;
        }

        @Implementation
        public PendingResult<Status> sendMessage(String namespace, String message) {
            sent.add(message);
            // The message is only recorded; callers get null instead of a PendingResult.
            return null;
        }
    }
}
