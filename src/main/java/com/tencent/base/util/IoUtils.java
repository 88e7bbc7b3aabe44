/*
 * Closes a Closeable without letting an IOException escape, and does nothing for null.
 */
package com.tencent.base.util;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                // Only IOException is caught; a runtime exception from close still propagates.
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
