/*
 * Hands out cached SimpleDateFormat objects keyed by pattern, with a separate cache per thread, so
 * a format is never shared between threads and each pattern is built once per thread.
 */
package com.tencent.base.util;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * One SimpleDateFormat per pattern and thread, since the format is not thread-safe.
 */
public final class DateFormats {
    private static final ThreadLocal<Map<String, SimpleDateFormat>> formats = new ThreadLocal<Map<String, SimpleDateFormat>>() {
        @Override
        protected Map<String, SimpleDateFormat> initialValue() {
            // Each thread gets its own empty map on its first call to get.
            return new HashMap<String, SimpleDateFormat>();
        }
    };

    public static SimpleDateFormat get(String pattern) {
        SimpleDateFormat format = formats.get().get(pattern);
        // Only the first call for a pattern on a thread builds the format; later calls return that
        // same object, so changing its time zone or leniency affects every later user on that
        // thread.
        if (format == null) {
            format = new SimpleDateFormat(pattern);
            formats.get().put(pattern, format);
        }
        return format;
    }
}
