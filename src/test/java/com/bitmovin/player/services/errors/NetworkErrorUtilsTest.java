/*
 * Checks how NetworkErrorUtils walks a throwable's cause chain. A connection error at any depth
 * counts, and a cause loop ends the walk. Out-of-space is read from the root errno or from the
 * message.
 */
package com.bitmovin.player.services.errors;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.system.ErrnoException;
import android.system.OsConstants;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkErrorUtilsTest {

    @Test
    public void connectionErrorsAreFoundAnywhereInTheCauseChain() {
        assertTrue(NetworkErrorUtils.isConnectionError(new ConnectException()));
        // An UnknownHostException two causes down still counts.
        assertTrue(NetworkErrorUtils.isConnectionError(
                new IOException("outer", new RuntimeException(new UnknownHostException("host")))));
        assertFalse(NetworkErrorUtils.isConnectionError(new IOException("plain", new RuntimeException())));
    }

    @Test
    public void causeLoopsEndTheSearch() {
        IOException first = new IOException("first");
        IOException second = new IOException("second", first);
        // IOException(String) leaves the cause unset, so initCause can close the loop first →
        // second → first.
        first.initCause(second);

        assertFalse(NetworkErrorUtils.isConnectionError(first));
        // The walk visits first, then second, then first again, and the root is the throwable
        // where the loop closes, here first.
        assertSame(first, NetworkErrorUtils.getRootCause(first));
        IOException root = new IOException("root");
        assertSame(root, NetworkErrorUtils.getRootCause(new IOException(new IOException(root))));

        // start → second → first → second closes at second, which is returned as the root.
        IOException start = new IOException("x", second);
        assertFalse(NetworkErrorUtils.isConnectionError(start));
        assertSame(second, NetworkErrorUtils.getRootCause(start));
    }

    @Test
    public void outOfSpaceComesFromTheRootErrnoOrTheMessage() {
        // Only ENOSPC as the root errno counts; EACCES on the same path does not.
        IOException full = new IOException("write", new ErrnoException("write", OsConstants.ENOSPC));
        IOException denied = new IOException("write", new ErrnoException("write", OsConstants.EACCES));

        assertTrue(NetworkErrorUtils.isOutOfSpace(full));
        assertFalse(NetworkErrorUtils.isOutOfSpace(denied));
        // With no errno cause, "ENOSPC" in the message is enough; null gives false.
        assertTrue(NetworkErrorUtils.isOutOfSpace(new IOException("ENOSPC (No space left on device)")));
        assertFalse(NetworkErrorUtils.isOutOfSpace(null));
    }
}
