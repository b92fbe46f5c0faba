/*
 * Closes a Closeable while swallowing IOException, so cleanup code need not handle that exception
 * itself.
 */
package net.belrerix.pki.device.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers.
 */
public final class IoUtils {
    /**
     * Private constructor, since the class holds only static helpers.
     */
    private IoUtils() {
    }

    /**
     * Closes c when it is not null; a failure to close is swallowed.
     */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            // Only IOException is caught, so an unchecked exception from close still propagates.
            c.close();
        } catch (IOException ignored) {
        }
    }
}
