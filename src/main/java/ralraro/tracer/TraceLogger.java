/*
 * Static entry point for logging: each method stamps the record with the calling thread and the
 * current time and passes it, with its level bit, to the shared sink, which applies its own mask
 * and enabled checks. The two-argument forms pass a null throwable. The sink starts as a new
 * AndroidLogPrinter and is volatile, so each call reads the current reference.
 */
package ralraro.tracer;

public class TraceLogger {
    private static volatile BaseTracer sink = new AndroidLogPrinter();

    public static void verbose(String tag, String message) {
        verbose(tag, message, null);
    }

    public static void verbose(String tag, String message, Throwable throwable) {
        // A null sink means the record is discarded.
        if (sink != null) {
            // Time is taken at the call, not when a file tracer later writes, so file records keep
            // the call time even when writing is delayed.
            sink.print(LogFormatter.VERBOSE, Thread.currentThread(),
                    System.currentTimeMillis(), tag, message, throwable);
        }
    }

    public static void debug(String tag, String message) {
        debug(tag, message, null);
    }

    public static void debug(String tag, String message, Throwable throwable) {
        if (sink != null) {
            sink.print(LogFormatter.DEBUG, Thread.currentThread(),
                    System.currentTimeMillis(), tag, message, throwable);
        }
    }

    public static void info(String tag, String message) {
        info(tag, message, null);
    }

    public static void info(String tag, String message, Throwable throwable) {
        if (sink != null) {
            sink.print(LogFormatter.INFO, Thread.currentThread(),
                    System.currentTimeMillis(), tag, message, throwable);
        }
    }

    public static void warn(String tag, String message) {
        warn(tag, message, null);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        if (sink != null) {
            sink.print(LogFormatter.WARN, Thread.currentThread(),
                    System.currentTimeMillis(), tag, message, throwable);
        }
    }

    public static void error(String tag, String message) {
        error(tag, message, null);
    }

    public static void error(String tag, String message, Throwable throwable) {
        if (sink != null) {
            sink.print(LogFormatter.ERROR, Thread.currentThread(),
                    System.currentTimeMillis(), tag, message, throwable);
        }
    }
}
