/*
 * Closes a stream quietly: null is skipped and an IOException is swallowed, but other exceptions
 * still propagate.
 */
package com.syvara.core.utils;

import java.io.Closeable;
import java.io.IOException;

public class CloseableUtils {

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
