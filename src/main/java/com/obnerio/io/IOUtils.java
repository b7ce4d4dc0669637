/*
 * Static helper for closing a resource without letting a close failure escape; the private
 * constructor keeps it from being instantiated.
 */
package com.obnerio.io;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtils {

    private IOUtils() {
    }

    /**
     * Closes the stream, reader or writer, ignoring null and any IOException; for finally blocks,
     * where a failed close must not hide the original outcome.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
